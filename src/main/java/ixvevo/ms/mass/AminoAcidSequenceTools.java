package ixvevo.ms.mass;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.math.MathFun;
import ixvevo.text.RandomString;
import ixvevo.ui.MScanGuiTools;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.Generator;
import org.paukov.combinatorics.ICombinatoricsVector;

/**
 * Collection of tools for processing and analysing amino acid sequences.
 */
public final class AminoAcidSequenceTools 
{
    /**
     * Only static helpers exist here, so instances are not needed.
     */
    private AminoAcidSequenceTools()
    {
    }

    /**
     * This is shared and mutable. Changing it alters every multi-position string built by
     * getPeptidePositionString.
     */
    public static String LIST_SEPARATOR_STR = "; ";
    
    public static RandomString RND_STRING = new RandomString(4);

    /**
     * Returns length of the amino acid sequence in one-letter format.
     * @param sequence amino acid sequence in one-letter format.
     * @return length of the amino acid sequence in one-letter format.
     */
    public static int getSequenceLength(String sequence)
    {
        int n = 0;
        if ( sequence != null && sequence.length() > 0 )
            if ( (n=sequence.indexOf(" +")) == -1 ) n = sequence.length();
        return n;
    }

    /**
     * Returns number of amino acids in one-letter format.
     * @param sequence amino acid sequence in one-letter format.
     * @param aa one-letter amino acid symbol.
     * @return number of amino acids in one-letter format.
     */
    public static int getAminoAcidCount(String sequence, char aa)
    {
        int aaCount = 0;
        if ( sequence != null && sequence.length() > 0 )
        {
            for ( int i = 0; i < sequence.length(); i++ )
                if ( sequence.charAt(i) == aa ) ++aaCount;
        } else
            return aaCount;
        return aaCount;
    }

    /**
     * Returns number of amino acids in one-letter format.
     * @param sequence amino acid sequence in one-letter format.
     * @param aa one-letter amino acid symbol array.
     * @return number of amino acids in one-letter format.
     */
    public static int getAminoAcidsCount(String sequence, char[] aa)
    {
        int aaCount = 0;
        if ( sequence != null && sequence.length() > 0 && aa != null )
        {
            for ( int i = 0; i < aa.length; i++ )
                aaCount += getAminoAcidCount(sequence, aa[i]);
        } else
            return aaCount;
        return aaCount;
    }

    /**
     * Fills array with zeros of size <code>aa.length</code> and counts amino acids in
     * one-letter format and increments elements of the filled array.
     * @param sequence amino acid sequence in one-letter format.
     * @param aa one-letter amino acid symbol array.
     * @return <code>double[] aaCounts</code> of the lenght <code>aa.length</code>.
     */
    public static double[] getAminoAcidsCounts(String sequence, char[] aa)
    {
        double[] aaCounts = null;
        int aaIndex = -1;
        if ( sequence != null && sequence.length() > 0 )
        {
            if ( aa == null )
                aa = AminoAcid.getSymbols( new char[]{ 'B', 'O', 'J', 'X', 'Z', 'U' }, true);
            // Counts are doubles so that getAminoAcidsFreqs can divide them in place.
            aaCounts = new double[ aa.length ];

            for ( int i = 0; i < sequence.length(); i++ )
            {
                // Arrays.binarySearch only works if aa is sorted ascending. With an unsorted
                // array, counts can be missed or land on the wrong index. A symbol absent from aa
                // is ignored.
                if ( (aaIndex=Arrays.binarySearch( aa, sequence.charAt(i) )) > -1 )
                    ++aaCounts[aaIndex];
            }
        } else
            return aaCounts;
        return aaCounts;
    }

    /**
     * Divides all amino acid counts by the sequence length.
     * It returns frequencies of selected amino acids in the sequence.
     * @param sequence amino acid sequence in one-letter format.
     * @param aa one-letter amino acid symbol array.
     * @return frequencies of selected amino acids in the sequence.
     */
    public static double[] getAminoAcidsFreqs(String sequence, char[] aa)
    {
        double[] aaCounts = null;
        if ( (aaCounts=getAminoAcidsCounts(sequence, aa)) != null )
        {
            for ( int i = 0; i < aaCounts.length; i++ )
                aaCounts[i] /= (double)sequence.length();
        } else
            return aaCounts;
        return aaCounts;
    }

    /**
     * Finds all positions of given amino acid symbol in the sequence.
     * @param sequence amino acid sequence in one-letter format.
     * @param aa one-letter amino acid symbol.
     * @return positions of the amino acid in the sequence.
     */
     public static Vector<Integer> getAminoAcidPositions(String sequence, char aa)
     {
        Vector<Integer> sites = null;
        if ( sequence != null && sequence.length() > 0 )
        {
            sites = new Vector<Integer>();

            for ( int i = 0; i < sequence.length(); i++ )
            {
                if ( sequence.charAt(i) == aa )
                    sites.add( new Integer(i) );
            }
        } else
            return sites;
        return sites;
    }

     /**
      * Checks if amino acid sequence contains B symbol in one-letter format.
      * @param sequence amino acid sequence in one-letter format.
      * @return true if B symbol in one-letter is found, otherwise false.
      */
     public static boolean isB(String sequence)
     {
         // sequence must not be null, since indexOf on null throws NullPointerException. The same
         // holds for the other is* checks.
         if ( sequence.indexOf('B') != -1 )
             return true;
         else return false;
     }

