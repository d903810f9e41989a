/*
 * Percolator form of the ML FDR settings: it fixes the algorithm index at 1 and adds an
 * application directory and a flag for keeping temporary files. The copy constructor copies both
 * on top of the base fields.
 */
package ixvevo.ms.fdr.ml;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ixvevo.common.ConfigParam;
import ixvevo.common.ConfigRoot;

@Data
@EqualsAndHashCode(callSuper = true)
@ConfigRoot(name="fdr")
public class FdrMlConfigPercolator extends FdrMlConfig {
	/**
	 * Serial Id
	 */
	private static final long serialVersionUID = 1108471674124285914L;
	
	// Path to Percolator
	private String mAppDir = null;
	
	// Preserve temporary files
	@ConfigParam(name="ml.percolator.preserve_tmp_files")
	protected boolean mPreserveTmpFiles = false;

	public FdrMlConfigPercolator() {
		super(1);
	}
	public FdrMlConfigPercolator(FdrMlConfigPercolator config) {
		super(config);
		mAppDir = config.mAppDir;
		mPreserveTmpFiles = config.mPreserveTmpFiles;
	}
	
	@Override
	public String toString() {
		// Output equals the base text, so mAppDir and mPreserveTmpFiles never appear in it.
		StringBuffer str = new StringBuffer(super.toString());
		
		return str.toString();
	}
}
