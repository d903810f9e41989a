package ixvevo.common;

/**
 * Fields are package-private, readable only from classes in ixvevo.common.
 */
public final class IxveVoVer
{
	static String APP_NAME = "IxveVo";
	static String APP_VERSION = "3.0.0";
    static String APP_DATE = "03.01.2023";
    static String APP_BUILD = "416";
    static String APP_BRANCH = "test";
}
