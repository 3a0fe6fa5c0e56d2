/*
 * Tests the message form against SqlServerStandIn on a loopback port, which stores rows in an
 * in-memory H2 database the test can read directly. Before each test the server starts and its
 * address goes into the modafeaneharam.sqlserver system property; after it, both are removed.
 * ersal fills and sends the form, then runs the background work and the main looper, so toasts and
 * navigation are done before the assertions look at the H2 rows, the latest toast and the next
 * started activity.
 */
package ir.norvorio.modafeaneharam;

import static ir.norvorio.modafeaneharam.MainActivityTest.azMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import sqlserver.SqlServerStandIn;

/** The message form, sending through jTDS to the SQL Server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DidgahHaActivityTest {

    /**
     * Expected toast texts, compared whole: after a successful send, after a blank field, and when
     * no server answers.
     */
    private static final String ERSAL_SHOD = "\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u06cc\u062f. \u0628\u0627 \u062a\u0634\u06a9\u0631";
    private static final String NAM_VA_MATN = "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0648 \u0645\u062a\u0646 \u0645\u0648\u0631\u062f \u0646\u0638\u0631\u062a\u0627\u0646 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f";
    private static final String INTERNET = "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u06cc\u062f";

    /**
     * nanoTime gives every test instance its own database; DB_CLOSE_DELAY=-1 keeps an in-memory H2
     * database alive with no connection open, so rows survive the server's session closing.
     */
    private final String h2 = "jdbc:h2:mem:rooz_payam_" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
    private SqlServerStandIn server;

    @Before
    public void startServer() throws Exception {
        // The server turns away a login with any other user or password, so these must match what
        // the app sends.
        server = new SqlServerStandIn(h2, "DB_USER", "DB_PASSWORD");
        System.setProperty("modafeaneharam.sqlserver", "127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        // Clearing the property keeps a later test class in the same JVM from aiming at a closed
        // port.
        System.clearProperty("modafeaneharam.sqlserver");
    }

    /** Opens the form from the menu, fills it in and sends it; returns the form. */
    private DidgahHaActivity ersal(String onvan, String tel, String matn) {
        DidgahHaActivity form = azMenu(R.id.btnDidgahHa, DidgahHaActivity.class);
        ((EditText) form.findViewById(R.id.EditTextOnvan)).setText(onvan);
        ((EditText) form.findViewById(R.id.EditTextTelHamrah)).setText(tel);
        ((EditText) form.findViewById(R.id.EditTextMatn)).setText(matn);
        // AsyncTask work started by the click waits in this executor until runAll; idle then
        // delivers the results posted back to the main thread.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        form.findViewById(R.id.btnlogin).performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private ResultSet payamHa() throws Exception {
        Connection db = new org.h2.Driver().connect(h2, new Properties());
        return db.createStatement().executeQuery("SELECT onvan, TelHamrah, matn, tarikh, bakhsh FROM payam_modafeaneharam");
    }

    @Test
    public void messageLandsOnTheServerAndTheFormReturnsToTheMenu() throws Exception {
        // The book screen is opened first; the row's bakhsh column below is expected to name it.
        azMenu(R.id.btnKetab, KetabActivity.class);
        String matn = "\u0633\u0644\u0627\u0645 \u0628\u0631 \u0634\u0647\u062f\u0627";
        DidgahHaActivity form = ersal("Ali", "09120000000", matn);

        ResultSet rs = payamHa();
        assertTrue(rs.next());
        assertEquals("Ali", rs.getString(1));
        assertEquals("09120000000", rs.getString(2));
        assertEquals(matn, rs.getString(3));
        // tarikh is stored as an INT, so the test compares numbers; a leading zero in yyMMdd,
        // which the column drops, does not matter.
        assertEquals(Integer.parseInt(GlobalVar.tarikh6Harfi), rs.getInt(4));
        assertEquals("ketab", rs.getString(5));
        assertFalse(rs.next());
        assertEquals(ERSAL_SHOD, ShadowToast.getTextOfLatestToast());
        // On success the form finishes itself and starts the menu.
        assertTrue(form.isFinishing());
        Intent menu = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
    }

    @Test
    public void emptyTitleSendsNothing() throws Exception {
        // A title of one space counts as empty: nothing reaches the table and the form stays open.
        DidgahHaActivity form = ersal(" ", "0912", "matn");
        assertEquals(NAM_VA_MATN, ShadowToast.getTextOfLatestToast());
        assertFalse(payamHa().next());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void failedInsertKeepsTheFormAndShowsTheError() throws Exception {
        // With the table gone H2 rejects the insert; the error comes back over TDS, and the toast
        // is expected to hold the exception's class name.
        new org.h2.Driver().connect(h2, new Properties()).createStatement().execute("DROP TABLE payam_modafeaneharam");
        DidgahHaActivity form = ersal("Ali", "0912", "matn");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("SQLException"));
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void noServerAsksForTheInternet() throws Exception {
        // Closing the listener first makes the connection fail; H2 is untouched, so the table is
        // still there and empty.
        server.close();
        ersal("Ali", "0912", "matn");
        assertEquals(INTERNET, ShadowToast.getTextOfLatestToast());
        assertFalse(payamHa().next());
    }
}
