package ixvevo.ms.align.matrix;

/**
 * A substitution matrix that cannot be found or read.
 */
public class SubstitutionMatrixLoaderException extends Exception {

	private static final long serialVersionUID = 1L;

	public SubstitutionMatrixLoaderException(String message) {
		super(message);
	}
}
