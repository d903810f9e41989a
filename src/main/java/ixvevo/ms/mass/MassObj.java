package ixvevo.ms.mass;

/**
 * Anything with a symbol, a mono-isotopic and an average mass: elements, isotopes, compositions
 * and modifications.
 */
public interface MassObj {

	String getSymbol();

	double getMonoMass();

	double getAvgMass();

	ElementsComposition getComposition();
}
