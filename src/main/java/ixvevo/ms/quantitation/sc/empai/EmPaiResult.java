package ixvevo.ms.quantitation.sc.empai;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * emPAI of a protein with the observable and observed peptide counts it came from.
 */
public class EmPaiResult extends SpectralCountResult {
	private static final long serialVersionUID = -5202384410585546223L;

	private int mObservable;
	private int mObserved;

	public EmPaiResult(int observable, int observed, double emPAI) {
		super(SpectralCountConfig.ALGORITHM_EMPAI, emPAI);
		mObservable = observable;
		mObserved = observed;
	}

	@Override
	public String toString() {
		return super.toString() + " (" + mObserved + " of " + mObservable + " observable)";
	}
}
