/*
 * Shows vote results per candidate as a list and as a pie chart, showing cached data first and
 * then fresh data. onCreate calls init and starts OpenData. Its onPreExecute parses and shows any
 * cached response, doInBackground posts the request through fetchData, and onPostExecute shows a
 * toast or redraws. parsing is the one place that replaces listObject, insStr and the totals and
 * writes the cache. showView builds the adapter, calls detectData to decide whether the chart
 * shows, and wires the daily and total buttons, which reparse insStr to switch between the two
 * candidate lists.
 */
package com.calnevel.munashipmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.adapter.VoteAdapter;
import com.calnevel.munashipmi.object.VoteCandidateObject;
import com.calnevel.munashipmi.parse.ParseVoteCandidate;
import com.calnevel.munashipmi.util.Credential;
import com.calnevel.munashipmi.util.GetInputStream;
import com.calnevel.munashipmi.util.GetStringFromInputStream;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ResultActivity extends BaseActivity {

	private ListView listView;
	VoteAdapter adapterVote;
	

	
	/**
	 * Replaced on every parse and on every button click, so it always holds the most recently
	 * parsed response.
	 */
	private ParseVoteCandidate parse;
	
	private ProgressBarCircularIndeterminate pr;
	
    /**
     * The activity's private preferences, set in init; the last non-empty response is cached there
     * under KEY_DATA.
     */
    public SharedPreferences prefData;
    public String KEY_DATA;
    /**
     * isNoContent is set by parsing when the response is an empty array. networkSlow is set to
     * true by fetchData when neither the server nor the cache yields data. onPostExecute reads
     * both to choose between a toast and a redraw.
     */
    private boolean isNoContent, networkSlow;
    
    /**
     * The list the adapter and chart currently show; parsing and the button handlers replace it
     * with a new list rather than filling the old one.
     */
    ArrayList<VoteCandidateObject> listObject;
    
    /**
     * Raw text of the last non-empty response that parsed; the daily and total buttons reparse it
     * instead of making a new request.
     */
    private String idLogin, insStr;
    
    /**
     * Copied from the parser on each successful parse.
     */
    String total, total_harian;
    
    private ImageButton buttLogout;
    private ImageView line1,line2;
    private ButtonFlat dailybutt,totalbutt;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    
    private PieChart mChart;
	private ArrayList<String> xVals;
	private ArrayList<Entry> valChart;
	
	/**
	 * Count of candidates with nonzero votes, built by detectData, which resets it to 0 before
	 * recounting, so counts never add up across calls.
	 */
	int j = 0;


	@Override
	protected void onStart() {
		super.onStart();
		
		Tracker t = ((AnalyticsSampleApp) getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - Result Vote");
		t.send(new HitBuilders.AppViewBuilder().build());
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarIcon(R.drawable.button_back_uf);
		setTxtColorActionBar(getResources().getColor(R.color.blue));

		listView = (ListView) findViewById(R.id.listView);
		pr = (ProgressBarCircularIndeterminate)findViewById(R.id.pr);
		line1 = (ImageView)findViewById(R.id.line1);
		line2 = (ImageView)findViewById(R.id.line2);
		
		dailybutt = (ButtonFlat)findViewById(R.id.daily);
		
		totalbutt = (ButtonFlat)findViewById(R.id.total);
		mChart = (PieChart) findViewById(R.id.chart1);
		buttLogout = (ImageButton)findViewById(R.id.logout);

		idLogin = Credential.getCredentialData(this, "login_data");

		if (idLogin.equals("")) {
			buttLogout.setVisibility(View.GONE);
        } else {
        	buttLogout.setVisibility(View.VISIBLE);
        }
		
		
		// init must come first: onPreExecute reads prefData and KEY_DATA, and showView uses
		// options and listObject.
		init();
		new OpenData().execute();
		
		buttLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 new SnackBar(ResultActivity.this, "Do you want to logout?",
		                    "Yes", new View.OnClickListener() {
		                        @Override
		                        public void onClick(View v) {
		                        	Credential.saveCredentialData(ResultActivity.this,"login_data","");
									Credential.saveCredentialData(ResultActivity.this,"uid_data","");
									Credential.saveCredentialData(ResultActivity.this,"fid_data","");
									buttLogout.setVisibility(View.GONE);
		                        }
		                    }).show();				
			}
		});	

	}
	@Override
	protected void onResume() {
		super.onResume();
		idLogin = Credential.getCredentialData(this, "login_data");

		if (idLogin.equals("")) {
			buttLogout.setVisibility(View.GONE);
        } else {
        	buttLogout.setVisibility(View.VISIBLE);
        }
	}
	
	  /**
	   * Images are cached in memory and on disk, decoded as RGB_565 and drawn with a corner radius
	   * of 300. The chart shows labels, hides values and has no center hole. listObject starts
	   * empty so that detectData has a list before any data arrives.
	   */
	  public void init() {
	    	KEY_DATA = "result_vote";
	        prefData = getPreferences(MODE_PRIVATE);
	        
	        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	        options = new DisplayImageOptions.Builder()
	    		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
	    		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(300)).build();
	        
	        mChart.setDrawYValues(false);
	        mChart.setDrawXValues(true);
	        mChart.setDrawHoleEnabled(false);
	        
	        listObject = new ArrayList<VoteCandidateObject>();
	    }
	    
	    public void initChart(){
	    	valChart = new ArrayList<Entry>();
	    	int i;
	    	// Zero-vote candidates are left out of the chart. The x index is the slice's position
	    	// among the kept entries, the index of its label in xVals. Vote counts must be integer
	    	// strings for parseInt.
	    	for(i=0; i<listObject.size(); i++){
	    		if(!listObject.get(i).getVote_count().equals("0")){
	    			valChart.add(new Entry( Integer.parseInt(listObject.get(i).getVote_count()) ,valChart.size()));//value = listObject.get(i).getVote_count(), number = label index
	    		}
	    	}
	        PieDataSet ds1 = new PieDataSet(valChart, "");
	        // Slice colors come from the chart library's HIPMI_COLOR template.
	        ds1.setColors(ColorTemplate.HIPMI_COLOR);
	        ds1.setSliceSpace(1f);
	        
	        xVals = new ArrayList<String>();
	        // Labels use the same filter, so they line up with the entries. For example, counts
	        // "5","0","3" give entries (5, x0) and (3, x1) with labels "5" and "3".
	        for(i=0; i<listObject.size(); i++){
	        	if(!listObject.get(i).getVote_count().equals("0")){
	        		xVals.add(listObject.get(i).getVote_count());
	        	}
	        } 

	        PieData d = new PieData(xVals, ds1);
	        // invalidate redraws the chart with the new data; the animation then runs 2000 ms on
	        // each axis.
	        mChart.setData(d);
	        mChart.invalidate();
	        mChart.animateXY(2000, 2000);
	        
	    }
	
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_result;
	}

	/**
	 * Runs on the background thread from doInBackground. A null stream falls back to the cache
	 * when it holds a non-empty string; otherwise networkSlow is set. An IOException or
	 * JSONException from parsing also sets networkSlow, while an IllegalStateException is only
	 * logged.
	 */
	public void fetchData(String oldData) {

		try {
			InputStream is = postData("http://vote-service.example/api/vote/get_vote");
			if (is == null) {
				if (!prefData.contains(KEY_DATA)){
					networkSlow = true;
				}
				else{
					String coba = prefData.getString(KEY_DATA, "");
					if(!coba.equals("")){
						// Reparsing the cache also writes the same string back through
						// saveInputStreamToPreference.
						parsing(new ByteArrayInputStream(coba.getBytes()));
					}
					else{
						networkSlow = true;
					}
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

	/**
	 * Called from onPreExecute when a cache exists and again from onPostExecute, so one load can
	 * run it twice. Each call builds a new adapter and sets the click listeners again, replacing
	 * the earlier ones.
	 */
	public void showView() {
		
		adapterVote = new VoteAdapter(this,R.layout.adapter_candidate2, listObject,
				imageLoader,options);

		listView.setAdapter(adapterVote);
		
		detectData();
		
		dailybutt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// line1 and line2 mark which of the two tabs is selected: line1 for daily, line2
				// for total.
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.INVISIBLE);
				j=0;
				
				// The list is rebuilt by reparsing insStr, the last response that parsed, without a
				// new request. This button uses getListCandidate and the total button uses
				// getListCandidateTotal.
				listObject.clear();
				parse = new ParseVoteCandidate();
				try {
					parse.fetchingData(insStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The daily list; the total button below differs only in calling
				// getListCandidateTotal and swapping the lines.
				listObject = parse.getListCandidate();
				adapterVote = new VoteAdapter(ResultActivity.this,
						R.layout.adapter_candidate2, listObject, imageLoader,
						options);
				
		        listView.setAdapter(adapterVote);
		        
		        detectData();
				
			}
		});
		
		totalbutt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				line2.setVisibility(View.VISIBLE);
				line1.setVisibility(View.INVISIBLE);
				j=0;
				
				listObject.clear();
				parse = new ParseVoteCandidate();
				try {
					parse.fetchingData(insStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listObject = parse.getListCandidateTotal();
				adapterVote = new VoteAdapter(ResultActivity.this,
						R.layout.adapter_candidate2, listObject, imageLoader,
						options);
				
		        listView.setAdapter(adapterVote);
		        
		        detectData();
				
			}
		});
	}

	/**
	 * Sends one form field, type=vote. fetchData treats a null result as no response.
	 */
	private InputStream postData(String url) {
		List<NameValuePair> nameValuePairs;

		nameValuePairs = new ArrayList<NameValuePair>(1);

		nameValuePairs.add(new BasicNameValuePair("type","vote"));

		GetInputStream getIS = new GetInputStream(this);
		return getIS.postInputStream(url, nameValuePairs);
	}
	
	/**
	 * Errors from reading or parsing are thrown to the caller. fetchData sets networkSlow for
	 * them, and onPreExecute only logs them.
	 */
	private void parsing(InputStream is) throws JSONException, IOException{
		

			String str = GetStringFromInputStream.parsingInputStreamToString(is);

			// An empty JSON array only sets isNoContent and leaves listObject, insStr and the cache
			// as they were.
			if(str.equals("[]")){
				isNoContent = true;
			}
			else{
				isNoContent = false;
				
				parse = new ParseVoteCandidate();
				parse.fetchingData(str);
				insStr = str;

				total = parse.getTotal();
				total_harian = parse.getTotal_harian();
	
				listObject = parse.getListCandidate();
				
				// Only non-empty responses are cached, so a later empty reply never overwrites the
				// last useful data.
				saveInputStreamToPreference(insStr);

			}
		

	}
	   /**
	    * getPreferences(MODE_PRIVATE) returns the same activity preferences as prefData. commit
	    * writes synchronously, and any exception is caught and ignored, so a failed write does not
	    * stop the display.
	    */
	   private void saveInputStreamToPreference(String insStr) {

	    	try{
	                SharedPreferences prefData = getPreferences(MODE_PRIVATE);
	                SharedPreferences.Editor prefDataEditor = prefData.edit();

	                prefDataEditor.putString(KEY_DATA, insStr);

	                prefDataEditor.commit();
	    	}catch (Exception e){
	    	
	    	}

	    }
	   
	   /**
	    * Counts the candidates with nonzero votes and shows the chart only when there is at least
	    * one. For example, counts "0","0" give j=0 and hide the chart, while "4","0" give j=1,
	    * show it and draw one slice.
	    */
	   public void detectData(){
		   j = 0;
		   for(int i=0; i<listObject.size();i++){
				if(!listObject.get(i).getVote_count().equals("0")){
					j++;
				}
			}
		  
		   if(j>0){
			   mChart.setVisibility(View.VISIBLE);
			   initChart();
		   }
		   else{
			   mChart.setVisibility(View.GONE);
			   j=0;
		   }
	   }
	
	/**
	 * fetchData runs on a background thread and sets the fields; onPostExecute reads them on the
	 * UI thread after it finishes.
	 */
	class OpenData extends AsyncTask<Void, Void, Void> {
	  	 private String oldData ="";
  		
         @Override
         protected void onPreExecute() {
             super.onPreExecute();
              
              pr.setVisibility(View.VISIBLE);
              
              // Show cached results while fresh data is loading
              if (prefData.contains(KEY_DATA)) {
					oldData = prefData.getString(KEY_DATA, "");

					if (!oldData.equals("")) {

						try {
							// Parsing the cache fills listObject and insStr, so the buttons work
							// before the network reply arrives.
							parsing(new ByteArrayInputStream(oldData.getBytes()));
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This draws the cached results on the UI thread before the request
						// starts.
						showView();
						

					}
				}

         }
         @Override
         protected Void doInBackground(Void... params) {
              
        	  fetchData(oldData);
              
              return null;
         }
         @Override
         protected void onPostExecute(Void result) {
             super.onPostExecute(result);
             
             // On failure, any cached view from onPreExecute stays on screen. An empty response
             // likewise leaves the current view unchanged.
             if(networkSlow){
					Toast.makeText(ResultActivity.this, "You have network problem. Check Your network setting",
							Toast.LENGTH_LONG).show();
				}
				else{
					if(!isNoContent){
						showView();
					}
				}

              // The spinner is hidden whichever branch ran.
              pr.setVisibility(View.INVISIBLE);
         }
	}

	
	/**
	 * context must be an Activity, because of the cast for the slide transition.
	 */
	public static void show(Context context) {
		Intent intent = new Intent(context, ResultActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
