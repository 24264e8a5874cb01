package com.teltenex.flashlight;

public final class BuildConfig {
	public static final boolean DEBUG = false;

	public static final String APPLICATION_ID = "com.teltenex.flashlight";

	public static final String BUILD_TYPE = "release";

	public static final String FLAVOR = "yingyongbao";

	public static final int VERSION_CODE = 20261020;

	public static final String VERSION_NAME = "5.7.203";

	public static final boolean ENABLE_STATS = false;

	public static final String CHANNEL = "baidu";

	public static final boolean ENABLE_ADS = false;

	public static final boolean ENABLE_UPDATES = false;

	public static final String STORE_NAME = "yingyongbao";
}
