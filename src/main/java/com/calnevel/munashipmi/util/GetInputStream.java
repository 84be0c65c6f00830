/*
 * Sends GET requests or form-encoded POST requests through Apache HttpClient and returns the
 * response body's stream. Both request builders hand their request to execute, which checks
 * connectivity, sets timeouts and turns an IOException into null. Callers therefore cannot tell a
 * missing network from a failed request.
 */
package com.calnevel.munashipmi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Sends a request and returns the response body's stream, or null when no answer came.
 */
public class GetInputStream {

	private Context context;

	public GetInputStream(Context context) {
		this.context = context;
	}

	/** Posts the pairs as a UTF-8 form. */
	public InputStream postInputStream(String url, List<NameValuePair> nameValuePairs) {
		try {
			HttpPost post = new HttpPost(url);
			// UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an IOException
			// and is caught below.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			return execute(post);
		} catch (IOException e) {
			return null;
		}
	}

	public InputStream postInputStream3(String url, List<NameValuePair> nameValuePairs) {
		return postInputStream(url, nameValuePairs);
	}

	public InputStream getInputStream(String url) {
		return execute(new HttpGet(url));
	}

	private InputStream execute(HttpUriRequest request) {
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network, or one that is not connected, no request is attempted and the
		// caller gets null.
		if (network == null || !network.isConnected()) {
			return null;
		}
		try {
			HttpParams params = new BasicHttpParams();
			// Allows 15 seconds to connect and 30 seconds without data between reads before
			// failing with null.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			// The status code is not checked, so an error page's body is returned just like a
			// successful one.
			return new DefaultHttpClient(params).execute(request).getEntity().getContent();
		} catch (IOException e) {
			return null;
		}
	}
}
