/*
 * Shows an event's time and place, with buttons that open info, schedule and map screens, filled
 * by an AsyncTask that starts on each resume. The task's onPreExecute parses any non-empty cached
 * text from the hosting activity's preferences and shows it at once. doInBackground then posts to
 * the server and falls back to that cache when no stream comes back. onPostExecute either shows a
 * network toast or shows the new list. parsing is the shared step: it turns text into listItem
 * and, unless the text is "[]", writes it back to the cache, so init must run before any load.
 */
package com.calnevel.munashipmi.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.AnalyticsSampleApp;
import com.calnevel.munashipmi.GlanceInfoActivity;
import com.calnevel.munashipmi.MapActivity;
import com.calnevel.munashipmi.R;
import com.calnevel.munashipmi.ScheduleActivity;
import com.calnevel.munashipmi.object.GlanceObject;
import com.calnevel.munashipmi.parse.ParseGlance;
import com.calnevel.munashipmi.util.Api;
import com.calnevel.munashipmi.util.Credential;
import com.calnevel.munashipmi.util.GetInputStream;
import com.calnevel.munashipmi.util.GetStringFromInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GlanceFragment extends Fragment {

	private Api mApi = new Api();
	/**
	 * Holds the running load; onPostExecute sets it back to null, so once a load has finished
	 * onStop passes null to killAsync.
	 */
	private AsyncTask<?, ?, ?> mTask = null;
	private ImageButton butt_info, butt_place, butt_sched;
	private SharedPreferences prefData;
	private String KEY_DATA;
	private ProgressBarCircularIndeterminate pr;

	private ArrayList<GlanceObject> listItem;
	private TextView when, where;
	/**
	 * parsing and fetchData write these on the worker thread and onPostExecute reads them;
	 * AsyncTask makes writes from doInBackground visible in onPostExecute.
	 */
	public boolean networkSlow, isNoContent;

	@Override
	public void onStart() {
		super.onStart();

		// Sends a screen view on every start, so each return to this fragment counts again.
		Tracker t = ((AnalyticsSampleApp) getActivity().getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - Munas ACME at glance");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_glance, container, false);

		pr = (ProgressBarCircularIndeterminate) v.findViewById(R.id.pr);
		when = (TextView) v.findViewById(R.id.when);
		where = (TextView) v.findViewById(R.id.place);
		butt_info = (ImageButton) v.findViewById(R.id.butt_info);
		butt_place = (ImageButton) v.findViewById(R.id.butt_map);
		butt_sched = (ImageButton) v.findViewById(R.id.butt_sched);

		// init runs here, before onResume starts a load, so prefData and KEY_DATA are set when
		// onPreExecute reads them.
		init();

		return v;
	}

	@Override
	public void onResume() {
		// Each resume starts a new load, so returning to the screen refreshes from the server
		// again.
		mTask = new OpenData().execute();
		super.onResume();
	}

	// Shows the cached data first, then refreshes it from the server.
	class OpenData extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays empty when nothing is cached; it is passed on to fetchData.
		 */
		private String oldData = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pr.setVisibility(View.VISIBLE);
			if (prefData.contains(KEY_DATA)) {
				oldData = prefData.getString(KEY_DATA, "");
				if (!oldData.equals("")) {
					try {
						// This runs on the UI thread before the request, so the cached copy fills
						// the screen before the network answers; a parse failure here is only
						// logged.
						parsing(new ByteArrayInputStream(oldData.getBytes()));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showView();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			fetchData(oldData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// networkSlow is set when the server gave no stream and no non-empty cached copy
			// exists, or when the answer could not be read or parsed.
			if (networkSlow)
				Toast.makeText(getActivity(),
						"You have network problem. Check Your network setting",
						Toast.LENGTH_LONG).show();
			else {
				// After a "[]" answer the screen keeps what onPreExecute showed from the cache.
				if (!isNoContent)
					showView();
			}

			pr.setVisibility(View.INVISIBLE);
			mTask = null;
		}
	}

	public void init() {
		KEY_DATA = "glance_data";
		listItem = new ArrayList<GlanceObject>();
		// Preferences from getPreferences belong to the hosting activity,
		// so KEY_DATA is scoped to that activity.
		prefData = getActivity().getPreferences(Context.MODE_PRIVATE);
	}

	public void fetchData(String oldData) {
		// Each load starts clear, so an earlier failure does not hide data that now arrives.
		networkSlow = false;
		try {

			InputStream is = postData("http://congress.example/api/v1/get_munas_at_glance.json");

			// With no stream the cache is used instead: a missing key or an empty cached string
			// sets networkSlow, while cached JSON refreshes listItem from it.
			if (is == null) {
				if (!prefData.contains(KEY_DATA)) {
					networkSlow = true;
				} else {
					String coba = prefData.getString(KEY_DATA, "");
					if (!coba.equals("")) {
						parsing(new ByteArrayInputStream(coba.getBytes()));
					} else
						networkSlow = true;
				}
			} else {
				parsing(is);
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			networkSlow = true;
			e.printStackTrace();
		} catch (JSONException e) {
			networkSlow = true;
			e.printStackTrace();
		}
	}

	public void showView() {

		// Only the first parsed item is shown, so the list needs at least one item here.
		when.setText(listItem.get(0).getEvent_when());
		where.setText(listItem.get(0).getEvent_where());

		butt_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GlanceInfoActivity.show(getActivity());
			}
		});

		butt_sched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScheduleActivity.show(getActivity());
			}
		});

		butt_place.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener reads the listItem field when clicked, so after a refresh the map
				// opens for the newest first item.
				MapActivity.show(getActivity(), listItem.get(0)
						.getEvent_geo_latitude(), listItem.get(0)
						.getEvent_geo_longitude(), listItem.get(0)
						.getEvent_where());
			}
		});
	}

	private InputStream postData(String url2) {

		// The request is a form post with the single field xs set to 1.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("xs", "1"));
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.postInputStream(url2, nameValuePairs);
	}

	private void parsing(InputStream is) throws JSONException, IOException {
		String insStr = GetStringFromInputStream
				.parsingInputStreamToString(is);
		// An exact "[]" text means no items: listItem keeps its earlier contents and nothing is
		// cached or stored.
		if (insStr.equals("[]")) {
			isNoContent = true;
		} else {
			isNoContent = false;
			ParseGlance parseGlance = new ParseGlance();
			parseGlance.fetchingData(insStr);
			listItem = parseGlance.getListObjects();
			
			// This is reached only when fetchingData did not throw, so only text that parsed is
			// cached.
			saveInputStreamToPreference(insStr);
			Credential.saveCredentialData(getActivity(), "glance_data_detail", insStr);
		}
	}

	private void saveInputStreamToPreference(String insStr) {
		try {
			// commit writes synchronously. Any exception, such as getActivity returning null after
			// the fragment is detached, is swallowed, so parsing still returns normally.
			SharedPreferences prefData = getActivity().getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor prefDataEditor = prefData.edit();
			prefDataEditor.putString(KEY_DATA, insStr);
			prefDataEditor.commit();
		} catch (Exception e) {
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		mApi.killAsync(mTask);
	}
}
