package ixvevo.ms.msms.ptmscoring;

/** Skeleton. */
public class PTMScoreConfig {
}
