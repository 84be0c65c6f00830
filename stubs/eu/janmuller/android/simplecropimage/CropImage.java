// Stand-in for simple-crop-image's CropImage activity (library not served here): crops the image at
// "image-path" to the aspectX:aspectY ratio (centred), scales it to outputX x outputY when "scale"
// is set, writes it back as JPEG and returns RESULT_OK with "image-path".
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String path = in.getStringExtra("image-path");
		Bitmap source = BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int aspectX = in.getIntExtra("aspectX", source.getWidth());
		int aspectY = in.getIntExtra("aspectY", source.getHeight());
		int w = source.getWidth(), h = source.getHeight();
		if (w * aspectY > h * aspectX) {
			w = h * aspectX / aspectY;
		} else {
			h = w * aspectY / aspectX;
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
		if (in.getBooleanExtra("scale", false)) {
			cropped = Bitmap.createScaledBitmap(cropped, in.getIntExtra("outputX", w), in.getIntExtra("outputY", h), true);
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("image-path", path));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
