package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for elemental/isotopic composition of particles
 * 
 */


@SuppressWarnings("unused")
public class ElementsComposition implements MassObj, Serializable
{
    private static final long serialVersionUID = 541521963767130805L;

    /** Default number of elements in an ElementsComposition */
    public static final int DEFAULT_ELEMENTS_COUNT = 4; 

    /** HashMap mapping element/isotope objects - number of atoms */
    protected HashMap<MassObj,Double> mCompositionMap;



    // constructors:

    /**
     * Constructor with default elements count.
     */
    public ElementsComposition() {
	this(DEFAULT_ELEMENTS_COUNT);
    }


    /**
     * Constructor.
     * 
     * @param elementsCount     Number of elements that will be contained in the ElementsComposition
     */
    public ElementsComposition(int elementsCount) {
	// The argument is only the initial capacity of the map; more elements can still be added
	// afterwards.
	mCompositionMap = new HashMap<MassObj,Double>(elementsCount);
    }


    /**
     * Copy constructor
     * 
     * @param elementsComposition     ElementsComposition object to copy
     */
    public ElementsComposition(ElementsComposition elementsComposition) {
	// mCompositionMap initialized when calling setMap method

	setMap((elementsComposition != null) ? 
		elementsComposition.getCompositionMap() : null);
    }


    /**
     * Constructor using a string with elements symbols and a count (in parentheses behind each symbol) similar to the output of toString()
     * Example: C(2) O(1) H(4) N(2) 
     */
    public ElementsComposition(String composition) {
	// A null string gives an empty composition. Text that does not match an element followed by a
	// count is skipped by the parser.
	setMap((composition != null) ? parseComposition(composition) : null);
    }



    // Basic get methods:

    /**
     * Get composition symbol.
     * It is the same value as returned by toString()
     * 
     * @return	Symbol of ElementsComposition
     */
    public String getSymbol() {
	return toString();
    }


    /**
     * Get composition mono-isotopic mass.
     * It is the sum of the mono-isotopic masses of its components
     * 
     * @return	Mono-isotopic mass of ElementsComposition
     */
    public double getMonoMass() {
	double mass = 0.0;
	Iterator<Map.Entry<MassObj, Double>> iterator = null;
	Map.Entry<MassObj, Double> entry = null;

	// Counts are doubles, so a fractional count scales that mass in proportion. An empty
	// composition has mass 0.0.
	iterator = mCompositionMap.entrySet().iterator();
	while (iterator.hasNext()) {
	    entry = iterator.next();
	    mass = mass + entry.getKey().getMonoMass() * entry.getValue();
	}

	return mass;
    }

    /**
     * Get composition average mass.
     * It is the sum of the average masses of its components
     * 
     * @return	Average mass of ElementsComposition
     */
    public double getAvgMass() {
	double mass = 0.0;
	Iterator<Map.Entry<MassObj, Double>> iterator = null;
	Map.Entry<MassObj, Double> entry = null;

	// Weighted the same way as getMonoMass, but using average masses.
	iterator = mCompositionMap.entrySet().iterator();
	while (iterator.hasNext()) {
	    entry = iterator.next();
	    mass = mass + entry.getKey().getAvgMass() * entry.getValue();
	}

	return mass;
    }


    /**
     * Get the ElementsComposition
     * 
     * @return	ElementsComposition = "this"
     */
    public ElementsComposition getComposition() {
	return this;
    }

    /**
     * Get the HashMap with the ElementsComposition contents
     *  
     * @return	HashMap with the ElementsComposition contents
     */
    public HashMap<MassObj, Double> getCompositionMap() {
	// Returns the live map, not a copy. Changes made through it change this composition, its
	// masses and its hash code.
	return mCompositionMap;
    }


    public Iterator<Map.Entry<MassObj, Double>> iterator() {
	// Iterates the live map in HashMap order, which is unspecified.
	return mCompositionMap.entrySet().iterator();
    }


    public int size() {
	return mCompositionMap.size();
    }



    // map operations:

    /**
     * Copy elements from a HashMap into the ElementsComposition.
     * This will overwrite all previous data.
     * 
     * @param  composition     HashMap with the elements' data
     */
    public void setMap(HashMap<MassObj, Double> composition) {
	// The map is copied, so later changes to the argument do not reach this composition. The
	// MassObj keys themselves are shared. Null yields an empty map.
	mCompositionMap = (composition != null) ? 
		new HashMap<MassObj, Double>(composition) : 
		    new HashMap<MassObj, Double>(DEFAULT_ELEMENTS_COUNT);
    }


    /**
     * Add an element's data into the ElementsComposition.
     * 
     * @param element     Element data
     * @param number      Number of this element
     */
    public void addToMap(MassObj element, int number) {
	addToMap(element, (double) number);
    }


    /**
     * Add an element's data into the ElementsComposition.
     * 
     * @param element     Element data
     * @param number      Number of this element
     */
    public void addToMap(MassObj element, double number) {
	// Counts accumulate: adding C 2 and then C 3 leaves C 5.0. A negative number subtracts, and an
	// entry that reaches 0 stays in the map.
	Double currentNumber = null;

	// check if it is a new element or an already existing one:
	if ((currentNumber = mCompositionMap.get(element)) == null) 
	    mCompositionMap.put(element, new Double(number));
	else
	    mCompositionMap.put(element, new Double(currentNumber.doubleValue() + number));
    }


    /**
     * Add each element's data into the ElementsComposition.
     * 
     * @param compositionMap     HashMap with the elements' data
     */
    public void addToMap(HashMap<MassObj, Double> compositionMap) {
	Iterator<Map.Entry<MassObj, Double>> iterator = null;
	Map.Entry<MassObj, Double> entry = null;

	// A null map adds nothing.
	if (compositionMap == null)
	    return;

	iterator = compositionMap.entrySet().iterator();
	while (iterator.hasNext()) {
	    entry = iterator.next();
	    addToMap(entry.getKey(), entry.getValue());
	}
    }



