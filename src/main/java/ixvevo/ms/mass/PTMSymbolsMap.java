package ixvevo.ms.mass;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Maps modifications to the one-character symbols used in per-residue PTM strings ('0' marks an
 * unmodified residue). Symbols are handed out in order: 1..9, A..Z, a..z. Each symbol has a
 * display color.
 */
public class PTMSymbolsMap implements Serializable {
	private static final long serialVersionUID = 6092618372615284712L;

	/** Symbols in the order they are handed out. */
	public static final String SYMBOLS = "123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	/** Colors of the symbols, repeated cyclically. */
	private static final Color[] COLORS = {Color.RED, Color.BLUE, new Color(0, 150, 0), Color.MAGENTA,
		Color.ORANGE, new Color(0, 150, 150), new Color(150, 75, 0), Color.PINK, Color.GRAY};

	private LinkedHashMap<Character, PTM> mMap = new LinkedHashMap<Character, PTM>();

	public PTMSymbolsMap() {
	}

	/** Gives the PTMs the symbols in order; nulls are skipped. */
	public PTMSymbolsMap(PTM[] ptms) {
		this(ptms != null ? Arrays.asList(ptms) : null);
	}

	public PTMSymbolsMap(Collection<PTM> ptms) {
		if (ptms != null)
			for (PTM ptm : ptms) if (ptm != null) put(ptm);
	}

	public PTMSymbolsMap(PTMSymbolsMap map) {
		if (map != null) mMap.putAll(map.mMap);
	}

	/**
	 * Adds a PTM with the next free symbol, unless already present.
	 * @return the symbol of the PTM, null when the symbols are used up
	 */
	public Character put(PTM ptm) {
		Character symbol = getSymbol(ptm);

		for (int i = 0; symbol == null && i < SYMBOLS.length(); i++)
			if (!mMap.containsKey(SYMBOLS.charAt(i))) put(ptm, symbol = SYMBOLS.charAt(i));
		return symbol;
	}

	/** Adds a PTM with the given symbol, replacing what the symbol stood for. */
	public void put(PTM ptm, Character symbol) {
		mMap.put(symbol, ptm);
	}

	public PTM getPTM(Character symbol) {
		return mMap.get(symbol);
	}

	/** @return the symbol of the PTM (equal by name), null if absent */
	public Character getSymbol(PTM ptm) {
		for (Map.Entry<Character, PTM> e : mMap.entrySet())
			if (e.getValue().equals(ptm)) return e.getKey();
		return null;
	}

	/** @return the symbol of the PTM with the name, null if absent */
	public Character getSymbol(String name) {
		return getSymbol(new PTM(name));
	}

	public int size() {
		return mMap.size();
	}

	public char[] getSymbols() {
		char[] symbols = new char[mMap.size()];
		int i = 0;

		for (Character c : mMap.keySet()) symbols[i++] = c;
		return symbols;
	}

	public PTM[] getPTMs() {
		return mMap.values().toArray(new PTM[mMap.size()]);
	}

	public Vector<PTM> getPTMsList() {
		return new Vector<PTM>(mMap.values());
	}

	/** @return the names in symbol order */
	public String[] getPTMNames() {
		return getPTMNames(false);
	}

	public String[] getPTMNames(boolean sort) {
		String[] names = new String[mMap.size()];
		int i = 0;

		for (PTM ptm : mMap.values()) names[i++] = ptm.getName();
		if (sort) Arrays.sort(names);
		return names;
	}

	/** @return the display color of the symbol (black for an unknown symbol) */
	public Color getColor(char symbol) {
		int index = 0;

		for (Character c : mMap.keySet()) {
			if (c == symbol) return COLORS[index % COLORS.length];
			index++;
		}
		return Color.BLACK;
	}

	public Color getColor(PTM ptm) {
		Character symbol = getSymbol(ptm);
		return (symbol != null) ? getColor(symbol.charValue()) : Color.BLACK;
	}

	@Override
	public String toString() {
		return mMap.toString();
	}
}
