/*
 * Shows one location on a Google map, together with a logout button whose visibility follows a
 * stored login value. The static show method packs latitude, longitude and address strings into an
 * intent. onCreate reads them back, puts the address in the title view, parses the coordinates and
 * calls initializeMap, which centers the camera at zoom 15 and drops one marker on that point.
 * onStart sends an analytics screen view, and onResume checks the stored login again.
 */
package com.calnevel.munashipmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calnevel.munashipmi.util.Credential;

public class MapActivity extends BaseActivity {
	private GoogleMap map;
	private MarkerOptions marker;
	private String idLogin, Lat, Lon, Add;
	private Marker posMarker;
	private double valueLat, valueLon;
	private TextView address;

	private ImageButton buttLogout;

	@Override
	protected void onStart() {
		super.onStart();

		Tracker t = ((AnalyticsSampleApp) getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - Congress at glance (Map)");
		t.send(new HitBuilders.AppViewBuilder().build());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarIcon(R.drawable.button_back_uf);
		setTxtColorActionBar(getResources().getColor(R.color.blue));

		// show puts these values in a Bundle as strings, so each extra casts back to String.
		Lat = (String) getIntent().getSerializableExtra("LAT");
		Lon = (String) getIntent().getSerializableExtra("LON");
		Add = (String) getIntent().getSerializableExtra("ADD");

		buttLogout = (ImageButton) findViewById(R.id.logout);

		address = (TextView) findViewById(R.id.title);
		address.setText(Add);

		idLogin = Credential.getCredentialData(this, "login_data");

		// An empty stored login value counts as logged out and hides the logout button; any other
		// value shows it.
		if (idLogin.equals("")) {
			buttLogout.setVisibility(View.GONE);
        } else {
        	buttLogout.setVisibility(View.VISIBLE);
        }
		
		// LAT and LON must be decimal strings such as "-6.2", or parseDouble throws. initializeMap
		// reads these fields, so they are parsed before it runs.
		valueLat = Double.parseDouble(Lat);
		valueLon = Double.parseDouble(Lon);

		initializeMap();

		buttLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 new SnackBar(MapActivity.this, "Do you want to logout?",
		                    "Yes", new View.OnClickListener() {
		                        @Override
		                        public void onClick(View v) {
		                        	// Blanking these three entries makes the empty-login checks in
		                        	// onCreate and onResume treat the user as logged out. The
		                        	// button is hidden here because onResume will not run again
		                        	// until the activity comes back to the front.
		                        	Credential.saveCredentialData(MapActivity.this,"login_data","");
									Credential.saveCredentialData(MapActivity.this,"uid_data","");
									Credential.saveCredentialData(MapActivity.this,"fid_data","");
									buttLogout.setVisibility(View.GONE);
		                        }
		                    }).show();				
			}
		});	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onCreate check because the login value may have changed while another
		// activity was in front.
		idLogin = Credential.getCredentialData(this, "login_data");

		if (idLogin.equals("")) {
			buttLogout.setVisibility(View.GONE);
        } else {
        	buttLogout.setVisibility(View.VISIBLE);
        }
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.map_activity;
	}

	/**
	 * Needs valueLat and valueLon already set, and a SupportMapFragment with id map in
	 * map_activity. It also turns on the map's my-location layer.
	 */
	private void initializeMap() {
		SupportMapFragment mapFrag = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));
		map = mapFrag.getMap();
		map.setMyLocationEnabled(true);

		// Move the map's camera to the given location.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				// Sets the center of the map
				.target(new LatLng(valueLat, valueLon))
						// Sets the zoom
				.zoom(15)
						// Creates a CameraPosition from the builder
				.build();

		// animateCamera moves the view over to the target instead of jumping straight to it.
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		// The marker sits on the same point the camera targets, and the added marker is kept in
		// posMarker.
		LatLng newLatLong = new LatLng(valueLat, valueLon);
		marker = new MarkerOptions().position(newLatLong);

		posMarker = map.addMarker(marker);

	}

	/**
	 * lat and lon must be strings that Double.parseDouble accepts, because onCreate parses them.
	 */
	public static void show(Context context, String lat, String lon, String add) {
		Intent intent = new Intent(context, MapActivity.class);

		Bundle b = new Bundle();
		b.putString("LAT", lat);
		b.putString("LON", lon);
		b.putString("ADD", add);

		intent.putExtras(b);

		// The cast below needs context to be an Activity; the slide animations replace the default
		// transition for this launch.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
}
