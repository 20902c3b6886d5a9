package com.garvatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the manifest's launcher activity (or the one named by -Dactivity=...) under Robolectric against
 * the stand-in server, follows the screens it opens the way Android would, prints the texts on each screen and
 * writes a PNG of each window to target/screens/. Run: mvn -B test -Dtest=StartApp [-Dactivity=...]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ScreenTestBase {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "");
		// A name without a dot is taken as a class in com.garvatia.activity.
		Intent intent = name.isEmpty()
				? context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())
				: new Intent().setClassName(context(), name.contains(".") ? name : "com.garvatia.activity." + name);
		// Follows at most 5 screens and stops at the first one that opens no other screen.
		// Robolectric only records started activities, so each one is built here by hand.
		for (int i = 0; i < 5 && intent != null; i++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			settle();
			Thread.sleep(500); // images arrive on the image loader's own threads
			settle();
			show(activity);
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void show(Activity activity) throws IOException {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(root);
		// The decor view must already be laid out. A zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Gives real pixels only because GraphicsMode is NATIVE.
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view) {
		// A hidden view's whole subtree is skipped, so only texts visible on screen are printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
