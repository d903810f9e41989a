package ixvevo.ms;

import java.util.ArrayList;
import java.util.List;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Builds small samples for the analysis tests from PSM lines "SEQUENCE:PROT1,PROT2:spectra",
 * optionally followed by ":PTMs string" (each spectrum a query of charge 2 and score 50 assigned
 * to the peptide and proteins).
 */
public final class TestSamples
{
	private TestSamples()
	{
	}

	public static Sample sample(String name, String... psms)
	{
		List<MsMsQuery> queries = new ArrayList<MsMsQuery>();
		for (String psm : psms)
		{
			String[] f = psm.split(":");
			for (int i = 0; i < Integer.parseInt(f[2]); i++)
			{
				MsMsQuery query = new MsMsQuery(queries.size() + 1);
				query.setCharge(2);
				MsMsAssignment assignment = new MsMsAssignment(f[0], f.length > 3 ? f[3] : null);
				assignment.setScore(50);
				for (String id : f[1].split(","))
					assignment.addProteinHit(new MsMsProteinHit(id), (AminoAcidSequencePosition) null);
				query.addAssignment(assignment, false);
				queries.add(query);
			}
		}
		Sample sample = new Sample(name);
		sample.setQueries(queries.toArray(new MsMsQuery[0]), true);
		return sample;
	}

	/** One group holding the samples. */
	public static Experiment experiment(Sample... samples)
	{
		Experiment experiment = new Experiment("test");
		SamplesGroup group = new SamplesGroup("group");
		for (Sample sample : samples)
			group.addSample(sample);
		experiment.addGroup(group);
		return experiment;
	}
}
