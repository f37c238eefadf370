/*
 * Holds fixed build and branding strings behind static getters. The constants declared below the
 * getters are compile-time constants, so their position has no effect on what the getters return.
 */
package com.cymefen.app;

public final class AppVersion {
	private static final String VERSION="1.5.15";
	private static final String APPNAME="SportsEventsPlus";
	private static final String COPYRIGHT_YEAR="2016";
	/**
	 * Config's static initializer compares this with "BAY" to pick the active persona; any other
	 * value selects BRI.
	 */
	private static final String CONFIGNAME="BAY";
	private static final String URL="http://www.cedar-print.example";
	private static final String COMPANY="Cedar Print Studio";

	public static String getVersion() {return VERSION;}
	public static String getGroupId() {return GROUPID;}
	public static String getArtifactId() {return ARTIFACTID;}
	public static String getGitRevision() {return GIT_REVISION;}
	public static String getGitTimestamp() {return GIT_TIMESTAMP;}
	public static String getAppName() {return APPNAME;}
	public static String getCopyrightYear() {return COPYRIGHT_YEAR;}
	public static String getCompany() {return COMPANY;}
	public static String getConfigName() {return CONFIGNAME;}
	public static String getHomeUrl() {return URL;}
	private static final String GROUPID="com.cymefen.app";
	private static final String ARTIFACTID="SportsEventsPlus";
	private static final String GIT_REVISION="79683374913191e9a1b7a307c133fa8989ebc3cf";
	private static final String GIT_TIMESTAMP="1708463047604";
}
