/*
 * Shows a list of highlights, with images loaded through a shared ImageLoader, filled by an
 * AsyncTask that starts when the view is created. onPreExecute parses any non-empty cached text
 * from the hosting activity's preferences and shows it. doInBackground posts to the server and
 * falls back to that cache when no stream comes back. onPostExecute shows a network toast or
 * rebuilds the list adapter. parsing replaces listItem and caches the text unless it is "[]"; a
 * load is started again on resume only when the task held in mTask was cancelled.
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
import android.widget.ListView;
import android.widget.Toast;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.AnalyticsSampleApp;
import com.calnevel.munashipmi.R;
import com.calnevel.munashipmi.adapter.HighlightAdapter;
import com.calnevel.munashipmi.object.HighlightObject;
import com.calnevel.munashipmi.parse.ParseHighlight;
import com.calnevel.munashipmi.util.Api;
import com.calnevel.munashipmi.util.GetInputStream;
import com.calnevel.munashipmi.util.GetStringFromInputStream;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class HighlightFragment extends Fragment {

	private Api mApi = new Api();
	/**
	 * onPostExecute sets this back to null once a load finishes.
	 */
	private AsyncTask<?, ?, ?> mTask = null;

	private SharedPreferences prefData;
	private String KEY_DATA;
	private ProgressBarCircularIndeterminate pr;

	private ArrayList<HighlightObject> listItem;
	private ListView listView;
	public boolean networkSlow, isNoContent;

	/**
	 * These options and the loader go to every adapter that showView builds, so images are cached
	 * in memory and on disc across rebuilds.
	 */
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onStart() {
		super.onStart();

		Tracker t = ((AnalyticsSampleApp) getActivity().getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - Highlight");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_highlight, container, false);

		pr = (ProgressBarCircularIndeterminate) v.findViewById(R.id.pr);
		listView = (ListView) v.findViewById(R.id.listView);

		// This runs each time the view is created. ImageLoader.getInstance returns one shared
		// loader, so its configuration is common to every user of it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		init();
		// The load starts here rather than in onResume. A task that onStop cancelled runs again
		// in onResume.
		mTask = new OpenData().execute();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because onPostExecute nulls mTask, a finished load is not repeated on resume; only a
		// task still held here and cancelled is started again.
		if (mTask != null && mTask.isCancelled()) {
			mTask = new OpenData().execute();
		}
	}

	public void init() {
		KEY_DATA = "highlight_data";
		listItem = new ArrayList<HighlightObject>();
		// KEY_DATA is scoped to the hosting activity's preferences.
		prefData = getActivity().getPreferences(Context.MODE_PRIVATE);
	}

	public void fetchData(String oldData) {
		// Each load starts clear, so an earlier failure does not hide data that now arrives.
		networkSlow = false;
		try {

			InputStream is = postData("http://congress.example/api/highlight/get_highlight");

			// With no stream, a missing key or an empty cached string sets networkSlow; cached
			// JSON refreshes listItem instead.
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
			// IOException and JSONException leave networkSlow false here. onPostExecute then calls
			// showView with the list held before, either the cached one or the empty list from
			// init, unless isNoContent is set.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showView() {
		// A fresh adapter over the current listItem each time, so an empty list shows an empty
		// ListView.
		HighlightAdapter adapter = new HighlightAdapter(getActivity(),
				R.layout.adapter_highlight, listItem, imageLoader, options);
		listView.setAdapter(adapter);
	}

	private InputStream postData(String url2) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("xs", "1"));
		// Fixed form fields: each load posts page 1 and nitems 20, and nothing here changes them.
		nameValuePairs.add(new BasicNameValuePair("page", "1"));
		nameValuePairs.add(new BasicNameValuePair("nitems", "20"));
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.postInputStream(url2, nameValuePairs);
	}

	private void parsing(InputStream is) throws JSONException, IOException {
		String insStr = GetStringFromInputStream
				.parsingInputStreamToString(is);
		// An exact "[]" text means no items: listItem keeps its earlier contents and nothing is
		// cached.
		if (insStr.equals("[]")) {
			isNoContent = true;
		} else {
			isNoContent = false;
			ParseHighlight parse = new ParseHighlight();
			parse.fetchingData(insStr);
			listItem = parse.getListHighlight();
			// Only text that parsed is cached.
			saveInputStreamToPreference(insStr);
		}
	}

	private void saveInputStreamToPreference(String insStr) {
		try {
			// commit writes synchronously; any exception, such as a null getActivity after the
			// fragment is detached, is swallowed.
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
						// This runs on the UI thread before the request, so cached highlights
						// appear before the network answers; a parse failure is only logged.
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

			// networkSlow is set only when no stream came back and no non-empty cached copy
			// exists.
			if (networkSlow)
				Toast.makeText(getActivity(),
						"You have network problem. Check Your network setting",
						Toast.LENGTH_LONG).show();
			else {
				// After a "[]" answer the list keeps what onPreExecute showed.
				if (!isNoContent)
					showView();
			}

			pr.setVisibility(View.INVISIBLE);
			mTask = null;
		}
	}
}
