package com.brirolix.pdw;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
