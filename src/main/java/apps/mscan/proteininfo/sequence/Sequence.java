package apps.mscan.proteininfo.sequence;

/**
 * A peptide placed on its protein: its text, the 0-based position of its first residue and its
 * length. Ordered by position, then by length (longer first), the order in which rows are packed.
 */
public class Sequence implements Comparable<Sequence>
{
	private final String mSequence;
	private final int mPosition;
	private final int mLength;

	public Sequence(String sequence, int position, int length)
	{
		mSequence = sequence;
		mPosition = position;
		mLength = length;
	}

	public String getSequence()
	{
		return mSequence;
	}

	public int getPosition()
	{
		return mPosition;
	}

	public int getLength()
	{
		return mLength;
	}

	@Override
	public int compareTo(Sequence other)
	{
		if (mPosition != other.mPosition) return Integer.compare(mPosition, other.mPosition);
		return Integer.compare(other.mLength, mLength);
	}
}
