/*
 * Lists the device's images as albums, one per MediaStore bucket, in a vertical list on the left
 * and shows the chosen album's images in a two-column grid on the right. The constructor sets
 * mView, builds the album list with fillAlbums, finds the views and then fills the grid for the
 * first album. The list, views, adapter and image paths are static, so the static refreshList and
 * fillGallery act on whatever the most recently constructed instance stored. They need that
 * constructor to have run first. fillAlbumFirst picks a preferred album (a "camera" album, else
 * the largest one), selects it in the list and loads its grid.
 */
package com.branoren.slimme;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoren.retouchbodyslimshape.R;
import com.cm.Modal.Album;
import com.cm.adapter.AIRBEET_Album_Adapter;
import com.cm.adapter.AIRBEET_Image_Adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

public class AIRBEET_GalleryView {
    /**
     * Set to true by listScroll's AbsListView scroll-state callback and not read anywhere in this
     * class.
     */
    public static boolean scrolled = true;
    public static boolean f70b;
    static AIRBEET_Album_Adapter album_adapter;
    static RecyclerView mGridView;
    static RecyclerView listView;
    /**
     * Passed on to each image adapter that fillGallery creates.
     */
    public static AIRBEET_SetImagePath mSetImagePath;
    /**
     * File paths of the album now in the grid; fillGallery replaces the list on every call.
     */
    public static ArrayList<String> imageUrls;
    public static RelativeLayout mView;
    public static boolean isAlbumView;
    public static ArrayList<Album> mAlbumsList;
    public static TextView textViewEmpty;
    /**
     * Only refresh touches this list, and it only clears it.
     */
    public ArrayList<String> mArrayUrl = new ArrayList<>();
    Context context;
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    LinearLayout layout_album, layout_images;

    /**
     * mView must be assigned before fillAlbums runs, since fillAlbums queries through mView's
     * context; the album list must exist before the album adapter is built.
     */
    public AIRBEET_GalleryView(Context mContext, RelativeLayout view, AIRBEET_SetImagePath path) {
        mView = view;
        mSetImagePath = path;
        context = mContext;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = (metrics.heightPixels);
        screenwidth = (metrics.widthPixels);
        fillAlbums();

        layout_album = mView.findViewById(R.id.layout_album);
        layout_images = mView.findViewById(R.id.layout_images);

        RelativeLayout.LayoutParams albm = (RelativeLayout.LayoutParams) layout_album.getLayoutParams();
        // The two columns split the width 335:745, which adds up to 1080. On a 720-pixel screen
        // that gives 223 and 496, so integer division can leave one pixel unused.
        albm.width = screenwidth * 335 / 1080;
        // The ratio is 1920/1920, so the height is simply the full screen height.
        albm.height = screenheight * 1920 / 1920;
        albm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout_album.setLayoutParams(albm);

        RelativeLayout.LayoutParams imags = (RelativeLayout.LayoutParams) layout_images.getLayoutParams();
        imags.width = screenwidth * 745 / 1080;
        imags.height = screenheight * 1920 / 1920;
        // Places the image grid directly after the album column inside the RelativeLayout.
        imags.addRule(RelativeLayout.RIGHT_OF, R.id.layout_album);
        layout_images.setLayoutParams(imags);

        listView = mView.findViewById(R.id.rcv_album);
        mGridView = mView.findViewById(R.id.rcv_gallery);
        textViewEmpty = mView.findViewById(R.id.textview_no_gallery_image);
        album_adapter = new AIRBEET_Album_Adapter(context, mAlbumsList);
        listView.setAdapter(album_adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mView.getContext());
        listView.setLayoutManager(layoutManager);
        listView.setOnScrollListener(new listScroll());

        // Because the album query is newest-first, index 0 is the album holding the most recent
        // image. With no images at all there is no album, and the empty message shows instead.
        if (mAlbumsList.isEmpty())
            textViewEmpty.setVisibility(View.VISIBLE);
        else
            fillGallery(mAlbumsList.get(0).albumId);

    }

