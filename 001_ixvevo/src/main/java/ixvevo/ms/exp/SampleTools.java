package ixvevo.ms.exp;

/** Skeleton. */
public class SampleTools {
}
