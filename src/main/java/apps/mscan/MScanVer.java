/*
 * Application name, version, build and branch strings, kept as package-level static fields that
 * other classes in the package can read.
 */
package apps.mscan;

public final class MScanVer
{
    //==========================================================================
    //  APP version
    //==========================================================================
    static String APP_NAME = "MScan";
    static String APP_VERSION = "3.0.0";
    static String APP_DATE = "03.01.2023";
    static String APP_BUILD = "416";
    static String APP_BRANCH = "test";
}
