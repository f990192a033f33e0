package it.dace.luna.utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's database. On first use it is built from the SQL file in the assets (schema and rows,
 * one statement per line); DbManager then reads it.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "luna.db";
	private static final String SQL_FILE = "luna.sql";
	private static final int DB_VERSION = 1;

	private final Context myContext;
	private String script = null;
	// One open database for the app, since every DbManager makes a helper of its own and closes
	// none; it is opened anew when the app's data folder changes.
	private static SQLiteDatabase database;

	public MySQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	/** Reads the SQL file when the database does not exist yet; openDataBase then builds it. */
	public void createDataBase() throws IOException {
		if (!myContext.getDatabasePath(DB_NAME).exists()) {
			InputStream in = myContext.getAssets().open(SQL_FILE);
			try {
				script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			} finally {
				in.close();
			}
		}
	}

	public void openDataBase() throws SQLException {
		getWritableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		if (database == null || !database.getPath().equals(myContext.getDatabasePath(DB_NAME).getPath())) {
			if (database != null) {
				database.close();
			}
			database = super.getWritableDatabase();
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String statement : script.split(";\\s*\n")) {
			if (!statement.trim().isEmpty()) {
				db.execSQL(statement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