     /**
      * Checks if amino acid sequence contains J symbol in one-letter format.
      * @param sequence amino acid sequence in one-letter format.
      * @return true if J symbol in one-letter is found, otherwise false.
      */
     public static boolean isJ(String sequence)
     {
         if ( sequence.indexOf('J') != -1 )
             return true;
         else return false;
     }

     /**
      * Checks if amino acid sequence contains X symbol in one-letter format.
      * @param sequence amino acid sequence in one-letter format.
      * @return true if X symbol in one-letter is found, otherwise false.
      */
     public static boolean isX(String sequence)
     {
         if ( sequence.indexOf('X') != -1 )
             return true;
         else return false;
     }

     /**
      * Checks if amino acid sequence contains Z symbol in one-letter format.
      * @param sequence amino acid sequence in one-letter format.
      * @return true if Z symbol in one-letter is found, otherwise false.
      */
     public static boolean isZ(String sequence)
     {
         if ( sequence.indexOf('Z') != -1 )
             return true;
         else return false;
     }

     /**
      * Checks if amino acid sequence contains either B or X or Z symbols in one-letter format.
      * @param sequence amino acid sequence in one-letter format.
      * @return true either B or X or Z symbols in one-letter are found, otherwise false.
      */
     public static boolean isBXZ(String sequence)
     {
        if ( !isB(sequence) && !isX(sequence) && !isZ(sequence) ) return false;
        else return true;
     }

     /**
      * Checks if amino acid sequence contains either B or J or X or Z symbols in one-letter format.
      * @param sequence amino acid sequence in one-letter format.
      * @return true either B or J or X or Z symbols in one-letter are found, otherwise false.
      */
     public static boolean isBJXZ(String sequence)
     {
        if ( !isB(sequence) && !isX(sequence) && !isZ(sequence) && !isJ(sequence) ) return false;
        else return true;
     }


    /**
     * Returns the count of B/X/Z-variants for given amino acids sequence.
     * It's depending on number of B/X/Z-variants that can be represented
     * by B/X/Z-amino acids. The running time depends on number of such amino acids.
     * @param aaSequence given amino acid sequence.
     * @param withOU flag indicating either 22 (true) or 20 (false) amino acid alphabet for X.
     * @return count of peptide variants of given amino acid sequence
     * represented by B/X/Z-amino acids
     */
    public static long getBXZVariantsCount(AminoAcidSequence aaSequence, boolean withOU)
    {
        long bCount = 0;
        long xCount = 0;
        long zCount = 0;
        
        //get number of B amino acid variants
        bCount = aaSequence.getAminoAcidCount("B");
        if ( bCount != 0 ){
           // Each B has two readings, so b B's give 2^b variants. For one B, two X (withOU false)
           // and no Z the total is 2 * 20^2 * 1 = 800.
           bCount = (long) Math.pow(2, (double) bCount);
        } else {
          bCount = 1;
        }

        // get number of X amino acid variants
        xCount = aaSequence.getAminoAcidCount("X");
        if ( xCount != 0 )
        {
            if ( withOU ){
                // The double-to-long cast clamps at Long.MAX_VALUE, e.g. 20^15 is about 3.3e19.
                // The product on the return line is not checked for overflow.
                xCount = (long) Math.pow(22, (double) xCount);
            } else {
                xCount = (long) Math.pow(20, (double) xCount);
            }
        } else {
          xCount = 1;
        }

        // get number of Z amino acid variants
        zCount = aaSequence.getAminoAcidCount("Z");
        if ( zCount != 0 ){
            zCount = (long) Math.pow(2, (double) zCount);
        } else {
          zCount = 1;
        }
        
        // Each factor is at least 1, so a sequence with no ambiguous residues counts as exactly
        // one variant.
        return (bCount*xCount*zCount);
    }

    /**
     * Returns the count of B/J/X/Z-variants for given amino acids sequence.
     * It's depending on number of B/J/X/Z-variants that can be represented
     * by B/J/X/Z-amino acids. The running time depends on number of such amino acids.
     * @param aaSequence given amino acid sequence.
     * @param withOU flag indicating either 22 (true) or 20 (false) amino acid alphabet for X.
     * @return count of peptide variants of given amino acid sequence
     * represented by B/J/X/Z-amino acids
     */
    public static long getBJXZVariantsCount(AminoAcidSequence aaSequence, boolean withOU)
    {
        long jCount = 0;

        // get number of J amino acid variants
        jCount = aaSequence.getAminoAcidCount("J");
        if ( jCount != 0 ){
            jCount = (long) Math.pow(2, (double) jCount);
        }
        else {
          jCount = 1;
        }


        // This is the B/X/Z count multiplied by 2^j. For example, one J on top of 800 B/X/Z
        // variants gives 1600.
        return jCount * getBXZVariantsCount( aaSequence, withOU );
    }

