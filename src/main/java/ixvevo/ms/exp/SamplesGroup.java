package ixvevo.ms.exp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.io.MsMsFileFormat;

/**
 * A named group of samples of an experiment, e.g. the fractions of a pH-gradient separation,
 * with the pH range of the group and how it was spread over the samples.
 */
public class SamplesGroup implements Serializable {

	private static final long serialVersionUID = 3188934209271436571L;

	private String mName = "";
	private String mDescription = "";
	private double[] mPhRange = { 0, 14 };
	/** How the pH range was set in the samples (index of the choice of the properties frame). */
	private int mPhGradient = 0;
	private Vector<Sample> mSamples = new Vector<Sample>();

	public SamplesGroup(String name) { setName(name); }

	/** Copy with copies of the samples. */
	public SamplesGroup(SamplesGroup group) {
		mName = group.mName;
		mDescription = group.mDescription;
		mPhRange = group.mPhRange.clone();
		mPhGradient = group.mPhGradient;
		for (Sample sample : group.mSamples) {
			Sample copy = new Sample(sample);
			if (copy.getQueries() != null)
				for (ixvevo.ms.msms.MsMsQuery query : copy.getQueries()) if (query != null) query.setSample(copy);
			mSamples.add(copy);
		}
	}

	/**
	 * @return a group of one sample per file of the directory in one of the formats (by extension),
	 * in name order
	 */
	public static SamplesGroup createFromDir(String name, File dir, ArrayList<MsMsFileFormat> formats) throws MScanException {
		SamplesGroup group = new SamplesGroup(name);
		File[] files = dir.listFiles();

		if (files == null) throw new MScanException("Not a readable directory: " + dir);
		Arrays.sort(files);
		for (File file : files) {
			for (MsMsFileFormat format : formats) {
				if (file.isFile() && file.getName().toLowerCase().endsWith(format.getExtension().toLowerCase())) {
					String sampleName = file.getName().substring(0, file.getName().length() - format.getExtension().length());
					Sample sample = new Sample(sampleName.endsWith(".") ? sampleName.substring(0, sampleName.length() - 1) : sampleName);
					sample.getHeader().setFileName(file.getPath());
					sample.getHeader().setFileFormat(format);
					group.addSample(sample);
					break;
				}
			}
		}
		return group;
	}

	public String getName() { return mName; }

	public void setName(String name) { mName = name != null ? name : ""; }

	public String getDescription() { return mDescription; }

	public void setDescription(String description) { mDescription = description != null ? description : ""; }

	public double[] getPhRange() { return mPhRange; }

	public double getPhRange(int index) { return mPhRange[index]; }

	/** @param range lowest and highest pH; null resets to 0-14 */
	public void setPhRange(double[] range) { mPhRange = range != null ? range.clone() : new double[] { 0, 14 }; }

	public void setPhRange(int index, double ph) { mPhRange[index] = ph; }

	public int getPhGradient() { return mPhGradient; }

	public void setPhGradient(int gradient) { mPhGradient = gradient; }

	public int getSamplesCount() { return mSamples.size(); }

	public Sample getSample(int index) { return mSamples.get(index); }

	/** @return the sample of the name, null if none */
	public Sample getSample(String name) {
		for (Sample sample : mSamples) if (sample.getName().equals(name)) return sample;
		return null;
	}

	public Vector<Sample> getSamplesList() { return mSamples; }

	public void addSample(Sample sample) { mSamples.add(sample); }

	/** Replaces the sample at the index. */
	public void setSample(Sample sample, int index) { mSamples.set(index, sample); }

	public void removeSample(int index) { mSamples.remove(index); }

	/** Removes the sample of the name, if any. */
	public void removeSample(String name) { mSamples.remove(getSample(name)); }

	/** @return index of the sample (by identity), -1 if not in the group */
	public int getSampleIndex(Sample sample) {
		for (int i = 0; i < mSamples.size(); i++) if (mSamples.get(i) == sample) return i;
		return -1;
	}

	/** Removes the sample (by identity); @return whether it was in the group */
	boolean removeSample(Sample sample) {
		int index = getSampleIndex(sample);
		if (index != -1) mSamples.remove(index);
		return index != -1;
	}

	@Override
	public String toString() { return mName; }
}
