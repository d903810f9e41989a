package ixvevo.ms.msms.ptmscoring;

import java.io.Serializable;

import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

/**
 * Settings of PTM site scoring: the scoring algorithm, the spectrum processing and fragmentation
 * settings, and how the peak depth is optimized (0 none: the depth of the processing settings;
 * 1 one depth for the whole spectrum; 2 one depth for each window).
 */
public class PTMScoreConfig implements Serializable {

	private static final long serialVersionUID = -6207426035432530822L;

	private int mScoring = 0;
	private int mPeakDepthOptimization = 0;
	private MsMsSpectrumProcessingConfig mProcessingConfig = new MsMsSpectrumProcessingConfig();
	private MsMsFragmentationConfig mFragmentationConfig = MsMsFragmentationConfig.getDefaultConfig();

	/** @return the scoring algorithm (0: PTMScan) */
	public int getScoring() { return mScoring; }

	public int getPeakDepthOptimization() { return mPeakDepthOptimization; }

	public void setPeakDepthOptimization(int mode) { mPeakDepthOptimization = mode; }

	public MsMsSpectrumProcessingConfig getProcessingConfig() { return mProcessingConfig; }

	public void setProcessingConfig(MsMsSpectrumProcessingConfig config) {
		mProcessingConfig = config != null ? config : new MsMsSpectrumProcessingConfig();
	}

	public MsMsFragmentationConfig getFragmentationConfig() { return mFragmentationConfig; }

	public void setFragmentationConfig(MsMsFragmentationConfig config) {
		mFragmentationConfig = config != null ? config : MsMsFragmentationConfig.getDefaultConfig();
	}
}