    /**
     * Generates B/X/Z-variants of given amino acid sequence. Depending from the number
     * of B/X/Z-amino acids in the sequence, number of generated peptide variants
     * changes. The running time depends on number of such amino acids.
     * @param aaSequence given amino acid sequence.
     * @param withOU boolean flag indicating whether X also stands for O and U amino acids
     * @return list of B/X/Z-variants of given amino acid sequence
     */
    public static Vector<AminoAcidSequence> createBXZVariants( AminoAcidSequence aaSequence, boolean withOU )
    {
        Vector<AminoAcidSequence> resultList = null;
        boolean isB = false;
        boolean isX = false;
        boolean isZ = false;

        resultList = new Vector<AminoAcidSequence>();
        if ( aaSequence != null )
        {
            isB = aaSequence.isB();
            isZ = aaSequence.isZ();
            isX = aaSequence.isX();

            //insert non-modified unambiguous sequences
            if( !isB && !isZ && !isX )
            {
                // With no B, Z or X, the list holds the input object itself, not a copy. Null
                // input yields an empty list.
                resultList.add(aaSequence);

            } else {
                // create a permutations of B amino acids
                if ( isB )
                    resultList = createBJXZVariants(aaSequence, "B", withOU);

                // create a permutations of Z amino acids
                if ( isZ )
                {
                    if ( !isB )
                       resultList = createBJXZVariants(aaSequence, "Z", withOU);
                    else resultList = createBJXZVariants(resultList, "Z", withOU);
                }

                // create a permutations of X amino acids
                if ( isX )
                {
                    if ( !isB && !isZ ){
                         resultList = createBJXZVariants(aaSequence, "X", withOU);
                    }
                    else{
                        resultList = createBJXZVariants(resultList, "X", withOU);
                    }
                        
                }
            }
        }

        return resultList;
    }

    public static Vector<AminoAcidSequence> createBJXZVariants( AminoAcidSequence aaSequence,
            boolean withOU )
    {
        Vector<AminoAcidSequence> resultList = null;

        if ( aaSequence != null )
        {
            // Unlike createBXZVariants, this returns null for a null sequence. The J stage then
            // replaces every B/X/Z variant with its J expansions, including the input object when
            // there was nothing to expand.
            resultList = createBXZVariants( aaSequence, withOU );

            // create a permutations of J amino acids
            if ( aaSequence.isJ() ){
                resultList = createBJXZVariants(resultList, "J", withOU);
            }
        }
        return resultList;
    }

    /**
     * Generates B/J/X/Z-variants of given amino acid sequence. Depending from the number
     * of B/J/X/Z-amino acids in the sequence, number of generated peptide variants
     * changes. The running time depends on number of such amino acids.
     * @param inputList list of input peptide sequences.
     * @param aa amino acid abbreviation. It can be one of "B","J","X","Z"
     * @param include_UO include U and O amino acids
     * @return list of B/J/X/Z-variants of given amino acid sequences
     */
    private static Vector<AminoAcidSequence> createBJXZVariants( Vector<AminoAcidSequence> inputList,
            String aa, boolean include_UO )
    {
        Vector<AminoAcidSequence> resultsList = null;
        resultsList = new Vector<AminoAcidSequence>();

        // for all peptides in the list
        for ( int i = inputList.size()-1; i >= 0; i-- )
        {
            // create a permutations
            resultsList.addAll(createBJXZVariants( inputList.get(i), aa, include_UO ));

            // Iterating from the end lets each entry be removed without shifting the ones not yet
            // expanded. The caller's list is left empty, and the output groups come in reverse
            // input order.
            inputList.remove(i);
        }
        return resultsList;
    }

    /**
     * Generates B/J/X/Z-variants of given amino acid sequence. Depending from the number
     * of B/J/X/Z-amino acids in the sequence, number of generated peptide variants
     * changes. The running time depends on number of such amino acids.
     * @param aaSequence given amino acid sequence.string representation of amino acid
     * @param aa amino acid abbreviation. It can be one of "B","J","X","Z"
     * @param include_UO include U and O amino acids
     * @return list of B/J/X/Z-variants of given amino acid sequence
     */
    private static Vector<AminoAcidSequence> createBJXZVariants( AminoAcidSequence aaSequence,
            String aa, boolean include_UO )
    {
        AminoAcidSequence bxzSequence = null;
        Vector<AminoAcidSequence> resultList = null;
        Vector<Integer> sites = null;
        Generator<AminoAcid> permGenerator = null;
        PTM[] fixedPTMs = aaSequence.getFixedPTMTypes();

        resultList = new Vector<AminoAcidSequence>();

        // get sites of the ambiguous amino acids
        if( (sites=aaSequence.getAminoAcidPositions(aa)) != null )
        {
            // A permutation with repetition of length sites.size() gives k^n variants for k
            // candidate residues and n ambiguous sites. Every site takes each candidate
            // independently.
            permGenerator = Factory.createPermutationWithRepetitionGenerator(
                   getBJXZVector(aa,include_UO),sites.size());

            // for all combinations
            for ( Iterator<ICombinatoricsVector<AminoAcid>> iterator = permGenerator.iterator();
                    iterator.hasNext(); )
            {
                ICombinatoricsVector<AminoAcid> perm = iterator.next();
                bxzSequence = new AminoAcidSequence(aaSequence);
                // exchange ambiguous amino acids with the generated permutation
                for ( int i = 0; i < sites.size(); i++ )
                    bxzSequence.setAminoAcid(
                            (AminoAcid)perm.getValue(i), sites.get(i).intValue() );
                // Fixed PTM types of the source are set again on each variant once its residues
                // have been replaced.
                if ( fixedPTMs != null )
                    bxzSequence.setFixedPTMs(fixedPTMs);
                resultList.add(bxzSequence);
            }
        }
        return resultList;
    }

