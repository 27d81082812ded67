/*
 * Shows saved creations as a grid of images loaded from file paths and opens the share screen for
 * the one tapped. The constructor keeps the given path list and the display size; holders size
 * each cell from that size, and each bind loads the path at its position with Glide. A tap starts
 * AIRBEET_Share_Activity with the index and path as extras, then closes the hosting AIRBEET_Mywork
 * activity, so the context must be that activity.
 */
package com.cm.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.branoren.slimme.AIRBEET_Mywork;
import com.branoren.slimme.AIRBEET_Share_Activity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class AIRBEET_Creation_Adpter extends RecyclerView.Adapter<AIRBEET_Creation_Adpter.MyViewHolder> {
    Context context;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    /**
     * The empty list is replaced by the constructor argument, so the adapter reads the caller's
     * list object directly.
     */
    ArrayList<String > creationPaths = new ArrayList<>();
    public AIRBEET_Creation_Adpter(Context context, ArrayList<String > arr) {
        this.creationPaths = arr;
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels ;
        screenwidth = metrics.widthPixels ;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.airbeet_slimsingle_album_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // Disk caching is off, so each bind decodes the file at that path again.
        Glide.with(context)
                .load(creationPaths.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.galleryImage);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("path3",""+creationPaths.get(position));
                Intent i =new Intent(context,AIRBEET_Share_Activity.class);
                // The index travels as a String extra, so the receiver must read it with
                // getStringExtra and parse it if it needs a number.
                i.putExtra("position",String.valueOf(position));
                i.putExtra("ImagePath",creationPaths.get(position));
                context.startActivity(i);
                ((AIRBEET_Mywork)context).finish();

            }
        });
    }

    @Override
    public int getItemCount() {


        return creationPaths.size() ;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView galleryImage,img;
        RelativeLayout layout_main;
        public MyViewHolder(View itemView) {
            super(itemView);

            galleryImage = itemView.findViewById(R.id.galleryImage);
            img =itemView.findViewById(R.id.img);
            layout_main =itemView.findViewById(R.id.main);

            // galleryImage and img receive the same LayoutParams object, so both are 500/1080 of
            // the width by 500/1920 of the height, for example 333 by 333 on 720x1280. A later
            // change to one would change both.
            RelativeLayout.LayoutParams lp1=(RelativeLayout. LayoutParams)galleryImage.getLayoutParams();
            lp1.width=screenwidth*500/1080;
            lp1.height=screenheight*500/1920;
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            galleryImage.setLayoutParams(lp1);
            img.setLayoutParams(lp1);




            LinearLayout.LayoutParams lp=(LinearLayout. LayoutParams)layout_main.getLayoutParams();
            lp.width=screenwidth*500/1080;
            lp.height=screenheight*500/1920;
            lp.gravity= Gravity.CENTER;
            layout_main.setLayoutParams(lp);


        }
    }
}
