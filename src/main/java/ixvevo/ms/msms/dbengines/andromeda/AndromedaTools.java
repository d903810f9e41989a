package ixvevo.ms.msms.dbengines.andromeda;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;

/**
 * Helpers for Andromeda files. Andromeda RES files refer to modifications by integer keys; the
 * table below gives the PTM names for the keys of the modifications table used with this project.
 */
public final class AndromedaTools {

	private static final String[] PTM_NAMES = { null, "Carbamidomethyl (C)", "Oxidation (M)", "Acetyl (Protein N-term)",
			"Phospho (ST)", "Phospho (Y)", "Deamidated (NQ)", "Gln->pyro-Glu (N-term Q)" };

	private AndromedaTools() { }

	/**
	 * @return the PTM of the Andromeda key: the known PTM of that name, or for keys outside the
	 *         table (or names unknown to the PTM map) a PTM named "Andromeda mod <key>"
	 */
	public static PTM translatePTMs(int key) {
		PTM ptm = null;

		if (key > 0 && key < PTM_NAMES.length && (ptm = PTMTools.getPTM(PTM_NAMES[key])) != null)
			return ptm;
		return new PTM((key > 0 && key < PTM_NAMES.length) ? PTM_NAMES[key] : "Andromeda mod " + key);
	}
}
