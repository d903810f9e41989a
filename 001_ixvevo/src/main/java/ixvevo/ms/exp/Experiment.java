package ixvevo.ms.exp;

/** Skeleton. */
public class Experiment {
}
