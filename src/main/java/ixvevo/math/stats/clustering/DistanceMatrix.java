package ixvevo.math.stats.clustering;

import java.util.Arrays;

/**
 * Symmetric matrix of distances between n items. Only the cells below the diagonal are stored,
 * so setAt(i, j) and setAt(j, i) write the same cell; the diagonal holds one fixed value.
 * Threads may fill different cells at the same time.
 */
public class DistanceMatrix
{
	private final int mSize;
	private final float mDiagonal;
	/** Cell (i, j) with i > j is at i * (i - 1) / 2 + j */
	final float[] mValues;

	/** All distances start at 0. */
	public DistanceMatrix(int size)
	{
		this(size, 0f, 0f);
	}

	/** Cells not set later keep initValue; diagonal is the distance of an item to itself. */
	public DistanceMatrix(int size, float initValue, float diagonal)
	{
		mSize = size;
		mDiagonal = diagonal;
		mValues = new float[(int) ((long) size * (size - 1) / 2)];
		Arrays.fill(mValues, initValue);
	}

	public int getSize()
	{
		return mSize;
	}

	public void setAt(int i, int j, float value)
	{
		if (i != j) mValues[cell(i, j)] = value;
	}

	public float getAt(int i, int j)
	{
		return i == j ? mDiagonal : mValues[cell(i, j)];
	}

	static int cell(int i, int j)
	{
		return i > j ? i * (i - 1) / 2 + j : j * (j - 1) / 2 + i;
	}
}
