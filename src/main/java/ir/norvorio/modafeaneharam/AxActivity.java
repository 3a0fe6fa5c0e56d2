/*
 * Shows one numbered JPEG at a time from a fixed folder on external storage and lets the user step
 * through the images with taps and swipes. onCreate starts at the number in GlobalVar.mohtavaId,
 * sets the upper bound to 6, calls load() and then attaches the gesture handlers. Each handler
 * changes the static counter and calls load() again. The share button sends the file that matches
 * the current counter. load() assigns the static touch field, so it has to run before the
 * listeners are attached.
 */
package ir.norvorio.modafeaneharam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

public class AxActivity extends AppCompatActivity {

    /**
     * Assigned only inside load(), so it is null until load() has run once.
     */
    public static ZoomableImageView touch;

    /**
     * Current image number. The gesture handlers keep it between 1 and GlobalVar.maxCounterAx. It
     * is static, so every instance shares it.
     */
    public static int  counter=1;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ax);


        GlobalVar.maxCounterAx = 6;
        // The starting number is the Id of the row tapped in AxFehrestActivity. For example, a row
        // with Id 3 opens 3.jpg.
        counter = GlobalVar.mohtavaId;



        // load() assigns touch, which the listener setup below depends on. Errors here are only
        // logged.
        try{
            load();
        }
        catch (Exception ee)
        {
            Log.d("aaaaaaaaaaaaaa", ee.getMessage());
        }

        touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap moves forward. At the bound it does nothing: with counter 6 and a maximum
                // of 6, 6.jpg stays on screen.
                if (counter >= GlobalVar.maxCounterAx) {
                    return;
                }

                counter++ ;
                load();


            }
        });


        try {

            // Swipes up and right move forward, and swipes left and down move back. Both
            // directions stop at 1 and at maxCounterAx. This touch listener sits on the same view
            // as the click listener above.
            touch.setOnTouchListener(new OnSwipeTouchListener(this) {
                public void onSwipeTop() {
                    if (counter >= GlobalVar.maxCounterAx) {
                        return;
                    }

                    counter++ ;
                    load();

                }

                public void onSwipeRight() {
                    if (counter >= GlobalVar.maxCounterAx) {
                        return;
                    }

                    counter++ ;
                    load();

                }

                public void onSwipeLeft() {

                    // Going back stops at 1, so no 0.jpg is ever requested.
                    if (counter <= 1) {
                        return;
                    }

                    counter-- ;
                    load();
                }

                public void onSwipeBottom() {


                    if (counter <= 1) {
                        return;
                    }

                    counter-- ;
                    load();
                }

            });

        }
        catch (Exception ee)
        {
            Log.d("aaaaaaaaaaaaaaaaaa", ee.getMessage());
        }


        ImageView ImageViewEshterak = (ImageView)findViewById(R.id.ImageViewEshterak);
        ImageViewEshterak.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                Intent iShare = new Intent(Intent.ACTION_SEND);
                iShare.setType("image/jpeg");
                // Uses counter at the moment of the tap, so the shared file is the one last loaded
                // by the swipes. The JPEG type matches the .jpg path.
                iShare.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/modafeaneharam/ax/" + counter   + ".jpg"));
                startActivity(Intent.createChooser(iShare, "Share Image"));

            }
        });


    }



    /**
     * Builds the path from counter, decodes the file and shows it. For example, counter 4 gives
     * /sdcard/modafeaneharam/ax/4.jpg. If the file is missing, the previous image stays on screen.
     * Any exception is logged and not rethrown.
     */
    public void load()
    {
        try
        {
            String path = "/sdcard/modafeaneharam/ax/" + counter +".jpg";

            // Looks the view up again on every call and stores it in the static field that
            // onCreate uses for its listeners.
            touch=(ZoomableImageView) findViewById(R.id.ImageViewax_s4);

            File imgFile = new  File(path);
            if(imgFile.exists()){
                FileInputStream iStream  = new FileInputStream(imgFile);
                Bitmap myBitmap = BitmapFactory.decodeStream(iStream);
                // The bitmap is already decoded into memory, so the stream can be closed before
                // display.
                iStream.close();

                touch.setImageBitmap(myBitmap);
            }



        }
        catch (Exception ee)
        {
            Log.d("eeeeeeeeeeeee", ee.getMessage());
        }

    }


}