    /**
     * Initialize set of amino acids with repetition.
     * @param symbols one-letter amino acid symbols.
     * @return set of amino amino acids with repetition
     */
    private static ICombinatoricsVector<AminoAcid> initBXZVector(char[] symbols)
    {
        AminoAcid[] aa = null;

        aa = new AminoAcid[ symbols.length ];

        // fill set with amino acids
        for ( int i = 0; i < symbols.length; i++ )
            aa[i] = AminoAcidMap.getAminoAcid( symbols[i] );
        // return set with repetition
        return Factory.createVector(aa);
    }

     /**
      * These shared sets are built once at class load, in declaration order, after RND_STRING.
      * Every variant generation reuses the same instances.
      */
     public static ICombinatoricsVector<AminoAcid> B=initBXZVector(AminoAcid.B_SYMBOLS);
     public static ICombinatoricsVector<AminoAcid> J=initBXZVector(AminoAcid.J_SYMBOLS);
     public static ICombinatoricsVector<AminoAcid> Z=initBXZVector(AminoAcid.Z_SYMBOLS);
     public static ICombinatoricsVector<AminoAcid> X=initBXZVector(AminoAcid.X_SYMBOLS);
     public static ICombinatoricsVector<AminoAcid> X_WITH_OU=initBXZVector(AminoAcid.X_WITH_OU_SYMBOLS);

    /**
     * Get one of predefined sets of amino acids to pick from one of B,J,X or Z.
     * @param aa one of B,J,X and Z
     * @return one of the predefined sets of amino acids
     */
    private static ICombinatoricsVector<AminoAcid> getBJXZVector(String aa, boolean include_UO)
    {
        if (aa.equals("B"))
            return B;
        if (aa.equals("J"))
            return J;
        if (aa.equals("Z"))
            return Z;
        if (aa.equals("X") && !include_UO)
            return X;
        // Any symbol other than B, J or Z, and X when include_UO is set, falls through to the
        // X_WITH_OU set.
        return X_WITH_OU;
    }

    /**
     * Returns the the amino acid sequence in one-letter format.
     * It removes terminal characters; the PTM part of the peptide
     * (specified by " +", e.g., " + Oxidation(M)...") is kept.
     * @param token peptide sequence in one-letter format
     * @return cleaned peptide sequence in one-letter format
     */
    public static String cleanSequence(String token)
    {
        String sequence = null;
        String modSequence = null;
        StringBuilder sequenceBuilder = null;

        int index1 = -1, index2 = -1;

        // exclude white space in front and end
        sequence = token.trim();

        // find modification information and extract sequence
        if( ( index1 = token.indexOf(" +") ) != -1 )
        {
            // sequence part
            sequence = token.substring(0,index1);

            // modifications part
            modSequence = token.substring(index1);
        }

        // exclude terminals if existing
        if( (index1 = sequence.indexOf(".") ) != -1 &&
                (index2 = sequence.lastIndexOf(".")) != -1 &&
                index2 > index1  )
            sequence = sequence.substring(index1+1,index2);

        // retrieve modification suffix
        if( modSequence != null )
        {
            sequenceBuilder = new StringBuilder( sequence );
            sequenceBuilder.append(modSequence);
            sequence = sequenceBuilder.toString();
        }
        return sequence;
    }

    /**
     * Converts sequence of amino acids to sequence string.
     * @param aminoAcids sequence of amino acids in amino acid type.
     * @return sequence string.
     */
    public static StringBuilder aa2Sequence(AminoAcid[] aminoAcids)
    {
        StringBuilder sequence = null;

        if ( aminoAcids != null )
        {
            sequence = new StringBuilder("");
            for ( int i = 0; i < aminoAcids.length; i++ )
            {
                if ( aminoAcids[i] != null )
                    sequence.append( aminoAcids[i].getSymbol() );
                else
                    sequence.append("X");
            }
        } else
            return null;
        return sequence;
    }


