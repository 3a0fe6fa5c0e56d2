/*
 * Tests the five list screens and the detail screens they open, on rows written straight into the
 * app's SQLite database with darj. A test inserts rows, reaches a section through the menu with
 * azMenu, then reads row views from the list's adapter, taps a row with lams and checks the Intent
 * the screen queued, or builds the detail activity from it. The expectations pin the text rules:
 * shown titles and text have U+064A turned into U+06CC and marks such as U+200D and U+200E into
 * U+200C, while shared text keeps the body as stored and ends with APP.
 */
package ir.norvorio.modafeaneharam;

import static ir.norvorio.modafeaneharam.MainActivityTest.azMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The five lists and their detail screens, on rows put in the app's own database. */
@RunWith(RobolectricTestRunner.class)
public class FehrestTest {

    private static final String SALROOZ = "\u0633\u0627\u0644\u0631\u0648\u0632 \u0634\u0647\u0627\u062f\u062a";
    /**
     * The trailer expected at the end of shared text, between CRLF pairs.
     */
    private static final String APP = "\r\n" + "اپلیکیشن مدافعان حرم" + "\r\n";

    /**
     * Robolectric gives each test a fresh data directory, so the first darj in a test builds the
     * tables from the script and later ones in that test find them; values are bound to the ?
     * markers, not pasted into the SQL.
     */
    static void darj(String sql, Object... values) throws Exception {
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
        helper.createDataBase();
        helper.getWritableDatabase().execSQL(sql, values);
    }

