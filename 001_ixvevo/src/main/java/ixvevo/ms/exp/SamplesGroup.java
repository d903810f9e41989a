package ixvevo.ms.exp;

/** Skeleton. */
public class SamplesGroup {
}
