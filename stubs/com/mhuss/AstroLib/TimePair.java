/*
 * Replacement written for this app: the AstroLib astronomy library is not served by any registry.
 * Two times, as offsets in days from a Julian day number.
 */
package com.mhuss.AstroLib;

public class TimePair {

	public double a;
	public double b;

	TimePair(double a, double b) {
		this.a = a;
		this.b = b;
	}
}
