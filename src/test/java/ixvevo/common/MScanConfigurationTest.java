/*
 * Checks two things: that annotated fields of a configuration class are filled from dotted
 * parameter keys, and that the parameter store parses ranges, lists and defaults. Settings sends
 * setParameters to setDefaultParameters, so each call fills every annotated field from the keys
 * under the "scan" root. The first test reuses one parameter store and one Settings object,
 * changing a key and calling again to show that a second call updates the fields.
 */
package ixvevo.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class MScanConfigurationTest
{
	@ConfigRoot(name = "scan")
	static class Settings extends MScanConfiguration
	{
		/**
		 * The starting value -1 lies outside min..max, so reading 1.0 after "1.5" is set shows the
		 * value was clamped to max rather than left alone.
		 */
		@ConfigParam(name = "tol", def = "0.5", min = "0.0", max = "1.0") double mTol = -1;
		/**
		 * The unparsable "x" is expected to fall back to def 3, and "0" below min is expected to
		 * be raised to 1.
		 */
		@ConfigParam(name = "count", def = "3", min = "1") int mCount = -1;
		@ConfigParam(name = "verbose") boolean mVerbose;
		@ConfigParam(name = "names") String[] mNames;
		/**
		 * No "scan.absent" key is ever set, so the test expects the field to keep 42 and not take
		 * def 7.
		 */
		@ConfigParam(name = "absent", def = "7") int mAbsent = 42;

		public void setParameters(MScanParameters p) { setDefaultParameters(p); }
		public void checkParameters(MScanParameters p) { }
		public void getParameters(MScanParameters p) { }
	}

	/** Annotated fields are filled under the root's prefix, kept in range, and absent keys leave the field. */
	@Test
	void fillsAnnotatedFieldsWithinTheirRange()
	{
		MScanParameters p = new MScanParameters();
		p.setValue("scan.tol", "1.5");
		p.setValue("scan.count", "x");
		p.setValue("scan.verbose", "true");
		// The expected {"a", "b", "c"} shows that items are trimmed and the empty item between the
		// two commas is dropped.
		p.setValue("scan.names", "a, b,,c");
		Settings s = new Settings();
		s.setParameters(p);
		assertEquals(1.0, s.mTol);
		assertEquals(3, s.mCount);
		assertTrue(s.mVerbose);
		assertArrayEquals(new String[] {"a", "b", "c"}, s.mNames);
		assertEquals(42, s.mAbsent);
		p.setValue("scan.count", "0");
		s.setParameters(p);
		assertEquals(1, s.mCount);
	}

	@Test
	void parsesListsRangesAndDefaults()
	{
		MScanParameters p = new MScanParameters();
		// A dash separates the bounds here, while the next key uses a colon, which lets the lower
		// bound be negative (-1.5).
		p.setValue("digest.length", "6-120");
		p.setValue("digest.mz", "-1.5:2000");
		// The "+" suffix on a charge is expected to be dropped, giving [1, 2, 3].
		p.setValue("charges", "1+, 2+,3");
		assertArrayEquals(new int[] {6, 120}, p.getIntRange("digest.length"));
		assertArrayEquals(new double[] {-1.5, 2000}, p.getDoubleRange("digest.mz"));
		// An absent key gives null here, while the getters that take a default return that
		// default.
		assertNull(p.getIntRange("missing"));
		assertEquals(List.of(1, 2, 3), p.getIntList("charges"));
		assertEquals("Trypsin", p.getValue("digest.enzyme", "Trypsin"));
		assertFalse(p.getBooleanValue("missing", false));
		assertEquals(2.0, p.getDoubleValue("missing", 2.0));
	}
}
