// Stands in for Android's media store provider (authority "media", MediaStore.Images.Media), which the
// phone provides and Robolectric lacks: rows are the image files under external storage at each query.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Only queries are answered: insert, update and delete change nothing and return null or 0, while
 * the phone's media store changes its rows.
 */
public class MediaStoreStandIn extends ContentProvider {
    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
        if (proj == null) proj = new String[] {"_id", "_data", "bucket_display_name", "bucket_id", "datetaken"};
        MatrixCursor c = new MatrixCursor(proj);
        if (!uri.getPath().startsWith("/external")) return c; // internal storage holds no images here
        List<File> fs = new ArrayList<>(); // path order gives the _ID
        try (Stream<Path> s = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            s.map(Path::toFile).filter(f -> f.isFile()
                    && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")).sorted().forEach(fs::add);
        } catch (Exception e) { return c; }
        List<File> by = new ArrayList<>(fs);
        by.sort(Comparator.comparingLong(File::lastModified));
        if (sort == null || sort.toUpperCase().contains("DESC")) Collections.reverse(by);
        for (File f : by) {
            File d = f.getParentFile();
            String b = String.valueOf(d.getAbsolutePath().toLowerCase().hashCode());
            // The selection text is ignored; only the first argument is compared with the folder's
            // bucket id, unlike the real provider.
            if (sel != null && args != null && args.length > 0 && !b.equals(args[0])) continue;
            Object[] row = new Object[proj.length];
            for (int i = 0; i < proj.length; i++) {
                switch (proj[i]) {
                    case "_id": row[i] = (long) fs.indexOf(f) + 1; break;
                    case "_data": row[i] = f.getAbsolutePath(); break;
                    case "bucket_display_name": row[i] = d.getName(); break;
                    case "bucket_id": row[i] = b; break;
                    case "datetaken": row[i] = f.lastModified(); break;
                }
            }
            c.addRow(row);
        }
        return c;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
