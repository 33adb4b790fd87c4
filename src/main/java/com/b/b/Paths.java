/*
 * Holds static, reassignable path strings shared across the program, including a default data
 * directory.
 */
package com.b.b;

public abstract class Paths {
	public static String prefix = "";
	public static String suffix = "";
	public static String dataDir = "/Android/data/com.lfm.promo";
	public static String root = "";
}
