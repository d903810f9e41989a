/*
 * Holds the options of the plain-text MScanDb report writer. It adds a flag for excluding filtered
 * spectra to the inherited query-writer settings and reads that flag from run parameters.
 */
package ixvevo.ms.msms.dbengines.mscandb.io;

import lombok.EqualsAndHashCode;
import ixvevo.common.MScanParameters;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;

/**
 * With callSuper set to false, the Lombok-generated equals and hashCode compare only
 * mExcludeFilterd and ignore inherited settings.
 */
@EqualsAndHashCode(callSuper=false)
public class MScanDbOutFileWriterConfig extends QueriesFileWriterConfig{

	private static final long serialVersionUID = 7322158223370971320L;	
	private boolean mExcludeFilterd;
	
	/**
	 * The defaults enable both header and protein output and leave filtered spectra included.
	 */
	public MScanDbOutFileWriterConfig(){
		super(5);
		mExcludeFilterd = false;
		mWriteHeader = true;
		mWriteProteins = true;
	}
	
	public MScanDbOutFileWriterConfig(MScanDbOutFileWriterConfig config){
		super(config);
		mExcludeFilterd = config.mExcludeFilterd;
	}
	
	@Override
	public void setParameters(MScanParameters params){
		super.setParameters(params);
		// The flag comes from the raport.exclude_filtered_spectra parameter, with false as the
		// default.
		mExcludeFilterd = params.getBooleanValue("raport.exclude_filtered_spectra", false);
	}
	
	@Override
	public String toString(){
		StringBuilder str = new StringBuilder();
		str.append("\nMatches per spectrum to be reported: "); str.append(mMaxRank);
		str.append("\nExclude filtered specta: "); str.append(mExcludeFilterd);
		// mSortType must be a valid index into SORT_STR, or building this text throws.
		str.append("\nSpectra sorting: "); str.append(QueriesFileWriterConfig.SORT_STR[mSortType]);
		str.append("\n");
		return str.toString();
	}

	public boolean isExcludeFilterd(){
		return mExcludeFilterd;
	}

	public void setExcludeFilterd(boolean mExcludeFilterd){
		this.mExcludeFilterd = mExcludeFilterd;
	}
}
