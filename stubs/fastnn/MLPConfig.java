package fastnn;

/** Skeleton. */
public class MLPConfig {
}
