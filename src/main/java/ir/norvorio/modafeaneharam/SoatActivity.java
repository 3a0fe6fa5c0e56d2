/*
 * Lists every row of the soat table and hands the tapped row's audio to another app. onCreate
 * ensures the database exists, reads id, guid, title, body and file path into parallel arrays,
 * normalizes titles and fills the list through CustomListAdapter. A tap stores the id in
 * GlobalVar.mohtavaId, builds an mp3 URL from that id and sends a view intent for it.
 */
package ir.norvorio.modafeaneharam;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;

public class SoatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soat);
        // Marks the current section before loading the list.
        GlobalVar.bakhsh_ = GlobalVar.bakhsh.soat;

        try {
            DataBaseHelper myDbHelper = new DataBaseHelper(SoatActivity.this);
            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }

            try {
                myDbHelper.openDataBase();
                SQLiteDatabase mDb = myDbHelper.getReadableDatabase();
                Cursor allrows = mDb.rawQuery("SELECT * FROM soat", null);
                // Sized from getCount so index i matches the i-th row; arrays read by the click
                // listener are final.
                final Integer[] Id = new Integer[allrows.getCount()];
                final String[] Guid = new String[allrows.getCount()];
                String[] Onvan = new String[allrows.getCount()];
                final String[] masir_file = new String[allrows.getCount()];
                String[] Matn = new String[allrows.getCount()];
                int i = 0;
                if (allrows.moveToFirst()) {
                    do {
                        Id[i] = allrows.getInt(0);
                        Guid[i] = allrows.getString(1);
                        Onvan[i] = allrows.getString(2);
                        Matn[i] = allrows.getString(3);
                        masir_file[i] = allrows.getString(4);
                        // ZWJ, LRM and RLM become ZWNJ, and Arabic yeh (U+064A) becomes Persian
                        // yeh (U+06CC).
                        Onvan[i] = Onvan[i].replace("\u200D", "\u200C");
                        Onvan[i] = Onvan[i].replace("\u200E", "\u200C");
                        Onvan[i] = Onvan[i].replace("\u200F", "\u200C");
                        Onvan[i] = Onvan[i].replace("\u064A", "\u06CC");

                        i++;
                    } while (allrows.moveToNext());
                }
                allrows.close();
                myDbHelper.close();
                // The titles array fills both the first and the third argument, the slot
                // KetabActivity fills with Guid.
                CustomListAdapter adapter = new CustomListAdapter(SoatActivity.this, Onvan, Id, Onvan,Matn);
                ListView list;
                list = (ListView) findViewById(R.id.list);
                list.setAdapter(adapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        GlobalVar.mohtavaId = Id[position];
                        // The URL uses only the row id, e.g. id 3 ends in soat/3.mp3.
                        String audiourl = "http://www.audio-files.example/roozshomar/modafeaneharam/soat/" + Id[position] + ".mp3";
                        try {
                            Uri uri = Uri.parse(audiourl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Setting both data and the audio/mp3 type makes the system pick an
                            // audio-capable app; if none exists, startActivity throws and the
                            // catch shows a toast.
                            intent.setDataAndType(uri, "audio/mp3");
                            startActivity(intent);
                        }
                        catch (Exception ee) {
                            Toast.makeText(getApplicationContext(), ee.toString(), Toast.LENGTH_LONG).show();
                        }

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
