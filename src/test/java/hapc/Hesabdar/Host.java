package hapc.Hesabdar;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the phone's part: the app's data folder under /data/data/hapc.Hesabdar, where the
 * backup code reads the database, and a mounted SD card.
 */
public class Host {
	public static void prepare() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		File appData = app.getDatabasePath(HesabdarDatabaseAdapter.DATABASE_NAME).getParentFile().getParentFile();
		appData.mkdirs();
		Path link = new File(Environment.getDataDirectory(), "data/hapc.Hesabdar").toPath();
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, appData.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
