/*
 * Writes queries as APL peak-list blocks. All three header methods write nothing, so the output
 * consists only of blocks from writeQuery. Each block holds a start line, then mz, fragmentation,
 * charge and header lines, then the peaks in ascending m/z, then an end line and a blank line.
 * writeQuery returns 1 for a written block and 0 for a skipped query.
 */
package ixvevo.ms.msms.dbengines.andromeda.io;

import java.io.IOException;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.QueriesFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;

public final class AndromedaAplFileWriter extends QueriesFileWriter
{
    //--------------------------------------------------------------------------
    /**
     *
     * @param filename
     * @param config
     *
     * @throws MScanException
     */

    public AndromedaAplFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException
    {
        super(filename, config);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param sample
     *
     * @throws MScanException
     */

    @Override
    public void writeHeader(MsMsSample sample) throws MScanException
    {

    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param samples
     *
     * @throws MScanException
     */

    @Override
    public void writeHeader(MsMsSample[] samples) throws MScanException
    {

    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param header
     *
     * @throws MScanException
     */

    public void writeHeader(MsMsFileHeader header) throws MScanException
    {

    }

    //--------------------------------------------------------------------------
    /**
     * Writes query to file.
     *
     * @param query
     *
     * @throws MScanException
     */

    @Override
    public int writeQuery(MsMsQuery query) throws MScanException
    {
        int saved;
        StringBuffer line;
        MsMsSpectrum spectrum;

        saved = 0;
        line = null;
        spectrum = null;

        // Null queries and queries with no spectrum or zero peaks are skipped and return 0.
        if(query != null && (spectrum=query.getSpectrum()) != null && spectrum.getPeaksCount() != 0)
        {
            // Sorting acts on this new MsMsSpectrum built from the query's spectrum, not on the
            // query's own spectrum object.
            spectrum = new MsMsSpectrum(spectrum);

            MsMsSpectrumProcessing.sortSpectrumMz(spectrum);

            try
            {
                line = new StringBuffer("peaklist start");
                writeLine(line.toString());

                line = new StringBuffer("mz=");
                // m/z is rounded to the configured mass precision; charge below is written as
                // stored.
                line.append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision));
                writeLine(line.toString());

                line = new StringBuffer("fragmentation=");
                line.append(mConfig.mFragmentation);
                writeLine(line.toString());

                line = new StringBuffer("charge=");
                line.append(query.getCharge());
                writeLine(line.toString());

                line = new StringBuffer("header=");

                // With mWriteFullLabel set, the stored label is written unchanged. Otherwise a
                // line of the form "Scan 1532 (rt=12.3) [name]" is built, with rt rounded to one
                // decimal.
                if(mConfig.mWriteFullLabel)
                {
                    line.append(query.getLabel());
                }
                else
                {
                    line = new StringBuffer("header=Scan ");
                    line.append(query.getScan());
                    line.append(" (rt=");
                    line.append(MathFun.toPrecision(query.getRt(), 1));
                    line.append(") ");
                    line.append("[");

                    // The sub-sample number indexes mFiles. When there is no file list, or the
                    // number is past its end, "-" is written instead.
                    if(mFiles != null && query.getSubSample()<mFiles.length)
                    {
                        line.append(mFiles[query.getSubSample()]);
                    }
                    else
                    {
                        line.append("-");
                    }

                    line.append("]");
                }

                writeLine(line.toString());

                for(int i=0; i<spectrum.getPeaksCount(); i++)
                {
                    line = new StringBuffer("");
                    // Each peak line is m/z at the configured precision, a tab, then the intensity
                    // without rounding.
                    line.append(MathFun.toPrecision(spectrum.getPeakMz(i), mConfig.mMassPrecision));
                    line.append("\t");
                    line.append(spectrum.getPeakIntensity(i));

                    writeLine(line.toString());
                }

                line = new StringBuffer("peaklist end");
                writeLine(line.toString());

                // A blank line separates this block from the next one.
                mBuffer.newLine();

                saved = 1;
            }
            catch(IOException ioe)
            {
                // Any I/O failure during the block becomes an MScanException naming the output
                // file.
                throw new MScanException("Error while writing queries to file:\n" + mFilename);
            }
        }

        return(saved);
    }
}
