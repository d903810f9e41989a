package ixvevo.ms.msms.dbengines.mascot.io;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

/**
 * Reads Mascot generic format (MGF) peak lists: search parameters before the first block
 * ("KEY=value" lines, "_name = value" processing parameters, '#' comments), then one
 * "BEGIN IONS" ... "END IONS" block a query with TITLE, PEPMASS (m/z and optional intensity),
 * CHARGE ("2+", "+2", "2"; the first of "2+ and 3+"), RTINSECONDS, SCANS and "m/z intensity"
 * peak lines. Queries are numbered from 1 in file order.
 */
public final class MascotMgfFileReader extends MsMsFileReader {

	public MascotMgfFileReader(String filename, MsMsScanConfig scanConfig) throws MScanException {
		this(MsMsFileFormat.MASCOT_MGF, filename, scanConfig);
	}

	/** @param format   MGF format the file is read as (Mascot or MScanDB input) */
	public MascotMgfFileReader(MsMsFileFormat format, String filename, MsMsScanConfig scanConfig) throws MScanException {
		super(format, filename, scanConfig);
	}

	@Override
	public String readLine() throws IOException {
		return super.readLine(true, 0.95);
	}

	@Override
	public void readFile() throws MScanException {
		Vector<MsMsQuery> queries = new Vector<>();
		MsMsQuery query = null;
		String line = null;

		openFile();
		if (mWorker != null) {
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress("Loading MGF file...", (int) mWorker.mProgress);
		}
		try {
			// parameters, up to the first block
			while ((line = readLine()) != null && !line.trim().equalsIgnoreCase("BEGIN IONS"))
				parseParameter(line.trim());
			if (mHeader.getScanConfig().mOnlyHeader)
				return;
			while (line != null) {
				if (line.trim().equalsIgnoreCase("BEGIN IONS")) {
					query = parseQuery(queries.size() + 1);
					queries.add(query);
				}
				line = readLine();
			}
		} catch (IOException ioe) {
			throw new MScanException("Mascot MGF file error (read file). I/O in line " + mCurrentLine + ".");
		} finally {
			closeFile();
		}
		if (queries.isEmpty())
			throw new MScanException("Mascot MGF file error (no queries in file " + mFilename + ").");
		setQueries(queries);
		updateQueries();
		updateMerged();
		// a merged run is known by its name only, which stands for its data file
		for (Sample sample : mHeader.getMergedList())
			if (sample.getMsDataFile() == null)
				sample.getHeader().setMsDataFile(sample.getName());
	}

	/** Stores one line of the parameters section in the header. */
	private void parseParameter(String line) throws MScanException {
		int index = line.indexOf('=');
		String key = null, value = null;

		if (line.isEmpty() || line.startsWith("#") || index == -1)
			return;
		key = line.substring(0, index).trim();
		value = line.substring(index + 1).trim();
		try {
			if (key.startsWith("_")) mHeader.addParam(key.substring(1), value);
			else if (key.equals("SEARCH")) mHeader.setTypeOfSearch(value);
			else if (key.equals("USERNAME")) mHeader.setUser(value);
			else if (key.equals("USEREMAIL")) mHeader.setUserMail(value);
			else if (key.equals("COM")) mHeader.setSearchTitle(value);
			else if (key.equals("INSTRUMENT")) mHeader.setInstrument(new MsMsFragmentation(value));
			else if (key.equals("CLE")) mHeader.setEnzymeName(value);
			else if (key.equals("PFA")) mHeader.setMissedCleavages(Integer.parseInt(value));
			else if (key.equals("MODS")) mHeader.setFixedPTMs(parsePTMs(value));
			else if (key.equals("IT_MODS")) mHeader.setVariablePTMs(parsePTMs(value));
			else if (key.equals("MASS")) mHeader.setParentMassValues(value);
			else if (key.equals("TOL")) mHeader.setParentMMD(Double.parseDouble(value));
			else if (key.equals("TOLU")) mHeader.setParentMMDUnitName(value);
			else if (key.equals("ITOL")) mHeader.setFragmentMMD(Double.parseDouble(value));
			else if (key.equals("ITOLU")) mHeader.setFragmentMMDUnitName(value);
			else if (key.equals("CHARGE")) mHeader.setCharges(value);
			else if (key.equals("QUANTITATION")) mHeader.setQuantitation(value);
		} catch (NumberFormatException nfe) {
			throw new MScanException("Mascot MGF file error (parse parameter). Number format in line " + mCurrentLine + ":\n" + line);
		}
	}

