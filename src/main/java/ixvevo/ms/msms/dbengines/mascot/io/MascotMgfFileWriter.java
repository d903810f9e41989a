package ixvevo.ms.msms.dbengines.mascot.io;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.QueriesFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqTools;

/**
 * <code>MascotMgfFileWriter</code> objects create Mascot MGF files and save the information of a set of MsMsQuery objects.<br>
 * <br>
 */
public final class MascotMgfFileWriter extends QueriesFileWriter
{

    /**
     * Builds a <code>MascotMgfFileWriter</code> from an empty MGF file. The path to the
     * output file <b>outfile</b> has to be well formed. The <b>config</b> must be a valid
     * instance that controls the file writing options.
     *
     * @param outfile     the path to the output file
     * @param config     the spectra file writer config options
     * @throws MScanException if some error occours initialising the <code>MascotMgfFileWriter</code>
     */
    public MascotMgfFileWriter(String outfile, QueriesFileWriterConfig config)
            throws MScanException
    {
        super(outfile, config);
    }


    /**
     * Write info to file. Ignores the MsMsSample provided, uses only the header info.
     *
     * @param dataset     the MsMsSample object to be saved
     * @throws MScanException if some I/O error when writing the info to the output file
     */
    @Override
    public void writeHeader(final MsMsSample dataset)
            throws MScanException
    {
        // get header
        writeHeader(dataset.getHeader());
    }


    /**
     * Write info to file. Ignores the MsMsSample provided, uses only the header info. With more
     * than one sample a merged header is written.
     *
     * @param datasets     the MsMsSample array objects to be saved
     * @throws MScanException if some I/O error when writing the info to the output file
     */
    @Override
    public void writeHeader(final MsMsSample[] datasets)
            throws MScanException
    {
        // more than one header?
        if (datasets.length > 1)
        {
            // instance a merged header
            writeHeader(MsMsFileHeader.getMergedHeader(datasets));
        }
        else
        {
            // get unique header
            writeHeader(datasets[0].getHeader());
        }
    }


