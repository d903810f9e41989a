/*
 * Writes a dataset as a tab-separated Percolator input table. It writes an optional header of
 * SpecId, Label, the feature names, Peptide and Proteins, then one row per instance. Each row's
 * identifier, peptide and proteins come from the instance's user data, a String split on '#'.
 */
package ixvevo.ms.fdr.ml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.BasicInstance;
import javalibsvm.dataset.Dataset;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;

public class PercolatorInFileWriter extends MScanTextFileWriter {
	
		// -------------------------------------------------------------------------
		// Constructors
		// -------------------------------------------------------------------------
	
		public PercolatorInFileWriter(String filename) throws MScanException {
			super(filename);
		}
		
	
		// -------------------------------------------------------------------------
		// Public methods
		// -------------------------------------------------------------------------
	
		public void writeDataset(BasicDataset set) throws MScanException {
			// The file is closed in the finally block whether writing succeeds or fails;
			// IOExceptions are rethrown as MScanException.
			try {
				StringBuilder str = null;
				openFile(false);
							
				ArrayList<String> labels = set.getFeaturesNames();
				
				// Without feature names no header line is written, only data rows.
				if (labels != null && labels.size() > 0) {
					
					str = new StringBuilder("SpecId\tLabel");
						
					for (String l : labels) 
						str.append("\t").append(l);
						
						str.append("\tPeptide\tProteins");
						writeLine(str.toString());
				}
				
				BasicInstance ins = null;
				for (int i = 0; i < set.size(); i++) {				
					ins = (BasicInstance)set.getInstance(i);
					
					// User data must be a String with at least three '#'-separated tokens (name,
					// peptide, proteins); with fewer, nextToken throws NoSuchElementException,
					// which is not wrapped.
					StringTokenizer t = new StringTokenizer((String)ins.getUserData(), "#");
					String name = t.nextToken();
					String pep = t.nextToken();
					String prot = t.nextToken();
					
					str = new StringBuilder();
					str.append(name);
						
					str.append("\t");
					// The class value fills the Label column.
					str.append((Object)ins.getClassValue());
					
					for (double d : ins.allFeaturesValues()) {
							str.append("\t");
							str.append(d);
					}
					str.append("\t");
					str.append(pep);
					str.append("\t");
					str.append(prot);
						
					writeLine(str.toString());
				}
			} 
			catch (MScanException mse) {
				throw mse;
			} 
			catch (IOException ioe) {
				throw new MScanException(ioe.getMessage());
			} 
			finally {
				closeFile();
			}
		}
		
		public static void savePercolatorData(String fileName, Dataset dataset, ArrayList<String> attributes) throws FileNotFoundException
		{	
			PrintStream origOut = System.out;
			// Constructing the PrintStream creates the file or empties an existing one; the
			// original System.out is restored before the stream is closed.
			PrintStream out = new PrintStream(new File(fileName));

			System.setOut(out);
			System.setOut(origOut);
			out.close();
		}
	}
