// Stands in for the phone: starts the app's launcher activity under Robolectric, follows the activities it
// starts and finishes, grants permissions, and plays the steps of -Dsteps=FILE, printing each screen.
// Run: mvn -B test -Dtest=DeviceStandIn -Dsteps=FILE [-Dphotos=DIR]
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import java.io.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.stream.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays a phone's part only for this app's own activities and only inside each top activity's
 * window, so other apps and dialogs in their own windows never run or show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStandIn {
    static class E { ActivityController<Activity> c; Intent in; int rc, s = 2; Activity from; } // s: 2 resumed, 1 stopped

    final List<E> st = new ArrayList<>();
    final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    static final String P = "android.content.pm.action.REQUEST_PERMISSIONS";
    Application app;
    int toasts;

    @Test public void play() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage is mounted
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
        Path ext = Environment.getExternalStorageDirectory().toPath();
        Files.createDirectories(ext);
        String ph = System.getProperty("photos");
        if (set(ph)) {
            Path s = Paths.get(ph);
            for (Path p : files(s)) {
                Path t = ext.resolve(s.relativize(p).toString());
                Files.createDirectories(t.getParent());
                Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        String home = "com.branoren.retouchbodyslimshape.BRANOREN_Home";
        open(home, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, home), -1);
        settle();
        screen();
        String sf = System.getProperty("steps");
        if (set(sf)) for (String l : Files.readAllLines(Paths.get(sf))) {
            l = l.trim();
            if (l.isEmpty() || l.startsWith("#")) continue;
            System.out.println("> " + l);
            try { step(l); settle(); } catch (Throwable t) { throw new AssertionError("step '" + l + "' failed: " + t, t); }
            screen();
        }
    }

    static boolean set(String s) { return s != null && !s.isEmpty() && !s.startsWith("${"); }

    static List<Path> files(Path d) throws Exception {
        try (Stream<Path> s = Files.walk(d)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    }

    static List<View> all(View v) {
        List<View> l = new ArrayList<>(Collections.singletonList(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(all(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    Activity cur() { return st.isEmpty() ? null : st.get(st.size() - 1).c.get(); }

    @SuppressWarnings("unchecked")
    void open(String cls, Intent in, int rc) throws Exception {
        E t = st.isEmpty() ? null : st.get(st.size() - 1), e = new E();
        boolean cover = t != null && t.s > 1;
        if (cover) t.c.pause();
        e.from = t == null ? null : t.c.get();
        e.in = in;
        e.rc = rc;
        e.c = Robolectric.buildActivity((Class<Activity>) Class.forName(cls), in).setup();
        st.add(e);
        if (cover) { t.c.stop(); t.s = 1; }
    }

    static void end(E e) { if (e.s > 1) e.c.pause().stop(); e.c.destroy(); }

    // takes up started/finished activities and permission requests; true if anything changed
    boolean follow() throws Exception {
        boolean ch = false;
        ShadowApplication sa = shadowOf(app);
        List<ShadowActivity.IntentForResult> l = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) l.add(0, r); // newest comes first
        sa.clearNextStartedActivities();
        for (ShadowActivity.IntentForResult r : l) {
            Intent in = r.intent;
            ComponentName cn = in.getComponent();
            if (P.equals(in.getAction())) continue; // a permission request, answered below
            // An intent for another app is only printed and never started, so nothing opens and a
            // request for a result from it never gets one, unlike on a phone.
            if (cn == null || !(cn.getPackageName().equals(app.getPackageName()) || cn.getClassName().startsWith("com.branoren"))) {
                print("intent: ", in);
                Intent w = in.getParcelableExtra(Intent.EXTRA_INTENT);
                if (w != null) print("  wraps: ", w);
                continue;
            }
            // Only FLAG_ACTIVITY_CLEAR_TOP is acted on; other flags and the manifest's launch
            // modes are ignored, while Android honours them.
            if ((in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) for (int i = 0; i < st.size(); i++) {
                if (st.get(i).c.get().getClass().getName().equals(cn.getClassName())) {
                    while (st.size() > i) end(st.remove(st.size() - 1));
                    break;
                }
            }
            open(cn.getClassName(), in, r.requestCode);
            ch = true;
        }
        for (int i = st.size() - 1; i >= 0; i--) {
            E e = st.get(i);
            Activity a = e.c.get();
            if (!a.isFinishing()) continue;
            st.remove(i);
            end(e);
            if (e.rc >= 0 && e.from != null && !e.from.isDestroyed())
                shadowOf(e.from).receiveResult(e.in, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            ch = true;
        }
        E t = st.isEmpty() ? null : st.get(st.size() - 1);
        if (t != null && t.s < 2) { t.c.restart().resume(); t.s = 2; ch = true; } // restart() includes onStart
        for (E e : new ArrayList<>(st)) {
            ShadowActivity.PermissionsRequest p = shadowOf(e.c.get()).getLastRequestedPermission();
            if (p == null || !seen.add(p)) continue;
            System.out.println("permission: " + String.join(", ", p.requestedPermissions) + " -> Allow");
            // Every request is granted at once, where a phone shows a dialog and the user may deny
            // it.
            sa.grantPermissions(p.requestedPermissions);
            // answered as the system's dialog would; a fresh int[] is all 0 = PERMISSION_GRANTED
            Intent d = new Intent().putExtra(P.replace("action", "extra") + "_NAMES", p.requestedPermissions)
                    .putExtra(P.replace("action", "extra") + "_RESULTS", new int[p.requestedPermissions.length]);
            ReflectionHelpers.callInstanceMethod(e.c.get(), "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, p.requestCode), ClassParameter.from(Intent.class, d));
            ch = true;
        }
        return ch;
    }

    static void print(String p, Intent i) {
        Map<String, Object> m = new TreeMap<>();
        Bundle b = i.getExtras();
        if (b != null) for (String k : b.keySet()) m.put(k, b.get(k));
        System.out.println(p + i.getAction() + " type=" + i.getType() + " extras=" + m);
    }

    static boolean busy() { // an AsyncTask or Glide worker is running
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            Thread.State s = t.getState();
            if ((n.startsWith("AsyncTask") || n.startsWith("fifo-pool")) && (s == Thread.State.RUNNABLE || s == Thread.State.BLOCKED)) return true;
        }
        return false;
    }

    void settle() throws Exception {
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        for (int i = 0, q = 0; i < 150 && q < 3; i++) {
            l.idleFor(Duration.ofMillis(20));
            boolean ch = false;
            while (follow()) { ch = true; l.idle(); }
            frame();
            Thread.sleep(20);
            q = ch || busy() || !Duration.ZERO.equals(l.getNextScheduledTaskTime()) ? 0 : q + 1;
        }
    }

    Bitmap screenBitmap; // the screen's pixels, reused from frame to frame

    Bitmap frame() { // draws the screen as a phone does each frame, which also moves scroll animations on
        Activity a = cur();
        // Only the top activity's window is drawn, so dialogs and popups in their own windows are
        // missing from shots, unlike on a phone's screen.
        View d = a == null ? null : a.getWindow().getDecorView();
        if (d == null || d.getWidth() == 0) return null;
        if (screenBitmap == null || screenBitmap.getWidth() != d.getWidth() || screenBitmap.getHeight() != d.getHeight())
            screenBitmap = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        screenBitmap.eraseColor(0);
        d.draw(new Canvas(screenBitmap));
        return screenBitmap;
    }

    void screen() {
        Activity a = cur();
        System.out.println("activity: " + (a == null ? "none" : a.getClass().getSimpleName()));
        List<Toast> ts = shadowOf(app).getShownToasts();
        for (; toasts < ts.size(); toasts++) System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(ts.get(toasts)), "text"));
        if (a == null) return;
        for (View v : all(a.getWindow().getDecorView())) {
            if (v.getId() == View.NO_ID || !v.isShown()) continue;
            String n, x = "";
            try { n = a.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { continue; }
            if (v instanceof TextView) x = " " + String.valueOf(((TextView) v).getText()).replace("\n", "\\n");
            if (v instanceof RecyclerView) { RecyclerView.Adapter<?> ad = ((RecyclerView) v).getAdapter(); x = " items=" + (ad == null ? 0 : ad.getItemCount()); }
            if (v instanceof SeekBar) x = " progress=" + ((SeekBar) v).getProgress() + "/" + ((SeekBar) v).getMax();
            System.out.println("  " + n + " " + v.getClass().getSimpleName() + x);
        }
    }

    View find(String id) {
        Activity a = cur();
        int r = a.getResources().getIdentifier(id, "id", a.getPackageName());
        for (View v : all(a.getWindow().getDecorView())) if (r != 0 && v.getId() == r && v.isShown()) return v;
        throw new AssertionError("no shown view with id " + id + " in " + a.getClass().getSimpleName());
    }

    static void drag(View v, float x1, float y1, float x2, float y2) {
        long t0 = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 110, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    void step(String l) throws Exception {
        String[] w = l.split("\\s+");
        Activity a = cur();
        if (a == null) throw new AssertionError("no activity on screen");
        switch (w[0]) {
            case "tap": {
                View v = find(w[1]);
                if (w.length > 2) {
                    RecyclerView rv = (RecyclerView) v;
                    int n = Integer.parseInt(w[2]);
                    rv.scrollToPosition(n);
                    rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
                    rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
                    RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
                    if (h == null) throw new AssertionError("no item " + n + " in list " + w[1]);
                    v = h.itemView;
                    for (View c : all(h.itemView)) if (c.hasOnClickListeners()) { v = c; break; }
                }
                // performClick runs the click listener with no touch, so it fires even on a
                // disabled or covered view, which a finger on a phone could not click.
                v.performClick();
                break;
            }
            case "type": {
                String[] t = l.split("\\s+", 3);
                ((TextView) find(w[1])).setText(t.length > 2 ? t[2] : "");
                break;
            }
            case "seek": { // a finger put on the bar at that value and lifted; a tall bar runs from 0 at its bottom
                SeekBar b = (SeekBar) find(w[1]);
                float f = Float.parseFloat(w[2]) / b.getMax(), x = b.getWidth() / 2f, y = b.getHeight() * (1 - f);
                if (b.getHeight() <= b.getWidth()) { x = b.getPaddingLeft() + f * (b.getWidth() - b.getPaddingLeft() - b.getPaddingRight()); y = b.getHeight() / 2f; }
                drag(b, x, y, x, y);
                break;
            }
            case "drag":
                drag(find(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]), Float.parseFloat(w[5]));
                break;
            case "back":
                // onBackPressed is called directly, so a shown dialog or an onKeyDown override
                // never sees the back key as it would on a phone.
                a.onBackPressed();
                break;
            case "shot": {
                File f = new File(l.split("\\s+", 2)[1]).getAbsoluteFile();
                f.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(f)) { frame().compress(Bitmap.CompressFormat.PNG, 100, o); }
                break;
            }
            case "ls": {
                Path root = Environment.getExternalStorageDirectory().toPath();
                for (Path p : files(root)) System.out.println("  " + root.relativize(p) + " " + Files.size(p)); // files() sorts
                break;
            }
            default:
                throw new AssertionError("unknown step: " + w[0]);
        }
    }
}
