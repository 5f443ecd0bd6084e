package hapc.Hesabdar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class DatabaseHelper extends SQLiteOpenHelper {

	String databaseName;
	String databasePath;
	int databaseVersion;

	private final Context context;

	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;

	public DatabaseHelper(Context context, String databaseName,
			String databasePath, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
		this.context = context;
		this.databaseName = databaseName;
		this.databasePath = databasePath;
		this.databaseVersion = databaseVersion;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isDatabaseExist() {
		File dbFile = new File(databasePath);
		return dbFile.exists();
	}

	/**
	 * Copy the bundled database from assets to databasePath
	 * 
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(databaseName + ".db");

		// Path to the just created empty db
		String outFileName = databasePath;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];

		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Create database by copying the bundled one
	 * 
	 * @throws IOException
	 */
	public void createDataBase() throws IOException {
		// Create an empty database, then overwrite it with the bundled one
		this.getReadableDatabase();

		try {
			this.copyDataBase();
		} catch (IOException e) {
			throw new Error(e.toString());
		} finally {
			this.close();
		}
	}

	/**
	 * Backup current database
	 * 
	 * @throws IOException
	 */
	public static void backupDataBase() throws IOException {

		File sdPath = Environment.getExternalStorageDirectory();
		File appDir = new File(sdPath, "hesabdar");
		File backupDir = new File(sdPath, "hesabdar/backup");

		if (!appDir.exists()) {
			appDir.mkdir();
			backupDir.mkdir();
		}

		if (!backupDir.exists()) {
			backupDir.mkdir();
		}

		// Find all backup files in this folder
		File[] dbFiles = backupDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".hes");
			}
		});

		PersianCalendar date = PersianCalendar.getNow();
		String currentDate = date.toString(); // in yyyymmdd format

		StringBuilder fileName = new StringBuilder();
		fileName.append("hesabdar");
		fileName.append("-");
		fileName.append(currentDate.substring(0, 4)); // year
		fileName.append("-");
		fileName.append(currentDate.substring(4, 6)); // month
		fileName.append("-");
		fileName.append(currentDate.substring(6, 8)); // day

		// Find the highest number added to this file name.
		int maxIndex = 0;

		if (dbFiles != null) {
			for (int i = 0; i < dbFiles.length; i++) {
				String currentFile = dbFiles[i].getName().substring(0,
						dbFiles[i].getName().length() - 4);
				if (currentFile.startsWith(fileName.toString())) {
					// there is another thing in the filename
					if (currentFile.length() > fileName.toString().length()) {
						String index = currentFile.substring(fileName.length());
						if (index.startsWith("-")) {
							try {
								int index_int = Integer.valueOf(index
										.substring(1));
								if (index_int > maxIndex) {
									maxIndex = index_int;
								}
							} catch (NumberFormatException e) {
							}
						}
					} else if (maxIndex == 0) {
						maxIndex++;
					}
				}
			}
		}

		maxIndex++;
		String outFileName;

		if (maxIndex == 1) {
			outFileName = fileName.toString();
		} else {
			outFileName = fileName.toString() + "-" + String.valueOf(maxIndex);
		}

		File dataPath = Environment.getDataDirectory();

		File dbFilePath = new File(dataPath,
				"/data/hapc.Hesabdar/databases/hesabdar");
		File backupPath = new File(sdPath, "hesabdar/backup/" + outFileName
				+ ".hes");

		InputStream input = new FileInputStream(dbFilePath);
		OutputStream output = new FileOutputStream(backupPath);

		byte[] buffer = new byte[1024];

		// Write a 12-byte date/time header first
		String currentTime = PersianCalendar.getSystemTime();
		output.write(Integer.valueOf(currentDate.substring(0, 1)));
		output.write(Integer.valueOf(currentDate.substring(1, 2)));
		output.write(Integer.valueOf(currentDate.substring(2, 3)));
		output.write(Integer.valueOf(currentDate.substring(3, 4)));
		output.write(Integer.valueOf(currentDate.substring(4, 5)));
		output.write(Integer.valueOf(currentDate.substring(5, 6)));
		output.write(Integer.valueOf(currentDate.substring(6, 7)));
		output.write(Integer.valueOf(currentDate.substring(7, 8)));
		output.write(Integer.valueOf(currentTime.substring(0, 1)));
		output.write(Integer.valueOf(currentTime.substring(1, 2)));
		output.write(Integer.valueOf(currentTime.substring(3, 4)));
		output.write(Integer.valueOf(currentTime.substring(4, 5)));

		int length;
		while ((length = input.read(buffer)) > 0) {

			// Encrypt data
			for (int i = 0; i < 1024; i++) {
				buffer[i] ^= 'X';
			}

			output.write(buffer, 0, length);
		}

		// Close the streams
		output.flush();
		output.close();
		input.close();
	}

	/**
	 * Delete restore point
	 * 
	 * @param fileName
	 *            : full file name of restore point
	 * @return true, if delete success
	 */
	public static boolean deleteRestorePoint(String fileName) {
		File sdPath = Environment.getExternalStorageDirectory();

		File backupDir = new File(sdPath, "hesabdar/backup");
		File file = new File(backupDir, fileName);
		return file.delete();
	}

	/**
	 * Restore database from selected restore point.
	 * 
	 * @param fileName
	 *            : file name of restore point
	 * @return 1, once the database has been restored
	 * @throws IOException
	 */
	public static int restoreDataBase(String fileName) throws IOException {
		File sdPath = Environment.getExternalStorageDirectory();
		File dataPath = Environment.getDataDirectory();

		File dbFilePath = new File(dataPath,
				"/data/hapc.Hesabdar/databases/hesabdar");
		File backupPath = new File(sdPath, "hesabdar/backup/" + fileName);

		InputStream input = new FileInputStream(backupPath);
		OutputStream output = new FileOutputStream(dbFilePath);

		byte[] buffer = new byte[1024];

		int length;
		int chunkCounter = 0;
		int pos = 0;

		while ((length = input.read(buffer)) > 0) {

			// Decrypt data
			for (int i = 0; i < 1024; i++) {
				buffer[i] ^= 'X';
			}

			// Skip the 12-byte date/time header of the first chunk
			if (chunkCounter == 0) {
				pos = 12;
				output.write(buffer, pos, length - pos);
				chunkCounter++;
			} else {
				output.write(buffer, 0, length);
			}
		}

		// Close the streams
		output.flush();
		output.close();
		input.close();

		HesabdarDatabaseAdapter.isDatabaseUpdated = -1;

		return 1;
	}

	/**
	 * Returns an array list of all available backups
	 * 
	 * @throws IOException
	 */
	public static ArrayList<FileInfo> getAllDBFiles() throws IOException {

		ArrayList<FileInfo> files;
		files = new ArrayList<FileInfo>();

		File sdPath = Environment.getExternalStorageDirectory();
		File backupDir = new File(sdPath, "hesabdar/backup");

		if (backupDir.exists()) {
			File[] dbFiles = backupDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".hes");
				}
			});

			if (dbFiles.length == 0) {
				return files;
			}

			InputStream input = null;

			for (int i = 0; i < dbFiles.length; i++) {
				try {
					input = new FileInputStream(dbFiles[i]);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					continue;
				}

				byte[] buffer = new byte[12];

				try {
					input.read(buffer);
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				} finally {
					input.close();
				}

				String dateTime = "";

				for (int j = 0; j < 12; j++) {
					dateTime += String.valueOf(buffer[j]);
				}

				String date = dateTime.substring(0, 8);
				String time = dateTime.substring(8, 10) + ":"
						+ dateTime.substring(10, 12);

				PersianCalendar backupDate;

				try {
					backupDate = new PersianCalendar(date, 1);
				} catch (PersianDateException e) {
					e.printStackTrace();
					continue;
				}

				FileInfo fileInfo = new FileInfo();
				fileInfo.setName(dbFiles[i].getName());
				fileInfo.setPath(dbFiles[i].getAbsolutePath());
				fileInfo.setDate(backupDate);
				fileInfo.setTime(time);
				files.add(fileInfo);
			}

			Collections.sort(files, Collections.reverseOrder());
		}
		return files;
	}

	/**
	 * Return status of the SD card
	 * 
	 * @return -2 if unknown error occur, 1 if SD card can read/write, -1 if SD
	 *         card removed, 0 if SD card can only read.
	 */
	public static int checkSDCard() {

		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return 1;
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return 0;
		} else if (state.equals(Environment.MEDIA_REMOVED)) {
			return -1;
		} else {
			return -2;
		}
	}
}
