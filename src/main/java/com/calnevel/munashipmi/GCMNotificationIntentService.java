package com.calnevel.munashipmi;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calnevel.munashipmi.parse.ParseNotif;
import com.calnevel.munashipmi.util.Credential;

import org.json.JSONException;

/**
 * This {@code IntentService} handles incoming GCM messages and posts them as
 * notifications. When it is finished, it releases the wake lock held by the
 * {@code WakefulBroadcastReceiver} that started it.
 */
public class GCMNotificationIntentService extends IntentService {
	// Request code for the notification's pending intent
	private int notifid = 0;
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;
	public static final String TAG = "GCMNotificationIntentService";
	private PendingIntent contentIntent;
	private String mess;
	private String nid;
	private Intent notifinten;

	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		notifid = notifid+1;

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type; any other message
			 * types are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString(), notifid);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification(
						"Deleted messages on server: " + extras.toString(), notifid);
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// This loop represents the service doing some work.
				for (int i = 0; i < 3; i++) {
					Log.i(TAG,
							"Working... " + (i + 1) + "/5 @ "
									+ SystemClock.elapsedRealtime());
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				// Post notification of received message.
				sendNotification("" + extras.get("message"), notifid);
				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg, int notifid) {

		Log.d(TAG, "Preparing to send notification...: " + msg);
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		ParseNotif parse;
		parse = new ParseNotif();

		try {
			parse.fetchingData(msg);
			mess = parse.getTitle();
			nid = parse.getNid();
		} catch (JSONException e) {
			// Not a highlight's JSON (a send-error or deleted notice): its text is shown and no earlier id is kept.
			mess = msg;
			nid = "";
			e.printStackTrace();
		}

		notifinten = new Intent(this, HighlightDetailActivity.class);
		Credential.saveCredentialData(this, "nid_code", nid);
		notifinten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		

		contentIntent = PendingIntent.getActivity(this, notifid, notifinten,
				PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Munas HIPMI")
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(mess))
				.setContentText(mess);

		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
