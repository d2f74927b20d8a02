/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. It is not a
 * renderer: it keeps the centre and zoom that DriveMap sets and draws the overlays DriveMap hands it, on a
 * plain equirectangular projection. Only the members DriveMap calls.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 15;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/** A world 256 pixels wide at zoom 0, doubling with each zoom level. */
	static double pixelsPerMicrodegree(int zoom) {
		return 256.0 * (1 << zoom) / 360E6;
	}

	double pixelsPerMicrodegree() {
		return pixelsPerMicrodegree(zoom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
}
