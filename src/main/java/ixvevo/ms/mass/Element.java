package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chemical element or one of its isotopes. An element holds its isotopes; an isotope has its
 * mass number in the symbol (e.g. "13C") and its natural abundance. Identity is the symbol.
 */
public class Element implements MassObj, Serializable {
	private static final long serialVersionUID = 3920384720137340271L;

	private String mName = null;
	private String mSymbol = null;
	private double mMonoMass = 0;
	private double mAvgMass = 0;
	/** Natural abundance (0..1), used for isotopes. */
	private double mAbundance = 1;
	/** Isotopes of an element, null for an isotope. */
	private ArrayList<Element> mIsotopes = null;

	public Element() {
	}

	/**
	 * Isotope constructor: mono and average mass are both the isotope mass.
	 */
	public Element(String name, String symbol, double mass, double abundance) {
		mName = name;
		mSymbol = symbol;
		mMonoMass = mAvgMass = mass;
		mAbundance = abundance;
	}

	/**
	 * Adds an isotope and sets the masses from the isotopes: the mono-isotopic mass is the mass of
	 * the most abundant isotope, the average mass the abundance-weighted mean.
	 */
	public void addIsotope(Element isotope) {
		double sum = 0, weighted = 0;
		Element top = null;

		if (mIsotopes == null) mIsotopes = new ArrayList<Element>();
		mIsotopes.add(isotope);
		for (Element i : mIsotopes) {
			sum += i.mAbundance;
			weighted += i.mMonoMass * i.mAbundance;
			if (top == null || i.mAbundance > top.mAbundance) top = i;
		}
		mMonoMass = top.mMonoMass;
		mAvgMass = weighted / sum;
	}

	/** @return the isotopes (lightest first as read), or null for an isotope */
	public List<Element> getIsotopes() {
		return mIsotopes;
	}

	public double getAbundance() {
		return mAbundance;
	}

	public String getName() {
		return mName;
	}

	@Override
	public String getSymbol() {
		return mSymbol;
	}

	@Override
	public double getMonoMass() {
		return mMonoMass;
	}

	@Override
	public double getAvgMass() {
		return mAvgMass;
	}

	@Override
	public ElementsComposition getComposition() {
		ElementsComposition composition = new ElementsComposition(1);
		composition.addToMap(this, 1);
		return composition;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setSymbol(String symbol) {
		mSymbol = symbol;
	}

	public void setMonoMass(double monoMass) {
		mMonoMass = monoMass;
	}

	public void setAvgMass(double avgMass) {
		mAvgMass = avgMass;
	}

	@Override
	public int hashCode() {
		return (mSymbol == null) ? 0 : mSymbol.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		Element other = (Element) obj;
		return (mSymbol == null) ? other.mSymbol == null : mSymbol.equals(other.mSymbol);
	}

	@Override
	public String toString() {
		return mSymbol;
	}
}
