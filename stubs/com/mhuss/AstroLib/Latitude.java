/*
 * Replacement written for this app: the AstroLib astronomy library is not served by any registry.
 * A latitude in degrees, north positive.
 */
package com.mhuss.AstroLib;

public class Latitude {

	final double degrees;

	public Latitude(double degrees) {
		this.degrees = degrees;
	}
}
