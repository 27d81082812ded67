/*
 * Lists background thumbnails from an array of drawable ids and marks one as chosen. The chosen
 * index lives in the static AIRBEET_Utils.bg_pos, so it is shared with other code and outlasts
 * this adapter; each bind compares its position with it to pick the frame drawable. A tap stores
 * the new index, rebinds every row so the old frame resets, and tells the hosting
 * AIRBEET_Edit_Text activity to apply that background.
 */
package com.cm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branoren.retouchbodyslimshape.R;
import com.branoren.slimme.AIRBEET_Edit_Text;
import com.branoren.slimme.AIRBEET_Utils;

public class AIRBEET_BG_Adapter extends RecyclerView.Adapter<AIRBEET_BG_Adapter.MyViewHolder> {
    Context context;
    int[]ic_bg;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    public AIRBEET_BG_Adapter(Context context, int[]ic_bg) {
        this.context = context;
        this.ic_bg = ic_bg;

        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels ;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.airbeet_slimcard_bg, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Both branches set the frame because holders are recycled and would otherwise keep the
        // previous row's drawable.
        if (AIRBEET_Utils.bg_pos==position){
            holder.img1.setImageResource(R.drawable.unselect);
        }else {
            holder.img1.setImageResource(R.drawable.select);
        }
        holder.img.setImageResource(ic_bg[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row changes at once, and notifyDataSetChanged then redraws every row
                // from bg_pos.
                holder.img1.setImageResource(R.drawable.unselect);
                AIRBEET_Utils.bg_pos =position;
                // The cast that follows needs the context passed in to be an AIRBEET_Edit_Text, or
                // the tap throws ClassCastException.
                notifyDataSetChanged();
                ((AIRBEET_Edit_Text)context).setBG(position);
            }
        });

    }

    @Override
    public int getItemCount() {

        return ic_bg.length ;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img,img1;
        RelativeLayout relative;
        public MyViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            img1 = itemView.findViewById(R.id.img1);
            relative = itemView.findViewById(R.id.relative);


            // The frame is 168x163 design pixels and the image 160x155, both centred, so on a
            // 1080x1920 screen the image sits 4 pixels inside the frame on each side.
            RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams)relative.getLayoutParams();
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            lp2.width = screenwidth*168/1080;
            lp2.height = screenheight*163/1920;
            relative.setLayoutParams(lp2);

            RelativeLayout.LayoutParams lp1=(RelativeLayout.LayoutParams)img.getLayoutParams();
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            lp1.width = screenwidth*160/1080;
            lp1.height = screenheight*155/1920;
            img.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp3=(RelativeLayout.LayoutParams)img1.getLayoutParams();
            lp3.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            lp3.width = screenwidth*168/1080;
            lp3.height = screenheight*163/1920;
            img1.setLayoutParams(lp3);

        }
    }
}
