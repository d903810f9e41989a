package ixvevo.math.stats;

import java.util.Random;

/**
 * Significance tests that give two-sided p-values.
 */
public final class Tests
{
	private Tests() { }

	/**
	 * One-sample t-test of mean m against 0, from the sample SD sd of n values (n - 1 degrees of
	 * freedom). A zero SD gives 1 for a zero mean and 0 otherwise.
	 */
	public static double oneSampleTTest(double m, double sd, int n)
	{
		if (sd <= 0) return m == 0 ? 1.0 : 0.0;
		return tTwoSided(m / (sd / Math.sqrt(n)), n - 1);
	}

	/**
	 * Resampling test against the residual distribution N(resM, resS): the t statistic of (m, s, n)
	 * about resM is compared with those of iterations samples of n values drawn from it, and the
	 * p-value is (1 + count of draws at least as extreme) / (1 + iterations). The draws use a fixed
	 * seed, so equal input gives an equal p-value.
	 */
	public static double oneSampleTTestRes(double m, double s, int n, double resM, double resS, int iterations)
	{
		Random random = new Random(1);
		double t = Math.abs((m - resM) / (s / Math.sqrt(n)));
		if (Double.isNaN(t)) t = 0.0; // zero SD at the residual mean
		int extreme = 0;
		for (int k = 0; k < iterations; k++)
		{
			double sum = 0.0, sum2 = 0.0;
			for (int i = 0; i < n; i++)
			{
				double v = resM + resS * random.nextGaussian();
				sum += v;
				sum2 += v * v;
			}
			double mean = sum / n;
			double sd = Math.sqrt(Math.max(0.0, (sum2 - n * mean * mean) / (n - 1)));
			if (Math.abs((mean - resM) / (sd / Math.sqrt(n))) >= t) extreme++;
		}
		return (1.0 + extreme) / (1.0 + iterations);
	}

	/** P(|T| >= |t|) for Student's t with df degrees of freedom. */
	static double tTwoSided(double t, double df)
	{
		if (Double.isNaN(t)) return Double.NaN;
		return incompleteBeta(df / (df + t * t), df / 2.0, 0.5);
	}

	/** Regularized incomplete beta function I_x(a, b), by its continued fraction. */
	static double incompleteBeta(double x, double a, double b)
	{
		if (x <= 0) return 0.0;
		if (x >= 1) return 1.0;
		if (x > (a + 1) / (a + b + 2)) return 1.0 - incompleteBeta(1 - x, b, a);
		double front = Math.exp(logGamma(a + b) - logGamma(a) - logGamma(b) + a * Math.log(x) + b * Math.log(1 - x)) / a;
		// modified Lentz evaluation
		double tiny = 1e-300, c = 1.0, d = 1.0 - (a + b) * x / (a + 1);
		d = 1.0 / (Math.abs(d) < tiny ? tiny : d);
		double f = d;
		for (int i = 1; i <= 300; i++)
		{
			for (int step = 0; step < 2; step++)
			{
				double num = step == 0 ? i * (b - i) * x / ((a + 2 * i - 1) * (a + 2 * i))
					: -(a + i) * (a + b + i) * x / ((a + 2 * i) * (a + 2 * i + 1));
				d = 1.0 + num * d;
				d = 1.0 / (Math.abs(d) < tiny ? tiny : d);
				c = 1.0 + num / c;
				if (Math.abs(c) < tiny) c = tiny;
				f *= c * d;
				if (step == 1 && Math.abs(c * d - 1.0) < 1e-14) return front * f;
			}
		}
		return front * f;
	}

	/** Natural log of the gamma function (Lanczos approximation), for x > 0. */
	static double logGamma(double x)
	{
		double[] g = {76.18009172947146, -86.50532032941677, 24.01409824083091, -1.231739572450155,
			0.1208650973866179e-2, -0.5395239384953e-5};
		double y = x, tmp = x + 5.5, ser = 1.000000000190015;
		tmp -= (x + 0.5) * Math.log(tmp);
		for (double c : g) ser += c / ++y;
		return -tmp + Math.log(2.5066282746310005 * ser / x);
	}
}
