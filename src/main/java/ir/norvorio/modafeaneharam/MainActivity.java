/*
 * Runs the start menu: on creation it stores the display's pixel size and today's date in the
 * Iranian calendar in GlobalVar, static fields that other screens read, then wires each of eight
 * buttons to start its own section screen.
 */
package ir.norvorio.modafeaneharam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Date;

/**
 * The start: a menu with one button per section.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The android.icu classes used below need API level 24; the annotation only quiets lint about
     * that.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayMetrics dm = new DisplayMetrics();
        // widthPixels and heightPixels follow the current orientation, so a rotated device gives
        // them swapped.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalVar.screenWidth = dm.widthPixels;
        GlobalVar.screenHeight = dm.heightPixels;

        // Today as yyMMdd of the Iranian calendar, sent with each message.
        GlobalVar.tarikh6Harfi = new SimpleDateFormat("yyMMdd", new ULocale("en@calendar=persian")).format(new Date());

        bazkardan(R.id.btnShohada, FehrestShohadaActivity.class);
        bazkardan(R.id.btnFilm, FilmActivity.class);
        bazkardan(R.id.btnAx, AxFehrestActivity.class);
        bazkardan(R.id.btnSoat, SoatActivity.class);
        bazkardan(R.id.btnKetab, KetabActivity.class);
        bazkardan(R.id.btnDidgahHa, DidgahHaActivity.class);
        bazkardan(R.id.btnDarbarehma, DarbarehmaActivity.class);
        bazkardan(R.id.btnTamasbama, TamasbamaActivity.class);
    }

    /**
     * Each click starts a fresh instance of the given screen above the menu; activity is final so
     * that the anonymous listener can capture it.
     */
    private void bazkardan(int id, final Class<?> activity) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }
}
