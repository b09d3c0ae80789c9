/*
 * Copies a prebuilt questions database out of the app's assets into the app's database folder when
 * no file is there yet, then opens that file directly and runs question queries on it. Callers run
 * createDataBase, then openDataBase, then the query methods, and finish with close, which shuts
 * the directly opened database as well as any the helper holds.
 */
package com.valrirel.csgoquiz;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves the prebuilt questions database copied from assets, in the same way as HighScoresDB.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "questions.sqlite";

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	public DataBaseHelper(Context context) {

		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	/**
	 * Copies the database from assets the first time; afterwards the existing file is kept.
	 */
	public void createDataBase() throws IOException {

		if (!checkDataBase()) {
			// Opening through the helper first creates the database folder and a file at this
			// path, so the stream below has a place to write; the copy then replaces the file's
			// contents.
			this.getReadableDatabase();

			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}

	}

	private boolean checkDataBase() {

		File dbFile = myContext.getDatabasePath(DB_NAME);

		return dbFile.exists();
	}

	private void copyDataBase() throws IOException {
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		OutputStream myOutput = new FileOutputStream(myContext.getDatabasePath(DB_NAME).getPath());

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the asset, which stops the loop; each pass writes only the
		// bytes just read.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {
		String myPath = myContext.getDatabasePath(DB_NAME).getPath();
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The questions of the listed categories ("1", "2" or "1,2") in random order.
	 */
	public Cursor getQuestions(String category)
	{
		String[] categories = category.split(",");
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < categories.length; i++)
			marks.append(",?");
		// For "1,2" the split gives two values and marks becomes "?,?", so the query reads IN
		// (?,?) with both values bound as arguments; a single category gives one mark.
		return myDataBase.rawQuery("SELECT * FROM questions WHERE category IN (" + marks + ") ORDER BY RANDOM()", categories);
	}

	public Cursor getSingleQuestion(int id)
	{
		return myDataBase.rawQuery("SELECT * FROM questions WHERE uniqueID = ?", new String[]{String.format("%d", id)});
	}
}
