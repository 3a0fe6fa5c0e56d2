/*
 * Lists every row of the ketab table and opens the detail screen for the tapped row. onCreate
 * makes sure the bundled database exists, reads id, guid and title into parallel arrays,
 * normalizes each title and hands the arrays to CustomListAdapter. A tap stores the row id in
 * GlobalVar.mohtavaId and starts KetabJozeiatActivity, which loads the full row itself.
 */
package ir.norvorio.modafeaneharam;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;

public class KetabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ketab);
        // Marks the current section before anything can fail, so the value is set even if loading
        // shows an error toast.
        GlobalVar.bakhsh_ = GlobalVar.bakhsh.ketab;

        try {
            DataBaseHelper myDbHelper = new DataBaseHelper(KetabActivity.this);
            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                // Error is not an Exception, so the outer catch below does not handle it and the
                // activity fails instead of showing a toast.
                throw new Error("Unable to create database");
            }

            try {
                myDbHelper.openDataBase();
                SQLiteDatabase mDb = myDbHelper.getReadableDatabase();
                Cursor allrows = mDb.rawQuery("SELECT * FROM ketab", null);
                // Every array is sized from getCount so that index i lines up with the i-th cursor
                // row; Id and Guid are final because the click listener captures them.
                final Integer[] Id = new Integer[allrows.getCount()];
                final String[] Guid = new String[allrows.getCount()];
                String[] Onvan = new String[allrows.getCount()];
                String[] Matn = new String[allrows.getCount()];
                int i = 0;
                if (allrows.moveToFirst()) {
                    do {
                        Id[i] = allrows.getInt(0);
                        Guid[i] = allrows.getString(1);
                        Onvan[i] = allrows.getString(2);

                        // The body is not read here; the detail screen queries it by id.
                        Matn[i] =  "";
                        // ZWJ, LRM and RLM become ZWNJ, and Arabic yeh (U+064A) becomes Persian
                        // yeh (U+06CC), so titles render consistently.
                        Onvan[i] = Onvan[i].replace("\u200D", "\u200C");
                        Onvan[i] = Onvan[i].replace("\u200E", "\u200C");
                        Onvan[i] = Onvan[i].replace("\u200F", "\u200C");
                        Onvan[i] = Onvan[i].replace("\u064A", "\u06CC");

                        i++;
                    } while (allrows.moveToNext());
                }
                allrows.close();
                // The database can close here because the adapter receives only the copied arrays,
                // not the cursor.
                myDbHelper.close();
                CustomListAdapter adapter = new CustomListAdapter(KetabActivity.this, Onvan, Id, Guid,Matn);
                ListView list;
                list = (ListView) findViewById(R.id.list);
                list.setAdapter(adapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position indexes the arrays in query order, so the stored id belongs to
                        // the tapped row.
                        GlobalVar.mohtavaId = Id[position];

                        Intent myIntent = new Intent(KetabActivity.this, KetabJozeiatActivity.class);
                        startActivity(myIntent);
                    }
                });
            } catch (SQLException sqle) {
                // Rethrown so that the outer catch reports it as a toast.
                throw sqle;
            }
        } catch (Exception ee) {
            Toast.makeText(getApplicationContext(), ee.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
