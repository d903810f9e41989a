package apps.mscan.tables;

import static apps.mscan.MScanTestSupport.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import apps.mscan.MScan;
import apps.mscan.ProteinSequencesImportFrame;
import ixvevo.ui.dialogs.MScanInternalFrame;

/** What the table and peptides command tests add to MScanTestSupport: pressing a dialog's button to the end of its work. */
public final class FrameControls
{
	private FrameControls()
	{
	}

	/** Presses the button and waits for the dialog to close and the window to be free again. */
	public static void pressAndWait(MScan mscan, MScanInternalFrame frame, String command) throws Exception
	{
		press(frame, command);
		waitFor(() -> onEdt(() -> frame.isClosed() && !mscan.mGlassPanel.isActive()));
	}

	/** Presses the button, answers the file chooser it opens and waits for the dialog to hide. */
	public static void pressAndChoose(MScanInternalFrame frame, String command, File file) throws Exception
	{
		press(frame, command);
		chooseFile(file);
		waitFor(() -> onEdt(() -> !frame.isVisible()));
	}

	/**
	 * Imports the sequences of P02768, P02769 and P68871 (a UniProt FASTA file written in the directory, the
	 * database of the scanned experiments) with the first entry of File > Import, and gives the
	 * message shown at the end.
	 */
	public static Object importFasta(MScan mscan, File dir) throws Exception
	{
		File fasta = new File(dir, "small.fasta");
		Files.writeString(fasta.toPath(), ">sp|P02768|ALBU_HUMAN Serum albumin OS=Homo sapiens GN=ALB\nMKWVTFISLLFLFSSAYSRGVFRRDAHKSEVAHRFKDLGEENFKALVLIAFAQYLQQCPFEDHVKLVNEVTEFAK\n"
			+ ">sp|P02769|ALBU_BOVIN Serum albumin OS=Bos taurus GN=ALB\nMKWVTFISLLLLFSSAYSRGVFRRDTHKSEIAHRFKDLGEEHFKGLVLIAFSQYLQQCPFDEHVKLVNELTEFAK\n"
			+ ">sp|P68871|HBB_HUMAN Hemoglobin subunit beta OS=Homo sapiens GN=HBB\nMVHLTPEEKSAVTALWGKVNVDEVGGEALGRLLVVYPWTQRFFESFGDLSTPDAVMGNPK\n");
		SwingUtilities.invokeLater(() -> mscan.actionPerformed(new ActionEvent(
			((JMenu) mscan.getJMenuBar().getMenu(0).getItem(10)).getItem(0), ActionEvent.ACTION_PERFORMED, "Protein sequences")));
		ProteinSequencesImportFrame frame = waitFrame(mscan, ProteinSequencesImportFrame.class);
		onEdt(() -> { ((JComboBox<?>) field(frame, "mSourceCombo")).setSelectedIndex(0); return null; });	// "File"
		pressAndChoose(frame, "Import", fasta);
		return answerDialog(mscan, 0);
	}
}
