package ixvevo.ms.align;

/**
 * A sequence to align: its residues and the id shown in the printed alignment.
 */
public class Sequence {

	private String mId = "";
	private String mSequence = "";

	public Sequence() {
	}

	public Sequence(String sequence, String id) {
		setSequence(sequence);
		mId = id == null ? "" : id;
	}

	public String getId() {
		return mId;
	}

	public String getSequence() {
		return mSequence;
	}

	public void setSequence(String sequence) {
		mSequence = sequence == null ? "" : sequence;
	}
}
