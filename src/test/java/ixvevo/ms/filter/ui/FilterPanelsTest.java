/*
 * Checks the configurations the filter panels hand back after their number fields are edited. Each
 * test fills a config and loads it with setFilterConfig. It then finds the panel's MScanNumberEdit
 * fields in display order with find, types text into them and reads the result into a fresh config
 * with getFilterConfig. The assertions show reversed bounds swapped into order, empty bounds
 * opened to infinity or set to a default, and values held to sample counts or method limits. They
 * also cover disabled and query-only panels, PTM choices turned into symbols, and the range
 * choice.
 */
package ixvevo.ms.filter.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ui.MScanNumberEdit;

/** Values the filter panels hand on to the filters when fields are empty, reversed or out of range. */
class FilterPanelsTest
{
	/** Components of a type in the panel, in the order they are shown. */
	private static <T> List<T> find(Container container, Class<T> type, List<T> found)
	{
		// Depth-first walk in which a match is added before its own children are searched. Each
		// Swing component is also a Container, so matched components are searched too. The
		// index-based lookups in the tests depend on this order matching the on-screen order.
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component)) found.add(type.cast(component));
			if (component instanceof Container) find((Container) component, type, found);
		}
		// Returns the list it was given, so callers can chain get(i) on the result.
		return found;
	}

	/**
	 * The tests pick fields by index in this list, so the comments beside each call name the field
	 * at each position.
	 */
	private static List<MScanNumberEdit> edits(Container panel)
	{
		return find(panel, MScanNumberEdit.class, new ArrayList<MScanNumberEdit>());
	}

	@Test
	void precursorRangesAreOpenedOrderedAndBounded()
	{
		QueriesFilterConfig config = new QueriesFilterConfig();
		// The chained assignment sets all four flags true, so every field of the panel starts
		// active.
		config.mChargeFilter = config.mMzFilter = config.mMassErrorFilter = config.mRtDeltaFilter = true;
		// The third argument is false here; the panel built below with true is the queries-only
		// form, which drops the assignment filters.
		FilterPrecursorPanel panel = new FilterPrecursorPanel(null, 295, false);
		panel.setFilterConfig(config);
		assertTrue(panel.isEnabled());
		List<MScanNumberEdit> e = edits(panel); // charge, m/z, error (min, max each), RT
		// Charge min 4 and max 2 are reversed on purpose; they come back swapped as {2, 4}.
		e.get(0).setText("4");
		e.get(1).setText("2");
		// An m/z min of 400 with an empty max reads back as 400 to positive infinity.
		e.get(2).setText("400");
		e.get(3).setText("");
		// An empty mass error min with a max of 5 reads back as negative infinity to 5.
		e.get(4).setText("");
		e.get(5).setText("5");
		// The RT threshold reads back as 1.0 both for this 7 and for the empty field below.
		e.get(6).setText("7");
		// A fresh config, so nothing read back can come from the config that filled the panel.
		QueriesFilterConfig out = new QueriesFilterConfig();
		panel.getFilterConfig(out);
		assertArrayEquals(new int[] { 2, 4 }, out.mChargeFilterRange);
		assertArrayEquals(new double[] { 400, Double.POSITIVE_INFINITY }, out.mMzFilterRange);
		assertArrayEquals(new double[] { Double.NEGATIVE_INFINITY, 5 }, out.mMassErrorFilterRange);
		assertEquals(1.0, out.mRtDeltaFilterThreshold);
		e.get(6).setText("");
		// Reading into the same out overwrites the earlier threshold, so the assertion sees only
		// the empty-field result.
		panel.getFilterConfig(out);
		assertEquals(1.0, out.mRtDeltaFilterThreshold);
		// a disabled panel switches every filter off, whatever its boxes say
		panel.setEnabled(false);
		panel.getFilterConfig(out);
		assertFalse(out.mChargeFilter || out.mMzFilter || out.mMassErrorFilter || out.mRtDeltaFilter);
		// the result file viewer filters queries only: no assignment filters reach it
		FilterPrecursorPanel queries = new FilterPrecursorPanel(null, 295, true);
		queries.setFilterConfig(config);
		// out still holds the false flags left by the disabled panel, so the checks below show
		// that the flags are written afresh.
		queries.getFilterConfig(out);
		assertTrue(out.mChargeFilter && out.mMzFilter);
		// The mass error and RT filters come back false, though the loaded config had them true.
		assertFalse(out.mMassErrorFilter || out.mRtDeltaFilter);
	}

	@Test
	void countThresholdsStayWithinTheSamplesAndGroups()
	{
		PeptidesFilterConfig config = new PeptidesFilterConfig();
		config.mSampleCountFilter = config.mGroupCountFilter = true;
		// A group threshold of 5 is loaded but reads back as 1 further down, because only one
		// group exists.
		config.mGroupCountFilterThreshold = 5;
		FilterSamplesPanel panel = new FilterSamplesPanel(295, false);
		// The test's assertions show 3 as the sample count and 1 as the group count.
		panel.setFilterConfig(config, 3, 1);
		List<MScanNumberEdit> e = edits(panel);
		// 9 is more than the 3 samples, so the threshold is held to 3.
		e.get(0).setText("9");
		PeptidesFilterConfig out = new PeptidesFilterConfig();
		panel.getFilterConfig(out);
		assertTrue(out.mSampleCountFilter);
		assertEquals(3, out.mSampleCountFilterThreshold);
		// one group only: the group filter cannot apply
		assertFalse(out.mGroupCountFilter);
		assertEquals(1, out.mGroupCountFilterThreshold);
		// An empty sample count field gives a threshold of 1.
		e.get(0).setText("");
		panel.getFilterConfig(out);
		assertEquals(1, out.mSampleCountFilterThreshold);
	}

	@Test
	void iefBoundsAndSequenceLengthsHandOnOpenOrOrderedValues()
	{
		PeptidesFilterConfig config = new PeptidesFilterConfig();
		config.mIefFilter = true;
		config.mIefFilterMethod = 2;
		config.mIefFilterParams = new double[] { 1, 2 };
		FilterIefPanel ief = new FilterIefPanel(295, false);
		ief.setFilterConfig(config);
		List<MScanNumberEdit> e = edits(ief); // params min, max; pH min, max
		// A parameter min of -1 is raised to 0.
		e.get(0).setText("-1");
		// An empty parameter max opens to positive infinity.
		e.get(1).setText("");
		// pH 9 and 4 are reversed on purpose; they come back ordered as {4, 9}.
		e.get(2).setText("9");
		e.get(3).setText("4");
		PeptidesFilterConfig out = new PeptidesFilterConfig();
		ief.getFilterConfig(out);
		assertTrue(out.mIefFilter);
		assertArrayEquals(new double[] { 0, Double.POSITIVE_INFINITY }, out.mIefFilterParams);
		assertArrayEquals(new double[] { 4, 9 }, out.mIefFilterPhRange);

		config.mLengthFilter = true;
		FilterSequencePanel sequence = new FilterSequencePanel(295, false);
		sequence.setFilterConfig(config);
		e = edits(sequence); // length min, max; missed cleavages
		// Lengths 30 and 8 are reversed; they come back as {8, 30}.
		e.get(0).setText("30");
		e.get(1).setText("8");
		// An empty missed cleavages field reads back as 0.
		e.get(2).setText("");
		sequence.getFilterConfig(out);
		assertArrayEquals(new int[] { 8, 30 }, out.mLengthFilterRange);
		assertEquals(0, out.mMissedCleavagesFilterThreshold);
		// The fields still hold 30 and an empty max, so the range becomes 30 to Integer.MAX_VALUE;
		// the earlier swap is not remembered.
		e.get(1).setText("");
		sequence.getFilterConfig(out);
		assertArrayEquals(new int[] { 30, Integer.MAX_VALUE }, out.mLengthFilterRange);
	}

	@Test
	void scoreThresholdsKeepToTheLimitsOfTheMethod()
	{
		ProteinsFilterConfig config = new ProteinsFilterConfig();
		config.mScoreFilter = true;
		config.mScoreFilterScoreMethod = 6; // a probability, 0 to 1
		config.mScoreFilterScoreThreshold = 0.05;
		FilterProteinIdentificationPanel panel = new FilterProteinIdentificationPanel(295, false);
		panel.setFilterConfig(config);
		List<MScanNumberEdit> e = edits(panel); // score, peptides, PSMs
		// 5 is above the probability's upper limit of 1, so the threshold is held to 1.0.
		e.get(0).setText("5");
		// An empty peptide count field gives a threshold of 1.
		e.get(1).setText("");
		ProteinsFilterConfig out = new ProteinsFilterConfig();
		panel.getFilterConfig(out);
		assertEquals(6, out.mScoreFilterScoreMethod);
		assertEquals(1.0, out.mScoreFilterScoreThreshold);
		assertEquals(1, out.mPeptideCountFilterThreshold);
		// With the score field empty, the threshold falls back to the method's default from
		// DbEngineScoring, not the 0.05 that was loaded.
		e.get(0).setText("");
		panel.getFilterConfig(out);
		assertEquals(ixvevo.ms.msms.dbengines.DbEngineScoring.getDefaultScoreThreshold(6), out.mScoreFilterScoreThreshold);
	}

	@Test
	void chosenPtmsBecomeTheirSymbols()
	{
		PTM phospho = new PTM("Phospho (ST)"), oxidation = new PTM("Oxidation (M)");
		PeptidesFilterConfig config = new PeptidesFilterConfig();
		// The symbols map gives each of the two PTMs a char; the filter stores chosen PTMs as
		// those chars.
		config.mPtmSymbolsMap = new PTMSymbolsMap(new PTM[] { phospho, oxidation });
		config.mPtmFilter = true;
		// Only oxidation is chosen in the loaded config, so the select panel should show just its
		// name.
		config.mPtmSymbols = new char[] { config.mPtmSymbolsMap.getSymbol(oxidation) };
		FilterPtmPanel panel = new FilterPtmPanel(null, 295, false);
		panel.setFilterConfig(config);
		PTMSelectPanel select = find(panel, PTMSelectPanel.class, new ArrayList<PTMSelectPanel>()).get(0);
		assertArrayEquals(new String[] { "Oxidation (M)" }, select.getSelectedEntries(true));
		select.setSelectedEntries(new String[] { "Phospho (ST)", "Oxidation (M)" });
		PeptidesFilterConfig out = new PeptidesFilterConfig();
		// out needs the same symbols map so that getFilterConfig can turn the chosen names back
		// into symbols.
		out.mPtmSymbolsMap = config.mPtmSymbolsMap;
		panel.getFilterConfig(out);
		assertTrue(out.mPtmFilter);
		// The order of the two symbols is not asserted, only that phospho's symbol is among them.
		assertEquals(2, out.mPtmSymbols.length);
		assertTrue(new String(out.mPtmSymbols).indexOf(config.mPtmSymbolsMap.getSymbol(phospho)) >= 0);
		// none chosen: any PTM (null), not an empty list that would match nothing
		select.setSelectedEntries(null);
		panel.getFilterConfig(out);
		// A null selection leaves mPtmSymbols null.
		assertNull(out.mPtmSymbols);
	}

	@Test
	void rangeChoiceFollowsTheSelectedGroup()
	{
		PeptidesFilterConfig config = new PeptidesFilterConfig(); // entire experiment
		FilterRangePanel panel = new FilterRangePanel(295);
		// The config is left at its defaults; 4 and 0 are passed as they stand.
		panel.setFilterConfig(config, 4, 0);
		// JComboBox.class is a raw type, so the generic cast needs the unchecked suppression.
		@SuppressWarnings("unchecked")
		JComboBox<String> combo = find(panel, JComboBox.class, new ArrayList<JComboBox>()).get(0);
		assertEquals(2, combo.getItemCount());
		PeptidesFilterConfig out = new PeptidesFilterConfig();
		panel.getFilterConfig(out);
		// The panel reads back APPLY_GROUP, although the default config applies to the entire
		// experiment.
		assertEquals(PeptidesFilterConfig.APPLY_GROUP, out.mFilterRange);
		assertTrue(find(panel, JCheckBox.class, new ArrayList<JCheckBox>()).get(0).isSelected());
	}
}
