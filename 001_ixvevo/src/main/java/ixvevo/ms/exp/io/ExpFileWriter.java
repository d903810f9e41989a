package ixvevo.ms.exp.io;

/** Skeleton. */
public class ExpFileWriter {
}
