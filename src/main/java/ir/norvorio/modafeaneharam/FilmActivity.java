/*
 * Lists the rows of the film table and, on a tap, hands the row's stored file path or URL to an
 * app that can play video/mp4. The section is set to film, so CustomListAdapter loads
 * film/<id>.jpg for each row. Titles get the same character clean-up as the other lists. Column 4
 * is kept only in masir_file for the click handler.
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

public class FilmActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film);

        // Must be set before the adapter runs, because it selects the film/<id>.jpg picture path.
        GlobalVar.bakhsh_=GlobalVar.bakhsh.film;

        try
        {




            DataBaseHelper myDbHelper = new DataBaseHelper(this);

            try {

                // createDataBase must succeed before openDataBase. A creation failure becomes an
                // Error, which escapes the outer catch.
                myDbHelper.createDataBase();

            } catch (IOException ioe) {

                throw new Error("Unable to create database");

            }

            try {

                myDbHelper.openDataBase();

            }catch(SQLException sqle){

                throw sqle;

            }


            SQLiteDatabase db = myDbHelper.getReadableDatabase();
            // Perform this simplified SELECT search:
            Cursor allrows = db.rawQuery("SELECT * FROM film", null);

            // Five parallel arrays are sized from the row count. Columns 0 to 4 are read by
            // position, and column 4 must hold the video location.
            Integer[] Id  = new  Integer[allrows.getCount()];
            String[]  Guid   = new  String[allrows.getCount()];
            String[] Onvan  = new  String[allrows.getCount()];
            String[] masir_file  = new  String[allrows.getCount()];
            String[] Matn= new  String[allrows.getCount()];

            int i = 0;
            if (allrows.moveToFirst() ) {
                do {
                    Id[i] = allrows.getInt(0);
                    Guid[i] = allrows.getString(1) ;
                    Onvan[i] = allrows.getString(2) ;
                    Matn[i] = allrows.getString(3) ;
                    masir_file[i] = allrows.getString(4);

                    // Zero-width joiner and the directional marks become zero-width non-joiner,
                    // and Arabic yeh becomes Farsi yeh.
                    Onvan[i] = Onvan[i].replace("\u200D", "\u200C");
                    Onvan[i] = Onvan[i].replace("\u200E", "\u200C");
                    Onvan[i] = Onvan[i].replace("\u200F", "\u200C");
                    Onvan[i] = Onvan[i].replace("\u064A", "\u06CC");

                    i = i + 1;
                }while(allrows.moveToNext());
            }
            allrows.close();
            myDbHelper.close();

            // Onvan also fills the guid_ slot. The film branch of the adapter builds its path from
            // imgid, so guid_ only shows up in log lines.
            CustomListAdapter adapter=new CustomListAdapter(this, Onvan, Id, Onvan , Matn )  ;
            ListView list=(ListView)findViewById(R.id.list);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    GlobalVar.mohtavaId = Id[position];

                    // Uri.parse does not check the value. A location nothing can open only fails
                    // at startActivity, inside the try.
                    String videourl = masir_file[position];
                    try {

                        Uri uri = Uri.parse(videourl);
                        Intent sharingIntent1 = new Intent(Intent.ACTION_VIEW,uri);
                        // Sets both data and type, so only apps that accept video/mp4 for this URI
                        // are offered. If none match, startActivity throws, and the catch shows
                        // the error as a toast.
                        sharingIntent1.setDataAndType(uri, "video/mp4");
                        startActivity(sharingIntent1);
                    }
                    catch (Exception ee)
                    {
                        Toast.makeText(getApplicationContext(), ee.toString(), Toast.LENGTH_LONG).show();
                    }


                }
            });




        }
        catch (Exception ee)
        {
            // Any failure while building the list appears as a toast with the exception text.
            Toast.makeText(getApplicationContext(), ee.toString(), Toast.LENGTH_LONG).show();
        }
    }


}
