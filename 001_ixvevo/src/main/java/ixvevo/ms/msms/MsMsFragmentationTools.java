package ixvevo.ms.msms;

/** Skeleton. */
public class MsMsFragmentationTools {
}
