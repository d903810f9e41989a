package ixvevo.ms.align.matrix;

/**
 * Scores of residue pairs, looked up without regard to case. A pair with a symbol the matrix
 * lacks scores as the lowest value of the matrix.
 */
public class SubstitutionMatrix {

	private final String mName;
	private final float[][] mScores = new float[128][128];
	private final boolean[] mSymbols = new boolean[128];
	private float mMin = Float.MAX_VALUE;

	SubstitutionMatrix(String name) {
		mName = name;
	}

	void setScore(char a, char b, float score) {
		mSymbols[a] = mSymbols[b] = true;
		mScores[a][b] = score;
		mMin = Math.min(mMin, score);
	}

	public String getName() {
		return mName;
	}

	public boolean hasSymbol(char c) {
		c = Character.toUpperCase(c);
		return c < 128 && mSymbols[c];
	}

	public float getScore(char a, char b) {
		a = Character.toUpperCase(a);
		b = Character.toUpperCase(b);
		return hasSymbol(a) && hasSymbol(b) ? mScores[a][b] : mMin;
	}
}