    /**
     * Formats amino acid sequence in HTML.
     * @param sequence Amino acid sequence.
     * @param terms N-terminal and C-terminus symbols, e.g., X.XXXXXX.X.
     * In case it is not required, terms parameter is null.
     * @param withHeader Enclose formatted sequence with HTML header and tailer.
     * @param bold Make bold.
     * @param italic Make italic.
     * @param fontFace HTML font face, e.g., SansSerif or Serif, or null.
     * @param fontColor HTML font color, e.g., red or #FF0000, or null.
     * @return Formatted sequence.
     */
    public static String sequence2HTML(String sequence,
            String ptmsString,
            char[] terms,
            boolean withHeader,
            boolean bold,
            boolean italic,
            String fontFace,
            String fontColor,
            PTMSymbolsMap ptmSymbolsMap)
    {
        StringBuilder htmlSequence = null;
        char c = '0';
        boolean font = false;
        htmlSequence = new StringBuilder("");
        
        if( sequence != null )
        {
            if( withHeader )
                htmlSequence.append("<html><nobr>");

            // set font
            if ( fontFace != null )
            {
                htmlSequence.append("<font face=\"");
                htmlSequence.append( fontFace );
                htmlSequence.append("\"");
                htmlSequence.append(" font size=\"3\"");
                font = true;
            }
            
             // set font color
            if ( fontColor != null )
            {
                // Face and colour share a single font tag. The ">" below closes it once, whichever
                // of the two attributes were added.
                htmlSequence.append( font ? "" : "<font" );
                htmlSequence.append(" color=\"");
                htmlSequence.append( fontColor );
                htmlSequence.append("\"");
                font = true;
            }
        
            // set font code flushing
            if ( font )
                htmlSequence.append( ">" );
            
            // set bold
            if ( bold )
                htmlSequence.append("<b>");
            
            // set italic
            if ( italic )
                htmlSequence.append("<i>");
            
            
            // terms needs at least two entries, N-terminal at 0 and C-terminal at 1, each written
            // with a '.' next to the sequence.
            if ( terms != null )
            {
                htmlSequence.append( terms[0] );
                htmlSequence.append( '.' );
            }

            // ptmsString is a per-position code string parallel to sequence, where '0' means
            // unmodified. It must not be null.
            if( ptmsString.length() != 0 )
            {
                if ( ptmSymbolsMap != null )
                {
                    // Only positions covered by ptmsString are written in this branch, so sequence
                    // must be at least as long as ptmsString.
                    for( int i = 0; i < ptmsString.length(); i++ )
                    {
                        c = sequence.charAt(i);

                        if( ptmsString.charAt(i) == '0' )
                            htmlSequence.append(c);
                       
                        else
                        {
                            if ( ptmSymbolsMap != null )
                            {
                                htmlSequence.append("<font color=\"");
                                htmlSequence.append( MScanGuiTools.colorToHex(
                                        ptmSymbolsMap.getColor(
                                            ptmsString.charAt(i) )));
                                htmlSequence.append("\">");
                            }
                        
                            htmlSequence.append("<u>");
                            htmlSequence.append(c);
                            htmlSequence.append("</u>");
                            
                            if ( ptmSymbolsMap != null )
                                htmlSequence.append("</font>");
                        }
                    }
                    
                    if ( terms != null )
                    {
                        htmlSequence.append('.');
                        htmlSequence.append( terms[1] );
                    }
                    
                    htmlSequence.append( " + " );
                    htmlSequence.append(PTMTools.createPeptidePTMNamesHTMLString(
                            ptmsString, ptmSymbolsMap ));
                } else
                {
                    int sequenceLength = sequence.length();
                    int modsLength = ptmsString.length();

                    for( int i = 0; i < sequenceLength; i++ )
                    {
                        c = sequence.charAt(i);

                        if( i < modsLength )
                        {
                            if( ptmsString.charAt(i) == '0' )
                                htmlSequence.append(c);
                            else
                            {
                                htmlSequence.append("<u>");
                                htmlSequence.append(c);
                                htmlSequence.append("</u>");
                            }
                        } else
                        {
                            // Characters past the code string (such as a " + ..." suffix) follow
                            // the C-terminal term. With "PEPTIDE + Ox" and 7 codes, the output is
                            // PEPTIDE, then ".R", then " + Ox".
                            if ( i == modsLength )
                            {
                                if ( terms != null )
                                {
                                    htmlSequence.append('.');
                                    htmlSequence.append( terms[1] );
                                }
                                htmlSequence.append(c);
                            } else
                                htmlSequence.append(c);
                        }
                    }

                    if ( sequenceLength <= modsLength && terms != null )
                    {
                        htmlSequence.append('.');
                        htmlSequence.append( terms[1] );
                    }
                }
            } else
            {
                htmlSequence.append(sequence);
                
                if ( terms != null )
                {
                    htmlSequence.append('.');
                    htmlSequence.append( terms[1] );
                }
            }
            
            if ( bold )
                htmlSequence.append("</b>");
            
            if ( italic )
                htmlSequence.append("</i>");
            
            if ( fontFace != null || fontColor != null )
                htmlSequence.append("</font>");
            
            if( withHeader )
                htmlSequence.append("</nobr></html>");
        }
        return htmlSequence.toString();
    }

