/*
 * Tests the start menu and provides azMenu, which other test classes use to reach a screen the way
 * a user would. One test taps each of the eight buttons and checks the screen started, the display
 * size and the date stored in GlobalVar; the other checks that the about and contact screens show
 * their string resources.
 */
package ir.norvorio.modafeaneharam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the launcher activity, taps a menu button and starts the screen it asks for. */
    static <T extends Activity> T azMenu(int button, Class<T> screen) {
        // setupActivity takes the menu through onCreate, so GlobalVar's size and date are set
        // before the click.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails at once if the button leads to another screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup drives the new screen to resumed, starting from the intent the menu queued.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void menuOpensEachSectionAndSetsScreenAndDate() {
        // buttons and screens are parallel arrays: button i must start screen i.
        int[] buttons = {R.id.btnShohada, R.id.btnFilm, R.id.btnAx, R.id.btnSoat, R.id.btnKetab,
                R.id.btnDidgahHa, R.id.btnDarbarehma, R.id.btnTamasbama};
        Class<?>[] screens = {FehrestShohadaActivity.class, FilmActivity.class, AxFehrestActivity.class,
                SoatActivity.class, KetabActivity.class, DidgahHaActivity.class, DarbarehmaActivity.class,
                TamasbamaActivity.class};
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each click queues one intent, which is taken off the queue here, so the next click
            // is checked on its own.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, GlobalVar.screenWidth);
        assertEquals(main.getResources().getDisplayMetrics().heightPixels, GlobalVar.screenHeight);
        assertTrue(GlobalVar.screenWidth > 0 && GlobalVar.screenHeight > 0);

        // yyMMdd of the Iranian calendar: its year is 621 or 622 behind the Gregorian one.
        String tarikh = GlobalVar.tarikh6Harfi;
        // A two-digit year, then month 01-12 and day 01-31.
        assertTrue(tarikh, tarikh.matches("\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])"));
        int miladi = Calendar.getInstance().get(Calendar.YEAR);
        int saal = Integer.parseInt(tarikh.substring(0, 2));
        // The Iranian year turns over in spring, so the Gregorian year minus 621 or 622, taken mod
        // 100, gives the possible two-digit years.
        assertTrue(tarikh, saal == (miladi - 621) % 100 || saal == (miladi - 622) % 100);
    }

    @Test
    public void aboutAndContactShowTheirText() {
        DarbarehmaActivity darbareh = azMenu(R.id.btnDarbarehma, DarbarehmaActivity.class);
        assertEquals(darbareh.getString(R.string.matn_darbarehma), matnSafheh(darbareh));
        TamasbamaActivity tamas = azMenu(R.id.btnTamasbama, TamasbamaActivity.class);
        assertEquals(tamas.getString(R.string.matn_tamasbama), matnSafheh(tamas));
    }

    private static String matnSafheh(Activity activity) {
        // Assumes the screen's layout root is a TextView, the first child of the content frame.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
