/*
 * Shows one row of the modafeaneharam table chosen by GlobalVar.mohtavaId and sizes its header box
 * from the shared screen dimensions. The body is column 19 plus columns 20 and 21 when they hold
 * real text. The font, size and text normalization work as on the book detail screen. The image
 * asset is looked up by the row's normalized guid, and a share button sends the title, the raw
 * body and the app name.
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
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class MatnShohadaActivity extends AppCompatActivity {

    /**
     * Header container, resized once in onCreate from the screen size.
     */
    private RelativeLayout rlParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matn_shohada);

        // Integer division runs before the multiply, so sizes truncate to whole hundredths: a
        // 1080x1920 screen gives 10*90=900 wide, 19*30=570 high, at offset 20,38. A 0 screen size
        // gives a zero-sized box.
        AbsoluteLayout.LayoutParams paramax = new AbsoluteLayout.LayoutParams( GlobalVar.screenWidth / 100 * 90, GlobalVar.screenHeight / 100 * 30, GlobalVar.screenWidth / 100 * 2, GlobalVar.screenHeight / 100 * 2);
        rlParent = (RelativeLayout) findViewById(R.id.rlParentax);
        rlParent.setLayoutParams(paramax);

        try {
            DataBaseHelper myDbHelper = new DataBaseHelper(MatnShohadaActivity.this);
            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }

            try {
                myDbHelper.openDataBase();
                SQLiteDatabase mDb = myDbHelper.getReadableDatabase();
                // Same numeric-literal query as the book screen, against the modafeaneharam table.
                Cursor allrows = mDb.rawQuery("SELECT * FROM modafeaneharam where id=" + GlobalVar.mohtavaId, null);
                allrows.moveToFirst();
                String Id = allrows.getString(0);
                // Lowercases the guid and drops the braces, e.g. "{AB-12}" becomes "ab-12", which
                // then serves as the asset file name.
                String Guid = allrows.getString(1).toLowerCase().replace("{", "").replace("}", "");
                String Onvan = allrows.getString(2);
                // Columns 20 and 21 are appended only when they are non-null, non-empty and not
                // the literal text "null", each after a blank line.
                String Matn = allrows.getString(19);
                if (allrows.getString(20) != null && !allrows.getString(20).isEmpty() && !allrows.getString(20).equals("null"))
                    Matn = Matn + "\r\n\r\n" + allrows.getString(20);
                if (allrows.getString(21) != null && !allrows.getString(21).isEmpty() && !allrows.getString(21).equals("null"))
                    Matn = Matn + "\r\n\r\n" + allrows.getString(21);
                allrows.close();
                myDbHelper.close();
                TextView TextViewDetail = (TextView) findViewById(R.id.detail);
                // The bold variants have no case here either, so choosing one keeps the layout's
                // typeface.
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
                // A size of 0 means the layout's text size is kept.
                if (GlobalVar.ghalam_anzadeh_entekhab_shodeh != 0)
                    TextViewDetail.setTextSize(GlobalVar.ghalam_anzadeh_entekhab_shodeh);

                TextViewDetail.setMovementMethod(new ScrollingMovementMethod());

                Onvan = Onvan.replace("\u200D", "\u200C");
                Onvan = Onvan.replace("\u200E", "\u200C");
                Onvan = Onvan.replace("\u200F", "\u200C");
                Onvan = Onvan.replace("\u064A", "\u06CC");
                // Strips a fixed phrase from the title, which is used only in the share text.
                Onvan = Onvan.replace("سالروز شهادت", "");

                // Only the displayed text is normalized; the shared text keeps the original body
                String text = Matn;
                text = text.replace("\u200D", "\u200C");
                text = text.replace("\u200E", "\u200C");
                text = text.replace("\u200F", "\u200C");
                text = text.replace("\u064A", "\u06CC");

                TextViewDetail.setText(text);

                // Built from the unnormalized body, so shared text keeps the database's original
                // characters.
                final String Eshterak = Onvan + "\r\n" + Matn + "\r\n" + "اپلیکیشن مدافعان حرم" + "\r\n" + "";

                InputStream ims = null;

                ImageView ImageViewAx_ = (ImageView) findViewById(R.id.ImageViewAx_);
                try {
                    // A missing asset throws IOException, which is swallowed, so the row still
                    // shows without an image; the Log call records the guid that was tried.
                    ims = getAssets().open("modafeaneharam/" + Guid +  ".jpg");
                    Log.d("ccccccccccc",Guid);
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
                        startActivity(Intent.createChooser(shareIntent, "Share"));
                    }
                });

            } catch (SQLException sqle) {
                Toast.makeText(getApplicationContext(), sqle.toString(), Toast.LENGTH_LONG).show();
                // Shows a toast and rethrows, and the outer catch then shows a second toast.
                throw sqle;
            }
        } catch (Exception ee) {
            // Catches runtime failures too, such as an empty cursor or a null body, and shows them
            // as a toast.
            Toast.makeText(getApplicationContext(), ee.toString(), Toast.LENGTH_LONG).show();
        }


    }
}
