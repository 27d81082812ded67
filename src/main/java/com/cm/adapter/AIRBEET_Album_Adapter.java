/*
 * Shows photo albums as cards, each with a cover image loaded by Glide and the album name. The
 * constructor reads the display size once, and every holder sizes its views from those values.
 * Tapping a card passes the album's index and id to static members of AIRBEET_GalleryView, which
 * holds the gallery state instead of this adapter.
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
import android.widget.TextView;

import com.branoren.retouchbodyslimshape.R;
import com.branoren.slimme.AIRBEET_GalleryView;
import com.branoren.slimme.AIRBEET_SetImagePath;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cm.Modal.Album;

import java.util.ArrayList;

public class AIRBEET_Album_Adapter extends RecyclerView.Adapter<AIRBEET_Album_Adapter.MyViewHolder> {
    Context context;
    ArrayList<Album> albums;
    AIRBEET_SetImagePath mSetImagePath;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    public AIRBEET_Album_Adapter(Context context, ArrayList<Album> albums) {
        this.context = context;
        this.albums = albums;

        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels ;
        screenwidth = metrics.widthPixels ;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.airbeet_smilcard_album, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Log.e("imagepath","+"+albums.get(position).getImageUrl());
        // Disk caching is off, so each bind reads the image again, and the launcher icon shows
        // until the load ends.
        Glide.with(context).load(albums.get(position).getImageUrl())
                .placeholder(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.img_main);

        holder.tv_name.setText(albums.get(position).getAlbumName());


        // The listener keeps the position from bind time, so it matches albums only while the list
        // is rebound after any change to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is refreshed for the chosen index before the gallery is filled with
                // that album's id, and f70b is cleared last.
                AIRBEET_GalleryView.refreshList(position);
                AIRBEET_GalleryView.fillGallery(albums.get(position).albumId);
                AIRBEET_GalleryView.f70b=false;
            }
        });
    }

    @Override
    public int getItemCount() {

        Log.e("size",""+albums.size());
        return albums.size();
    }


    /**
     * Inner rather than static, so its constructor can read the outer screenwidth and
     * screenheight, which the adapter constructor has already set.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relative_main;
        ImageView img_main,img_main1;
        TextView tv_name;
        public MyViewHolder(View itemView) {
            super(itemView);

            relative_main = itemView.findViewById(R.id.relative_main);
            img_main = itemView.findViewById(R.id.img_main);
            img_main1 = itemView.findViewById(R.id.img_main1);
            tv_name = itemView.findViewById(R.id.tv_name);

            // Widths scale against a 1080 design width and heights against 1920, with integer
            // division: on 720x1280 the card is 720*270/1080 = 180 by 1280*290/1920 = 193 pixels.
            // The cast requires relative_main's parent in the row layout to be a LinearLayout.
            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)relative_main.getLayoutParams();
            lp.width=screenwidth*270/1080;
            lp.height=screenheight*290/1920;
            lp.gravity= Gravity.CENTER;
            relative_main.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp1=(RelativeLayout.LayoutParams)img_main.getLayoutParams();
            lp1.width= screenwidth*270/1080;
            lp1.height=screenheight*290/1920;
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            img_main.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams)img_main1.getLayoutParams();
            lp2.width= screenwidth*270/1080;
            lp2.height=screenheight*290/1920;
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            img_main1.setLayoutParams(lp2);


            // The name strip keeps the card's width but takes a 100/1920 height, which is 100
            // pixels on a 1920-tall screen, and is centred over the images.
            RelativeLayout.LayoutParams lp3=(RelativeLayout.LayoutParams)tv_name.getLayoutParams();
            lp3.width= screenwidth*270/1080;
            lp3.height=screenheight*100/1920;
            lp3.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            tv_name.setLayoutParams(lp3);



        }
    }
}
