/*
 * Shows one highlight as an image, a title and an HTML body inside a WebView, and lets a logged-in
 * user log out. onCreate reads the stored nid_code. When it is "0", the title, image URL and body
 * come from the launch extras that show() puts in. Otherwise OpenData runs fetchData on a
 * background thread, which posts the code, parses the reply into listItem and sets the networkSlow
 * and isNoContent flags; onPostExecute reads those flags on the UI thread before showView fills
 * the views. Both paths end in settingWebViewClient, which wraps the body in a styled HTML page
 * sized from the screen height measured in onCreate.
 */
package com.calnevel.munashipmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.object.GlanceObject;
import com.calnevel.munashipmi.object.HighlightObject;
import com.calnevel.munashipmi.parse.ParseHighlight;
import com.calnevel.munashipmi.util.Credential;
import com.calnevel.munashipmi.util.GetInputStream;
import com.calnevel.munashipmi.util.GetStringFromInputStream;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class HighlightDetailActivity extends BaseActivity {
    /**
     * Screen size in pixels, read in onCreate; w is also sent as the image width parameter, and w
     * and h together pick the size cases in onCreate and settingWebViewClient.
     */
    private int w, h, WLeft, wl;
    private String TITLE, IMAGE, CONTENT, CODE, source, idLogin;
    private WebView desc;
    /**
     * Target text height in pixels, about 2.4% of the screen height (2.7% on a 480x800 screen);
     * settingWebViewClient turns it into the CSS and WebView font sizes.
     */
    private int H24;
    private float mDensity;
    private float scaledDensity;
    private ImageView image1;
    private TextView title;
    private ImageButton buttLogout;
    /**
     * Replaced by parsing with the server's list; showView reads only its first element.
     */
    ArrayList<HighlightObject> listItem;
    ArrayList<GlanceObject> listitem;
    private ProgressBarCircularIndeterminate pr;
    /**
     * Written by fetchData on the background thread and read in OpenData.onPostExecute afterwards:
     * networkSlow means no stream or a read or JSON failure, isNoContent means the reply had no
     * nid.
     */
    public boolean networkSlow, isNoContent;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @Override
    protected void onStart() {
        super.onStart();

        // Sends a screen view each time the activity becomes visible, not only when it is first
        // created.
        Tracker t = ((AnalyticsSampleApp) getApplication()).getTracker(
                AnalyticsSampleApp.TrackerName.APP_TRACKER);
        t.setScreenName("Android - Highlight Detail");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarIcon(R.drawable.button_back_uf);
        setTitleActionBar("Info");
        setTxtColorActionBar(getResources().getColor(R.color.blue));

        TITLE = getIntent().getStringExtra("TITLE");
        IMAGE = getIntent().getStringExtra("IMAGE");
        CONTENT = getIntent().getStringExtra("CONTENT");
        // The highlight id comes from stored credentials rather than the intent, and below it
        // decides whether the extras or the server supply the content.
        CODE = Credential.getCredentialData(HighlightDetailActivity.this, "nid_code");

        desc = (WebView) findViewById(R.id.desc);
        image1 = (ImageView) findViewById(R.id.img);
        title = (TextView) findViewById(R.id.title);
        pr = (ProgressBarCircularIndeterminate) findViewById(R.id.pr);

        listItem=new ArrayList<HighlightObject>();

        buttLogout = (ImageButton) findViewById(R.id.logout);
        //HANDLING VISIBILITY LOGOUT
        idLogin = Credential.getCredentialData(HighlightDetailActivity.this, "login_data");
        // An empty login_data value hides the logout button; any other value shows it.
        if (idLogin.equals("")){
            buttLogout.setVisibility(View.GONE);
        }else{
            buttLogout.setVisibility(View.VISIBLE);
        }

        //HANDLING LAYOUT
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        w = displaymetrics.widthPixels;
        h = displaymetrics.heightPixels;

        // Worked example: 480x800 gives round(0.027*800)=round(21.6)=22, while 720x1280 gives
        // round(0.024*1280)=round(30.72)=31.
        if (w == 480 && h == 800) {
            H24 = (int) Math.round(0.027 * h);
        } else {
            H24 = (int) Math.round(0.024 * h);
        }

        WLeft = 20;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mDensity = getResources().getDisplayMetrics().density;

        //HANDLING IMAGE
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The loader is initialised before the first displayImage call below; these options keep
        // loaded images in the memory and disk caches and honour EXIF orientation.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .build();

        buttLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout only happens when the user taps Yes on the snackbar; clearing login_data,
                // uid_data and fid_data makes onCreate and onResume hide the button from then on.
                new SnackBar(HighlightDetailActivity.this,"Do you want to logout?","Yes",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Credential.saveCredentialData(HighlightDetailActivity.this, "login_data", "");
                        Credential.saveCredentialData(HighlightDetailActivity.this, "uid_data", "");
                        Credential.saveCredentialData(HighlightDetailActivity.this, "fid_data", "");
                        buttLogout.setVisibility(View.GONE);
                    }
                }).show();
            }
        });

        // CODE "0": SHOW CONTENT FROM EXTRAS, OTHERWISE LOAD IT FROM SERVER
        if (CODE.equals("0")){
            // An empty image URL hides the view, but displayImage is still called below with the
            // width appended.
            if (IMAGE.equals("")) {
                image1.setVisibility(View.GONE);
            } else {
                image1.setVisibility(View.VISIBLE);
            }

            // The screen width is appended as a w parameter, e.g. a width of 720 gives IMAGE +
            // "&w=720".
            imageLoader.displayImage(IMAGE + "&w=" + w, image1, options);
            settingWebViewClient(desc, CONTENT);
            title.setText(TITLE);
        }else{
            // The network request runs off the UI thread; the views are filled later in
            // OpenData.onPostExecute.
            new OpenData().execute();
        }

    }

    @Override
    protected void onResume(){
        super.onResume();

        //HANDLING LOGOUT
        idLogin = Credential.getCredentialData(HighlightDetailActivity.this, "login_data");
        // Checked again on every resume, so a login or logout made on another screen, such as
        // LoginActivity saving login_data, shows up on return.
        if (idLogin.equals("")){
            buttLogout.setVisibility(View.GONE);
        }else{
            buttLogout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.detail_info2;
    }

    /**
     * Builds a full HTML page around body and loads it into viewContent; callers pass raw HTML
     * from the extras or from the parsed highlight.
     */
    private void settingWebViewClient(WebView viewContent, String body) {
        String content, contentAkhir, contentAwal, contentTengah;
        // Converts the pixel height to CSS pixels, truncating: H24=31 at density 2.0 gives f=15.
        int f = (int) (H24 / mDensity);

        if (w == 800 && h == 1280) {
            wl = WLeft - 9;
        } else if (w == 720 && h == 1280) {
            wl = WLeft - 10;
        } else if (w == 320 && h == 480) {
            wl = WLeft;
        } else {
            wl = WLeft - 6;
        }

        contentAwal = "<html xmlns='http://www.w3.org/1999/xhtml'>"
                + "<head>"
                + "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
                + "<style type='text/css'>"
                + "body {"
                + "font-size: "
                + f
                + "px;"
                + " text-align: justify;"
                + " width: 95%;"
                + "  display:block;"
                + "color:#000000; }"
                + "p{"
                + "margin-left: 0px;"
                + " margin-right: 0px;"
                + " line-height:130%;"
                + " color:#000000;}"
                + " p.image{"
                + "margin: 0em;}"
                + " img{"
                + "max-width: 100%; "
                + "height: auto ;}"
                + "iframe{"
                + "max-width: 100%;}"
                + "</style>"
                + "<body width='95%' >";

        contentTengah = body;

        contentAkhir = "</p>" + "</body>" + "</html>";

        content = contentAwal + contentTengah + contentAkhir;

        // A transparent background lets the activity layout show behind the text.
        viewContent.setBackgroundColor(Color.TRANSPARENT);
        viewContent.clearView();
        // The default font size uses the font scale, so the user's text-size setting changes it:
        // H24=31 at scaledDensity 2.0 gives 15.
        viewContent.getSettings().setDefaultFontSize((int) (H24 / scaledDensity));
        viewContent.setHorizontalScrollBarEnabled(false);
        viewContent.getSettings().setJavaScriptEnabled(true);
        viewContent.getSettings().setAllowFileAccess(true);
        viewContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        // Loads the page from the string built above, with UTF-8 encoding to match the meta tag.
        viewContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    /**
     * Runs on the OpenData background thread; it posts the code and parses the reply, leaving the
     * outcome in networkSlow, isNoContent and listItem.
     */
    public void fetchData() {
        try {
            InputStream is = postData("http://event-api.example/api/highlight/get_detail");
            // A null stream from postData counts as a network failure, and parsing is skipped.
            if (is == null) {
                networkSlow=true;
            }else{
                networkSlow=false;
                parsing(is);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            networkSlow=true;
            e.printStackTrace();
        } catch (JSONException e) {
            networkSlow=true;
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread only after a successful fetch whose reply contained nid; it fills
     * the same views as the extras path, using the first parsed highlight.
     */
    public void showView() {
        if (listItem.get(0).getPhoto().equals("")) {
            image1.setVisibility(View.GONE);
        } else {
            image1.setVisibility(View.VISIBLE);
        }

        imageLoader.displayImage(listItem.get(0).getPhoto() + "&w=" + w, image1, options);
        settingWebViewClient(desc, listItem.get(0).getBody());
        title.setText(listItem.get(0).getTitle());
    }

    /**
     * Posts a single nid form field carrying CODE.
     */
    private InputStream postData(String url) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("nid", CODE));
        GetInputStream getIS = new GetInputStream(HighlightDetailActivity.this);
        return getIS.postInputStream3(url, nameValuePairs);
    }

    private void parsing(InputStream is) throws JSONException, IOException {
        String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
        // A reply without the text nid anywhere counts as no content and leaves listItem
        // unchanged.
        if (!insStr.contains("nid")) {
            isNoContent=true;
        }else{
            isNoContent=false;
            ParseHighlight parse = new ParseHighlight();
            parse.fetchingData(insStr);
            // Replaces the empty list created in onCreate with the parser's list.
            listItem = parse.getListHighlight();
        }

    }

    /**
     * Shows the spinner and fetches in the background. Back on the UI thread it shows a toast on
     * network trouble or fills the views when there is content, then hides the spinner.
     */
    class OpenData extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pr.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            fetchData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (networkSlow) {
                Toast.makeText(HighlightDetailActivity.this,"You have network problem. Check Your network setting", Toast.LENGTH_LONG).show();
            } else {
                // No content leaves the screen unchanged, with no message.
                if (!isNoContent){
                    showView();
                }
            }

            pr.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts this screen with the given title, image URL and HTML body as extras; context is cast
     * to Activity for the slide transition, so it must be an Activity.
     */
    public static void show(Context context,String title, String image, String content) {
        Intent intent = new Intent(context, HighlightDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("TITLE", title);
        b.putString("IMAGE", image);
        b.putString("CONTENT", content);
        intent.putExtras(b);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
