/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. It is not a
 * renderer: it keeps the centre and zoom that DriveMap sets and draws the overlays DriveMap hands it, on a
 * plain equirectangular projection. Only the members DriveMap calls.
 */
package com.google.android.maps;

public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
