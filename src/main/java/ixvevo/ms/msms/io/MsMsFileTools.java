package ixvevo.ms.msms.io;

import java.util.ArrayList;
import java.util.EnumSet;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaAplFileReader;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaResFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.xtandem.io.XTandemFileReader;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Look-ups in the table of MS/MS file formats (by id, name, engine and extension), the file
 * chooser for an engine's formats and the reader of a format. The selection flags (sequences,
 * spectra) are 1 when the formats must have them and 0 when either will do. The lists, chooser
 * filters and extension look-ups offer only the formats that getFileReader reads.
 */
public final class MsMsFileTools {

	/** The formats that getFileReader has a reader for */
	private static final EnumSet<MsMsFileFormat> READ = EnumSet.of(MsMsFileFormat.XTANDEM_XML,
			MsMsFileFormat.ANDROMEDA_RES, MsMsFileFormat.ANDROMEDA_APL, MsMsFileFormat.MASCOT_MGF,
			MsMsFileFormat.MSCANDB_MGF);

	private MsMsFileTools() { }

	/** @return the format with the given id, or null for an id outside the table */
	public static MsMsFileFormat getFileFormat(int id) {
		MsMsFileFormat[] formats = MsMsFileFormat.values();
		return (id >= 0 && id < formats.length) ? formats[id] : null;
	}

	/** @return the format with the given name, or null when no format has it */
	public static MsMsFileFormat getFileFormat(String name) {
		for (MsMsFileFormat format : MsMsFileFormat.values())
			if (format.getName().equals(name))
				return format;
		return null;
	}

	/**
	 * @param extension file extension, with or without the dot and in any case
	 * @return the first selected format with that extension, or null
	 */
	public static MsMsFileFormat getFileFormat(int dbEngine, int sequences, int spectra, String extension) {
		if (extension == null)
			return null;
		if (extension.startsWith("."))
			extension = extension.substring(1);
		for (MsMsFileFormat format : getFileFormats(dbEngine, sequences, spectra))
			if (format.getExtension().equalsIgnoreCase(extension))
				return format;
		return null;
	}

	/**
	 * @return the read formats of the engine (-1 for all engines) that have what the flags
	 *         require
	 */
	public static ArrayList<MsMsFileFormat> getFileFormats(int dbEngine, int sequences, int spectra) {
		ArrayList<MsMsFileFormat> formats = new ArrayList<>();
		for (MsMsFileFormat format : READ)
			if (format.matches(dbEngine, sequences, spectra))
				formats.add(format);
		return formats;
	}

	/**
	 * @param addAll   puts an "All ..." entry first, standing for every listed format
	 * @return the names of the selected formats, or null when none is selected
	 */
	public static String[] getFileFormatNames(int dbEngine, int sequences, int spectra, boolean addAll) {
		ArrayList<MsMsFileFormat> formats = getFileFormats(dbEngine, sequences, spectra);
		ArrayList<String> names = new ArrayList<>();

		if (formats.isEmpty())
			return null;
		if (addAll)
			names.add(getAllFormatsName(dbEngine));
		for (MsMsFileFormat format : formats)
			names.add(format.getName());
		return names.toArray(new String[names.size()]);
	}

	/**
	 * @return the engine's first format with sequences, read or not (a new sample names its
	 *         engine), or null for an engine without formats
	 */
	public static MsMsFileFormat getDefaultFileFormat(int dbEngine) {
		for (MsMsFileFormat format : MsMsFileFormat.values())
			if (format.matches(dbEngine, 1, 0))
				return format;
		return null;
	}

	/**
	 * Builds a file chooser with a filter for all the selected formats followed by one filter a
	 * format. A single-format filter is described by the format name, so getFileFormat(String)
	 * turns the chosen filter back into its format.
	 */
	public static MScanJFileChooser getFileChooser(int dbEngine, int sequences, int spectra, String dir) {
		MScanJFileChooser fileChooser = new MScanJFileChooser(dir);
		ArrayList<MsMsFileFormat> formats = getFileFormats(dbEngine, sequences, spectra);
		ArrayList<String> extensions = new ArrayList<>();

		fileChooser.setAcceptAllFileFilterUsed(false);
		for (MsMsFileFormat format : formats)
			if (!extensions.contains("." + format.getExtension()))
				extensions.add("." + format.getExtension());
		fileChooser.addChoosableFileFilter(new MScanJFileFilter(extensions.toArray(new String[extensions.size()]),
				getAllFormatsName(dbEngine), true));
		for (MsMsFileFormat format : formats)
			fileChooser.addChoosableFileFilter(new MScanJFileFilter("." + format.getExtension(), format.getName(), true));
		fileChooser.setFileFilter(fileChooser.getChoosableFileFilters()[0]);
		return fileChooser;
	}

	/** @return the reader of the format with the given id, or null when the project holds none */
	public static MsMsFileReader getFileReader(int id, String filename, MsMsScanConfig scanConfig) throws MScanException {
		return getFileReader(getFileFormat(id), filename, scanConfig);
	}

	/**
	 * @return the reader of the format, or null when the project holds none for it
	 * @throws MScanException   for a null format (e.g. an unknown extension) or a missing file
	 */
	public static MsMsFileReader getFileReader(MsMsFileFormat format, String filename, MsMsScanConfig scanConfig) throws MScanException {
		if (format == null)
			throw new MScanException("Unknown file format: " + filename);
		switch (format) {
		case XTANDEM_XML:
			return new XTandemFileReader(filename, scanConfig);
		case ANDROMEDA_RES:
			return new AndromedaResFileReader(filename, scanConfig);
		case ANDROMEDA_APL:
			return new AndromedaAplFileReader(filename, scanConfig);
		case MASCOT_MGF:
		case MSCANDB_MGF:
			return new MascotMgfFileReader(format, filename, scanConfig);
		default:
			return null;
		}
	}

	private static String getAllFormatsName(int dbEngine) {
		return "All " + (dbEngine == -1 ? "supported" : DbEngineScoring.getDbEngineName(dbEngine)) + " files";
	}
}
