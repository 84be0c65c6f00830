/*
 * Shows a paged photo-contest feed and lets a logged-in user upload, caption and like photos. Each
 * load runs OpenData: its onPreExecute first shows the cached first page from preferences, its
 * doInBackground posts uid, page, nitems and type through postData, parsing replaces listItem and
 * caches page one, and showView then rebuilds or extends the adapter's list. An upload goes from
 * camera or gallery to the crop screen (request codes 2, 1, then 3), then to SendUploadFile, whose
 * returned fid is posted with a caption by PostingPhoto. The tasks pass results through the shared
 * fields networkSlow, isNoContent and page, and mTask holds the most recently assigned task so
 * onStop can hand it to killAsync.
 */
package com.calnevel.munashipmi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.analytics.HitBuilders.AppViewBuilder;
import com.google.android.gms.analytics.Tracker;
import com.calnevel.munashipmi.AnalyticsSampleApp;
import com.calnevel.munashipmi.AnalyticsSampleApp.TrackerName;
import com.calnevel.munashipmi.InternalStorageContentProvider;
import com.calnevel.munashipmi.LoginActivity;
import com.calnevel.munashipmi.R;
import com.calnevel.munashipmi.adapter.PhotoAdapter;
import com.calnevel.munashipmi.adapter.PhotoAdapter.KlikTask;
import com.calnevel.munashipmi.object.PhotoObject;
import com.calnevel.munashipmi.parse.ParseLike;
import com.calnevel.munashipmi.parse.ParsePhoto;
import com.calnevel.munashipmi.parse.ParsePhotoUpload;
import com.calnevel.munashipmi.util.Api;
import com.calnevel.munashipmi.util.Credential;
import com.calnevel.munashipmi.util.EndlessListView;
import com.calnevel.munashipmi.util.EndlessListView.OnLoadMoreListener;
import com.calnevel.munashipmi.util.GetInputStream;
import com.calnevel.munashipmi.util.GetStringFromInputStream;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class PhotoFragment extends Fragment {

	/**
	 * pr is the spinner over the list; pr2 belongs to the caption dialog and is set only in
	 * dialogPosting.
	 */
	private ProgressBarCircularIndeterminate pr, pr2;
	private EndlessListView listView;
	private ButtonFloat buttCamera;
	private PhotoAdapter adapter;
	/**
	 * listItem holds just the most recently parsed page and is replaced by each parse; listItemNew
	 * accumulates every page shown and is the list the adapter is built on.
	 */
	private ArrayList<PhotoObject> listItem, listItemNew;
	private SharedPreferences prefData;
	/**
	 * KEY_DATA is the preference key for the current tab's cached first page ("latest_data" or
	 * "popular_data"), so each tab keeps its own cache.
	 */
	private String KEY_DATA, Url;
	/**
	 * Both flags are written on worker threads and read in onPostExecute. isNoContent means "[]"
	 * for the feed, a body without "uid" for posting, and a body without "1" for a like.
	 */
	public boolean isNoContent, networkSlow;
	private Api mApi = new Api();
	private AsyncTask<?, ?, ?> mTask = null;
	/**
	 * mCount counts OpenData runs since the last reset; showView stops paging once it reaches
	 * 1000.
	 */
	private int mCount;
	private boolean mHaveMoreDataToLoad;
	private ButtonFlat latestButt, popularButt;
	String type, uid;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageView line1, line2;
	/**
	 * uid2 is the uid sent with feed requests, "0" for a guest. Nid and urllike come from the
	 * adapter's like callback; status and message come from the like response.
	 */
	private String UID, uid2, Nid, urllike, status, message;
	/**
	 * One fixed file is reused for camera output, the gallery copy, crop input and the upload, so
	 * each new photo overwrites the last.
	 */
	private File mFileTemp;
	Bitmap photo;
	protected String caption;
	private Dialog dialog;
	/**
	 * Screen size in pixels, used to make the caption dialog fill the screen.
	 */
	private int w, h;
	
	@Override
	public void onStart() {
	    super.onStart();
	 
	    Tracker t = ((AnalyticsSampleApp) getActivity().getApplication())
	                .getTracker(TrackerName.APP_TRACKER);
	    t.setScreenName("Android - Photo Contest");
	    t.send(new AppViewBuilder().build());

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photo,
				container, false);

		buttCamera = (ButtonFloat) v.findViewById(R.id.buttonCamera);
		listView = (EndlessListView) v.findViewById(R.id.listView);
		pr = (ProgressBarCircularIndeterminate) v.findViewById(R.id.pr);
		latestButt = (ButtonFlat) v.findViewById(R.id.daily);
		popularButt = (ButtonFlat) v.findViewById(R.id.total);
		line1 = (ImageView)v.findViewById(R.id.line1);
		line2 = (ImageView)v.findViewById(R.id.line2);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        w = displaymetrics.widthPixels;
        h = displaymetrics.heightPixels;
        
        // takePicture makes the same storage check, so the camera's output location and mFileTemp
        // agree.
        String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(
					Environment.getExternalStorageDirectory(),
					"photo_contest.jpg");
		} else {
			mFileTemp = new File(getActivity().getFilesDir(),
					"photo_contest.jpg");
		}
		
		// The same options object is passed twice to the adapter. Images are cached in memory and
		// on disc, and EXIF orientation is applied.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	
		buttCamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// An empty login_data value means no one is logged in, so the login screen opens
				// instead of the picker.
				if (Credential.getCredentialData(getActivity(), "login_data").equals("")) {
					LoginActivity.show(getActivity());
				} else {
					cropimage();
				}
			}
		});
		
		
		// init runs here, before onResume, so listItem, prefData and KEY_DATA exist before the
		// first OpenData starts.
		init();
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// read on every resume: the user may have logged in meanwhile
		UID = Credential.getCredentialData(getActivity(), "uid_data");
	
		if (UID.equals("")) {
			uid2 = "0";
		} else {
			 uid2 = UID;
		}
		
		// Every resume restarts at page 1, so coming back from login, camera or crop reloads the
		// feed from the top.
		page = 1;
		mCount = 0;
		mHaveMoreDataToLoad = true;
		mTask = new OpenData().execute();
	}

	public void init() {
		KEY_DATA = "latest_data";
		Url = "http://photos.example/api/photo_contest/get_photos";

		listItem = new ArrayList<PhotoObject>();
		listItemNew = new ArrayList<PhotoObject>();

		// The activity's private preferences file; saveInputStreamToPreference opens the same file
		// to write the cache.
		prefData = getActivity().getPreferences(Context.MODE_PRIVATE);

		type = "latest";
		mCount = 0;
		mHaveMoreDataToLoad = true;

	}

	/**
	 * EndlessListView calls this at the end of the list. It advances page and starts a load; the
	 * return value tells the list whether a load began.
	 */
	private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

		@Override
		public boolean onLoadMore() {
			if (mHaveMoreDataToLoad) {
				page = page + 1;
				mTask = new OpenData().execute();
			} else {
				Toast.makeText(getActivity(), "No more data to load",
						Toast.LENGTH_SHORT).show();
			}
			return mHaveMoreDataToLoad;
		}
	};

	class OpenData extends AsyncTask<Void, Void, Void> {
		private String oldData = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Counted before anything else, so tab switches and resumes, which zero mCount,
			// restart the 1000-load cap.
			mCount++;
			pr.setVisibility(View.VISIBLE);
			// The cache is parsed on the UI thread before the network call. On page 1 it is shown
			// at once and then replaced when the fresh response arrives. On later pages listItem
			// is set from the cache but not shown, and the fetch overwrites it.
			if (prefData.contains(KEY_DATA)) {
				oldData = prefData.getString(KEY_DATA, "");
				if (!oldData.equals("")) {
					try {
						parsing(new ByteArrayInputStream(oldData.getBytes()));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (page == 1) {
						showView();
					}
					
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
			// On a network failure or a "[]" page nothing is added, but the spinner still hides
			// and loadMoreComplete still runs, so the list can request again.
			if (networkSlow) {
				Toast.makeText(getActivity(),
						"You have network problem. Check Your network setting", Toast.LENGTH_LONG)
						.show();
			} else {
				if (!isNoContent) {
					showView();
				} 
			}
			pr.setVisibility(View.INVISIBLE);
			mTask = null;
			listView.loadMoreComplete();
		}

	}
	
	/**
	 * One-based page number sent to the server; reset to 1 by onResume, a tab switch and the like
	 * reload.
	 */
	int page = 1;

	/**
	 * Runs on the background thread. A null stream means no response: page 1 falls back to the
	 * cached JSON, and any other page reports a network problem.
	 */
	public void fetchData(String oldData) {
		// Each load starts clear, so an earlier failure does not hide data that now arrives.
		networkSlow = false;
		try {
			InputStream is = postData(Url);
			if (is == null) {
				// The cache holds the first page only, so a later page has nothing to fall back on.
				if (page > 1 || !prefData.contains(KEY_DATA)) {
					networkSlow = true;
				} else {
					String coba = prefData.getString(KEY_DATA, "");
					if (!coba.equals("")) {
						parsing(new ByteArrayInputStream(coba.getBytes()));
					} else {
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
	 * Page 1 builds a new adapter from a copy of listItem; later pages append listItem to
	 * listItemNew. With 10 items per page, three loads leave 30 rows. The tab and like listeners
	 * are set here, so they only work once a first page has been shown.
	 */
	public void showView() {
		if (page == 1) {
			listItemNew.clear();
			for (int i = 0; i < listItem.size(); i++) {
				listItemNew.add(listItem.get(i));
			}

			adapter = new PhotoAdapter(getActivity(),
					R.layout.adapter_photo_contest, listItemNew,
					imageLoader, options, options);
			listView.setAdapter(adapter);
		} else {
			for (int i = 0; i < listItem.size(); i++) {
				listItemNew.add(listItem.get(i));
			}

			adapter.notifyDataSetChanged();
		}

		listView.setOnLoadMoreListener(loadMoreListener);

		// Example: after 999 loads since a reset the flag is still true; the 1000th load sets it
		// false and loadMoreListener only shows a toast.
		mHaveMoreDataToLoad = (mCount < 1000);
		
		// Switching tab clears both lists and loads page 1 of the other type under its own cache
		// key.
		latestButt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.INVISIBLE);
				page = 1;
				mCount = 0;
				mHaveMoreDataToLoad = true;
				type = "latest";
				KEY_DATA = "latest_data";
				listItem.clear();
				listItemNew.clear();
				mTask = new OpenData().execute();
			}
		});
		
		popularButt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				line2.setVisibility(View.VISIBLE);
				line1.setVisibility(View.INVISIBLE);
				page = 1;
				mCount = 0;
				mHaveMoreDataToLoad = true;
				type = "popular";
				KEY_DATA = "popular_data";
				listItem.clear();
				listItemNew.clear();
				mTask = new OpenData().execute();
			}
		});
		
		// The adapter reports a photo's nid and a code; code "0" selects the like endpoint and
		// anything else the unlike endpoint.
		adapter.setTaskListener(new KlikTask() {
			
			@Override
			public void doKlik(String nid, String code) {
				Nid = nid;
				if (code.equals("0")) {
					urllike = "http://photos.example/api/photo_contest/like";
				} else {
					urllike = "http://photos.example/api/photo_contest/unlike";
				}
				
				mTask = new LikeUnlike().execute();
			}
		});

	}

	/**
	 * Asks for 10 items per page, using the guest uid "0" when nobody is logged in.
	 */
	private InputStream postData(String url) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("uid", uid2));
		nameValuePairs.add(new BasicNameValuePair("page",
				String.valueOf(page)));
		nameValuePairs.add(new BasicNameValuePair("nitems", "10"));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.postInputStream(url, nameValuePairs);
	}

	/**
	 * The whole body is read into a string first. Exactly "[]" marks an empty page and leaves
	 * listItem as it was; only page 1 is written to the cache under the current KEY_DATA.
	 */
	private void parsing(InputStream is) throws JSONException, IOException {
		String insStr;
		insStr = GetStringFromInputStream
				.parsingInputStreamToString(is);
		if (insStr.equals("[]")) {
			isNoContent = true;
		} else {
			isNoContent = false;
			ParsePhoto parse = new ParsePhoto();
			parse.fetchingData(insStr);
			listItem = parse.getListPhoto();
			if (page == 1) {
				saveInputStreamToPreference(insStr);
			}
		}
	}
	
	/**
	 * commit writes synchronously, which is acceptable here because the caller is already on a
	 * worker thread. Any exception is swallowed, so a failed cache write never fails the load.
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

	@Override
	public void onStop() {
		super.onStop();
		// mTask may be null here, since every task sets it to null when it finishes.
		mApi.killAsync(mTask);
	}

	/**
	 * Item 0 opens the camera, 1 the gallery and 2 closes the dialog. The dialog is not
	 * cancelable, so one of the three must be chosen.
	 */
	public void cropimage() {

		String[] items = new String[] { "Take from camera", "Select from gallery","Cancel"};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

		builder.setCancelable(false);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					takePicture();
				} else {
					if (item == 2) {
						dialog.dismiss();
					} else {
						openGallery();
					}
				}
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {
				// Without external storage the camera writes through the internal content provider
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			// The camera writes the full image to this URI; cropping later reads it back from
			// mFileTemp.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "No camera app found", Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * Open the gallery
	 */
	private void openGallery() {
		// Request code 1; onActivityResult copies the picked image into mFileTemp before cropping.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 1);
	}

	/*
	 * Open the crop view
	 */
	private void startCropImage() {

		// Request code 3. The crop screen reads image-path, keeps a 5:3 aspect and produces 500 by
		// 300 output.
		Intent intent = new Intent(getActivity(), CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);

		intent.putExtra("aspectX", 5);
		intent.putExtra("aspectY", 3);

		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 300);

		startActivityForResult(intent, 3);
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
	 * closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
	        throws IOException
	{
	    byte[] buffer = new byte[1024]; // Adjust if you want
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1)
	    {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop screen ends the flow silently at this point.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		// The gallery gives a content URI, but the crop screen takes a file path, so the image is
		// copied into mFileTemp first. Any failure is swallowed and cropping never starts.
		case 1:
			try {
				InputStream inputStream = getActivity().getContentResolver().openInputStream(
						data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(
						mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();

				startCropImage();
			} catch (Exception e) {
			}
			break;
		case 2:
			// The camera has already written into mFileTemp, so cropping can start straight away.
			startCropImage();

			break;
		case 3:
			// The preview bitmap is decoded from mFileTemp, not from the returned path; the path
			// only confirms that a crop happened.
			String path = data.getStringExtra("image-path");
			if (path == null) {
				return;
			} else {
				photo = BitmapFactory.decodeFile(mFileTemp.getPath());
				mTask = new SendUploadFile().execute();
			}
			break;
		}

		// Reached only when the result was OK and the crop case did not return early.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Uploads the cropped file off the UI thread, then opens the caption dialog if the upload
	 * succeeded.
	 */
	class SendUploadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			doFileUpload();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (networkSlow) {
				Toast.makeText(getActivity(),
						"You have network problem. Check Your network setting", Toast.LENGTH_LONG)
						.show();
			} else {
				dialogPosting();
			}
			mTask = null;
		}
	}

	/**
	 * Sends a multipart POST with the uid and the JPEG as sndfile. The fid from the response is
	 * saved under fid_data, where postData2 later reads it to link the caption to this upload.
	 */
	private void doFileUpload() {
		String urlString = "http://photos.example/api/photo_contest/upload_handler";
		File file1 = new File(mFileTemp.getPath());
		HttpClient httpclient;
		networkSlow = false;

		try {
			httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlString);
			FileBody bin1 = new FileBody(file1, "image/jpeg");
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("uid", new StringBody(Credential.getCredentialData(getActivity(), "uid_data")));
			reqEntity.addPart("sndfile", bin1);
			httppost.setEntity(reqEntity);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			final String response_str = EntityUtils.toString(resEntity);
			ParsePhotoUpload parse = new ParsePhotoUpload();
			parse.fetchingData(response_str);
			String fid = parse.getFid();
			Credential.saveCredentialData(getActivity(), "fid_data", fid);
			Log.e("res2", "res=" + fid);
		} catch (Exception ex) {
			// No upload, or an answer that could not be read: no caption dialog opens.
			networkSlow = true;
		}
	}
	
	/**
	 * The dialog is sized to the full screen and previews the uploaded bitmap. Posting is refused
	 * while the caption is empty.
	 */
	private void dialogPosting() {
		dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
		dialog.setContentView(R.layout.dialog_post_photo);
		dialog.getWindow().setLayout(w, h);

		RelativeLayout areaAdapter = (RelativeLayout) dialog
				.findViewById(R.id.area_dialog);
		pr2 = (ProgressBarCircularIndeterminate) dialog.findViewById(R.id.pr);
		ImageView img = (ImageView) dialog.findViewById(R.id.image);
		final EditText editcaption = (EditText)dialog.findViewById(R.id.caption);
		
		img.setImageBitmap(photo);
		
		ButtonFlat textPositive = (ButtonFlat) dialog.findViewById(R.id.post);
		textPositive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				caption = editcaption.getText().toString();
				
				if (caption.equals("")) {
					editcaption.setError("Please write the caption");
				} else {
					new PostingPhoto().execute();
				}
				
				
			}
		});

		areaAdapter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		dialog.show();
	}
	
	/**
	 * Not stored in mTask when started, so onStop does not pass it to killAsync.
	 */
	class PostingPhoto extends AsyncTask<Void, Void, Void> {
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
				Toast.makeText(getActivity(),
						"You have network problem. Check Your network setting", Toast.LENGTH_LONG)
						.show();
			} else {
				if (isNoContent) {
					Toast.makeText(getActivity(),"Posting failed", Toast.LENGTH_LONG)
					.show();
				} else {
					showView2();
				}
			}
			pr2.setVisibility(View.INVISIBLE);
			mTask = null;
		}
	}

	/**
	 * networkSlow is set only when a stream comes back; on an exception both flags keep the values
	 * left by the previous task.
	 */
	public void fetchData2() {
		try {
			InputStream is = postData2("http://photos.example/api/photo_contest/posting");
			if (is == null) {
				networkSlow = true;
			} else {
				networkSlow = false;
				parsing2(is);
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
	 * Refreshes the feed with the current page value and closes the caption dialog.
	 */
	public void showView2() {
		mTask = new OpenData().execute();
		dialog.dismiss();
	}

	/**
	 * uid and fid come from stored credentials, not the fields, so they match the account and
	 * upload saved earlier.
	 */
	private InputStream postData2(String url) {
		String uid = Credential.getCredentialData(getActivity(), "uid_data");
		String fid = Credential.getCredentialData(getActivity(), "fid_data");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("fid", fid));
		nameValuePairs.add(new BasicNameValuePair("caption", caption));
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.postInputStream3(url, nameValuePairs);
	}
	
	/**
	 * Posting counts as successful when the response text contains "uid" anywhere.
	 */
	private void parsing2(InputStream is) throws JSONException, IOException {
		String insStr;
		insStr = GetStringFromInputStream
				.parsingInputStreamToString(is);
		if (!insStr.contains("uid")) {
			isNoContent = true;
		} else {
			isNoContent = false;
		}
	}
	
	public void fetchData3() {
		try {
			InputStream is = postData3(urllike);
			if (is == null) {
				networkSlow = true;
			} else {
				networkSlow = false;
				parsing3(is);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void showView3() {
		if (status.equals("0")) {
			
		}
	}

	/**
	 * Sends the logged-in uid and the nid chosen in the adapter callback to the like or unlike
	 * endpoint.
	 */
	private InputStream postData3(String url) {
		String uid = Credential.getCredentialData(getActivity(), "uid_data");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("nid", Nid));
		GetInputStream getIS = new GetInputStream(getActivity());
		return getIS.postInputStream3(url, nameValuePairs);
	}
	
	/**
	 * The body must contain the character "1" somewhere before it is parsed; status and message
	 * are kept only then.
	 */
	private void parsing3(InputStream is) throws JSONException, IOException {
		String insStr;
		insStr = GetStringFromInputStream
				.parsingInputStreamToString(is);
		if (!insStr.contains("1")) {
			isNoContent = true;
		} else {
			isNoContent = false;
			ParseLike parse = new ParseLike();
			parse.fetchingData(insStr);
			status = parse.getStatus();
			message = parse.getMessage();
		}
	}
	
	/**
	 * Shows the list spinner during the request. After success or failure it clears both lists and
	 * reloads the feed.
	 */
	class LikeUnlike extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pr.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			fetchData3();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (networkSlow) {
				Toast.makeText(getActivity(),
						"You have network problem. Check Your network setting", Toast.LENGTH_LONG)
						.show();
			} else {
				if (!isNoContent) {
					showView3();
				}
			}
			pr.setVisibility(View.INVISIBLE);
			mTask = null;
			listItem.clear();
			listItemNew.clear();
			// The reload starts again from the first page, as the list it refills is empty.
			page = 1;
			mTask = new OpenData().execute();
		}
	}
	

}