    /**
     * Asks the adapter for a fresh row view, so rows can be read without a layout pass; the view
     * is not the one on screen.
     */
    private static View radif(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String onvan(Activity activity, int position) {
        return ((TextView) radif(activity, position).findViewById(R.id.TextViewonvan)).getText().toString();
    }

    private static int tedad(Activity activity) {
        return ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount();
    }

    /** Taps a row and returns what the screen then asked the system to start. */
    private static Intent lams(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The position doubles as the item id here.
        list.performItemClick(radif(activity, position), position, position);
        // Null when the tap started nothing; otherwise the intent is taken off the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text that the share button hands to the chooser. */
    private static Intent eshterak(Activity activity) {
        activity.findViewById(R.id.ImageViewEshterak).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser that wraps the text intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        return share;
    }

    private static void shahid(int id, String onvan, String zendegiNameh, String ezafeh1, String ezafeh2) throws Exception {
        // The guid is built as {AB-<id>}, for example {AB-1}.
        darj("INSERT INTO modafeaneharam (id, guid, onvan, zendegi_nameh, zendegi_nameh2, zendegi_nameh3) VALUES (?, ?, ?, ?, ?, ?)",
                id, "{AB-" + id + "}", onvan, zendegiNameh, ezafeh1, ezafeh2);
    }

    @Test
    public void martyrsListKeepsRowsWithALifeStoryAndNormalisesTitles() throws Exception {
        shahid(1, "A\u200DB\u200EC\u200FD\u064A " + SALROOZ, "body", null, null);
        shahid(2, "\u0639\u0644\u064A", "body", null, null);
        // Rows 3 and 4, with an empty and a null life story, are left out of the list, hence the
        // count of 2.
        shahid(3, "empty", "", null, null);
        shahid(4, "null", null, null, null);

        FehrestShohadaActivity fehrest = azMenu(R.id.btnShohada, FehrestShohadaActivity.class);
        assertEquals(2, tedad(fehrest));
        // Row 1's title loses SALROOZ but keeps the space before it, and its marks become U+200C.
        assertEquals("A\u200CB\u200CC\u200CD\u06CC ", onvan(fehrest, 0));
        assertEquals("\u0639\u0644\u06CC", onvan(fehrest, 1));
        // No assets/modafeaneharam/ab-1.jpg: the row's picture stays empty.
        assertNull(((ImageView) radif(fehrest, 0).findViewById(R.id.ImageViewAx_)).getDrawable());

        Intent matn = lams(fehrest, 1);
        assertEquals(MatnShohadaActivity.class.getName(), matn.getComponent().getClassName());
        // The tapped row's id, 2, not its position 1, is what the detail screen will read.
        assertEquals(2, GlobalVar.mohtavaId);
    }

    @Test
    public void martyrPageAppendsColumns20And21OnlyWhenFilled() throws Exception {
        // Row 1 has a filled first extra and the text "null" as the second, which counts as empty;
        // row 2 has an empty first extra and a filled second.
        shahid(1, "T\u064A " + SALROOZ, "zendegi\u064A\u200D", "more", "null");
        shahid(2, "T2", "z2", "", "tail");
        GlobalVar.BNazanin_font = Typeface.SERIF;
        FehrestShohadaActivity fehrest = azMenu(R.id.btnShohada, FehrestShohadaActivity.class);

        MatnShohadaActivity safheh = Robolectric.buildActivity(MatnShohadaActivity.class, lams(fehrest, 0)).setup().get();
        TextView detail = (TextView) safheh.findViewById(R.id.detail);
        // Extras follow the life story after a blank line (CRLF CRLF); unfilled ones add nothing.
        assertEquals("zendegi\u06CC\u200C\r\n\r\nmore", detail.getText().toString());
        assertEquals(Typeface.SERIF, detail.getTypeface());
        // The shared title is normalised like the shown one, but the body is not.
        assertEquals("T\u06CC \r\nzendegi\u064A\u200D\r\n\r\nmore" + APP, eshterak(safheh).getStringExtra(Intent.EXTRA_TEXT));

        AbsoluteLayout.LayoutParams frame = (AbsoluteLayout.LayoutParams) safheh.findViewById(R.id.rlParentax).getLayoutParams();
        // Integer division comes first: a 1080-pixel width gives 1080/100 = 10, times 90, so 900
        // rather than 972.
        assertEquals(GlobalVar.screenWidth / 100 * 90, frame.width);
        assertEquals(GlobalVar.screenHeight / 100 * 30, frame.height);
        // Guards against a zero screen size, which would make both equalities hold trivially.
        assertTrue(frame.width > 0 && frame.height > 0);

        safheh = Robolectric.buildActivity(MatnShohadaActivity.class, lams(fehrest, 1)).setup().get();
        assertEquals("z2\r\n\r\ntail", ((TextView) safheh.findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void filmTapPlaysItsFileAsVideo() throws Exception {
        darj("INSERT INTO film (id, guid, onvan, matn, masir_file) VALUES (1, 'g1', 'F\u064A', 'm1', 'http://films.example/1.mp4')");
        darj("INSERT INTO film (id, guid, onvan, matn, masir_file) VALUES (2, 'g2', 'F2', 'm2', 'http://films.example/2.mp4')");
        FilmActivity film = azMenu(R.id.btnFilm, FilmActivity.class);
        assertEquals(2, tedad(film));
        assertEquals("F\u06CC", onvan(film, 0));

        // The film's masir_file becomes the data URI, typed video/mp4.
        Intent play = lams(film, 1);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse("http://films.example/2.mp4"), play.getData());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void photoTapOpensTheViewerOnThatPhoto() throws Exception {
        darj("INSERT INTO ax (id, guid, onvan, matn) VALUES (3, 'g3', 'P3', 'm3')");
        darj("INSERT INTO ax (id, guid, onvan, matn) VALUES (5, 'g5', 'P5', 'm5')");
        AxFehrestActivity fehrest = azMenu(R.id.btnAx, AxFehrestActivity.class);
        assertEquals(2, tedad(fehrest));

        Intent viewer = lams(fehrest, 1);
        assertEquals(AxActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer's counter is the tapped row's id, 5, not its position 1.
        Robolectric.buildActivity(AxActivity.class, viewer).setup();
        assertEquals(5, AxActivity.counter);
    }

    @Test
    public void audioRowsShowTheSoatPictureAndATapPlaysTheRowsFile() throws Exception {
        // masir_file is 'x' here; the played URI is built from the id instead.
        darj("INSERT INTO soat (id, guid, onvan, matn, masir_file) VALUES (7, 'g7', 'S7', 'm7', 'x')");
        darj("INSERT INTO soat (id, guid, onvan, matn, masir_file) VALUES (9, 'g9', 'S9', 'm9', 'x')");
        SoatActivity soat = azMenu(R.id.btnSoat, SoatActivity.class);
        assertEquals(2, tedad(soat));
        // Unlike a martyr row without its asset, an audio row shows a picture.
        assertNotNull(((ImageView) radif(soat, 0).findViewById(R.id.ImageViewAx_)).getDrawable());

        Intent play = lams(soat, 1);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getData().toString(), play.getData().toString().endsWith("/soat/9.mp3"));
        assertEquals("audio/mp3", play.getType());
    }

    @Test
    public void bookTapShowsItsTextAndShares() throws Exception {
        darj("INSERT INTO ketab (id, guid, onvan, matn) VALUES (4, 'g4', 'K\u064A', 'matn\u064A\u200E')");
        darj("INSERT INTO ketab (id, guid, onvan, matn) VALUES (6, 'g6', 'K6', 'matn6')");
        KetabActivity ketab = azMenu(R.id.btnKetab, KetabActivity.class);
        assertEquals(2, tedad(ketab));
        assertEquals("K\u06CC", onvan(ketab, 0));

        GlobalVar.BNazanin_font = Typeface.SERIF;
        KetabJozeiatActivity jozeiat = Robolectric.buildActivity(KetabJozeiatActivity.class, lams(ketab, 0)).setup().get();
        TextView detail = (TextView) jozeiat.findViewById(R.id.detail);
        // Book text is shown normalised, U+064A and U+200E becoming U+06CC and U+200C.
        assertEquals("matn\u06CC\u200C", detail.getText().toString());
        assertEquals(Typeface.SERIF, detail.getTypeface());
        assertEquals("K\u06CC\r\nmatn\u064A\u200E" + APP, eshterak(jozeiat).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void detailOfAMissingIdEndsInAToast() {
        // No row has id 99, so reading from the empty cursor throws
        // CursorIndexOutOfBoundsException, and both detail screens are expected to show that name
        // in a toast instead of crashing.
        GlobalVar.mohtavaId = 99;
        // Built without an intent: the detail screens take the id from GlobalVar.mohtavaId.
        Robolectric.buildActivity(KetabJozeiatActivity.class).setup();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("CursorIndexOutOfBoundsException"));
        // Reset so that the second check cannot pass on the first screen's toast.
        ShadowToast.reset();
        Robolectric.buildActivity(MatnShohadaActivity.class).setup();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("CursorIndexOutOfBoundsException"));
    }
}
