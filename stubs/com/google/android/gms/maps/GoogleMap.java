// Stand-in for Google Maps' GoogleMap (play-services-maps not served here): keeps the camera
// position and the markers it is given and shows them as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	TextView view;
	private CameraPosition cameraPosition;
	private final List<Marker> markers = new ArrayList<Marker>();

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
		show();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition());
		markers.add(marker);
		show();
		return marker;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	private void show() {
		StringBuilder text = new StringBuilder();
		if (cameraPosition != null) {
			text.append("Camera: ").append(cameraPosition.target).append(" zoom ").append(cameraPosition.zoom);
		}
		for (Marker marker : markers) {
			text.append("\nMarker: ").append(marker.getPosition());
		}
		view.setText(text);
	}
}
