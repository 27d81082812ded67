package com.cm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.branoren.slimme.AIRBEET_Edit_Image;

/**
 * Row of sticker thumbnails, in the overlay row's cells. A tap adds sticker number position to the
 * picture; there is no selection frame. The context must be an AIRBEET_Edit_Image.
 */
public class AIRBEET_StickerAdapter extends RecyclerView.Adapter<AIRBEET_OverLayAdapter.MyViewHolder> {

    Context context;
    int[] stickerarr;
    AIRBEET_OverLayAdapter cells;

    public AIRBEET_StickerAdapter(Context context, int[] stickerarr) {
        this.context = context;
        this.stickerarr = stickerarr;
        cells = new AIRBEET_OverLayAdapter(context, stickerarr);
    }

    @Override
    public AIRBEET_OverLayAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return cells.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AIRBEET_OverLayAdapter.MyViewHolder holder, final int position) {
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
}
