/*
 * Shows one ketab row chosen by GlobalVar.mohtavaId, which KetabActivity must set before starting
 * this screen. onCreate ensures the database exists, reads id, guid, title and body by column
 * position, applies the shared font and size, and shows the normalized body. It then loads the
 * image asset named after the id and wires a share button that sends the title, the raw body and
 * the app name as plain text. Any failure on the way ends in a toast rather than a crash.
 */
package ir.norvorio.modafeaneharam;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class KetabJozeiatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ketab_jozeiat);

        try {
            DataBaseHelper myDbHelper = new DataBaseHelper(KetabJozeiatActivity.this);
            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }

            try {
                myDbHelper.openDataBase();
                SQLiteDatabase mDb = myDbHelper.getReadableDatabase();
                // The int id is appended as a numeric literal; for mohtavaId 7 the query ends in
                // "where id=7".
                Cursor allrows = mDb.rawQuery("SELECT * FROM ketab where id=" + GlobalVar.mohtavaId, null);
                // The result is ignored: if no row matches, getString throws a cursor index
                // exception, which is not an SQLException and lands in the outer catch as a toast.
                allrows.moveToFirst();
                String Id = allrows.getString(0);
                String Guid = allrows.getString(1);
                String Onvan = allrows.getString(2);
                // Columns are read by position (0 id, 1 guid, 2 title, 3 body), so the table's
                // column order must stay fixed.
                String Matn = allrows.getString(3);
                allrows.close();
                myDbHelper.close();
                TextView TextViewDetail = (TextView) findViewById(R.id.detail);
                // Constants without a case, the four bold variants, fall to default and keep the
                // layout's typeface.
                switch (GlobalVar.ghalam_entekhab_shodeh_) {
                    case BNazanin_font:
                        TextViewDetail.setTypeface(GlobalVar.BNazanin_font);
                        break;
                    case BHoma_font:
                        TextViewDetail.setTypeface(GlobalVar.BHoma_font);
                        break;
                    case  BMitra_font:
                        TextViewDetail.setTypeface(GlobalVar.BMitra_font);
                        break;
                    case  BRoya_font:
                        TextViewDetail.setTypeface(GlobalVar.BRoya_font);
                        break;
                    case BTir_font:
                        TextViewDetail.setTypeface(GlobalVar.BTir_font);
                        break;
                    case BTitrBd_font:
                        TextViewDetail.setTypeface(GlobalVar.BTitrBd_font);
                        break;
                    case BTraffic_font:
                        TextViewDetail.setTypeface(GlobalVar.BTraffic_font);
                        break;
                    case BYekan_font:
                        TextViewDetail.setTypeface(GlobalVar.BYekan_font);
                        break;
                    default:
                        break;
                }
                // 0 is the "not chosen" value; setTextSize with a plain number uses scaled pixels.
                if (GlobalVar.ghalam_anzadeh_entekhab_shodeh != 0)
                    TextViewDetail.setTextSize(GlobalVar.ghalam_anzadeh_entekhab_shodeh);

                // Lets the TextView scroll its own text without a ScrollView.
                TextViewDetail.setMovementMethod(new ScrollingMovementMethod());

                Onvan = Onvan.replace("\u200D", "\u200C");
                Onvan = Onvan.replace("\u200E", "\u200C");
                Onvan = Onvan.replace("\u200F", "\u200C");
                Onvan = Onvan.replace("\u064A", "\u06CC");
                // Strips a fixed phrase from the title; the title appears only in the share text.
                Onvan = Onvan.replace("سالروز شهادت", "");

                // Only the displayed text is normalized; the shared text keeps the original body
                String text = Matn;
                text = text.replace("\u200D", "\u200C");
                text = text.replace("\u200E", "\u200C");
                text = text.replace("\u200F", "\u200C");
                text = text.replace("\u064A", "\u06CC");

                TextViewDetail.setText(text);

                // Share text is the title, the unnormalized body and an app-name line, each ended
                // by CRLF; it is final because the click listener captures it.
                final String Eshterak = Onvan + "\r\n" + Matn + "\r\n" + "اپلیکیشن مدافعان حرم" + "\r\n" + "";

                InputStream ims = null;

                ImageView ImageViewAx_ = (ImageView) findViewById(R.id.ImageViewAx_);
                try {
                    // The asset name comes from the id, e.g. id 7 opens ketab/7.jpg; if the file
                    // is missing, the IOException is swallowed and the image view keeps whatever
                    // the layout gives it.
                    ims = getAssets().open("ketab/" + GlobalVar.mohtavaId + ".jpg");
                    Drawable d = Drawable.createFromStream(ims, null);
                    ImageViewAx_.setImageDrawable(d);
                    ims.close();
                } catch (IOException ioe) {
                }

                ImageView ImageViewEshterak = (ImageView) findViewById(R.id.ImageViewEshterak);
                ImageViewEshterak.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");

                        shareIntent.putExtra(Intent.EXTRA_TEXT, Eshterak);
                        // createChooser makes the system show an app picker on every share.
                        startActivity(Intent.createChooser(shareIntent, "Share"));
                    }
                });

            } catch (SQLException sqle) {
                Toast.makeText(getApplicationContext(), sqle.toString(), Toast.LENGTH_LONG).show();
                // Shows a toast and rethrows, so the outer catch shows a second toast for the same
                // error.
                throw sqle;
            }
        } catch (Exception ee) {
            Toast.makeText(getApplicationContext(), ee.toString(), Toast.LENGTH_LONG).show();
        }


    }
}
