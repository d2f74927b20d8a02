/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. It is not a
 * renderer: it keeps the centre and zoom that DriveMap sets and draws the overlays DriveMap hands it, on a
 * plain equirectangular projection. Only the members DriveMap calls.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public class Overlay {
	public Overlay() {
	}

	/** Called twice a frame by MapView: first the shadow pass, then the normal pass. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
