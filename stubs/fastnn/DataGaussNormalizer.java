package fastnn;

/** Skeleton. */
public class DataGaussNormalizer {
}
