/*
 * Shows only the activity_tamasbama layout; it reads no shared state and sets no handlers.
 */
package ir.norvorio.modafeaneharam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TamasbamaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tamasbama);
    }
}
