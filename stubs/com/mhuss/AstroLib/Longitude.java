/*
 * Replacement written for this app: the AstroLib astronomy library is not served by any registry.
 * A longitude in degrees, east positive.
 */
package com.mhuss.AstroLib;

public class Longitude {

	final double degrees;

	public Longitude(double degrees) {
		this.degrees = degrees;
	}
}
