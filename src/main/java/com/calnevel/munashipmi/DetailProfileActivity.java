/*
 * Shows a profile screen whose texts, avatar and HTML quote come from intent extras packed by the
 * static show method, and shows a logout button only while stored login data is non-empty.
 * onCreate binds the views, reads the screen's pixel size and densities into fields, then hands
 * the quote to settingWebViewClient, which sizes its font from those fields. onResume re-reads the
 * login so the button follows changes made while the screen was hidden. Confirming logout in a
 * snackbar clears three credential entries and hides the button at once. onStart reports a screen
 * view to the app's analytics tracker.
 */
package com.calnevel.munashipmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.util.Credential;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

@SuppressLint("NewApi")
public class DetailProfileActivity extends BaseActivity {
	
	/**
	 * Font height in pixels derived from screen height in onCreate, then scaled down by density in
	 * settingWebViewClient.
	 */
	private int H24;
	/**
	 * w and h hold the display's pixel size; settingWebViewClient compares them against fixed
	 * resolutions to pick wl.
	 */
	@SuppressWarnings("unused")
	private int w, h,wl;
	private int WLeft;
	private float scaledDensity;
	private float mDensity;
	private View buttLogout;
	private String idLogin;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onStart() {
		super.onStart();
		// Get tracker.
	    Tracker t = ((AnalyticsSampleApp) getApplication()).getTracker(
	        AnalyticsSampleApp.TrackerName.APP_TRACKER);
	    // Set screen name.
	    t.setScreenName("Android - Detail Profile");

	  // Send a screen view.
	    t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarIcon(R.drawable.button_back_uf);
		setTxtColorActionBar(getResources().getColor(R.color.blue));
		
		TextView Birth = (TextView) findViewById(R.id.birth);
		TextView Religion = (TextView) findViewById(R.id.religion);
		TextView Education = (TextView) findViewById(R.id.education);
		TextView Career = (TextView) findViewById(R.id.career);
		TextView Org = (TextView) findViewById(R.id.organization);
		WebView Quote = (WebView) findViewById(R.id.quote);
		TextView Title = (TextView) findViewById(R.id.title);
		TextView Slogan = (TextView) findViewById(R.id.slogan);
		ImageView ava = (ImageView) findViewById(R.id.view);
		idLogin = Credential.getCredentialData(this, "login_data");
		buttLogout = (ImageButton) findViewById(R.id.logout);
		
		// An empty stored login means logged out, so the logout button is removed from the layout.
		if(idLogin.equals("")){
			buttLogout.setVisibility(View.GONE);
		}else {
			buttLogout.setVisibility(View.VISIBLE);
		}
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		// Loaded images are cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    w = displaymetrics.widthPixels;
	    h = displaymetrics.heightPixels;
	    
	    // A 480x800 screen gets the larger ratio: round(0.027*800)=22, whereas 720x1280 gives
	    // round(0.024*1280)=31.
	    if(w == 480 && h == 800){
	    	H24 = (int) Math.round(0.027 * h);
	    }else{
		    H24 = (int) Math.round(0.024 * h);
	    }
	    
	    WLeft = 20;
	    scaledDensity = getResources().getDisplayMetrics().scaledDensity;
	    mDensity = getResources().getDisplayMetrics().density;
		
		String B = getIntent().getStringExtra("BIRTH");
		String R = getIntent().getStringExtra("REL");
		String E  = getIntent().getStringExtra("EDU");
		String C  = getIntent().getStringExtra("CAR");
		String O  = getIntent().getStringExtra("ORG");
		String Q  = getIntent().getStringExtra("QUO");
		String T  = getIntent().getStringExtra("NAME");
		String S  = getIntent().getStringExtra("SLOGAN");
		String I = getIntent().getStringExtra("IMAGE");
		
		Birth.setText(B);
		Religion.setText(R);
		Education.setText(E);
		Career.setText(C);
		Org.setText(O);
		Title.setText(T);
		Slogan.setText(S);
		
		// The image extra is taken as the URI to load into the avatar view.
		imageLoader.displayImage(I, ava, options);
		
		// Must run after the metrics are read above, since it uses H24, w, h and mDensity.
		settingWebViewClient(Quote, Q);
		
		buttLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				  new SnackBar(DetailProfileActivity.this, "Do you want to logout?", "Yes", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clearing all three entries makes onResume and the next onCreate treat
						// the user as logged out.
						Credential.saveCredentialData(DetailProfileActivity.this, "login_data","");
	    				Credential.saveCredentialData(DetailProfileActivity.this, "uid_data", "");
						Credential.saveCredentialData(DetailProfileActivity.this, "fid_data", "");
						buttLogout.setVisibility(View.GONE);
					}
				}).show();
			}
			
		});
	}

	@Override
	protected void onResume() {
	    super.onResume();
		// Same visibility rule as onCreate, re-applied on every return to the screen.
		idLogin = Credential.getCredentialData(this, "login_data");
		if(idLogin.equals("")){
			buttLogout.setVisibility(View.GONE);
		}else {
			buttLogout.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void settingWebViewClient(WebView webViewContent, String body){
		
		// CSS body size in pixels, truncated: H24=31 on a density-2.0 screen gives 15.
		int f = (int)(H24 / mDensity);
		
		// Left offset picked by exact resolution: 800x1280 gives 11, 720x1280 gives 10, 320x480
		// keeps 20, any other size gives 14.
		if(w == 800 && h == 1280){
			wl = WLeft - 9;
		}else if (w == 720 && h == 1280){
			wl = WLeft - 10;
		}else if (w == 320 && h == 480){
			wl = WLeft;
		}else{
			wl = WLeft - 6;
		}

		String contentAwal = "<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>body {font-size: "+f+"px; text-align: justify; width: 95%;  display:block;color:#989898; }p{margin-left: 0px; margin-right: 0px; line-height:130%; color:#989898;} p.image{margin: 0em;} img{max-width: 100%; height: auto ;}iframe{max-width: 100%;}</style><body width='95%' >";
		String contentTengah = body;
		String contentAkhir = "</p></body></html>";
		// The quote body sits between the styled header, whose body font is f, and the closing
		// tags.
		String content = contentAwal + contentTengah + contentAkhir;
		
		webViewContent.setBackgroundColor(Color.TRANSPARENT);
		// Software layer rendering is used, which keeps the transparent background drawing over
		// the screen behind it.
		webViewContent.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		
		// WebView default font from H24 and scaledDensity, e.g. 31/2.0 truncates to 15.
		webViewContent.getSettings().setDefaultFontSize((int)(H24 / scaledDensity));
		webViewContent.setHorizontalScrollBarEnabled(false);
		webViewContent.getSettings().setJavaScriptEnabled(true);
		webViewContent.getSettings().setAllowFileAccess(true);
		webViewContent.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			// Links open inside this same WebView; returning true stops the default handling of
			// the URL.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}


		});
		// A null base URL means the page has no origin for resolving relative links.
		webViewContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.detail_profile;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Puts each argument under the extra key onCreate reads, e.g. religion under "REL", then
	 * starts the screen. The context is cast to Activity for the slide transition, so callers must
	 * pass an Activity or the cast throws ClassCastException.
	 */
	public static void show(Context context, String birth, String religion, String education, String career, String org, String quote, String name, String image, String slogan){
		Intent intent = new Intent(context, DetailProfileActivity.class);
		Bundle b = new Bundle();
		b.putString("BIRTH", birth);
		b.putString("REL", religion);
		b.putString("EDU", education);
		b.putString("CAR", career);
		b.putString("ORG", org);
		b.putString("QUO", quote);
		b.putString("NAME", name);
		b.putString("IMAGE", image);
		b.putString("SLOGAN", slogan);
		
		intent.putExtras(b);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}
}
