/*
 * Builds each row of the list screens: a title, a body text, an icon and a large picture read from
 * the app's assets. The asset opened depends on the section that the calling activity stored in
 * GlobalVar.bakhsh_, so that value must be set before the list is shown. The arrays passed in are
 * parallel: index n in each array describes row n. Picture and text sizes are recomputed from the
 * display for every row.
 */
package ir.norvorio.modafeaneharam;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The superclass receives onvan, so the number of rows equals onvan's length.
 */
public class CustomListAdapter   extends ArrayAdapter<String> {
    private final Activity context;
    private final String [] onvan;
    /**
     * Used both as a drawable resource id for the icon and as the number in most asset file names.
     */
    private final Integer [] imgid;
    /**
     * Read as the asset name only in the modafeaneharam section. Otherwise it appears only in log
     * lines.
     */
    private  final String [] guid_;
    private  final Context myContext;

    private final String [] matn;






    /**
     * Every array must be at least as long as onvan, because getView indexes all of them with the
     * same position.
     */
    public CustomListAdapter(Activity context, String [] onvan, Integer [] imgid, String [] guid_ , String [] matn)
    {
        super(context, R.layout.mylist, onvan);
        this.context = context;
        this.onvan = onvan;
        this.imgid = imgid;
        this.guid_ = guid_ ;
        myContext = context;
        this.matn = matn;






    }
    /**
     * Inflates a new row on each call without using the passed view. It then sizes the picture and
     * title from the screen, fills in the texts and icon, and opens the section's picture from
     * assets.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {








        LayoutInflater inflater = context.getLayoutInflater();
        View rowView= inflater.inflate(R.layout.mylist, null,true);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Computes the diagonal in inches from pixel size and dpi. For example, 1080x1920 px at
        // 400 dpi gives 2.7 and 4.8 inches, and a diagonal of about 5.51.
        double wi = (double)width/(double)dm.xdpi;
        double hi = (double)height/(double)dm.ydpi;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        double screenInches = Math.sqrt(x+y);



        ImageView ImageViewAx_ = (ImageView) rowView.findViewById(R.id.ImageViewAx_);



        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // This holds the width in pixels, not dp.
        float dpWidth  = outMetrics.widthPixels ;


        // The picture is 100 px narrower than the screen and 0.6 times the screen width tall. A
        // 1080 px screen gives 980 by 648.
        ImageViewAx_.getLayoutParams().width = (int) dpWidth - 100;
        ImageViewAx_.getLayoutParams().height = (int) ( 0.6f * dpWidth);


        // The title size is four times the diagonal in inches, so 5.51 inches gives about 22. The
        // one-argument setTextSize treats this as sp.
        float txtsize = (float) screenInches * 4;




        TextView TextViewonvan = (TextView) rowView.findViewById(R.id.TextViewonvan);
        TextViewonvan.setTypeface(GlobalVar.BTrafcBd_font);
        TextViewonvan.setTextSize(txtsize);



        ImageView imageViewIcon =(ImageView) rowView.findViewById(R.id.icon);
        TextView textViewmatn = (TextView) rowView.findViewById(R.id.textViewmatn);




        TextViewonvan.setText(onvan[position]);
        // Each row's id is passed as the icon's resource id.
        imageViewIcon.setImageResource(imgid[position]);
        textViewmatn.setText(matn[position]);


        try
        {

            InputStream ims = null;
            // Picks the picture by section. modafeaneharam uses the guid; film, ax and ketab use
            // the id; soat shows the same soat.png on every row. For example, the ax section with
            // id 3 opens ax/3.jpg.
            if (GlobalVar.bakhsh_ == GlobalVar.bakhsh.modafeaneharam)
            {
                ImageViewAx_.setVisibility(View.VISIBLE);
                ims = myContext.getAssets().open("modafeaneharam/" + guid_[position] +".jpg");
            }
            else if (GlobalVar.bakhsh_ == GlobalVar.bakhsh.film)
            {

                ImageViewAx_.setVisibility(View.VISIBLE);

                ims = myContext.getAssets().open("film/" + imgid[position] +".jpg");

            }
            else if (GlobalVar.bakhsh_ == GlobalVar.bakhsh.ax)
            {
                ImageViewAx_.setVisibility(View.VISIBLE);
                ims = myContext.getAssets().open("ax/" + imgid[position] +".jpg");

            }
            else if (GlobalVar.bakhsh_ == GlobalVar.bakhsh.soat)
            {
                ImageViewAx_.setVisibility(View.VISIBLE);
                ims = myContext.getAssets().open("soat.png" );

            }

            else if (GlobalVar.bakhsh_ == GlobalVar.bakhsh.ketab)
            {
                ImageViewAx_.setVisibility(View.VISIBLE);
                ims = myContext.getAssets().open("ketab/" + imgid[position] +".jpg");

            }


            Log.d("ccccccccccc", guid_.toString() );

            // Turns the opened asset into a drawable, then closes the stream.
            Drawable d = Drawable.createFromStream(ims, null);
            ImageViewAx_.setImageDrawable(d);
            ims.close();

        }

        catch (IOException ex)
        {
            // An asset that cannot be opened is only logged. The row is still returned with its
            // texts and icon.
            Log.d("ccccccccccc", "ax/" + guid_[position] +".jpg" + " ----er   " +position );
            Log.d("ccccccccccc" , " ----er   " + position );
            Log.d("ccccccccccc" , ex.getMessage() );

        }



        return rowView;

    }





}
