/*
 * Shows an information screen built from glance data stored under "glance_data_detail". onCreate
 * parses that string with ParseGlance and fills the title, an HTML narrative in a WebView, and two
 * opening images with captions, all from the first parsed item. Each caption block opens
 * GlanceInfoDetailActivity with "1" or "2", and that screen re-reads the same stored data. A
 * logout button shows only while "login_data" is non-empty; confirming logout blanks the login
 * keys, and onResume re-reads them. onStart reports a screen view to the analytics tracker each
 * time the screen becomes visible.
 */
package com.calnevel.munashipmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.LayoutRipple;
import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.object.GlanceObject;
import com.calnevel.munashipmi.parse.ParseGlance;
import com.calnevel.munashipmi.util.Credential;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONException;

public class GlanceInfoActivity extends BaseActivity {
	
	private WebView		desc;
	private TextView	desc1,desc2,title;
	private ImageView	image1,image2;
	private LayoutRipple	isi1,isi2;
	
	private String		source,idLogin;
	/**
	 * H24 is a size taken from the screen height in onCreate; settingWebViewClient divides it by
	 * the densities to get both WebView font sizes, so it must be set before that call.
	 */
	private int 		w,h,wl,WLeft,H24;
	private float		scaledDensity,mDensity;
	
	protected 		ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	ArrayList<GlanceObject> listitem;
	private ImageButton buttLogout;


	
	/**
	 * Runs on every start, including each return from the detail screen, so each return is
	 * reported as a new view of this screen.
	 */
	@Override
	protected void onStart() {
	    super.onStart();

	    // Get tracker.
	    Tracker t = ((AnalyticsSampleApp) getApplication()).getTracker(
	        AnalyticsSampleApp.TrackerName.APP_TRACKER);
	    // Set screen name.
	    t.setScreenName("Android - Munas HIPMI at glance (Info)");

	    // Send a screen view.
	    t.send(new HitBuilders.AppViewBuilder().build());
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarIcon(R.drawable.button_back_uf);
		setTitleActionBar("Info");
		setTxtColorActionBar(getResources().getColor(R.color.blue));
		
		title = (TextView)findViewById(R.id.title);
		desc = (WebView)findViewById(R.id.desc);
		isi1 = (LayoutRipple)findViewById(R.id.isi1);
		isi2 = (LayoutRipple)findViewById(R.id.isi2);
		image1 = (ImageView)findViewById(R.id.img1);
		image2 = (ImageView)findViewById(R.id.img2);
		desc1 = (TextView)findViewById(R.id.text1);
		desc2 = (TextView)findViewById(R.id.text2);
		listitem = new ArrayList<GlanceObject>();
		
		buttLogout = (ImageButton)findViewById(R.id.logout);
		
		// An empty stored value means nobody is logged in, which is also exactly what the logout
		// action writes back.
		idLogin = Credential.getCredentialData(this, "login_data");
		if(idLogin.equals("")){
			buttLogout.setVisibility(View.GONE);
		}else{
			buttLogout.setVisibility(View.VISIBLE);
		}
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		w = displaymetrics.widthPixels;
		h = displaymetrics.heightPixels;
		
		// A 480x800 screen gets round(0.027*800) = 22; every other size uses 2.4% of the height,
		// so a height of 1280 gives round(30.72) = 31.
		if(w==480 && h==800){
			H24 = (int)Math.round(0.027*h);
		}else{
			H24 = (int)Math.round(0.024*h);
		}
		
		WLeft	= 20;	
		scaledDensity 	=	getResources().getDisplayMetrics().scaledDensity;
		mDensity 		=	getResources().getDisplayMetrics().density;
							
		source 			= 	Credential.getCredentialData(this, "glance_data_detail");
		ParseGlance parse = new ParseGlance();
		
		// A parse failure is only printed, not rethrown, so the emptiness check below is what
		// stops the screen when the data is unreadable.
		try{
			parse.fetchingData(source);
		}catch (JSONException e){
			e.printStackTrace();
		}
		listitem 		= 	parse.getListObjects();
		// Without readable stored glance data there is nothing to show, so the screen closes.
		if(listitem.isEmpty()){
			finish();
			return;
		}
		
		// The shared ImageLoader must be initialised before displayImage runs; the options cache
		// each image in memory and on disc and apply its EXIF orientation.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true).build();
		
		title.setText(listitem.get(0).getTitle());
		
		// Only item 0 of the parsed list is used on this screen; its narrative HTML is wrapped in
		// a styled page by settingWebViewClient.
		settingWebViewClient(desc,listitem.get(0).getNarrative());
		
		imageLoader.displayImage(listitem.get(0).getOpening1_image(), image1,options);
		imageLoader.displayImage(listitem.get(0).getOpening2_image(), image2,options);
		
		desc1.setText(listitem.get(0).getOpening1_title());
		desc2.setText(listitem.get(0).getOpening2_title());
		
		isi1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passes "1" to open the first opening; the detail screen treats any value other
				// than "1" as the second.
				GlanceInfoDetailActivity.show(GlanceInfoActivity.this,"1");
			}
		});
		
		isi2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GlanceInfoDetailActivity.show(GlanceInfoActivity.this,"2");
			}
		});

		buttLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// The logout runs only if the user taps "Yes" on the snackbar; otherwise nothing
				// is changed.
				new SnackBar(GlanceInfoActivity.this, "Do you want to logout?", "Yes", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty strings, rather than removed keys, keep the equals("") checks in
						// onCreate and onResume working; the button is hidden at once instead of
						// waiting for onResume.
						Credential.saveCredentialData(GlanceInfoActivity.this, "login_data", "");
						Credential.saveCredentialData(GlanceInfoActivity.this, "uid_data", "");
						Credential.saveCredentialData(GlanceInfoActivity.this, "fid_data", "");
						buttLogout.setVisibility(View.GONE);
					}
				}).show();
			}
		});
	}

	/**
	 * Rechecks the login state on every return, since a login or logout on another screen can
	 * change "login_data" while this activity is paused.
	 */
	protected void onResume(){
		super.onResume();
		idLogin = Credential.getCredentialData(this, "login_data");
		if(idLogin.equals("")){
			buttLogout.setVisibility(View.GONE);
		}else{
			buttLogout.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	protected int getLayoutResource() {
		// This layout must provide every id looked up in onCreate (title, desc, isi1, isi2, img1,
		// img2, text1, text2, logout), or findViewById returns null and the calls that follow
		// fail.
		return R.layout.detail_info;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void settingWebViewClient(WebView webViewContent, String bodyContent){
		// CSS size in px: with H24 = 31 and density 2.0, 31/2.0 = 15.5 truncates to 15.
		int fontSize	= (int)(H24/mDensity);
		
		if(w==800 && h==1280){
			wl	= WLeft - 9;
		}else if(w==720 && h==1280){
			wl	= WLeft - 10;
		}else if(w==320 && h==480){
			wl	= WLeft;
		}else{
			wl = WLeft - 6;
		}

		// A fixed head whose CSS justifies text and scales images and iframes to the page width
		// goes before bodyContent, which is inserted as-is and so renders as markup.
		String contentAwal ="<html xmlns='http://www.w3.org/1999/xhtml'><head>"
						  +"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
						  +"<style type='text/css'>"
						  +"body {"
						  +"font-size: "+fontSize+"px; "
						  +"text-align: justify; "
						  +"width: 95%;  "
						  +"display:block;"
						  +"color:#000000; "
						  +"}"
						  +"p{"
						  +"margin-left: 0px; margin-right: 0px; "
						  +"line-height:130%; "
						  +"color:#000000;} "
						  +"p.image"
						  +"{"
						  +"margin: 0em;"
						  +"} "
						  +"img{"
						  +"max-width: 100%; "
						  +"height: auto ;"
						  +"}"
						  +"iframe{"
						  +"max-width: 100%;"
						  +"}"
						  +"</style>"
						  +"<body width='95%' >";
		
		String contentTengah = bodyContent;
		String contentAkhir  = "</p></body></html>";
	
		String content = contentAwal + contentTengah + contentAkhir;
		
		webViewContent.setBackgroundColor(Color.TRANSPARENT);
		webViewContent.clearView();
		// This default size divides by scaledDensity, so it follows the user's text-size setting,
		// while the CSS size above divides by plain density.
		webViewContent.getSettings().setDefaultFontSize((int)(H24/scaledDensity));
		webViewContent.setHorizontalScrollBarEnabled(false);
		webViewContent.getSettings().setJavaScriptEnabled(true);			
		webViewContent.getSettings().setAllowFileAccess(true);
		webViewContent.setWebViewClient(new WebViewClient()
        {
			
            @Override  
            public void onPageFinished(WebView  view, String url)
            {
     
            }
         
            // Loading the URL in the same WebView and returning true keeps followed links inside
            // this screen instead of passing them to another app.
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
				view.loadUrl(url);
				return true;
		    }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            	
            }
        });	
		
		// The page is passed as a string rather than fetched, and declared UTF-8 so that non-ASCII
		// narrative text displays correctly.
		webViewContent.loadDataWithBaseURL(null,content,"text/html","utf-8",null);
	}
	
	/**
	 * context must be an Activity: the cast for the slide transition runs after startActivity and
	 * throws otherwise.
	 */
	public static void show(Context context) {
		final Intent intent = new Intent(context,GlanceInfoActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
