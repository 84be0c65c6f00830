/*
 * Checks the photo-contest section on page 3 of MainActivity's pager: browsing latest and popular
 * photos, paging, liking, and posting. showPhotoSection and openPhotos set the shared fields app,
 * main, section and list. Every other helper reads through those fields, so one of the two must
 * run first. Scrolling the selection to the last row asks for the next page, and like state is
 * read from the like button's drawable resource. Posting runs through the camera-or-gallery
 * chooser, the crop screen and the caption dialog, with Robolectric shadows answering each step.
 */
package com.calnevel.munashipmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevel.munashipmi.adapter.PhotoAdapter;
import com.calnevel.munashipmi.object.PhotoObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PhotoTest extends AppTest {

	/**
	 * Captions of the seeded latest photos, in their expected order. A first page may show only a
	 * leading part of this list.
	 */
	private static final List<String> SEEDED_LATEST = Arrays.asList("Morning at the lobby", "The main hall fills up",
			"Badges ready", "Coffee break", "Delegates from Bali", "Room A", "Press corner", "Lunch queue", "Stage lights",
			"Ballot boxes", "Sunset on the terrace", "First day done");

	/**
	 * Set by showPhotoSection and null before it runs.
	 */
	private ActivityController<MainActivity> app;
	private MainActivity main;
	private View section;
	private ListView list;

	private void showPhotoSection() throws Exception {
		app = Robolectric.buildActivity(MainActivity.class).setup();
		main = app.get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		// The section's views exist only once page 3 is built. Its root is found through the
		// camera button's parent because other pages also use the listView and pr ids.
		waitUntil(() -> main.findViewById(R.id.buttonCamera) != null);
		section = (View) main.findViewById(R.id.buttonCamera).getParent();
		list = (ListView) section.findViewById(R.id.listView);
	}

	private void openPhotos() throws Exception {
		showPhotoSection();
		// At least 10 rows marks the first page as loaded.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
	}

	private View row(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private List<String> captions() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(text(row(i), R.id.caption));
		}
		return out;
	}

	private View rowWithCaption(String caption) {
		// The caption must be present; a missing one gives index -1.
		return row(captions().indexOf(caption));
	}

	private static int art(View row) {
		// The drawable's resource id tells the like state: button_likephoto_f is liked and
		// button_likephoto_uf is not.
		return shadowOf(((ImageButton) row.findViewById(R.id.buttLike)).getDrawable()).getCreatedFromResId();
	}

	private void waitForLoad() throws Exception {
		// Waiting on true first lets queued work start, so the spinner check is not made before a
		// load has begun.
		waitUntil(() -> true);
		waitUntil(() -> section.findViewById(R.id.pr).getVisibility() != View.VISIBLE);
	}

	@Test(timeout = 60000)
	public void browseLatestPopularAndMorePages() throws Exception {
		openPhotos();
		List<String> seeded = new ArrayList<String>(captions());
		seeded.retainAll(SEEDED_LATEST);
		// retainAll keeps the seeded captions in list order. They must equal the first n entries
		// of SEEDED_LATEST, so the first page shows them in order.
		assertEquals(SEEDED_LATEST.subList(0, seeded.size()), seeded);
		View second = rowWithCaption("The main hall fills up");
		assertEquals("Rina Wijaya", text(second, R.id.name));
		assertEquals("3", text(second, R.id.like));
		assertEquals("20 min ago", text(second, R.id.time));
		// With nobody logged in, the button shows the unliked art even though the photo has 3
		// likes.
		assertEquals(R.drawable.button_likephoto_uf, art(second));

		int firstPage = list.getAdapter().getCount();
		// Selecting the last row makes the list request the next page.
		list.setSelection(firstPage - 1);
		waitUntil(() -> list.getAdapter().getCount() > firstPage);
		assertTrue(captions().containsAll(SEEDED_LATEST));
		int all = list.getAdapter().getCount();
		// Once every seeded photo is loaded, reaching the end again must add no rows.
		list.setSelection(all - 1);
		waitForLoad();
		assertEquals(all, list.getAdapter().getCount());

		// total switches to popular order, where the photo with 3 likes must lead. daily then
		// switches back to latest order and reloads only the first page.
		section.findViewById(R.id.total).performClick();
		waitForLoad();
		assertEquals(Arrays.asList("The main hall fills up", "Badges ready"), captions().subList(0, 2));
		section.findViewById(R.id.daily).performClick();
		waitForLoad();
		assertEquals(firstPage, list.getAdapter().getCount());
		assertTrue(captions().indexOf("Morning at the lobby") < captions().indexOf("The main hall fills up"));
	}

	@Test(timeout = 60000)
	public void likeNeedsLoginThenLikesAndUnlikes() throws Exception {
		openPhotos();
		rowWithCaption("Coffee break").findViewById(R.id.buttLike).performClick();
		// Liking while logged out opens LoginActivity instead of sending a like.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		logIn("rina@example.com", "secret123");
		// A full stop and restart after logIn reloads the section as the logged-in user.
		app.pause().stop().restart().start().resume();
		waitForLoad();
		int firstPage = list.getAdapter().getCount();
		list.setSelection(firstPage - 1);
		waitUntil(() -> list.getAdapter().getCount() > firstPage);

		rowWithCaption("Coffee break").findViewById(R.id.buttLike).performClick();
		// Each click sends a like or unlike and updates the row. The count goes 0 to 1 with the
		// filled art, then back to 0 with the unfilled art.
		waitUntil(() -> text(rowWithCaption("Coffee break"), R.id.like).equals("1"));
		assertEquals(R.drawable.button_likephoto_f, art(rowWithCaption("Coffee break")));
		rowWithCaption("Coffee break").findViewById(R.id.buttLike).performClick();
		waitUntil(() -> text(rowWithCaption("Coffee break"), R.id.like).equals("0"));
		assertEquals(R.drawable.button_likephoto_uf, art(rowWithCaption("Coffee break")));
	}

	@Test(timeout = 60000)
	public void photosLoadOnceTheNetworkIsBackAndALaterPageWithoutItAddsNothing() throws Exception {
		NetworkInfo online = network().getActiveNetworkInfo();
		shadowOf(network()).setActiveNetworkInfo(null);
		showPhotoSection();
		// The test waits for both a toast and a hidden spinner, so the failed first load is over
		// before the network returns.
		waitUntil(() -> ShadowToast.shownToastCount() > 0 && section.findViewById(R.id.pr).getVisibility() != View.VISIBLE);
		shadowOf(network()).setActiveNetworkInfo(online);
		// Pause then resume makes the section retry the load.
		app.pause().resume();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);

		int firstPage = list.getAdapter().getCount();
		ShadowToast.reset();
		// Going offline after the first page makes the next-page request fail. The result must be
		// the network-problem toast and an unchanged row count.
		shadowOf(network()).setActiveNetworkInfo(null);
		list.setSelection(firstPage - 1);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		waitForLoad();
		assertEquals("You have network problem. Check Your network setting", ShadowToast.getTextOfLatestToast());
		assertEquals(firstPage, list.getAdapter().getCount());
	}

	@Test
	public void aRowPostedAtTimeZeroStillShows() {
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		ArrayList<PhotoObject> items = new ArrayList<PhotoObject>();
		// A row built entirely from zero-valued and short fields must still render, and its time
		// must read just now.
		items.add(new PhotoObject("1", "", "c", "0", "0", "0", "n"));
		DisplayImageOptions options = new DisplayImageOptions.Builder().build();
		PhotoAdapter adapter = new PhotoAdapter(context, R.layout.adapter_photo_contest, items, ImageLoader.getInstance(),
				options, options);
		assertEquals("just now", text(adapter.getView(0, null, null), R.id.time));
	}

	/**
	 * Picks a 800x600 picture from the camera (item 0: the test writes it to the output the app gives)
	 * or the gallery (item 1: the test returns a content Uri), then plays the crop screen.
	 */
	private Dialog pictureAndCrop(int item) throws Exception {
		section.findViewById(R.id.buttonCamera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent request = shadowOf(main).getNextStartedActivity();
		// One 800x600 JPEG at quality 90 serves both the camera and the gallery path.
		Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(0x33, 0x99, 0x66));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Intent data = new Intent();
		if (item == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
			// The camera path writes the JPEG to the EXTRA_OUTPUT Uri the app supplied, and the
			// result intent stays empty.
			try (OutputStream out = main.getContentResolver().openOutputStream(
					(Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
				out.write(jpeg.toByteArray());
			}
		} else {
			assertEquals(Intent.ACTION_PICK, request.getAction());
			Uri picked = Uri.parse("content://media/external/images/media/7");
			// Registering the stream lets the content resolver open the picked Uri when the app
			// reads it.
			shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
			data.setData(picked);
		}
		// A RESULT_OK answer makes MainActivity start the crop screen next.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, data);

		Intent cropRequest = shadowOf(main).getNextStartedActivity();
		Activity crop = Robolectric.buildActivity(CropImage.class, cropRequest).setup().get();
		Intent cropped = shadowOf(crop).getResultIntent();
		// The crop screen's result names the cropped file in image-path. The 800x600 picture must
		// come out at 500x300.
		Bitmap result = BitmapFactory.decodeFile(cropped.getStringExtra("image-path"));
		assertEquals(500, result.getWidth());
		assertEquals(300, result.getHeight());
		// Handing the crop result back to MainActivity makes it show the posting dialog with the
		// cropped picture.
		shadowOf(main).receiveResult(cropRequest, shadowOf(crop).getResultCode(), cropped);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog posting = ShadowDialog.getLatestDialog();
		assertTrue(((ImageView) posting.findViewById(R.id.image)).getDrawable() != null);
		return posting;
	}

	@Test(timeout = 60000)
	public void postAPhotoWithItsCaption() throws Exception {
		// Storage is mounted here. withoutExternalStorageTheCameraWritesThroughTheProvider removes
		// it to cover the other path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openPhotos();
		section.findViewById(R.id.buttonCamera).performClick();
		// The camera button while logged out opens LoginActivity first.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		logIn("rina@example.com", "secret123");
		final Dialog posting = pictureAndCrop(1);

		EditText caption = (EditText) posting.findViewById(R.id.caption);
		posting.findViewById(R.id.post).performClick();
		// An empty caption sets an error on the field and leaves the dialog open.
		assertEquals("Please write the caption", caption.getError().toString());
		assertTrue(posting.isShowing());

		caption.setText("Delegates arriving");
		posting.findViewById(R.id.post).performClick();
		waitUntil(() -> !posting.isShowing());
		// The new photo must appear at the top of the list, with the logged-in user's name and
		// just now.
		waitUntil(() -> captions().get(0).equals("Delegates arriving"));
		assertEquals("Rina Wijaya", text(row(0), R.id.name));
		assertEquals("just now", text(row(0), R.id.time));
	}

	@Test(timeout = 60000)
	public void withoutExternalStorageTheCameraWritesThroughTheProvider() throws Exception {
		logIn("rina@example.com", "secret123");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		openPhotos();
		assertTrue(pictureAndCrop(0).isShowing());
		// With storage removed, the cropped 500-wide picture must be stored as photo_contest.jpg
		// in the app's files directory.
		Bitmap stored = BitmapFactory.decodeFile(new File(RuntimeEnvironment.getApplication().getFilesDir(),
				"photo_contest.jpg").getPath());
		assertEquals(500, stored.getWidth());
	}
}
