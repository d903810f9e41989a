package ixvevo.text;

import java.util.Random;

/**
 * Generator of random strings of a fixed length made of ASCII letters and digits.
 */
public class RandomString
{
	private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final Random mRandom = new Random();
	private final int mLength;

	public RandomString(int length)
	{
		mLength = length;
	}

	public String nextString()
	{
		char[] chars = new char[mLength];
		for (int i = 0; i < mLength; i++) chars[i] = SYMBOLS.charAt(mRandom.nextInt(SYMBOLS.length()));
		return new String(chars);
	}
}
