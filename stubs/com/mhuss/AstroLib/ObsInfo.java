/*
 * Replacement written for this app: the AstroLib astronomy library is not served by any registry.
 * The observer's place.
 */
package com.mhuss.AstroLib;

public class ObsInfo {

	final Latitude latitude;
	final Longitude longitude;

	public ObsInfo(Latitude latitude, Longitude longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
