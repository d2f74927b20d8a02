/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. It is not a
 * renderer: it keeps the centre and zoom that DriveMap sets and draws the overlays DriveMap hands it, on a
 * plain equirectangular projection. Only the members DriveMap calls.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** The largest zoom at which both spans fit the view; a span of 0 leaves that side free. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (latSpanE6 * MapView.pixelsPerMicrodegree(zoom) > Math.max(mapView.getHeight(), 1)
				|| lonSpanE6 * MapView.pixelsPerMicrodegree(zoom) > Math.max(mapView.getWidth(), 1))) {
			zoom--;
		}
		setZoom(zoom);
	}

	public boolean zoomIn() {
		return setZoom(mapView.zoom + 1);
	}

	public boolean zoomOut() {
		return setZoom(mapView.zoom - 1);
	}

	private boolean setZoom(int zoom) {
		int old = mapView.zoom;
		mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
		mapView.invalidate();
		return old != mapView.zoom;
	}
}
