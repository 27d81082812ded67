/*
 * Lists overlay images from an array of drawable ids and marks the chosen one with a border. The
 * chosen index is the static AIRBEET_Utils.overlay, shared with other code; each bind picks the
 * selected or unselected border by comparing its position with it. Only a tap on the overlay
 * image, not on the whole row, stores the new index, rebinds all rows, and asks the hosting
 * AIRBEET_Edit_Image activity to apply the overlay.
 */
package com.cm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branoren.retouchbodyslimshape.R;
import com.branoren.slimme.AIRBEET_Edit_Image;
import com.branoren.slimme.AIRBEET_Utils;

public class AIRBEET_OverLayAdapter extends  RecyclerView.Adapter<AIRBEET_OverLayAdapter.MyViewHolder>{

    Context context;
    int[] stickerarr;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    int pos=0;

    public AIRBEET_OverLayAdapter(Context context, int[] stickerarr){
        this.context=context;
        this.stickerarr=stickerarr;

        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels ;
        screenwidth = metrics.widthPixels ;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.airbeet_slimcard_overlay, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both branches set a border because recycled holders keep whatever the previous row drew.
        if (AIRBEET_Utils.overlay==position){
            holder.img_select.setImageResource(R.drawable.select_borer);
        }else {
            holder.img_select.setImageResource(R.drawable.unselect_border);
        }
        holder.img_overlay.setImageResource(stickerarr[position]);

        holder.img_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIRBEET_Utils.overlay = position ;
                // The border drawn here is replaced when notifyDataSetChanged rebinds the row from
                // the updated static index; the cast that follows needs an AIRBEET_Edit_Image
                // context.
                holder.img_select.setImageResource(R.drawable.select_borer);
                notifyDataSetChanged();

                ((AIRBEET_Edit_Image)context).setOverLay(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return stickerarr.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView img_overlay, img_select;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            img_overlay = itemView.findViewById(R.id.img_overlay);
            img_select = itemView.findViewById(R.id.img_select);


            // The cell is 180/1080 of the width by 180/1920 of the height, which is 180 by 180 on
            // a 1080x1920 screen; its parent must be a LinearLayout for the cast.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
            lp.width = screenwidth * 180 / 1080;
            lp.height = screenheight * 180 / 1920;
            lp.gravity = Gravity.CENTER;
            layout.setLayoutParams(lp);

            img_overlay.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) img_overlay.getLayoutParams();
            lp1.width = screenwidth * 180 / 1080;
            lp1.height = screenheight * 180 / 1920;
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            img_overlay.setLayoutParams(lp1);


            // img_select shares lp1 with img_overlay, so the border is the same size and centred
            // over the image, and changing lp1 later would resize both.
            img_select.setLayoutParams(lp1);
        }
    }
}
