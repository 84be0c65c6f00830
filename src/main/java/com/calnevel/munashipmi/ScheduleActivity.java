/*
 * Shows a three-day event schedule, a list of entries per day, with a logout button that appears
 * only while a login credential is stored. onCreate prepares the fields and preferences, then runs
 * OpenData: before the request it parses and shows any cached response, in the background it posts
 * to the server and parses the result, and afterwards it shows a toast or refreshes the view.
 * parsing() is the one place that fills the shared fields (listAll, listSched, day1 to day3,
 * insStr, isNoContent) and refreshes the cached copy. fetchData and OpenData set networkSlow, and
 * OpenData and showView read these fields.
 */
package com.calnevel.munashipmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.adapter.ScheduleAdapter;
import com.calnevel.munashipmi.object.ScheduleAllObject;
import com.calnevel.munashipmi.object.ScheduleObject;
import com.calnevel.munashipmi.parse.ParseSchedule;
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

public class ScheduleActivity extends BaseActivity {

	private ListView listView;

	private ImageButton buttLogout;
	private ButtonFlat day1Butt,day2Butt,day3Butt;
	private ImageView line1,line2,line3;
	private ProgressBarCircularIndeterminate pr;
	/**
	 * Login credential as read from Credential; an empty string means logged out and hides the
	 * logout button.
	 */
	private String idLogin;

	ArrayList<ScheduleObject> listSched;
	protected ParseSchedule parse;
	ArrayList<ScheduleAllObject> listAll;
	/**
	 * True only when the last parsed response was exactly "[]"; it stops onPostExecute from
	 * calling showView.
	 */
	public boolean isNoContent;
	/**
	 * insStr holds the last response that parsed fully, and KEY_DATA is the preferences key under
	 * which that same string is cached.
	 */
	private String insStr, KEY_DATA;
	private SharedPreferences prefData;
	String day1,day2,day3;
	/**
	 * Set to true when neither the network nor the cache gives parseable data, and also on IO or
	 * JSON errors; onPostExecute then shows a toast instead of refreshing.
	 */
	public boolean networkSlow;

