/*
 * Takes a title, a phone number and a message from a form and inserts them as one row into a
 * remote SQL Server table through the jTDS JDBC driver. The button starts an ErsalPayam AsyncTask.
 * onPreExecute shows the progress bar; doInBackground checks the input and runs the insert over a
 * connection from ConnectionClass; onPostExecute hides the bar, shows the result text as a toast
 * and closes the screen on success. The row also stores GlobalVar.tarikh6Harfi and the section
 * from GlobalVar.bakhsh_, which tags the message with the screen the user came from.
 */
package ir.norvorio.modafeaneharam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DidgahHaActivity extends AppCompatActivity {

    /**
     * Button that starts the send task.
     */
    Button btnlogin;

    EditText EditTextOnvan, EditTextTelHamrah, EditTextMatn;

    ConnectionClass connectionClass;
    ProgressBar pbbar;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_didgah_ha);

        connectionClass = new ConnectionClass();        // Connection Class Initialization
        EditTextOnvan = (EditText) findViewById(R.id.EditTextOnvan);
        EditTextTelHamrah = (EditText) findViewById(R.id.EditTextTelHamrah);
        EditTextMatn = (EditText) findViewById(R.id.EditTextMatn);
        btnlogin = (Button) findViewById(R.id.btnlogin);
        pbbar = (ProgressBar) findViewById(R.id.pbbar);
        // Stays hidden until a send starts.
        pbbar.setVisibility(View.GONE);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created for each tap, because an AsyncTask instance can be
                // executed only once.
                ErsalPayam ersalPayam = new ErsalPayam();// this is the Asynctask, which is used to process in background to reduce load on app process
                ersalPayam.execute("");

            }
        });
    }

    /**
     * The field initializers read the three inputs when the task is constructed on the UI thread.
     * doInBackground therefore works on a snapshot and never reads the views from the worker
     * thread. onPostExecute uses isSuccess to decide whether to close the screen.
     */
    public class ErsalPayam extends AsyncTask<String, String, String>
    {
        String natijeh = "";
        Boolean isSuccess = false;

        String Onvan = EditTextOnvan.getText().toString();

        String TelHamrah = EditTextTelHamrah.getText().toString();

        String Matn = EditTextMatn.getText().toString();


        @Override
        protected void onPreExecute() {

            pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {

            pbbar.setVisibility(View.GONE);
            // Shows whichever text doInBackground returned: a validation note, a connection note,
            // the success text or the exception text.
            Toast.makeText(DidgahHaActivity.this, r, Toast.LENGTH_SHORT).show();
            if(isSuccess) {

                finish();
            }

        }

        @Override
        protected String doInBackground(String... params)
        {
            // Title and message must be non-blank after trimming, so input that is only spaces
            // counts as empty. The phone number may be left empty.
            if(Onvan.trim().equals("")|| Matn.trim().equals(""))
                natijeh = "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0648 \u0645\u062a\u0646 \u0645\u0648\u0631\u062f \u0646\u0638\u0631\u062a\u0627\u0646 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f";
            else
            {
                try
                {
                    Connection con = connectionClass.CONN(); // returns null if the connection fails
                    // A null connection means CONN() failed and has already logged the cause. The
                    // user gets a note instead of an exception.
                    if (con == null) {
                        natijeh = "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u06cc\u062f";
                    } else {
                        // The three user values are bound as parameters. The date is appended to
                        // the SQL text unquoted, and the section is appended inside quotes.
                        String query = "insert into payam_modafeaneharam (onvan,TelHamrah,matn,tarikh,bakhsh) values (?, ?, ?, " + GlobalVar.tarikh6Harfi  + " ,   '" + GlobalVar.bakhsh_  + "'  )  " ;

                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, Onvan);
                        stmt.setString(2, TelHamrah);
                        stmt.setString(3, Matn);
                        // Any affected row counts as success. MainActivity is started with
                        // CLEAR_TOP, so if it is already in the task the screens above it are
                        // removed. finish() follows later in onPostExecute.
                        if (stmt.executeUpdate() > 0) {
                            natijeh = "\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u06cc\u062f. \u0628\u0627 \u062a\u0634\u06a9\u0631";
                            isSuccess = true;
                            Intent i = new Intent(DidgahHaActivity.this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else {
                            // Zero affected rows returns this fixed English text.
                            natijeh = "Invalid Credentials";
                            isSuccess = false;
                        }
                        con.close();

                    }
                } catch (Exception ex)
                {
                    // Any exception while connecting, preparing or inserting marks a failure, and
                    // its text becomes the toast.
                    isSuccess = false;

                    natijeh = ex.toString();
                    Log.e("ERRO", natijeh);
                }
            }
            return natijeh;
        }
    }




    /**
     * Holds the connection settings. The host comes from a system property if set, otherwise from
     * a fixed default. The database name and account are fixed strings.
     */
    public class ConnectionClass {
        String ip = System.getProperty("modafeaneharam.sqlserver", "203.0.113.14");
        String classs = "net.sourceforge.jtds.jdbc.Driver";
        String db = "rooz_payam";
        String un = "DB_USER";
        String password = "DB_PASSWORD";



        @SuppressLint("NewApi")
        public Connection CONN() {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Connection conn = null;
            String ConnURL = null;
            try {
                Class.forName(classs);
                ConnURL = "jdbc:jtds:sqlserver://" + ip + ";"
                        + "databaseName=" + db + ";user=" + un + ";password="
                        + password + ";";
                conn = DriverManager.getConnection(ConnURL);
            } catch (SQLException se) {
                Log.e("ERRO", se.getMessage());
            } catch (ClassNotFoundException e) {
                Log.e("ERRO", e.getMessage());
            } catch (Exception e) {
                Log.e("ERRO", e.getMessage());
            }
            return conn;
        }
    }
}
