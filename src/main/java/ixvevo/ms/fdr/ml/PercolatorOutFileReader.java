/*
 * Reads a Percolator output table into rows of six doubles, skipping the header line. Index 4
 * holds 0 for a target file and 1 for a decoy file, which is the same decoy flag layout that
 * FdrMlWorkerSVM reads from row 4. The two-argument form appends to a caller's list, so target and
 * decoy files can be merged.
 */
package ixvevo.ms.fdr.ml;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;

public class PercolatorOutFileReader extends MScanTextFileReader{
	
	public PercolatorOutFileReader(String filename) throws MScanException {
		super(filename);		
	}
	
	public List<double []> readFile(boolean target) throws MScanException {
	
		List<double []> target_peptides_and_scores = new ArrayList<>();

		return readFile(target_peptides_and_scores, target);
	}
		
	public List<double []> readFile(List<double []> target_peptides_and_scores, boolean target) throws MScanException{
		
		String line = null;
		StringTokenizer tokenizer;
		double[]vals;
		String kolumna;
		
		try {
			openFile();	
			
			// The first line is the header and is discarded.
			line = readLine();
			while ((line = readLine()) != null) {
		
				tokenizer = new StringTokenizer(line);
				
				vals = new double[6];
								
				kolumna = tokenizer.nextToken();
				// The first token is split at its first 'a', skipping its first character; a token
				// shaped like x12a3 yields 12 and 3.
				vals[1] = Double.parseDouble(kolumna.substring(1, kolumna.indexOf("a")));
				vals[2] = Double.parseDouble(kolumna.substring(kolumna.indexOf("a") + 1));
				vals[5] = Double.parseDouble(tokenizer.nextToken());
				
				vals[3] = Double.parseDouble(tokenizer.nextToken());
				vals[4] = target == true ? 0 : 1;
				
				target_peptides_and_scores.add(vals);
			}				
			
		} catch (Exception e) {
			// Any parse or tokenizer failure on a line is reported with the file name and current
			// line number.
			throw new MScanException("Error while reading Percolator file: " + mFilename + "\n (line " + mCurrentLine + ", Exception)");
		}
		finally {
			closeFile();
		}
	
		return target_peptides_and_scores;
	}
}