    /**
     * Write info to file.<br>
     * <br>
     * Headers withuot meangful information are not included in the file.
     *
     * @param header     the MsMsFileHeader object to be saved
     * @throws MScanException if some I/O error when writing the info to the output file
     */
    public void writeHeader(MsMsFileHeader header)
            throws MScanException
    {
        StringBuffer line = null;   // line buffer
        Vector<PTM> ptms = null;                  // auxiliary ptms holder

        // Any IOException ends the header with an MScanException that names the file; the cause is
        // not attached.
        try
        {
            // Every header line below needs both a present value and its config flag, so a flag
            // alone never forces a line. Parameters come first, as '_name = value' lines after a
            // '#' line and before a blank line, in the map's iteration order.
            if (header.getParams() != null && header.getParams().size() > 0 && mConfig.mMgfParams)
            {
                // write parameters comment line
                writeLine("#");

                // for each parameter...
                for (Map.Entry<String, String> entry : header.getParams().entrySet())
                {
                    // prepend MGF parameter char "_"
                    line = new StringBuffer("_");

                    // write parameter name
                    line.append(entry.getKey());

                    // write equal
                    line.append(" = ");

                    // write parameter value
                    line.append(entry.getValue());

                    // write line
                    writeLine(line.toString());
                }

                // leave a blank line
                writeLine("");
            }

            // The type of search also gates REPTYPE at the end, so without it no REPTYPE line is
            // written even when mMgfReport is set.
            if (header.getTypeOfSearch() != null && header.getTypeOfSearch().length() > 0 && mConfig.mMgfTypeOfSearch)
            {
                // write typeOfSearch format
                line = new StringBuffer("SEARCH=");

                // write typeOfSearch string
                line.append(header.getTypeOfSearch());

                // write line
                writeLine(line.toString());
            }

            if (header.getUser() != null && header.getUser().length() > 0 && mConfig.mMgfUser)
            {
                // write username format
                line = new StringBuffer("USERNAME=");

                // write user string
                line.append(header.getUser());

                // write line
                writeLine(line.toString());
            }

            if (header.getUserMail() != null && header.getUserMail().length() > 0 && mConfig.mMgfUserMail)
            {
                // write useremail format
                line = new StringBuffer("USEREMAIL=");

                // write userMail string
                line.append(header.getUserMail());

                // write line
                writeLine(line.toString());
            }

            if (header.getSearchTitle() != null && header.getSearchTitle().length() > 0 && mConfig.mMgfSearchTitle)
            {
                // write searchTitle format
                line = new StringBuffer("COM=");

                // write searchTitle string
                line.append(header.getSearchTitle());

                // write line
                writeLine(line.toString());
            }

            // Only null is tested here, so an empty instrument name still writes a bare
            // 'INSTRUMENT='.
            if (header.getInstrumentName() != null && mConfig.mMgfInstrument)
            {
                // write instrument format
                line = new StringBuffer("INSTRUMENT=");

                // write instrumentName string
                line.append(header.getInstrumentName());

                // write line
                writeLine(line.toString());
            }

            if (header.getEnzymeName() != null && header.getEnzymeName().length() > 0 && mConfig.mMgfEnzyme)
            {
                // write enzymeName format
                line = new StringBuffer("CLE=");

                // write enzymeName string
                line.append(header.getEnzymeName());

                // write line
                writeLine(line.toString());
            }

            // -1 means unset; 0 is a real value and writes 'PFA=0'.
            if (header.getMissedCleavages() != -1 && mConfig.mMgfMissedCleavages)
            {
                // write missed format
                line = new StringBuffer("PFA=");

                // write missed cleavages string
                line.append(String.valueOf(header.getMissedCleavages()));

                // write line
                writeLine(line.toString());
            }

            // The PTMs are copied into a new Vector, so entries the iTraq corrections add or
            // remove don't change the header's list; the PTM objects themselves are shared. When
            // both flags are set, both corrections run, in this order.
            if (header.getFixedPTMsCount() > 0 && mConfig.mMgfFixedMods)
            {
                // build fixed mods
                ptms = new Vector<>(header.getFixedPTMsList());

                // correct iTraq fixed?
                if (header.isITraq() && mConfig.mMgfCorrectITraqFixed)
                {
                    // correct iTraq PTMs
                    iTraqTools.correctITraqPTMs(ptms, header.getITraqType(), 0, true);
                }

                // correct iTraqC?
                if (header.isITraq() && mConfig.mMgfCorrectITraqC)
                {
                    // correct iTraq PTMs
                    iTraqTools.correctITraqPTMs(ptms, header.getITraqType(), 2, false);
                }

                // write fixed mods format
                line = new StringBuffer("MODS=");

                // write ptms strings
                line.append(PTMTools.createPTMNamesString(ptms, ",", false));

                // write line
                writeLine(line.toString());
            }

            // Variable PTMs get only one iTraq correction, with its own arguments. MODS and
            // IT_MODS both join names with ',' in the same format.
            if (header.getVariablePTMsCount() > 0 && mConfig.mMgfVariableMods)
            {
                // build variable mods
                ptms = new Vector<>(header.getVariablePTMsList());

                // correct iTraq variable?
                if (header.isITraq() && mConfig.mMgfCorrectITraqVariable)
                {
                    // correct iTraq PTMs
                    iTraqTools.correctITraqPTMs(ptms, header.getITraqType(), 1, true);
                }

                // write variable mods format
                line = new StringBuffer("IT_MODS=");

                // write ptms strings
                line.append(PTMTools.createPTMNamesString(ptms, ",", false));

                // write line
                writeLine(line.toString());
            }

            // Below, TOL and TOLU are written as a pair only when the parent tolerance is not -1,
            // and ITOL and ITOLU follow the same rule for the fragment tolerance.
            if (header.getParentMassValues() != null && header.getParentMassValues().length() > 0 && mConfig.mMgfMass)
            {
                // write mass format
                line = new StringBuffer("MASS=");

                // write mass string
                line.append(header.getParentMassValues());

                // write line
                writeLine(line.toString());
            }

            // don't write if is -1
            if (header.getParentMMD() != -1 && mConfig.mMgfParentMMD)
            {
                // write tolerance format
                line = new StringBuffer("TOL=");

                // write tolerance string
                line.append(header.getParentMMD());

                // write line
                writeLine(line.toString());

                // write tolerance unit format
                line = new StringBuffer("TOLU=");

                // write tolerance unit string
                line.append(header.getParentMMDUnitName());

                // write line
                writeLine(line.toString());
            }

            // don't write if is -1
            if (header.getFragmentMMD() != -1 && mConfig.mMgfFragmentMMD)
            {
                // write iTolerance format
                line = new StringBuffer("ITOL=");

                // write iTolerance string
                line.append(header.getFragmentMMD());

                // write iTolerance line
                writeLine(line.toString());

                // write iTolerance unit format
                line = new StringBuffer("ITOLU=");

                // write iTolerance unit string
                line.append(header.getFragmentMMDUnitName());

                // write iTolerance unit line
                writeLine(line.toString());
            }

            if (header.getCharges() != null && header.getCharges().length() > 0 && mConfig.mMgfCharge)
            {
                // write charge format
                line = new StringBuffer("CHARGE=");

                // write charge string
                line.append(header.getCharges());

                // write line
                writeLine(line.toString());
            }

            if (header.getQuantitation() != null && header.getQuantitation().length() > 0 && mConfig.mMgfQuantitation)
            {
                // write quantitation format
                line = new StringBuffer("QUANTITATION=");

                // write quantitation string
                line.append(header.getQuantitation());

                // write line
                writeLine(line.toString());
            }

            // The header always ends with a blank line, even when no header line was written,
            // which keeps it apart from the first BEGIN IONS block.
            if (header.getTypeOfSearch() != null && header.getTypeOfSearch().length() > 0 && mConfig.mMgfReport)
            {
                // write report format
                line = new StringBuffer("REPTYPE=peptide");

                // write line
                writeLine(line.toString());
            }

            // write a new line character
            mBuffer.newLine();
        }
        catch (IOException ioe)
        {
            // throw an wrapped MScanException
            throw new MScanException("Error while writing header of file:\n" + mFilename);
        }
    }


