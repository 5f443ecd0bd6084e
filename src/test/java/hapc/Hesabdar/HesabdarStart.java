/*
 * Starts the dashboard after preparing the host folders. It prints the account, the balance and
 * each expense and income total with its labels, then draws the window into a bitmap and saves it
 * as a PNG. Nothing is asserted; the output is there to be read. NATIVE graphics mode lets the
 * drawing produce real pixels.
 */
package hapc.Hesabdar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the launcher activity as the phone would, prints the dashboard and writes its
 * screenshot to target/hesabdar-start.png. Run it with mvn -q test -Dtest=HesabdarStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HesabdarStart {
	@Test
	public void start() throws Exception {
		Host.prepare();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] rows = {"today", "this_week", "this_month", "this_year"};
		System.out.println(text(main, "txt_account_name") + ": " + text(main, "txt_balance_amount") + " "
				+ PersianPrice.getGlobalUnit());
		// Two kinds times four periods give eight printed lines, each put together from view ids
		// whose names follow the txt_ period _ kind pattern.
		for (String kind : new String[] {"expense", "income"})
			for (String row : rows)
				System.out.println(text(main, "txt_" + row + "_" + kind + "_title") + " " + text(main, "txt_" + kind + "_title")
						+ ": " + text(main, "txt_" + row + "_" + kind + "_amount") + " " + text(main, "txt_" + row + "_" + kind + "_unit"));

		View root = main.getWindow().getDecorView();
		// The decor view's laid-out size sets the bitmap size, and ARGB_8888 keeps full colour.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// FileOutputStream needs the target folder to exist already; try-with-resources closes the
		// file even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/hesabdar-start.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/hesabdar-start.png");
	}

	/**
	 * Looks views up by their id name through getIdentifier, which the loop above needs because it
	 * builds those names as strings.
	 */
	private static String text(MainActivity main, String id) {
		return ((TextView) main.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName()))).getText().toString();
	}
}
