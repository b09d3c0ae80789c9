package com.valrirel.csgoquiz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt high-score database copied from assets; the helper's version handling is not
 * used, so onCreate and onUpgrade stay empty.
 */
public class HighScoresDB extends SQLiteOpenHelper {

	private static String DB_NAME = "highscores.sqlite";

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public HighScoresDB(Context context) {

		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database. 
	 */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();

		// The copy happens only when no file exists, so scores written later survive restarts; a
		// changed asset does not reach existing installs.
		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();

			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		File dbFile = myContext.getDatabasePath(DB_NAME);

		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException {
		Log.w("aaa", "copied");
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = myContext.getDatabasePath(DB_NAME).getPath();

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which stops the loop; each pass writes only the length
		// actually read.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Opens a second connection on the copied file; must follow createDataBase, and every get and
	 * update method needs this handle.
	 */
	public void openDataBase() throws SQLException {
		// Open the database
		String myPath = myContext.getDatabasePath(DB_NAME).getPath();
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Log.w("aaa", "opened");
	}

	@Override
	public synchronized void close() {

		// Closes the connection from openDataBase first, then super.close() releases the one the
		// helper itself opened.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}
	

	//EVENTS
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	//[Events Region]
	//[GetTables Region]
	public Cursor getBoth()
	{
	return	myDataBase.rawQuery("SELECT * FROM both", null);
	}
	public Cursor getIngame()
	{
	return	myDataBase.rawQuery("SELECT * FROM ingame", null);
	}
	public Cursor getNoningame()
	{
	return	myDataBase.rawQuery("SELECT * FROM noningame", null);
	}
	//[GetTables Region]
	//[Updates]
	public void updateBoth(String nick, int score, int id){
		Log.w("aaa", String.format("Updating both info: nick = %s ; score = %d ; id = %d", nick, score, id));
		ContentValues args = new ContentValues();
	    args.put("nick", nick);
	    args.put("score", score);
	    // Matches the row by id through a bound argument; nick and score are replaced, other
	    // columns stay, and an absent id inserts nothing.
	    myDataBase.update("both", args, "id=?",  new String[]{String.format("%d", id)});
	}
	public void updateIngame(String nick, int score, int id){
		Log.w("aaa", String.format("Updating ingame info: nick = %s ; score = %d ; id = %d", nick, score, id));
		ContentValues args = new ContentValues();
	    args.put("nick", nick);
	    args.put("score", score);
	    myDataBase.update("ingame", args, "id=?",  new String[]{String.format("%d", id)});
	}
	public void updateNoningame(String nick, int score, int id){
		Log.w("aaa", String.format("Updating noningame info: nick = %s ; score = %d ; id = %d", nick, score, id));
		ContentValues args = new ContentValues();
	    args.put("nick", nick);
	    args.put("score", score);
	    myDataBase.update("noningame", args, "id=?",  new String[]{String.format("%d", id)});
	}

	
	//[Updates]
}
