package ixvevo.ms.exp.io;

/** Skeleton. */
public class ExpV2FileWriter {
}
