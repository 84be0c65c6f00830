/*
 * Shows a paged list of candidates and lets this device vote for one. On each resume, OpenData
 * shows the cached candidate JSON from the activity preferences at once. It then posts to the
 * candidate endpoint in the background, replaces listItem and refreshes the cache, and falls back
 * to the cache when the request fails. A vote tap runs a chain: CheckVoteData checks the device,
 * showView3 opens a confirm dialog, and accepting starts VoteData, whose server message is
 * toasted. All three tasks share networkSlow, isNoContent and mTask, and onStop hands mTask to
 * killAsync.
 */
package com.calnevel.munashipmi.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.Dialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.AnalyticsSampleApp;
import com.calnevel.munashipmi.R;
import com.calnevel.munashipmi.adapter.CandidateAdapter;
import com.calnevel.munashipmi.object.CandidateObject;
import com.calnevel.munashipmi.object.VoteObject;
import com.calnevel.munashipmi.parse.ParseCandidate;
import com.calnevel.munashipmi.parse.ParseVote;
import com.calnevel.munashipmi.util.Api;
import com.calnevel.munashipmi.util.DeviceID;
import com.calnevel.munashipmi.util.GetInputStream;
import com.calnevel.munashipmi.util.GetStringFromInputStream;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

 public class CandidateFragment extends Fragment {
			
	/**
	 * Result of the latest add_vote post; showView2 reads only its first entry, and a "[]" reply
	 * leaves the previous list in place.
	 */
	ArrayList<VoteObject> listvote;
	/**
	 * Result of the latest check_vote post; showView3 decides on its first entry's status.
	 */
	ArrayList<VoteObject> listcheckvote;
	private ArrayList<CandidateObject> listItem;
	private ViewPager pager;
	private CirclePageIndicator mIndicator;
	/**
	 * Preference key under which the last non-empty candidate response is kept as a raw string;
	 * set in init.
	 */
	private String KEY_DATA;
	private SharedPreferences prefData;
	private ProgressBarCircularIndeterminate pr;

	/**
	 * id is the device identifier sent with both vote requests; pos_id is the value the adapter
	 * passes on a tap, sent as "candidate".
	 */
	String id, pos_id;
	DeviceID device_id;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	String name_candidate;
	/**
	 * Set during background work and read in onPostExecute. Because all three tasks share them,
	 * each task's outcome reflects whichever request last wrote them.
	 */
	public boolean networkSlow, isNoContent;
	 
	private Api mApi = new Api();
	private AsyncTask<?, ?, ?> mTask = null;
	
	@Override
	public void onStart() {
		super.onStart();
		Tracker t = ((AnalyticsSampleApp) getActivity().getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - Candidate");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_candidate, container,
				false);

		pr = (ProgressBarCircularIndeterminate) v.findViewById(R.id.pr);
		pager = (ViewPager) v.findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		// The shared loader is initialised again each time the view is created, before any adapter
		// uses it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		init();
		return v;
	}
	
	@Override
	public void onResume() {
		// A fresh load starts on every resume; keeping it in mTask lets onStop cancel it.
		mTask = new OpenData().execute();
		super.onResume();
	}

	/**
	 * Must run before any task starts, because the tasks read prefData, KEY_DATA and id.
	 * onCreateView calls it, and that precedes onResume.
	 */
	public void init() {
		KEY_DATA = "candidate_data";
		listItem = new ArrayList<CandidateObject>();
		listvote = new ArrayList<VoteObject>();
		listcheckvote = new ArrayList<VoteObject>();
		prefData = getActivity().getPreferences(Context.MODE_PRIVATE);
		device_id = new DeviceID(getActivity());
		id = device_id.getDeviceID(); 
	}

	/**
	 * Runs on the background thread and reports through listItem, networkSlow and isNoContent. A
	 * null stream means the request failed: a non-empty cached string is parsed instead, while a
	 * missing or empty cache sets networkSlow. An IllegalStateException, IOException or
	 * JSONException is only printed and leaves networkSlow unchanged.
	 */
	public void fetchDataLatestTimeline(String oldData) {
		try {
			InputStream is;
			is = postData("http://api.example/api/v1/get_candidate.json");
			if (is == null) {
				// Request failed: fall back to the cached response, if any
				if (!prefData.contains(KEY_DATA)) {
					networkSlow = true;
				} else {
					String coba = prefData.getString(KEY_DATA, "");
					if (!coba.equals("")) {
						parsing(new ByteArrayInputStream(coba
								.getBytes()));
					} else {
						networkSlow = true;
					}
				}
			} else {
				networkSlow = false;
				parsing(is);
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter over the current listItem each call, so calling it after the cached
	 * parse and again after the fresh load replaces the pager contents.
	 */
	public void showView() {
		CandidateAdapter adapterItem = new CandidateAdapter(getActivity(),
				R.layout.adapter_candidate, listItem, imageLoader, options);
		pager.setAdapter(adapterItem);
		// A vote tap stores the name for the dialog and the position for the request, then starts
		// the eligibility check. The vote itself is not sent yet.
		adapterItem.setTaskListener(new CandidateAdapter.KlikTask() {
		
			@Override
			public void doVote(String pos, String name) {
				name_candidate = name;
				pos_id = pos;
					mTask = new CheckVoteData()
					.execute();
		
			}
		});
		
		pager.setEnabled(true);
		mIndicator.setViewPager(pager);
	}
	
	/**
	 * Sends fixed paging parameters (xs=1, nitems=4, page=0); callers treat a null return as a
	 * failed request.
	 */
	private InputStream postData(String url) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

		nameValuePairs.add(new BasicNameValuePair("xs", "1"));
		nameValuePairs.add(new BasicNameValuePair("nitems", "4"));
		nameValuePairs.add(new BasicNameValuePair("page", "0"));

		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.postInputStream(url, nameValuePairs);
	}

	/**
	 * A body of exactly "[]" sets isNoContent and leaves both listItem and the cache untouched.
	 * Any other body replaces listItem and is saved, so only non-empty responses reach the cache.
	 */
	private void parsing(InputStream is) throws JSONException, IOException {
		String insStr = GetStringFromInputStream
				.parsingInputStreamToString(is);

		if (insStr.equals("[]")){
			isNoContent = true;
		} else {
			isNoContent = false;
			ParseCandidate parseCandidate = new ParseCandidate();
			parseCandidate.fetchingData(insStr);
			listItem = parseCandidate.getListObjects();
			saveInputStreamToPreference(insStr);
	}}

	/**
	 * Any exception is swallowed, which just leaves the old cache in place; commit writes
	 * synchronously.
	 */
	private void saveInputStreamToPreference(String insStr) {
		try {
			SharedPreferences prefData = getActivity().getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor prefDataEditor = prefData.edit();
			prefDataEditor.putString(KEY_DATA, insStr);
			prefDataEditor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Loads candidates with a cache-first display, then a network refresh.
	 */
	class OpenData extends AsyncTask<Void, Void, Void> {
		/**
		 * Holds the cached string read in onPreExecute and passed on to the background fetch.
		 */
		private String oldData = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pr.setVisibility(View.VISIBLE);
			// Show cached data right away while fresh data loads
			if (prefData.contains(KEY_DATA)) {
				oldData = prefData.getString(KEY_DATA, "");
				if (!oldData.equals("")) {
					try {
						parsing(new ByteArrayInputStream(oldData
								.getBytes()));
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
			fetchDataLatestTimeline(oldData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On failure the toast appears and whatever the cache already showed stays on screen;
			// on success the pager is rebuilt unless the reply was "[]".
			if (networkSlow) {
				Toast toast = Toast
						.makeText(
								getActivity(),
								"You have network problem. Check Your network setting",
								Toast.LENGTH_LONG);
				 toast.show();
				 
			} else {
				if (!isNoContent) {
					showView();
				}
			}

			// Hides the spinner and clears mTask so onStop no longer cancels a finished task.
			pr.setVisibility(View.INVISIBLE);
			mTask = null;
		}
	}
	
	/**
	 * Unlike the candidate load, an IOException or JSONException here also counts as a network
	 * problem.
	 */
	public void fetchDataVote() {
		try {
			InputStream is;
			is = postDataVote("http://api.example/api/vote/add_vote");
			if (is == null) {
				networkSlow = true;
			} else {
				networkSlow = false;
				parsingVote(is);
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

	/**
	 * Shows the message from the first entry of the vote reply.
	 */
	public void showView2() {
		Toast.makeText(getActivity(), listvote.get(0).getMessage(),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posts device_id and candidate=pos_id through postInputStream3.
	 */
	private InputStream postDataVote(String url) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

		nameValuePairs.add(new BasicNameValuePair("device_id",
				id));
		nameValuePairs.add(new BasicNameValuePair(
				"candidate", pos_id));
	
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.postInputStream3(url, nameValuePairs);
	}

	/**
	 * A body of exactly "[]" sets isNoContent and keeps the previous listvote; otherwise the list
	 * is replaced.
	 */
	private void parsingVote(InputStream is) throws JSONException, IOException {
		String insStr = GetStringFromInputStream
				.parsingInputStreamToString(is);

		if (insStr.equals("[]")) {
			isNoContent = true;
		} else {
			
			ParseVote parse = new ParseVote();
			parse.fetchingData(insStr);
			isNoContent = false;
			listvote = parse.getList();
		}
	}

	/**
	 * Final step of the vote chain; dialogVote starts it only when the user accepts.
	 */
	class VoteData extends AsyncTask<Void, Void, Void> {
	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pr.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			fetchDataVote();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (networkSlow) {
				Toast toast = Toast
						.makeText(
								getActivity(),
								"You have network problem. Check Your network setting",
								Toast.LENGTH_LONG);
				 toast.show();
				 
			} else {
				if (!isNoContent) {
					showView2();
				}
			}
			
			mTask = null;	
			pr.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same failure handling as fetchDataVote, but it fills listcheckvote.
	 */
	public void fetchDataCheckVote() {
		try {
			InputStream is;
			is = postDataCheckVote("http://api.example/api/vote/check_vote");
			if (is == null) {
				networkSlow = true;
			} else {
				networkSlow = false;
				parsingCheckVote(is);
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

	/**
	 * A first-entry status of "1" opens the confirmation dialog for the tapped candidate; any
	 * other status toasts the server's message instead.
	 */
	public void showView3() {
		if (listcheckvote.get(0).getStatus().equals("1")) {
			dialogVote(name_candidate);
		} else {
			Toast.makeText(getActivity(), listcheckvote.get(0).getMessage(),
					Toast.LENGTH_SHORT).show();	
		}
	}

	/**
	 * Sends only device_id, so the check concerns the device and not the chosen candidate.
	 */
	private InputStream postDataCheckVote(String url) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

		nameValuePairs.add(new BasicNameValuePair("device_id",
				id));

		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.postInputStream3(url, nameValuePairs);
	}

	private void parsingCheckVote(InputStream is) throws JSONException, IOException {
		String insStr = GetStringFromInputStream
				.parsingInputStreamToString(is);

		if (insStr.equals("[]")){
			isNoContent = true;
		} else {
			ParseVote parse = new ParseVote();
			parse.fetchingData(insStr);
			isNoContent = false;
			listcheckvote = parse.getList();
	}}

	/**
	 * First step after a vote tap. Its onPostExecute leads on to showView3 and possibly the
	 * dialog.
	 */
	class CheckVoteData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pr.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			fetchDataCheckVote();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (networkSlow) {
				Toast toast = Toast
						.makeText(
								getActivity(),
								"You have network problem. Check Your network setting",
								Toast.LENGTH_LONG);
				 toast.show();
				 
			} else {
				if (!isNoContent) {
					showView3();
				}
			}
			mTask = null;
			pr.setVisibility(View.GONE);
		}
	}

	/**
	 * Accept dismisses the dialog and starts VoteData, which replaces mTask; cancel only
	 * dismisses, so no vote is sent.
	 */
	public void dialogVote(String name) {
		final Dialog dialog = new Dialog(getActivity(), "Vote", "Vote for " + name + "?");
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				mTask = new VoteData().execute();
				
			}
		});
		dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	} 
		
	@Override
	public void onStop() {
		super.onStop();
		// Cancels whichever task is current; mTask is null once the last task has finished.
		mApi.killAsync(mTask);
	}
	
	
}
