/*
 * Shows the fixed activity_darbarehma layout and has no behaviour of its own.
 */
package ir.norvorio.modafeaneharam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DarbarehmaActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_darbarehma);
    }
}