	@Override
	protected void onStart() {
		super.onStart();
		// The cast requires the application class to be AnalyticsSampleApp; a screen view hit is
		// sent on every start, including a return from another activity.
		Tracker t = ((AnalyticsSampleApp) this.getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - Schedule");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarIcon(R.drawable.button_back_uf);
		setTxtColorActionBar(getResources().getColor(R.color.blue));


		day1Butt = (ButtonFlat) findViewById(R.id.daily);
		day2Butt = (ButtonFlat) findViewById(R.id.daily2);
		day3Butt = (ButtonFlat) findViewById(R.id.daily3);
		line1 = (ImageView) findViewById(R.id.line1);
		line2 = (ImageView) findViewById(R.id.line2);
		line3 = (ImageView) findViewById(R.id.line3);
		listView = (ListView) findViewById(R.id.listView);
		pr = (ProgressBarCircularIndeterminate)findViewById(R.id.pr);
		buttLogout = (ImageButton) findViewById(R.id.logout);
		
		idLogin = Credential.getCredentialData(this, "login_data");
		// Cleared credentials are saved as empty strings, so an empty value here means logged out.
		if(idLogin.equals("")){
			buttLogout.setVisibility(View.GONE);
		}else{
			buttLogout.setVisibility(View.VISIBLE);
		}

		// Must run before OpenData, whose onPreExecute reads prefData and KEY_DATA.
		init();

		// AsyncTask runs onPreExecute synchronously on this thread, so a cached schedule is
		// already on screen before the network request starts.
		new OpenData().execute();

		buttLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SnackBar(ScheduleActivity.this, "Do you want to logout?", "Yes", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// All three credential keys are emptied only after the user confirms with
						// "Yes"; the empty login value is what onCreate and onResume test.
						Credential.saveCredentialData(ScheduleActivity.this, "login_data", "");
						Credential.saveCredentialData(ScheduleActivity.this, "uid_data", "");
						Credential.saveCredentialData(ScheduleActivity.this, "fid_data", "");
						buttLogout.setVisibility(View.GONE);
					}
				}).show();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on resume so that a login or logout done in another screen shows up on
		// return.
		idLogin = Credential.getCredentialData(this, "login_data");
		if(idLogin.equals("")){
			buttLogout.setVisibility(View.GONE);
		}else{
			buttLogout.setVisibility(View.VISIBLE);
		}
	}

	public void init(){
		KEY_DATA = "schedule_data";
		// getPreferences gives a file private to this activity class, so the cached schedule is
		// not shared with other screens.
		prefData = getPreferences(Context.MODE_PRIVATE);

		// Starts with empty lists so that showView can build an adapter even before any parse
		// succeeds.
		listAll = new ArrayList<ScheduleAllObject>();
		listSched = new ArrayList<ScheduleObject>();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_schedule;
	}

	class OpenData extends AsyncTask<Void,Void,Void> {
		/**
		 * Cached response read on the UI thread; it stays "" when nothing is cached.
		 */
		private String oldData = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pr.setVisibility(View.VISIBLE);
			//parsing

			if(prefData.contains(KEY_DATA)){
				oldData = prefData.getString(KEY_DATA, "");
				if(!oldData.equals("")){
					try {
						// A parse failure here is only logged, and showView still runs with
						// whatever the fields hold.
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
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread, so parsing() writes the activity fields off the UI thread,
			// and onPostExecute reads them after it finishes.
			fetchData(oldData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// A network problem takes precedence; when the response was "[]", nothing is refreshed
			// and any cached view stays as it is.
			if(networkSlow){
				
				Toast.makeText(ScheduleActivity.this, "You have network problem. Check Your network setting", Toast.LENGTH_LONG).show();
				
			}else if(!isNoContent){
				showView();
			}
			// The spinner is hidden in every outcome.
			pr.setVisibility(View.INVISIBLE);
		}

	}

	public void fetchData(String oldData){
		InputStream is;
		try {
			is = postData("http://schedule-api.example/api/v1/get_schedule.json");

			//parsing
			if(is==null){
				// A null stream with no cached key at all means there is nothing to show, so the
				// request is flagged as a network problem.
				if(!prefData.contains(KEY_DATA)){
					//oops no data krna yg bagian instr blom ada
					networkSlow = true;
				}else{
					//data lama
					String coba = prefData.getString(KEY_DATA, "");
					if(!coba.equals("")){
						// Offline fallback: the cached string is parsed again so the fields hold
						// data even if onPreExecute found none to show.
						parsing(new ByteArrayInputStream(coba.getBytes()));
					}else{
						networkSlow = true;
					}
				}
			}else{
				parsing(is);
			}
		} catch (IllegalStateException e) {
			// Only logged; networkSlow is left unchanged in this case.
			e.printStackTrace();
		} catch (IOException e) {
			// IO and JSON failures both set the flag, so the toast appears even if a cached view
			// was shown earlier.
			networkSlow = true;
			e.printStackTrace();
		} catch (JSONException e) {
			networkSlow = true;
			e.printStackTrace();
		}

	}


	/**
	 * Sets the day labels and shows the first day's list from the last successful parse. Each day
	 * button re-parses insStr, the last response that parsed, instead of reusing listAll.
	 */
	public void showView(){
		// The labels come from the group dates read in parsing(); the list starts on group 0, the
		// first day.
		day1Butt.setText(day1);
		day2Butt.setText(day2);
		day3Butt.setText(day3);
		ScheduleAdapter adapter = new ScheduleAdapter(ScheduleActivity.this, R.layout.adapter_schedule, listSched);
		listView.setAdapter(adapter);

		// The listeners are replaced on each showView call, so the buttons always act on the
		// current insStr.
		day1Butt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the chosen day's underline is visible.
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);

				parse = new ParseSchedule();
				try {
					parse.fetchingData(insStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				listAll = parse.getListSchedAll();
				// Button 1 reads group 0, button 2 reads group 1 and button 3 reads group 2,
				// matching the order of the day labels.
				listSched = listAll.get(0).getListSchedule();

				ScheduleAdapter adapter = new ScheduleAdapter(ScheduleActivity.this, R.layout.adapter_schedule, listSched);
				listView.setAdapter(adapter);
			}
		});


		day2Butt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				line2.setVisibility(View.VISIBLE);
				line1.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);

				parse = new ParseSchedule();
				try {
					parse.fetchingData(insStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				listAll = parse.getListSchedAll();
				listSched = listAll.get(1).getListSchedule();

				ScheduleAdapter adapter = new ScheduleAdapter(ScheduleActivity.this, R.layout.adapter_schedule, listSched);
				listView.setAdapter(adapter);
			}
		});


		day3Butt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				line3.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);

				parse = new ParseSchedule();
				try {
					parse.fetchingData(insStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				listAll = parse.getListSchedAll();
				listSched = listAll.get(2).getListSchedule();

				ScheduleAdapter adapter = new ScheduleAdapter(ScheduleActivity.this, R.layout.adapter_schedule, listSched);
				listView.setAdapter(adapter);
			}
		});
	}

	private InputStream postData(String url) {
		// Posts a single form field, xs=1; a null return is taken by fetchData as offline and
		// leads to the cache fallback.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

		nameValuePairs.add(new BasicNameValuePair("xs", "1"));
		GetInputStream getIS = new GetInputStream(this);
		return getIS.postInputStream(url, nameValuePairs);
	}

	/**
	 * Only the exact string "[]" counts as no content. Any other response must hold at least three
	 * schedule groups because indexes 0 to 2 are read. Only such a response becomes insStr.
	 */
	private void parsing(InputStream is) throws JSONException, IOException {
		String str = GetStringFromInputStream.parsingInputStreamToString(is);

		// Exact match only: a response like "[ ]" goes on to the parser.
		if(str.equals("[]")){
			isNoContent = true;
		}else{
			isNoContent = false;

			parse = new ParseSchedule();
			parse.fetchingData(str);

			listAll = parse.getListSchedAll();
			day1 = listAll.get(0).getSchedule_group_date();
			day2 = listAll.get(1).getSchedule_group_date();
			day3 = listAll.get(2).getSchedule_group_date();
			listSched = listAll.get(0).getListSchedule();
			// insStr and the cache are updated only after the parse and the reads of all three
			// groups succeed, so a response that throws part way does not replace the stored copy.
			insStr = str;


			// This cached copy is what onPreExecute and the offline path of fetchData read back.
			saveInputStreamToPreference(insStr);
		}
	}

	private void saveInputStreamToPreference(String insStr) {
		try{
			// Same activity preferences as the field; commit writes synchronously, and any
			// exception is swallowed, which leaves the older cache in place.
			SharedPreferences prefData = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor prefDataEditor = prefData.edit();
			prefDataEditor.putString(KEY_DATA, insStr);
			prefDataEditor.commit();
		}catch(Exception e){
		}
	}

	/**
	 * context must be an Activity, because it is cast to apply the slide transition.
	 */
	public static void show(Context context) {
		Intent intent = new Intent(context, ScheduleActivity.class);
		context.startActivity(intent);

		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

}
