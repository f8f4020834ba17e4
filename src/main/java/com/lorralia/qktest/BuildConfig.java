package com.lorralia.qktest;

public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("true");
	public static final String APPLICATION_ID = "com.lorralia.qktest";
	public static final String BUILD_TYPE = "debug";
	public static final int VERSION_CODE = 999;
	public static final String VERSION_NAME = "999.0";
}
