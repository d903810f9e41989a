package ixvevo.ms.msms.io;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaAplFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;

/** Look-ups in the file format table and the choice of readers. */
class MsMsFileToolsTest {

	@Test
	void formatsAreFoundByIdNameEngineAndExtension() {
		assertEquals("X!Tandem XML", MsMsFileTools.getFileFormat(5).getName());
		assertEquals(MsMsFileFormat.ANDROMEDA_RES, MsMsFileTools.getFileFormat(13));
		assertEquals(MsMsFileFormat.ANDROMEDA_APL, MsMsFileTools.getFileFormat(14));
		assertNull(MsMsFileTools.getFileFormat(99));
		assertEquals(MsMsFileFormat.MASCOT_MGF, MsMsFileTools.getFileFormat("Mascot MGF"));
		// peak lists of any engine, by extension whatever its case and dot
		assertEquals(MsMsFileFormat.XTANDEM_XML, MsMsFileTools.getFileFormat(-1, 0, 1, ".XML"));
		assertEquals(MsMsFileFormat.ANDROMEDA_APL, MsMsFileTools.getFileFormat(-1, 0, 1, "apl"));
		// results with sequences only: an APL peak list is none
		assertNull(MsMsFileTools.getFileFormat(2, 1, 0, ".apl"));
		assertNull(MsMsFileTools.getFileFormat(-1, 0, 1, null));
		String[] names = MsMsFileTools.getFileFormatNames(2, 1, 0, true);
		assertArrayEquals(new String[] { "All Andromeda files", "Andromeda RES" }, names);
		// only the formats that a reader reads are offered; a new Mascot sample still names its format
		assertNull(MsMsFileTools.getFileFormatNames(0, 1, 0, true));
		assertNull(MsMsFileTools.getFileFormat(-1, 0, 0, "dat"));
		assertEquals(MsMsFileFormat.XTANDEM_XML, MsMsFileTools.getFileFormat(-1, 1, 0, "xml"));
		assertEquals(MsMsFileFormat.MASCOT_DAT, MsMsFileTools.getDefaultFileFormat(0));
	}

	@Test
	void readersExistOnlyForTheFormatsTheProjectReads() throws MScanException {
		String mgf = System.getProperty("basedir", ".") + "/src/test/resources/ixvevo/ms/msms/user_small.mgf";
		String apl = System.getProperty("basedir", ".") + "/src/test/resources/ixvevo/ms/msms/andromeda_small.apl";

		assertTrue(MsMsFileTools.getFileReader(MsMsFileFormat.MASCOT_MGF.getId(), mgf, new MsMsScanConfig()) instanceof MascotMgfFileReader);
		assertTrue(MsMsFileTools.getFileReader(14, apl, new MsMsScanConfig()) instanceof AndromedaAplFileReader);
		assertNull(MsMsFileTools.getFileReader(MsMsFileFormat.MASCOT_DAT.getId(), mgf, new MsMsScanConfig()));
		assertThrows(MScanException.class, () -> MsMsFileTools.getFileReader(null, mgf, new MsMsScanConfig()));
	}
}
