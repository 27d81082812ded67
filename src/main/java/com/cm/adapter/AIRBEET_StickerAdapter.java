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

/**
 * Row of sticker thumbnails. A tap adds sticker number position to the picture; there is no
 * selection frame. The context must be an AIRBEET_Edit_Image.
 */
public class AIRBEET_StickerAdapter extends RecyclerView.Adapter<AIRBEET_StickerAdapter.MyViewHolder> {

    Context context;
    int[] stickerarr;
    int screenwidth, screenheight;

    public AIRBEET_StickerAdapter(Context context, int[] stickerarr) {
        this.context = context;
        this.stickerarr = stickerarr;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.airbeet_slimcard_overlay, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.img_overlay.setImageResource(stickerarr[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AIRBEET_Edit_Image) context).getSticker(position);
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
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            img_overlay = (ImageView) itemView.findViewById(R.id.img_overlay);
            img_select = (ImageView) itemView.findViewById(R.id.img_select);

            // 180x180 on a 1080x1920 screen, scaled to others.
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
            img_select.setLayoutParams(lp1);
        }
    }
}
