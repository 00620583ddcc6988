package com.quadavio.houses.mcpe;

public final class BuildConfig {
	// Fields from build type: release
	public static final String APPLICATION_ID = "com.quadavio.houses.mcpe";
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = false;
	public static final int VERSION_CODE = 17;
	public static final String VERSION_NAME = "17";
}