    /**
     * Formats amino acid sequence in HTML.
     * @param aaSequence Amino acid sequence object.
     * @param terms N-terminal and C-terminus symbols, e.g., X.XXXXXX.X.
     * In case it is not required, terms parameter is null.
     * @param withHeader Enclose formatted sequence with HTML header and tailer.
     * @param bold Make bold.
     * @param italic Make italic.
     * @param fontFace HTML font face, e.g., SansSerif or Serif, or null.
     * @param fontColor HTML font color, e.g., red or #FF0000, or null.
     * @param ptmSymbolsMap Pre-defined PTM-specific symbol-color map. If null PTMs will be
     * indicated as underlined amino acid one-letter codes, e.g., P.PEPTI<u>D</u>EK.M,
     * or <u>M</u>APEPTIDE.
     * @return Formatted sequence.
     */
    public static String sequence2HTML(AminoAcidSequence aaSequence,
            char[] terms,
            boolean withHeader,
            boolean bold,
            boolean italic,
            String fontFace,
            String fontColor,
            PTMSymbolsMap ptmSymbolsMap)
    {
        StringBuilder htmlSequence = null;        
        AminoAcid aa = null;
        PTM ptm = null;
        boolean font = false;
        
        htmlSequence = new StringBuilder("");
        
        if( aaSequence != null )
        {
            if( withHeader )
                htmlSequence.append("<html><nobr>");

            // set font
            if ( fontFace != null )
            {
                htmlSequence.append("<font face=\"");
                htmlSequence.append( fontFace );
                htmlSequence.append("\"");
                htmlSequence.append(" font size=\"3\"");
                font = true;
            }
            
             // set font color
            if ( fontColor != null )
            {
                htmlSequence.append( font ? "" : "<font" );
                htmlSequence.append(" color=\"");
                htmlSequence.append( fontColor );
                htmlSequence.append("\"");
                font = true;
            }
        
            // set font code flushing
            if ( font )
                htmlSequence.append( ">" );
            
            // set bold
            if ( bold )
                htmlSequence.append("<b>");
            
            // set italic
            if ( italic )
                htmlSequence.append("<i>");

            if ( terms != null )
            {
                htmlSequence.append( terms[0] );
                htmlSequence.append( '.' );
            }
            
            // if there are post-translational modifications
            if( aaSequence.isModified(true) )
            {
                for( int i = 0; i < aaSequence.length(); i++ )
                {
                    aa = aaSequence.getAminoAcid(i);
                    ptm = aaSequence.getPTM(i);
                    
                    if( ptm == null )
                        htmlSequence.append( aa.getSymbol() );
                    else
                    {
                        if ( ptmSymbolsMap != null )
                        {
                            htmlSequence.append("<font color=\"");
                            htmlSequence.append( MScanGuiTools.colorToHex(
                                    ptmSymbolsMap.getColor( ptm )));
                            htmlSequence.append("\">");
                        }
                        
                        htmlSequence.append("<u>");
                        htmlSequence.append( aa.getSymbol() );
                        htmlSequence.append("</u>");

                        if ( ptmSymbolsMap != null )
                            htmlSequence.append("</font>");
                    }
                }
                
                if ( terms != null )
                {
                    htmlSequence.append('.');
                    htmlSequence.append( terms[1] );
                }

                htmlSequence.append(" + ");
                htmlSequence.append( PTMTools.createPeptidePTMNamesHTMLString(
                        aaSequence.getPTMTypesCount(true), ptmSymbolsMap ));
            } else
            {
                htmlSequence.append(
                        aa2Sequence(aaSequence.getAminoAcids()));
                
                if ( terms != null )
                {
                    htmlSequence.append('.');
                    htmlSequence.append( terms[1] );
                }
            }
            
            if ( bold )
                htmlSequence.append("</b>");
            
            if ( italic )
                htmlSequence.append("</i>");
            
            if ( fontFace != null || fontColor != null )
                htmlSequence.append("</font>");
            
            if( withHeader )
                htmlSequence.append("</nobr></html>");
        }
        return htmlSequence.toString();
    }

    /**
     * Formats amino acid sequence in a text mode. Modified amino acids are
     * represented by lower case letters, e.g., K.PEPtIDE.X.
     * Width of the characters is 1 so that position of amino acids stay still,
     * because highlighting is done in this case by lower caps only,
     * e.g., C is now c.
     * @param sequence Amino acid sequence.
     * @param modsString Post-translational modifications string, '0' marks an
     * unmodified position.
     * @param modsPosition Enable write PTM in text mode
     * @param terms N-terminal and C-terminus symbols, e.g., X.XXXXXX.X.
     * In case it is not required, terms parameter is null.
     * @return Formatted sequence.
     */
    public static String sequence2text(String sequence,
            String modsString,
            boolean modsPosition,
            char[] terms)
    {
        StringBuilder textSequence = null;
        int index = -1;
        boolean termsAdded = false;
        
        // Without terms and without requested PTM positions, the input string is returned
        // unchanged, possibly null.
        if( ( modsPosition && modsString != null && modsString.length() != 0 ) ||
                (terms != null ) )
        {
            textSequence = new StringBuilder("");
            
            if( sequence != null )
            {
                if ( terms != null ) 
                {
                    textSequence.append( terms[0] );
                    textSequence.append( '.' );
                    
                    // The C-terminal term goes between the residues and any " + ..." PTM suffix,
                    // e.g. "K.PEPTIDE.R + Oxidation(M)".
                    if ( (index=sequence.indexOf(" +")) != -1 )
                        textSequence.append( sequence.substring(0,index) );
                    else
                        textSequence.append( sequence );
                    
                    textSequence.append('.');
                    textSequence.append( terms[1] );
                    
                    if ( index != -1 )
                        textSequence.append( sequence.substring(index) );
                    
                    termsAdded = true;
                } else
                    textSequence.append( sequence );
                
                if( modsPosition && modsString != null && modsString.length() > 0 )
                {
                    for ( int i = 0; i < modsString.length(); i++ )
                    {
                        if ( modsString.charAt(i) != '0' )
                            textSequence.setCharAt(
                                    termsAdded ? i+2 : i,
                                    Character.toLowerCase(
                                        textSequence.charAt(
                                            termsAdded ? i+2 : i )) );
                    }
                }
            }
            return textSequence.toString();
        } else
            return sequence;
    }


    /**
     * Converts amino acid sequence to a key for internal use.
     * The key is the sequence without PTMs followed by the coded PTMs string.
     * @param sequence PSM amino acid sequence
     * @param modsString PSM coded PTMs string
     * @return PSM key for internal use.
     */
    public static String sequence2key(String sequence, String modsString)
    {
        StringBuilder sequenceBuff = null;
        
        // The key is the residue string followed directly by the code string. "PEPTIDE" with
        // "0001000" gives "PEPTIDE0001000", and an empty or null code string returns the sequence
        // unchanged.
        if( modsString != null && modsString.length() != 0 )
        {
            sequenceBuff = new StringBuilder(
                    PTMTools.removePeptidePTMs(sequence));
            sequenceBuff.append( modsString );
            return sequenceBuff.toString();
        } else
            return sequence;
    }