	/** @return the PTMs named in a comma separated list, known ones from the PTM map */
	private Vector<PTM> parsePTMs(String names) {
		Vector<PTM> ptms = new Vector<>();
		PTM ptm = null;

		for (String name : names.split(",")) {
			if ((name = name.trim()).isEmpty())
				continue;
			ptms.add((ptm = PTMTools.getPTM(name)) != null ? ptm : new PTM(name));
		}
		return ptms;
	}

	/** Reads the block after a BEGIN IONS line, up to END IONS or the end of file. */
	private MsMsQuery parseQuery(int queryNr) throws MScanException, IOException {
		MsMsQuery query = new MsMsQuery(queryNr);
		Vector<MsPeak> peaks = new Vector<>();
		StringTokenizer tokenizer = null;
		String line = null, value = null, title = null;
		int index = -1;

		try {
			while ((line = readLine()) != null && !(line = line.trim()).equalsIgnoreCase("END IONS")) {
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				if (Character.isDigit(line.charAt(0))) {
					tokenizer = new StringTokenizer(line);
					peaks.add(new MsPeak(Double.parseDouble(tokenizer.nextToken()), Double.parseDouble(tokenizer.nextToken())));
					continue;
				}
				if ((index = line.indexOf('=')) == -1)
					continue;
				value = line.substring(index + 1).trim();
				switch (line.substring(0, index).trim().toUpperCase()) {
				case "TITLE":
					title = value;
					break;
				case "PEPMASS":
					query.setMz(Double.parseDouble(new StringTokenizer(value).nextToken()));
					break;
				case "CHARGE":
					query.setCharge(parseCharge(value));
					break;
				case "RTINSECONDS":
					query.setRtInSec(Double.parseDouble(new StringTokenizer(value, " ,-").nextToken()));
					break;
				case "SCANS":
					query.setScan(Integer.parseInt(new StringTokenizer(value, " ,-").nextToken()));
					break;
				default:
					break;
				}
			}
			if (title != null) {
				query.setLabel(title);
				if (mHeader.getScanConfig().mGetMerge)
					query.setSubSample(parseMergedSample(title));
				// RT and scan missing from the block are taken from a "Scan n (rt=x)" title
				parseScanTitle(query, title, false);
			}
		} catch (NumberFormatException | java.util.NoSuchElementException e) {
			throw new MScanException("Mascot MGF file error (parse query). Number format in line " + mCurrentLine + ":\n" + line);
		} catch (IndexOutOfBoundsException ibe) {
			throw new MScanException("Mascot MGF file error (parse query). Index out of bounds in line " + mCurrentLine + ":\n" + line);
		}
		if (!peaks.isEmpty()) {
			MsMsSpectrum spectrum = new MsMsSpectrum();
			spectrum.setPeaks(peaks);
			query.setSpectrum(spectrum);
		}
		return query;
	}

	/** @return first charge of the value: "2+", "+2", "2" and "2+ and 3+" give 2; "2-" gives -2 */
	private static byte parseCharge(String value) {
		String token = new StringTokenizer(value, " ,").nextToken();
		boolean negative = token.endsWith("-") || token.startsWith("-");

		token = token.replace("+", "").replace("-", "");
		return (byte) (negative ? -Byte.parseByte(token) : Byte.parseByte(token));
	}
}
