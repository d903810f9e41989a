package ixvevo.ms.exp.io;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;

/**
 * Writer of experiment files v2: a gzip stream holding the tag "EXP2", the creator and the time
 * of writing (DataOutput form), then the experiment with all its groups, samples, hits and
 * settings as a serialized Java object.
 */
public final class ExpV2FileWriter extends ExpFileWriter {

	/** Tag opening the v2 files. */
	static final String TAG = "EXP2";

	public ExpV2FileWriter(String filename, String creator) { super(filename, creator); }

	@Override
	public void writeFile(Experiment experiment) throws MScanException {
		String filename = experiment.getFilename();

		progress(0.0);
		experiment.setFilename(mFilename);
		try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(mFilename))))) {
			out.writeUTF(TAG);
			out.writeUTF(mCreator);
			out.writeLong(System.currentTimeMillis());
			ObjectOutputStream objects = new ObjectOutputStream(out);
			objects.writeObject(experiment);
			objects.flush();
		} catch (IOException e) {
			experiment.setFilename(filename);
			throw new MScanException("Error while writing " + mFilename + ": " + e, e);
		}
		experiment.setModified(false);
		progress(1.0);
	}
}