    /**
     * Formats amino acid sequence into lines of fixed length.
     * @param sequence Amino acid sequence.
     * @param lineLength The count of amino acids in one line.
     * In case it is -1, the whole sequence is written in one line.
     * @param writePosition Write current position in the sequence
     * @return Formatted sequence.
     */
    public static String formatSequence(String sequence,
            int lineLength,
            boolean writePosition)
    {
        StringBuilder line = null;
        int segmentsCount = 0;
        int offset = 0;

        line = new StringBuilder("");

        if ( sequence != null && sequence.length() != 0 )
        {
            // A length of -1 means one line, and longer values are clamped to the sequence length.
            // Zero would divide by zero on the next line, so lineLength must be positive or -1.
            lineLength = Math.min(
                    lineLength == -1 ? sequence.length() : lineLength,
                            sequence.length());
            // For example, 25 residues at 10 per line give 2 full lines starting at 1 and 11, then
            // the remainder line starting at 21.
            segmentsCount = Math.max(sequence.length()/lineLength,1);

            for ( int i = 0; i < segmentsCount; i++ )
            {
                offset = i*lineLength;

                line.append( writePosition ? offset+1 + " " : "" );
                line.append( sequence.substring( offset, offset + lineLength ));
                line.append( "\n" );
            }

            // After the loop, offset + lineLength is the first residue not yet written. The tail
            // line appears only when the length is not a multiple of lineLength.
            if ( (offset += lineLength) < sequence.length() )
            {
                line.append( writePosition ? offset+1 + " " : "" );
                line.append( sequence.substring( offset, sequence.length() ));
                line.append( "\n" );
            }
        }
        return line.toString();
     }

    /**
     * Gets peptide sequence terms M.peptiDE.K from protSequence. If there is
     * more than one option for terms, first found option is taken!
     * @param peptideSequence peptide sequence
     * @param protSequence protein sequence
     * @return peptide terms.
     */
    public static char[] getPeptideTerms(String peptideSequence, String protSequence)
    {
        char[] terms = null;
        int index = 0;

        // Check if terms exist
        if( peptideSequence != null && protSequence != null )
        {
            peptideSequence = PTMTools.removePeptidePTMs(peptideSequence);

            // index of the first occurrence of the peptide, -1 if not found
            if( (index=protSequence.indexOf(peptideSequence)) != -1 )
            {
                // Only the first occurrence is used, and the result is null when the peptide is
                // not found.
                terms = new char[2];

                // '-' marks a protein terminus. For protein "MKPEPTIDER" and peptide "PEPTIDE",
                // the match is at 2 and the terms are {'K','R'}.
                if ( index == 0 )
                    terms[0] = '-';
                else
                    terms[0] = protSequence.charAt(index-1);

                index += peptideSequence.length();

                if ( index == protSequence.length() )
                    terms[1] = '-';
                else
                    terms[1] = protSequence.charAt(index);
            }
        }
        return terms;
    }

    /**
     * Returns positions (from-to) of peptide sequences in protein.
     * It is multi-value when peptide is present several times.
     * @param peptideSequence peptide sequence
     * @param protSequence protein sequence
     * @return list of peptide positions or null if not found
     */
    public static Vector<int[]> getPeptidePosition(String peptideSequence, String protSequence)
    {
        Vector<int[]> positionsList = null;
        int[] position = null;
        int start = 0, end = 0;

        if( peptideSequence != null && protSequence != null )
        {
            peptideSequence = PTMTools.removePeptidePTMs(peptideSequence);

            if( (start=protSequence.indexOf(peptideSequence)) != -1 )
            {
                while( start != -1 )
                {
                    end = start + peptideSequence.length();
                    // Positions are 1-based and inclusive: 0-based start + 1, and 0-based
                    // exclusive end, which equals the 1-based last residue.
                    position = new int[]{ start+1,end };

                    if ( positionsList == null )
                        positionsList = new Vector<int[]>();

                    positionsList.add(position);

                    // next iteration starts right after the found peptide
                    start = protSequence.indexOf(peptideSequence, end);
                }
            }
        }
        return positionsList;
    }

    /**
     * Returns positions (from-to) of peptide sequences in protein.
     * It is multi-value when peptide is present several times.
     * @param peptideSequence peptide sequence
     * @param protSequence protein sequence
     * @return peptide positions string, "0-0" if not found
     */
    public static String getPeptidePositionString(String peptideSequence, String protSequence)
    {
        StringBuilder positionStr = null;
        int start = 0, end = 0;

        if( peptideSequence != null && protSequence != null )
        {
            peptideSequence = PTMTools.removePeptidePTMs(peptideSequence);

            if( (start=protSequence.indexOf(peptideSequence)) != -1 )
            {
                while( start != -1 )
                {
                    end = start + peptideSequence.length();

                    if ( positionStr == null )
                         positionStr = new StringBuilder("");
                    else
                         positionStr.append(LIST_SEPARATOR_STR);

                    positionStr.append( String.valueOf(start+1) );
                    positionStr.append("-");
                    positionStr.append( String.valueOf(end) );

                    // next iteration starts right after the found peptide
                    start = protSequence.indexOf(peptideSequence, end);
                }
            } else
                return "0-0";
        } else
            return "0-0";
        return positionStr.toString();
    }


