/* Small working replacement written for this project: the parts of the X!Tandem output parser that
 * XTandemFileReader uses, reading X!Tandem XML output with the JDK XML parser. */
package de.proteinms.xtandemparser.xtandem;

import java.util.ArrayList;
import java.util.HashMap;

import de.proteinms.xtandemparser.interfaces.Modification;

/**
 * Modifications: the fixed ones of the search ("residue, modification mass") and the variable
 * ones of each domain.
 */
public class ModificationMap {

	final ArrayList<Modification> mFixed = new ArrayList<>();
	final HashMap<String, ArrayList<Modification>> mVariable = new HashMap<>();

	public ArrayList<Modification> getAllFixedModifications() { return mFixed; }

	/** @return variable modifications of the domain, empty when it has none */
	public ArrayList<Modification> getVariableModifications(String domainKey) {
		return mVariable.getOrDefault(domainKey, new ArrayList<>());
	}

	/** A modification read from the file. */
	static final class Mod implements Modification {
		private final String mName, mLocation;
		private final double mMass;

		Mod(String name, double mass, String location) { mName = name; mMass = mass; mLocation = location; }

		@Override public String getName() { return mName; }
		@Override public double getMass() { return mMass; }
		@Override public String getLocation() { return mLocation; }
	}
}
