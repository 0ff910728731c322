/*
 * Keeps two static click counters, count and countADS, that every caller in the process shares;
 * each can be read, raised by one or reset to zero.
 */
package com.lansanex.funnyvideo.app;

public class CountClick {
	private static int count = 0; 
	private static int countADS = 0;

	public static int getCount() {
		return count;
	}

	public static void increaseCount() {
		CountClick.count = count + 1;
	}
	
	public static void resetCount() {
		CountClick.count = 0;
	}
	
	//ADS
	public static int getCountADS() {
		return countADS;
	}

	public static void increaseCountADS() {
		CountClick.countADS = countADS + 1;
	}
	
	public static void resetCountADS() {
		CountClick.countADS = 0;
	}
}