    // parsing of composition string:

    /**
     * Parse the string composition of a ElementsComposition.
     * Input string needs to follow the format:
     * Symbol(number) Symbol(number)...
     * 
     * Also more complex format including isotopes could be used:
     * 12C(6) 13C(3) 32S(5) 34S(5) 1H(15)...
     * 
     * @param  composition     Input string with the composition of the ElementsComposition
     */
    public static HashMap<MassObj, Double> parseComposition(String composition) {
	// Built through a temporary composition so that repeated symbols are summed by addToMap. For
	// example, "C(2) C(3)" gives C 5.0.
	ElementsComposition    compositionMap = new ElementsComposition();
	StringBuffer           name = null;
	MassObj   element = null;
	// Tokens are a digit run (an isotope mass number), a run of digits, minus signs, dots and
	// parentheses (a count such as "(2)" or "(1.5)"), or an element symbol (a capital with an
	// optional lower-case letter, e.g. "Se"). Whitespace matches nothing and is skipped.
	Matcher match     = Pattern.compile("[0-9]+|[0-9-.()]+|[A-Z][a-z]?|[a-z]").matcher(composition);

	while (match.find()) {
	    String s = match.group();

	    // check if digit:
	    if (Character.isDigit(s.charAt(0))) {
		// A leading digit run is held as a mass number until the next letter turns it into an
		// isotope name.
		name = new StringBuffer(s);
	    }

	    // check if alphabetic:
	    else if (Character.isAlphabetic(s.charAt(0))) {
		// Check if the previous String was a digit
		if (name == null)           
		    element = ElementMap.getElement(s);
		else {
		    // For example, "13" followed by "C" is looked up as the isotope "13C".
		    name.append(s);
		    element = ElementMap.getIsotope(name.toString());
		}

		// Cleared so that the next letter without a digit prefix is looked up as a plain element.
		name = null;
	    } 

	    // check if within parenthesis and if an atom was created:
	    else if (s.charAt(0) == '(' && element != null) {
		// Strips the parentheses, so "(2)" parses to 2.0. Empty contents such as "()" make
		// parseDouble throw NumberFormatException. A count that arrives with no pending element is
		// ignored.
		compositionMap.addToMap(element,
			Double.parseDouble(s.substring(1, s.length() - 1)));
		// Reset so that each count binds to exactly one preceding symbol.
		element = null;
	    }
	}

	return compositionMap.getCompositionMap();
    }



    // other basic methods:

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// Hash and equality depend on the map alone, so compositions with the same entries are equal
	// whatever their insertion order.
	result = prime * result + ((mCompositionMap == null) ? 0 : mCompositionMap.hashCode());
	return result;
    }


    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	ElementsComposition other = (ElementsComposition) obj;
	if (mCompositionMap == null) {
	    if (other.mCompositionMap != null)
		return false;
	} else if (!mCompositionMap.equals(other.mCompositionMap))
	    return false;
	return true;
    }



    // toString method:

    @Override
    public String toString() {
	String str = "";
	List<MassObj> list = new ArrayList<MassObj>(mCompositionMap.keySet());

	// Sorting by symbol makes the output independent of HashMap order. Counts print as doubles,
	// for example "C(2.0) H(4.0) O(1.0)", which parseComposition reads back.
	Collections.sort(list, (first, second) -> 
	            first.getSymbol().compareTo(second.getSymbol()));

	StringBuilder str2 = new StringBuilder(str);
	for (int i = 0; i < list.size(); i++) {
	    MassObj e = list.get(i);
	    str2.append(e.getSymbol());
	    str2.append("(");
	    str2.append(mCompositionMap.get(e));
	    str2.append(")");
	    
	    if (i < list.size() - 1) str2.append(" ");
	}

	return str2.toString();
    }


    /**
     * ToString formatted for the formula column of the matches tables.
     * Displays the formula with superscript and subscript
     * 
     * @param withHeader     Boolean that displays the font header
     * 
     * @return     String that displays the formula with superscript and subscript
     */
    public String toHTMLString(boolean withHeader) {
	StringBuffer str = null;
	String symbol = null;
	Iterator<Map.Entry<MassObj, Double>> iterator = null;
	Map.Entry<MassObj, Double> entry = null;
	int index = 0;

	if (withHeader)    str = new StringBuffer("<html><nobr><font size=\"2\">");
	else     str = new StringBuffer("");

	iterator = mCompositionMap.entrySet().iterator();
	while (iterator.hasNext()) {
	    index = 0;       // superscript index
	    entry = iterator.next();
	    symbol = entry.getKey().getSymbol();

	    // Leading digits of a symbol are the isotope mass number and go into a superscript, so
	    // "13C" becomes <sup>13</sup>C.
	    for (int i = 0; i < symbol.length() && Character.isDigit(symbol.charAt(i)); i++)
		index++;

	    if (index != 0) {
		str.append("<sup>"); str.append(symbol.substring(0, index)); str.append("</sup>");
		str.append(symbol.substring(index));
	    } else
		str.append(symbol);

	    // Counts above 1 become a subscript truncated to an integer, so 2.7 shows as 2. Counts of
	    // 1 or less show no number. Elements appear in HashMap order, unlike toString().
	    if (entry.getValue() > 1) {
		str.append("<sub>"); str.append((int) entry.getValue().doubleValue());  str.append("</sub>");
	    }
	}

	if (withHeader)    str.append("</font></nobr></html>");
	return str.toString();
    }
}
