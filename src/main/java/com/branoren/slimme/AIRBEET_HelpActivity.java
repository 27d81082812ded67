/*
 * Shows a help screen that pages through full-screen images taken from
 * AIRBEET_Constant.BACKGROUND, keeping the screen on while it is open. The pager adapter creates
 * an ImageView for each page when the pager asks for it and removes it when the page is destroyed.
 * The page count is fixed at five, independent of the array's length.
 */
package com.branoren.slimme;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.branoren.retouchbodyslimshape.R;

public class AIRBEET_HelpActivity extends AppCompatActivity {

    private ViewPager mPager;
    private MyPagerAdapter adapter;
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airbeet_slimactivity_help);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPager = findViewById(R.id.viewpager1);
        adapter = new MyPagerAdapter(this, AIRBEET_Constant.BACKGROUND);
        mPager.setAdapter(adapter);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The array holds drawable resource ids; the index of each page selects its image.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private Context mContext;
        private int[] dataList;

        public MyPagerAdapter(Context context, int[] list) {
            this.mContext = context;
            this.dataList = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A new view is built per page, so no view is reused between positions.
            ImageView imageView = new ImageView(mContext);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(dataList[position]);

            container.addView(imageView);
            return imageView;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself, so identity equality
            // matches them.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The title is the page index as text, so the first page is "0".
            return String.valueOf(position);

        }

        @Override
        public int getCount() {
            // The pager asks for positions 0 to 4, so the resource array needs at least five
            // entries or instantiateItem throws.
            return 5;
        }

    }
}
