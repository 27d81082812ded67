/*
 * Shows images as cells loaded from file paths with Glide and reports the tapped path to a
 * callback. The caller supplies both the path list and an AIRBEET_SetImagePath. This adapter keeps
 * no selection and only forwards the path, so what happens next is up to that callback. Cell sizes
 * come from the display size read once in the constructor.
 */
package com.cm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branoren.retouchbodyslimshape.R;
import com.branoren.slimme.AIRBEET_SetImagePath;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class AIRBEET_Image_Adapter extends RecyclerView.Adapter<AIRBEET_Image_Adapter.MyViewHolder> {
    Context context;
    ArrayList<String> Image_Path;
    AIRBEET_SetImagePath mSetImagePath;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    public AIRBEET_Image_Adapter(Context context, ArrayList<String> Image_Path,AIRBEET_SetImagePath mSetImagePath) {
        this.context = context;
        this.Image_Path = Image_Path;
        this.mSetImagePath = mSetImagePath;

        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels ;
        screenwidth = metrics.widthPixels ;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.airbeet_slimcard_image, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Disk caching is off, so each bind decodes the image at that path again.
        Glide.with(context).load(Image_Path.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.img_main);

        // The listener uses the position captured at bind, so the list must be rebound after it
        // changes for the forwarded path to match the cell.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetImagePath.setPath(Image_Path.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {

        // RecyclerView calls getItemCount repeatedly, so this line logs many times.
        Log.e("size",""+Image_Path.size());
        return Image_Path.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relative_main;
        ImageView img_main,img_main1;
        public MyViewHolder(View itemView) {
            super(itemView);

            relative_main = itemView.findViewById(R.id.relative_main);
            img_main = itemView.findViewById(R.id.img_main);
            img_main1 = itemView.findViewById(R.id.img_main1);

            // Every view gets 330/1080 of the width and 330/1920 of the height, which is square
            // only on a 9:16 screen: 1080x1920 gives 330 by 330, while 720x1440 gives 220 by 247.
            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)relative_main.getLayoutParams();
            lp.width=screenwidth*330/1080;
            lp.height=screenheight*330/1920;
            lp.gravity= Gravity.CENTER;
            relative_main.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp1=(RelativeLayout.LayoutParams)img_main.getLayoutParams();
            lp1.width= screenwidth*330/1080;
            lp1.height=screenheight*330/1920;
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            img_main.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams)img_main1.getLayoutParams();
            lp2.width= screenwidth*330/1080;
            lp2.height=screenheight*330/1920;
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            img_main1.setLayoutParams(lp2);






        }
    }
}
