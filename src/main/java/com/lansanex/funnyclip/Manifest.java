/*
 * Exposes one permission-name string as a constant under a nested permission class.
 */
package com.lansanex.funnyclip;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.lansanex.funnyvideo.permission.C2D_MESSAGE";
	}
}