    /**
     * Clears the selected flag on every album and sets it only on position, then redraws the list.
     * The scroll is posted so it runs after the list has laid out the change. Position must be
     * inside the list, or get throws. An empty or null list makes this do nothing, and a missing
     * adapter or view updates the flags without redrawing.
     */
    public static void refreshList(final int position) {
        if (mAlbumsList != null && mAlbumsList.size() > 0) {
            for (int i = 0; i < mAlbumsList.size(); i++) {
                mAlbumsList.get(i).setSelected(false);
            }
            mAlbumsList.get(position).setSelected(true);
            if (album_adapter != null && listView != null) {
                album_adapter.notifyDataSetChanged();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(position);
                    }
                });
            }
        }
    }

    /**
     * Switches back to album mode by attaching the album adapter to the list again.
     */
    public void onBackPressed() {
        isAlbumView = true;
        listView.setAdapter(album_adapter);
    }


    /**
     * Queries the images whose BUCKET_ID equals bucketKey, newest first, and keeps only non-empty
     * files. It then builds a fresh adapter and a two-column grid. The grid is made visible first
     * so an earlier empty state is cleared. If no image survives, the empty message returns and
     * the grid is hidden with INVISIBLE, so it keeps its space.
     */
    public static void fillGallery(String bucketKey) {
        Cursor imageCursor = mView.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID},
                MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{bucketKey}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        imageUrls = new ArrayList<String>();
        for (int i = 0; i < imageCursor.getCount(); i++) {
            imageCursor.moveToPosition(i);
            int dataColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            checkCorruptImages(imageCursor, dataColumnIndex);
        }
        // The cursor is closed once all paths are copied into imageUrls; the adapter only sees the
        // list.
        imageCursor.close();
        textViewEmpty.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
        AIRBEET_Image_Adapter imageAdapter = new AIRBEET_Image_Adapter(mView.getContext(), imageUrls, mSetImagePath);
        mGridView.setAdapter(imageAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(mView.getContext(), 2);
        mGridView.setLayoutManager(layoutManager);
        if (imageUrls == null || imageUrls.size() <= 0) {
            textViewEmpty.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.INVISIBLE);

        }
    }

    // Skips empty (corrupt) image files
    public static void checkCorruptImages(Cursor mCursor, int dataColumnIndex) {
        // File.length() is also 0 for a path that does not exist or cannot be read, so such rows
        // are skipped the same way.
        File imgFile = new File(mCursor.getString(dataColumnIndex));
        if (imgFile.length() != 0)
            imageUrls.add(mCursor.getString(dataColumnIndex));
    }

    /**
     * Builds one Album per bucket. Rows arrive newest first, so the first row of a bucket wins:
     * its image becomes the cover and its bucket id the albumId. Two buckets with the same display
     * name stay two entries.
     */
    public void fillAlbums() {
        isAlbumView = true;
        mAlbumsList = new ArrayList<Album>();
        // Queries every image in every bucket; the newest-first order decides each album's cover.
        Cursor cursor = mView.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID},
                null,
                null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null)//if the external query fails, check internal storage
        {
            cursor = mView.getContext().getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID},
                    null,
                    null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }

        // Bucket ids seen so far. add returns false for an id already present, which drops later
        // rows of the same bucket. Rows with a null bucket id are merged into one entry.
        HashSet<String> albumSet = new HashSet<String>();
        for (int i = 0; i < cursor.getCount(); i++) {
            Album album = new Album();
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            int bucketColumnIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            int albumIdColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

            album.setAlbumName(cursor.getString(bucketColumnIndex));
            album.setImageUrl(cursor.getString(dataColumnIndex));
            album.albumId = cursor.getString(albumIdColumnIndex);
            if (albumSet.add(album.albumId)) {
                mAlbumsList.add(album);
            }
        }
        cursor.close();

    }

    /**
     * Walks the albums in list order and stops at the first whose name is "camera", ignoring case.
     * Until then it tracks the strictly largest image count, so ties keep the earlier album;
     * counts 4, 9, 9 choose index 1. If every count is 0 or -1, nothing is selected.
     */
    public void fillAlbumFirst() {
        int firstOnlyIndex = -1;
        int maxImageIndex = -1;
        int maxImageNumber = 0;
        if (mAlbumsList != null) {
            for (int i = 0; i < mAlbumsList.size(); i++) {
                if (mAlbumsList.get(i).getAlbumName().equalsIgnoreCase("camera")) {
                    firstOnlyIndex = i;
                    break;
                } else {
                    if (maxImageNumber < getAlbumImageCount(mAlbumsList.get(i).albumId)) {
                        maxImageNumber = getAlbumImageCount(mAlbumsList.get(i).albumId);
                        maxImageIndex = i;
                    }
                }

            }
        }
        // Without a camera album, fall back to the album with the most images
        if (firstOnlyIndex == -1)
            firstOnlyIndex = maxImageIndex;
        // Acts only when the constructor has already set up the album list view.
        if (firstOnlyIndex != -1) {
            if (listView != null) {
                refreshList(firstOnlyIndex);
                fillGallery(mAlbumsList.get(firstOnlyIndex).albumId);
                final int position = firstOnlyIndex;

                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(position);
                    }
                });
            }
        }
    }

    /**
     * Counts every image row in the bucket, including the empty files fillGallery skips. It always
     * queries external storage and returns -1 when the query yields no cursor.
     */
    public int getAlbumImageCount(String bucketKey) {
        Cursor cursor = mView.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID},
                MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{bucketKey}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return -1;
    }

    /**
     * GONE, unlike INVISIBLE, also frees the space the gallery takes in its parent layout.
     */
    public void setVisibility(boolean show) {
        if (show)
            mView.setVisibility(View.VISIBLE);
        else
            mView.setVisibility(View.GONE);
    }

    public void refresh() {
        if (mArrayUrl != null) {
            mArrayUrl.clear();
        }

    }

    public void cleanMemory() {
    }

    /**
     * Its AbsListView state callback sets the shared scrolled flag; onScroll does nothing.
     */
    static class listScroll extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            scrolled = true;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Orders albums by name with String.compareTo, which is case-sensitive, so "Zoo" sorts before
     * "apple".
     */
    class AlbumNameComparator implements Comparator<Album> {

        @Override
        public int compare(Album album, Album album2) {
            return album.getAlbumName().compareTo(album2.getAlbumName());
        }


    }

}
