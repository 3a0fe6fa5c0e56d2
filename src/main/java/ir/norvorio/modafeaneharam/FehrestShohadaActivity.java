/*
 * Lists the rows of the modafeaneharam table that have a non-empty zendegi_nameh, cleans up their
 * titles and opens MatnShohadaActivity for the tapped row. The section is set to modafeaneharam,
 * so CustomListAdapter loads each picture from modafeaneharam/<guid>.jpg. For that reason the guid
 * is lowercased and stripped of braces here. The tapped row's id reaches the next screen through
 * GlobalVar.mohtavaId.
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

public class FehrestShohadaActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fehrest_shohada);

        // Must be set before the adapter draws rows, because it selects the guid-based asset path.
        GlobalVar.bakhsh_=GlobalVar.bakhsh.modafeaneharam;



        try
        {




            // createDataBase must succeed before openDataBase. A creation failure becomes an
            // Error, which escapes the catch at the bottom.
            DataBaseHelper myDbHelper = new DataBaseHelper(this);

            try {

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
            Cursor allrows = db.rawQuery("SELECT * FROM modafeaneharam where zendegi_nameh is not null and zendegi_nameh <> '' ", null);

           // The arrays are sized to the filtered row count, so rows whose zendegi_nameh is null
           // or empty never reach the list.
           Integer[] Id  = new  Integer[allrows.getCount()];
            String[]  Guid   = new  String[allrows.getCount()];
            String[] Onvan  = new  String[allrows.getCount()];
            String[] Matn= new  String[allrows.getCount()];

            int i = 0;
            if (allrows.moveToFirst() ) {
                do {
                    Id[i] = allrows.getInt(0);
                    // For example, {AB12-CD} becomes ab12-cd, which is the form used in asset
                    // names. Column 1 must not be null, or toLowerCase throws and the outer catch
                    // shows a toast.
                    Guid[i] = allrows.getString(1).toLowerCase().replace("{", "").replace("}" , "");
                    Onvan[i] = allrows.getString(2) ;
                    // The body text is empty for every row in this list.
                    Matn[i] = "" ;

                    // Zero-width joiner and the left-to-right and right-to-left marks become
                    // zero-width non-joiner, and Arabic yeh becomes Farsi yeh.
                    Onvan[i] = Onvan[i].replace("\u200D", "\u200C");
                    Onvan[i] = Onvan[i].replace("\u200E", "\u200C");
                    Onvan[i] = Onvan[i].replace("\u200F", "\u200C");
                    Onvan[i] = Onvan[i].replace("\u064A", "\u06CC");

                    // Removes a fixed phrase wherever it appears in the title.
                    Onvan[i] = Onvan[i].replace("\u0633\u0627\u0644\u0631\u0648\u0632 \u0634\u0647\u0627\u062f\u062a", "");



                    i = i + 1;
                }while(allrows.moveToNext());
            }
            allrows.close();
            myDbHelper.close();

            // Guid fills the adapter's guid_ slot, which this section uses for the picture name.
            CustomListAdapter adapter=new CustomListAdapter(this, Onvan, Id, Guid , Matn )  ;
            ListView list=(ListView)findViewById(R.id.list);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // position indexes the same arrays as the adapter, so Id[position] is the
                    // tapped row's id.
                    GlobalVar.mohtavaId = Id[position];
                    startActivity(new Intent(FehrestShohadaActivity.this, MatnShohadaActivity.class));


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
