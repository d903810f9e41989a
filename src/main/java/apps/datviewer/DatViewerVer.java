package apps.datviewer;

/**
 * Application name and version strings of DatViewer.
 */
final class DatViewerVer {

	static final String APP_NAME = "DatViewer";
	static final String APP_VERSION = "3.0.0";
}
