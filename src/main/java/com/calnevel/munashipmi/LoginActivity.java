/*
 * Signs a user in, or registers a new one, against a server and then closes. The login button
 * checks both fields and starts OpenData, whose background fetchData posts the email and password.
 * parsing then tells wrong credentials apart from a user whose uid it stores, and onPostExecute
 * shows an error or calls showView, which marks the user as logged in and finishes. The
 * registration dialog follows the same pattern through OpenDataReg, fetchData2, postData2,
 * parsing2 and showView2. Both flows share the networkSlow and isNoContent flags and listItem,
 * which are written in the background and read on the UI thread.
 */
package com.calnevel.munashipmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.object.UserObject;
import com.calnevel.munashipmi.parse.ParseUser;
import com.calnevel.munashipmi.util.Credential;
import com.calnevel.munashipmi.util.GetInputStream;
import com.calnevel.munashipmi.util.GetStringFromInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class LoginActivity extends BaseActivity {
    private EditText email, pass;
    private ProgressBarCircularIndeterminate pr, pr2;
    ArrayList<UserObject> listItem;
    private ButtonFlat buttLogin;
    /**
     * Login field text, captured on click and read later by postData on the background thread.
     */
    String pwd, eml;
    /**
     * Registration values captured by the dialog button and sent by postData2.
     */
    protected String name2, phn2, pwd2, eml2;
    /**
     * Shared by login and registration; each fetch sets them before its onPostExecute reads them.
     */
    public boolean networkSlow, isNoContent;
    private Dialog dialog;
    private TextView textReg, textForgot;
    /**
     * Screen size, used to make the registration dialog fill the display.
     */
    private int w, h;

    @Override
    protected void onStart() {
        super.onStart();

        Tracker t = ((AnalyticsSampleApp) getApplication()).getTracker(
                AnalyticsSampleApp.TrackerName.APP_TRACKER);
        t.setScreenName("Android - Login User");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarIcon(R.drawable.button_back_uf);
        setTxtColorActionBar(getResources().getColor(R.color.blue));

        email=(EditText) findViewById(R.id.email);
        pass=(EditText) findViewById(R.id.password);
        pr=(ProgressBarCircularIndeterminate) findViewById(R.id.pr);
        buttLogin=(ButtonFlat) findViewById(R.id.login);
        textReg=(TextView) findViewById(R.id.reg);
        textForgot=(TextView) findViewById(R.id.forgot);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        w = displaymetrics.widthPixels;
        h = displaymetrics.heightPixels;

        listItem=new ArrayList<UserObject>();

        buttLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eml=email.getText().toString();
                pwd=pass.getText().toString();
                // If either field is empty, both fields get an error and nothing is sent; an email
                // with an empty password still marks the email field too.
                if (eml.equals("") || pwd.equals("")){
                    email.setError("Please fill the email");
                    pass.setError("Please fill the password");
                }else {
                    new OpenData().execute();
                }
            }
        });

        textReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReg();
            }
        });

        textForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://event-api.example/user/password";
                // The password reset page is handed to whatever app handles the web link, such as
                // a browser.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.login_activity;
    }

    public void fetchData(){
        try {
            // Runs on the OpenData background thread; a null stream or an IO or JSON failure sets
            // networkSlow.
            InputStream is=postData("https://event-api.example/api/user_munas/login_simple_user");
            if (is==null){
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
     * Saving login_data as "1" is what the other screens read as logged in; finish returns to the
     * calling screen.
     */
    public void showView(){
        Credential.saveCredentialData(LoginActivity.this,"login_data","1");
        finish();
    }

    private InputStream postData(String url) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        // Sends the login values as the form fields email and passwd.
        nameValuePairs.add(new BasicNameValuePair("email", eml));
        nameValuePairs.add(new BasicNameValuePair("passwd", pwd));
        GetInputStream getIS=new GetInputStream(LoginActivity.this);
        return getIS.postInputStream3(url,nameValuePairs);
    }

    private void parsing(InputStream is) throws JSONException, IOException {
        String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
        // The match includes a trailing space, so only that exact server message counts as wrong
        // credentials; any other reply is parsed as a user.
        if (insStr.contains("Incorrect email or password ")){
            isNoContent=true;
        }else {
            isNoContent = false;
            ParseUser parse = new ParseUser();
            parse.fetchingData(insStr);
            listItem = parse.getList();
            // Stores the first parsed user's uid for other screens.
            Credential.saveCredentialData(LoginActivity.this,"uid_data",listItem.get(0).getUid());
        }

    }

    /**
     * Shows the spinner and fetches in the background. Back on the UI thread it checks for a
     * network error, then wrong credentials, then success, in that order, and finally hides the
     * spinner.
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
                Toast.makeText(LoginActivity.this,"You have network problem. Check Your network setting", Toast.LENGTH_LONG).show();
            } else if (isNoContent){
                Toast.makeText(LoginActivity.this,"Incorrect email or password", Toast.LENGTH_LONG).show();
            } else {
                showView();
            }

            pr.setVisibility(View.INVISIBLE);
        }
    }

    private void dialogReg(){
        // Builds a new dialog each time the link is tapped, sized to the full screen width and
        // height read in onCreate; pr2 points at this dialog's spinner.
        dialog= new Dialog(this, R.style.Theme_Transparent);
        dialog.setContentView(R.layout.dialog_reg_user);
        dialog.getWindow().setLayout(w, h);
        RelativeLayout areaAdapter=(RelativeLayout) dialog.findViewById(R.id.area_dialog);
        pr2=(ProgressBarCircularIndeterminate) dialog.findViewById(R.id.pr);
        final EditText editemail=(EditText) dialog.findViewById(R.id.email);
        final EditText editpass=(EditText) dialog.findViewById(R.id.password);
        final EditText editphone=(EditText) dialog.findViewById(R.id.phone);
        final EditText editname=(EditText) dialog.findViewById(R.id.name);
        final ButtonFlat textPositive=(ButtonFlat) dialog.findViewById(R.id.register);

        textPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eml2=editemail.getText().toString();
                phn2=editphone.getText().toString();
                name2=editname.getText().toString();
                pwd2=editpass.getText().toString();
                // Any empty field puts the same error on all four fields.
                if (eml2.equals("") || phn2.equals("") || name2.equals("") || pwd2.equals("")){
                    editemail.setError("Field cannot be empty");
                    editpass.setError("Field cannot be empty");
                    editphone.setError("Field cannot be empty");
                    editname.setError("Field cannot be empty");
                }else if (pwd2.length()<7 || pwd2.contains(" ")){
                    editpass.setError("Password must be at least 7 character and cannot contain space");
                }else {
                    new OpenDataReg().execute();
                }
            }
        });

        // consume clicks on the dialog area
        areaAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.show();
    }

    public void fetchData2(){
        try {
            // Same error handling as fetchData, but for registration, on the OpenDataReg
            // background thread.
            InputStream is=postData2("https://event-api.example/api/user_munas/add_simple_user");
            if (is==null){
                networkSlow=true;
            }else{
                networkSlow=false;
                parsing2(is);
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
     * A successful registration also counts as logged in, so both the dialog and the activity
     * close.
     */
    public void showView2(){
        Credential.saveCredentialData(LoginActivity.this,"login_data","1");
        Toast.makeText(LoginActivity.this,"Congratz, you have been registered", Toast.LENGTH_LONG).show();
        dialog.dismiss();
        finish();
    }

    private InputStream postData2(String url) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("email", eml2));
        nameValuePairs.add(new BasicNameValuePair("name", name2));
        nameValuePairs.add(new BasicNameValuePair("phone", phn2));
        nameValuePairs.add(new BasicNameValuePair("passwd", pwd2));
        GetInputStream getIS=new GetInputStream(LoginActivity.this);
        return getIS.postInputStream3(url,nameValuePairs);
    }

    private void parsing2(InputStream is) throws JSONException, IOException {
        String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
        // A reply without uid anywhere counts as a failed registration.
        if (!insStr.contains("uid")){
            isNoContent=true;
        }else {
            isNoContent = false;
            ParseUser parse = new ParseUser();
            parse.fetchingData(insStr);
            listItem = parse.getList();
            Credential.saveCredentialData(LoginActivity.this,"uid_data",listItem.get(0).getUid());
        }

    }

    /**
     * Same flow as OpenData, but it drives the dialog's spinner and reports failure as Register
     * failed.
     */
    class OpenDataReg extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pr2.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            fetchData2();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (networkSlow) {
                Toast.makeText(LoginActivity.this,"You have network problem. Check Your network setting", Toast.LENGTH_LONG).show();
            } else if (isNoContent){
                Toast.makeText(LoginActivity.this,"Register failed", Toast.LENGTH_LONG).show();
            } else {
                showView2();
            }

            pr2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts this screen with a slide-in transition; context must be an Activity because of the
     * cast.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