    /**
     * Write a query to the MGF file.
     *
     * @param query     the query to be converted to MGF and saved into the file
     * @return 1 if the query could be written, 0 otherwise
     * @throws MScanException if some I/O error when writing the info to the output file
     */
    @Override
    public int writeQuery(MsMsQuery query)
            throws MScanException
    {
        int saved = 0;                      // flag indicating the query has been written
        StringBuffer line = null;           // line buffer
        MsMsSpectrum spectrum = null;       // spectrum (queries graph)

        double rt = 0;                      // auxiliary variable to save query retention time
        int scan = 0;                       // auxiliary variable to save query scan number

        // check query and its spectrum
        if (query != null && (spectrum = query.getSpectrum()) != null && spectrum.getPeaksCount() != 0)
        {
            // Queries with no spectrum or no peaks are skipped entirely, with no BEGIN IONS line,
            // and count as 0.
            try
            {
                // write BEGIN IONS
                line = new StringBuffer("BEGIN IONS");
                writeLine(line.toString());

                // write title
                line = new StringBuffer("TITLE=");

                if (mConfig.mWriteFullLabel)
                {
                    // write query label
                    line.append(query.getLabel());
                }
                else
                {
                    // write just the scan
                    line = new StringBuffer("TITLE=Scan ");
                    line.append(query.getScan());
                    line.append(" (rt=");
                    line.append(MathFun.toPrecision(query.getRt(), 1));
                    line.append(") [");

                    // find file name
                    if (mFiles != null && query.getSubSample() < mFiles.length)
                    {
                        // The sub-sample index picks the source file name. With no file list, or
                        // an index past its end, '-' is written instead.
                        line.append(mFiles[query.getSubSample()]);
                    }
                    else
                    {
                        // unknown file
                        line.append("-");
                    }

                    line.append("]");
                }
                writeLine(line.toString());

                // write pepmass
                line = new StringBuffer("PEPMASS=");
                line.append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision));
                line.append(" ");
                // The precursor intensity is used as a base-10 exponent: 6.5 gives 10^6.5, about
                // 3162277.66, written with two decimals.
                line.append(MathFun.toPrecision(Math.pow(10, query.getPrecursorIntensity()), 2));
                writeLine(line.toString());

                // write charge
                line = new StringBuffer("CHARGE=");
                // The charge always gets a leading '+', so 2 becomes 'CHARGE=+2'.
                line.append("+");
                line.append(query.getCharge());
                writeLine(line.toString());

                // get query retention time
                rt = query.getRtInSec();
                // A negative retention time is treated as absent and the RTINSECONDS line is left
                // out; SCANS below follows the same rule.
                if (rt >= 0)
                {
                    // write RTINSECONDS format
                    line = new StringBuffer("RTINSECONDS=");

                    // write retention time string
                    line.append(MathFun.toPrecision(rt, 1));

                    // write RTINSECONDS line
                    writeLine(line.toString());
                }

                // get query scan number
                scan = query.getScan();
                if (scan >= 0)
                {
                    // write SCANS format
                    line = new StringBuffer("SCANS=");

                    // write scan string
                    line.append(scan);

                    // write SCANS line
                    writeLine(line.toString());
                }

                // write the spectrum peaks
                for (int i = 0; i < spectrum.getPeaksCount(); i++)
                {
                    // write peak lines, start with mass
                    line = new StringBuffer("");
                    // Peak m/z uses the same precision as PEPMASS. The intensity is appended in
                    // the number's default string form, without rounding.
                    line.append(MathFun.toPrecision(spectrum.getPeakMz(i), mConfig.mMassPrecision));
                    line.append(" ");
                    line.append(spectrum.getPeakIntensity(i));

                    // write line
                    writeLine(line.toString());
                }

                // write END IONS
                line = new StringBuffer("END IONS");
                // END IONS and the blank line after it close the block and keep each query apart
                // from the next.
                writeLine(line.toString());

                // write empty line
                mBuffer.newLine();

                // flag query as written
                saved = 1;
            }
            catch (IOException ioe)
            {
                // throw an wrapped MScanException
                throw new MScanException("Error while writing queries to file:\n" + mFilename);
            }
        }

        return saved;
    }

}