    /**
     * Returns positions (from-to) of peptide sequences in protein.
     * It is multi-value when peptide is present several times.
     * @param peptideSequence peptide sequence
     * @param protein protein hit
     * @return peptide positions string, "0-0" if not found
     */
    public static String getPeptidePositionString(String peptideSequence, MsMsProteinHit protein )
    {
        String positionStr = null;
        
        if( protein != null )
            positionStr = 
                getPeptidePositionString(peptideSequence, protein.getSequence());
        else
            positionStr = "0-0";
        
        return positionStr;
    }
    
    /**
     * Converts peptide position (first, last amino acid counting from 1)
     * to a string by concatenating the given values with separator.
     * @param position position couple
     * @param separator symbol separating the values
     * @return string concatenating the given values with separator.
     */
    public static String getPeptidePositionString( int[] position, String separator )
    {
        StringBuilder positionStr = null;
        
        positionStr = new StringBuilder("");
        // position must hold at least two entries, first and last residue.
        positionStr.append( position[0] );
        positionStr.append( separator );
        positionStr.append( position[1] );
        
        return positionStr.toString();
    }
    
    /**
     * Returns protein coverage by peptides as byte array
     * where coverage values are 0 (no coverage) or 1 (covered by at least one peptide).
     * @param protSequence protein sequence
     * @param peptidesList peptide list
     * @return protein coverage by peptides as byte array.
     */
    public static byte[] getCoverage(String protSequence, Vector<MsMsPeptideHit> peptidesList)
    {
        MsMsPeptideHit peptide = null;
        String pepSequence = null;
        byte[] coverage = null;
        int index = 0;

        if( protSequence != null && protSequence.length() != 0 )
        {
            // A new byte array starts all zero, so positions no peptide reaches stay 0. This is
            // null for a null or empty protein, and all zeros when the peptide collection is null.
            coverage = new byte[ protSequence.length() ];

            if( peptidesList != null )
            {
                for( int i = 0; i < peptidesList.size(); i++ )
                {
                    peptide = peptidesList.get(i);
                    pepSequence = PTMTools.removePeptidePTMs(peptide.getSequence());

                    while( (index=protSequence.indexOf(pepSequence,index)) != -1 )
                    {
                        for ( int j = 0; j < pepSequence.length(); j++ )
                            coverage[ index + j ] = 1;
                        index += pepSequence.length();
                    }
                }
            } else
                return coverage;
        } else
            return coverage;
        return coverage;
    }


    /**
     * Returns protein coverage by peptides as byte array
     * where coverage values are 0 (no coverage) or 1 (covered by at least one peptide).
     * @param protSequence protein sequence
     * @param peptidesHash peptide hash
     * @return protein coverage by peptides as byte array.
     */
    public static byte[] getCoverage(String protSequence, LinkedHashMap<String,MsMsPeptideHit> peptidesHash)
    {
        Iterator<MsMsPeptideHit> iterator = null;
        MsMsPeptideHit peptide = null;
        String pepSequence = null;
        byte[] coverage = null;
        int index = 0;

        if( protSequence != null && protSequence.length() != 0 )
        {
            coverage = new byte[ protSequence.length() ];

            if( peptidesHash != null )
            {
                for( iterator = peptidesHash.values().iterator(); iterator.hasNext(); )
                {
                    peptide = iterator.next();
                    pepSequence = PTMTools.removePeptidePTMs(peptide.getSequence());

                    while( (index=protSequence.indexOf(pepSequence,index)) != -1 )
                    {
                        for ( int j = 0; j < pepSequence.length(); j++ )
                            coverage[ index + j ] = 1;

                        index += pepSequence.length();
                    }
                }
            } else
                return coverage;
        } else
            return coverage;
        return coverage;
    }


    /**
     * Gets protein coverage percentage.
     * @param protSequence protein sequence.
     * @param peptidesHash hash table in which all peptide are stored.
     * @return protein coverage percentage.
     */
    public static float getCoveragePercent(String protSequence,
            LinkedHashMap<String,MsMsPeptideHit> peptidesHash)
    {
        return getCoveragePercent(getCoverage(protSequence, peptidesHash));
    }

 /**
     * Gets protein coverage percentage.
     * @param coverage protein coverage array.
     * @return protein coverage percentage.
     */
    public static float getCoveragePercent( byte[] coverage )
    {
        int coveragePercent = 0;
        if ( coverage != null && coverage.length > 0 )
        {
            for ( int i = 0; i < coverage.length; i++ )
               if ( coverage[i] != 0 ) ++coveragePercent;
            // This is the covered share of residues as a percent, passed through
            // MathFun.toPrecision with 2. For example, 3 of 8 covered gives 37.5.
            return (float)MathFun.toPrecision(100.0*
                    ((double)coveragePercent/(double)coverage.length),2);
        } else
            return 0F;
    }

    /**
     * Creates a sequence of four random characters. Can be used
     * to generate different sequence Id's for the AminoAcidSequence
     * @return random identifier
     */
    public static String createRandomID() {
       // All callers share one generator. Nothing here checks whether an identifier has been
       // handed out before.
       return RND_STRING.nextString();
    }
}
