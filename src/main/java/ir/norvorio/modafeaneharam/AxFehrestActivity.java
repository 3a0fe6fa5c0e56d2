/*
 * Lists every row of the ax table from the bundled SQLite database and opens AxActivity for the
 * tapped row. It marks the current section as ax in GlobalVar before building the adapter, because
 * CustomListAdapter picks each row's picture by that section. The tapped row's id is passed
 * through GlobalVar.mohtavaId, and AxActivity uses it as its first image number.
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

public class AxFehrestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ax_fehrest);

        // Must be set before the list draws its rows, because CustomListAdapter reads bakhsh_ to
        // open ax/<id>.jpg from assets.
        GlobalVar.bakhsh_=GlobalVar.bakhsh.ax;



        try
        {




            DataBaseHelper myDbHelper = new DataBaseHelper(this);

            try {

                // createDataBase and then openDataBase must run in that order before any query. A
                // creation failure becomes an Error, which is not an Exception, so the catch at
                // the bottom does not handle it.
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
            Cursor allrows = db.rawQuery("SELECT * FROM ax", null);

            // Each array is sized from the cursor count, so index i stays in range. Columns are
            // read by position: 0 is the id, 1 the guid, 2 the title and 3 the text. An empty
            // table gives empty arrays and an empty list.
            Integer[] Id  = new  Integer[allrows.getCount()];
            String[]  Guid   = new  String[allrows.getCount()];
            String[] Onvan  = new  String[allrows.getCount()];
            String[] Matn= new  String[allrows.getCount()];

            int i = 0;

            if (allrows.moveToFirst() ) {
                do {
                    Id[i] = allrows.getInt(0);
                    Guid[i] = allrows.getString(1) ;
                    Onvan[i] = allrows.getString(2) ;
                    Matn[i] = allrows.getString(3) ;

                    i = i + 1;
                }while(allrows.moveToNext());
            }
            allrows.close();
            myDbHelper.close();

            // Id fills the adapter's imgid slot. The adapter uses it both as the icon resource and
            // as the number in ax/<id>.jpg.
            CustomListAdapter adapter=new CustomListAdapter(this, Onvan, Id, Guid , Matn )  ;
            ListView list=(ListView)findViewById(R.id.list);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // position indexes the same arrays the adapter was given, so it picks the
                    // tapped row's id.
                    GlobalVar.mohtavaId = Id[position];
                    startActivity(new Intent(AxFehrestActivity.this, AxActivity.class));

                }
            });




        }
        catch (Exception ee)
        {
            // Any failure while loading the list is shown as a toast with the exception text.
            Toast.makeText(getApplicationContext(), ee.toString(), Toast.LENGTH_LONG).show();
        }




    }
}
