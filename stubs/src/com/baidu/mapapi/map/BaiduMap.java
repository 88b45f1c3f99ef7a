// A stand-in for the Baidu map SDK's map controller (outside code, written from its callers; no map
// tiles are drawn, that renderer isn't rebuilt). It keeps the overlays added to it, the map status,
// "my location" and the listeners. Setting the status, by code or by dragging the MapView, reports
// it to the status-change listener on the main thread; a tap on the MapView goes to the
// marker-click listener when it hits a marker's icon, else to the map-click listener; the
// map-loaded callback runs when the MapView is first laid out.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private boolean loaded;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMapLoadedCallback loadedCallback;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	BaiduMap(MapView view) {
		this.view = view;
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	public final void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
	}

	public final MapStatus getMapStatus() {
		return status;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		MapStatus before = status;
		status = update.applyTo(status);
		final MapStatus s = status;
		// as on the real map, a status that doesn't change reports no change
		if (before != null && s.zoom == before.zoom && (s.target == before.target || s.target != null
				&& before.target != null && s.target.latitude == before.target.latitude
				&& s.target.longitude == before.target.longitude)) {
			return;
		}
		main.post(new Runnable() {
			public void run() {
				if (statusChangeListener != null) {
					statusChangeListener.onMapStatusChangeStart(s);
					statusChangeListener.onMapStatusChange(s);
					statusChangeListener.onMapStatusChangeFinish(s);
				}
			}
		});
	}

	/** No animation in the stand-in: the status is set at once. */
	public final void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public final Projection getProjection() {
		return new Projection(this);
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Only stored in this stub, unlike the Baidu SDK, which draws this data on the map's location
	 * layer when my-location is enabled.
	 */
	public final void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	void onLoaded() {
		if (!loaded) {
			loaded = true;
			if (loadedCallback != null) {
				loadedCallback.onMapLoaded();
			}
		}
	}

	/** A drag on the MapView: start, moves by (dx, dy) pixels, finish. */
	void dragStart() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
		}
	}

	void dragBy(float dx, float dy) {
		Point c = new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy));
		status = new MapStatus(getProjection().fromScreenLocation(c), status.zoom);
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(status);
		}
	}

	void dragFinish() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/** A tap on the MapView at (x, y): the topmost visible marker whose icon covers it, else the map. */
	void tap(float x, float y) {
		Projection projection = getProjection();
		Marker hit = null;
		for (Overlay overlay : overlays) {
			if (!(overlay instanceof Marker) || !overlay.visible
					|| (hit != null && hit.zIndex > overlay.zIndex)) {
				continue;
			}
			Marker marker = (Marker) overlay;
			Point p = projection.toScreenLocation(marker.position);
			boolean hasIcon = marker.icon != null && marker.icon.bitmap != null;
			int w = hasIcon ? marker.icon.bitmap.getWidth() : 48;
			int h = hasIcon ? marker.icon.bitmap.getHeight() : 48;
			if (Math.abs(x - p.x) <= w / 2f && y <= p.y && y >= p.y - h) {
				hit = marker;
			}
		}
		if (hit != null && markerClickListener != null) {
			markerClickListener.onMarkerClick(hit);
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
		}
	}
}
