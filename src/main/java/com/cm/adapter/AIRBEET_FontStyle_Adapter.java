/*
 * Lists font names from an array, draws each row in its own typeface from the assets' font folder,
 * and marks the chosen one. The choice is kept in the instance field pos, starting at 0, so the
 * first font is marked until a tap, and each bind shows img1 only on that row. A tap stores the
 * new index, rebinds all rows so the old mark disappears, and passes the index to the hosting
 * AIRBEET_Edit_Text activity.
 */
package com.cm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoren.retouchbodyslimshape.R;
import com.branoren.slimme.AIRBEET_Edit_Text;

public class AIRBEET_FontStyle_Adapter extends RecyclerView.Adapter<AIRBEET_FontStyle_Adapter.MyViewHolder> {
    Context context;
    String[] fontstyle;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    String ttf;
    /**
     * Unlike the background and overlay lists, this selection is not static, so a new adapter
     * starts again at 0.
     */
    int pos=0;
    public AIRBEET_FontStyle_Adapter(Context context, String[] fontstyle) {
        this.context = context;
        this.fontstyle = fontstyle;

        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels ;
        screenwidth = metrics.widthPixels ;
    }

    @Override
    public int getItemCount() {
        return fontstyle.length;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if (pos==position){
            holder.img1.setVisibility(View.VISIBLE);
        }
        else {
            holder.img1.setVisibility(View.GONE);
        }

        // Each entry is an asset file name under font/, so "x.ttf" loads font/x.ttf. The typeface
        // is built again on every bind, and ttf keeps only the latest path.
        ttf = "font/" + fontstyle[position];
        Typeface font = Typeface.createFromAsset(context.getAssets(), ttf);
        holder.tv_font.setTypeface(font);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on a null context; otherwise the cast below requires an
                // AIRBEET_Edit_Text.
                if (context!=null){
                    holder.img1.setVisibility(View.VISIBLE);
                    pos = position;
                    notifyDataSetChanged();
                    ((AIRBEET_Edit_Text)context).setFontStyle(position);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.airbeet_slimcard_font_style, parent, false);
        return new MyViewHolder(itemView);

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_font;
        RelativeLayout main;
        ImageView img1,img;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_font = itemView.findViewById(R.id.tv_font);
            main = itemView.findViewById(R.id.main);
            img1 = itemView.findViewById(R.id.img1);
            img = itemView.findViewById(R.id.img);



            // main's cell is 168 by 163 design pixels in a LinearLayout parent. img is 160 by 155
            // and img1 fills the cell, so on 1080x1920 the marker reaches 4 pixels beyond the
            // image on each side.
            LinearLayout.LayoutParams lp2=(LinearLayout.LayoutParams)main.getLayoutParams();
            lp2.width = screenwidth*168/1080;
            lp2.height = screenheight*163/1920;
            lp2.gravity = Gravity.CENTER;
            main.setLayoutParams(lp2);


            RelativeLayout.LayoutParams lp1=(RelativeLayout.LayoutParams)img.getLayoutParams();
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp1.width = screenwidth*160/1080;
            lp1.height = screenheight*155/1920;
            img.setLayoutParams(lp1);


            RelativeLayout.LayoutParams lp3=(RelativeLayout.LayoutParams)img1.getLayoutParams();
            lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp3.width = screenwidth*168/1080;
            lp3.height = screenheight*163/1920;
            img1.setLayoutParams(lp3);

        }
    }
}
