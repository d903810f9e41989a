package ixvevo.ms.exp.io;

/** Skeleton. */
public class ExpFileReader {
}
