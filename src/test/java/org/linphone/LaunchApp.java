/*
 * Launches the app against a local ApiServer and waits until API work is idle, then measures and
 * lays out the window at exactly 480x800 so that drawing fills a bitmap of the same size. It
 * prints visible non-empty text as an indented view tree, writes the bitmap as a PNG, and stops
 * the server in a finally block even when a step throws.
 */
package org.linphone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher with the API stand-in on loopback, prints what the main screen
 * shows and saves it as target/main-screen.png. Run by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer();
		server.start();
		try {
			LinphoneActivity main = AppTestSupport.launch();
			AppTestSupport.idleUntil(AppTestSupport::apiIdle);
			View root = main.getWindow().getDecorView();
			// The decor view gets no display size under Robolectric, so it is measured and laid
			// out by hand to the bitmap's dimensions.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			print(root, "");
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved target/main-screen.png");
		} finally {
			server.stop();
		}
	}

	private static void print(View v, String indent) {
		// Both INVISIBLE and GONE views return here, so their whole subtree is left out of the
		// printout.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		// Each level of nesting adds two spaces of indent, so the printout mirrors the view
		// hierarchy.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
