package ixvevo.ms.exp.io;

/** Skeleton. */
public class ExpV1FileReader {
}
