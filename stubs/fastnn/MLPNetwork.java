package fastnn;

/** Skeleton. */
public class MLPNetwork {
}
