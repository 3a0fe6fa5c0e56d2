/*
 * Opens the app's SQLite database and, the first time, builds its tables by running an SQL script
 * from the assets. createDataBase has to come before the first open: it keeps the script's text in
 * schema, and getWritableDatabase then calls onCreate only when the database file does not exist
 * yet, so later calls leave tables and rows alone.
 */
package ir.norvorio.modafeaneharam;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's database; the first time it is opened its tables are made from the schema in the
 * assets.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "modafeaneharam.db";
    private static final String DB_SCHEMA = "modafeaneharam.sql";

    private final Context myContext;
    private String schema;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    public void createDataBase() throws IOException {
        InputStream ims = myContext.getAssets().open(DB_SCHEMA);
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // as one token; an empty asset would make next() throw NoSuchElementException.
        schema = new Scanner(ims, "UTF-8").useDelimiter("\\A").next();
        ims.close();
        getWritableDatabase();
    }

    public void openDataBase() throws SQLException {
        getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Splitting on every semicolon assumes the script has semicolons only between statements;
        // blank pieces, such as the text after the last one, are skipped because execSQL runs one
        // statement at a time.
        for (String sql : schema.split(";")) {
            if (!sql.trim().isEmpty())
                db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
