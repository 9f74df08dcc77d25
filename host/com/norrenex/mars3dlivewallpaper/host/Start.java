/*
 * Drives one app component headlessly under Robolectric from a command string and prints a text
 * snapshot of the screen after the start and after each action. run reads the system property
 * start.args. Its first word picks an activity or the wallpaper service, and each further word is
 * an action. act performs each action on the activity, the showing dialog or the wallpaper engine,
 * and show prints what is visible. The fields hold the running activity, its controller or the
 * engine, plus counts of logs and toasts already printed, so each snapshot reports only new ones.
 * A started engine is taken down in reverse lifecycle order after the last action.
 */
package com.norrenex.mars3dlivewallpaper.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The host's start command: runs one component of the app under Robolectric, performs the taps or
 * gestures named after it and prints what the screen shows after each. Run through ./start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Package prefix for the component class names and for resource id lookups by name.
     */
    private static final String PKG = "com.norrenex.mars3dlivewallpaper";
    private static final List<String> COMPONENTS = Arrays.asList("MainActivity", "MainActivityTV",
            "prefs.LiveWallpaperPreferenceActivity", "prefs.LiveWallpaperTVPreferenceActivity",
            "daydream.DaydreamPreview", "gllivewallpaper.MainWallpaperService");

    /**
     * The activity under test, or null while the wallpaper service runs; show prints screen
     * contents only when it is set.
     */
    private Activity m_Activity;
    private ActivityController<? extends Activity> m_Controller;
    /**
     * Set only for the wallpaper service; touch, pinch, offset, hide and show act on it.
     */
    private WallpaperService.Engine m_Engine;
    /**
     * Toasts and log entries already reported, so each show prints just the new ones.
     */
    private int m_iToasts, m_iLogs;

    @Test
    public void run() throws Exception {
        // Words are split on runs of whitespace, and an unset or blank property leaves one empty
        // word, which selects MainActivity. For example "MainActivity button:Settings back" starts
        // MainActivity, clicks the view whose text is Settings, then presses back.
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        String name = args[0].isEmpty() ? "MainActivity" : args[0];
        Class<?> cls = null;
        for (String c : COMPONENTS) {
            // A word matches an entry whole or by its last dotted part, so
            // LiveWallpaperPreferenceActivity selects prefs.LiveWallpaperPreferenceActivity.
            if (c.equals(name) || c.endsWith("." + name)) {
                cls = Class.forName(PKG + "." + c);
            }
        }
        if (cls == null) {
            throw new IllegalArgumentException("unknown component " + name + "; one of " + COMPONENTS);
        }
        // Tested on the word as typed, so MainActivityTV, LiveWallpaperTVPreferenceActivity and
        // DaydreamPreview, with or without their package prefix, run with television resources.
        if (name.endsWith("TV") || name.endsWith("TVPreferenceActivity") || name.endsWith("DaydreamPreview")) {
            // the TV components run on a television, as on the device they are for
            RuntimeEnvironment.setQualifiers("+television");
            // Qualifiers alone change only the resources; the UiModeManager shadow is set too, so
            // code that asks the system for the mode type also sees a television.
            shadowOf((android.app.UiModeManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.UI_MODE_SERVICE))
                    .setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
            // Registers this TV settings activity with the shadow package manager and gives it a
            // MAIN intent filter, so intents aimed at that component resolve rather than finding
            // no activity.
            android.content.ComponentName tvSettings = new android.content.ComponentName("com.android.tv.settings",
                    "com.android.tv.settings.device.display.daydream.DaydreamActivity");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(tvSettings);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                    tvSettings, new android.content.IntentFilter(Intent.ACTION_MAIN));
        }
        if (Service.class.isAssignableFrom(cls)) {
            // Log output for the wallpaper goes straight to stdout, since show prints captured log
            // lines only while an activity runs.
            ShadowLog.stream = System.out;
            startWallpaper(cls.asSubclass(WallpaperService.class));
        } else {
            // setup() takes the activity through create, start and resume and makes it visible
            // before the first snapshot.
            m_Controller = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup();
            m_Activity = m_Controller.get();
        }
        show("start " + name);
        for (int i = 1; i < args.length; i++) {
            act(args[i]);
            show(args[i]);
        }
        // Only the wallpaper needs explicit teardown: the engine is hidden, loses its surface,
        // then is destroyed, the reverse of startWallpaper.
        if (m_Engine != null) {
            m_Engine.onVisibilityChanged(false);
            m_Engine.onSurfaceDestroyed(m_Engine.getSurfaceHolder());
            m_Engine.onDestroy();
        }
    }

    /**
     * Calls the engine callbacks in the order the system uses: create, surface created, surface
     * sized 1080x1920 RGBA_8888, then visible. The 1500 ms wait gives the engine time to start
     * drawing before the first snapshot.
     */
    private void startWallpaper(Class<? extends WallpaperService> cls) {
        WallpaperService service = Robolectric.setupService(cls);
        m_Engine = service.onCreateEngine();
        m_Engine.onCreate(m_Engine.getSurfaceHolder());
        m_Engine.onSurfaceCreated(m_Engine.getSurfaceHolder());
        m_Engine.onSurfaceChanged(m_Engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
        m_Engine.onVisibilityChanged(true);
        sleep(1500);
    }

    /** One tap or gesture; the forms are listed in the README. */
    private void act(String a) throws Exception {
        // An action is a command with an optional argument after the first colon: seek:40 gives
        // cmd seek and arg 40, and back gives an empty arg.
        String cmd = a.contains(":") ? a.substring(0, a.indexOf(':')) : a;
        String arg = a.contains(":") ? a.substring(a.indexOf(':') + 1) : "";
        switch (cmd) {
            case "row": {
                // Clicks position pos of the first AdapterView found depth-first in the dialog or
                // activity, passing the position also as the row id. The row view is made fresh by
                // the adapter, not taken from the list.
                AdapterView<?> list = find(AdapterView.class, top());
                int pos = Integer.parseInt(arg);
                list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
                break;
            }
            case "tap":
                // arg is a resource id name in the app package, looked up by name at run time.
                top().findViewById(m_Activity.getResources().getIdentifier(arg, "id", PKG)).performClick();
                break;
            case "button":
                // Takes the first view whose whole text equals arg ignoring case, so button:ok
                // finds a button labelled OK.
                View b = findText(top(), arg);
                if (b == null) throw new IllegalArgumentException("no button " + arg);
                b.performClick();
                break;
            case "pref": {
                // arg is a preference key, searched in the fragment inside settings_container.
                Preference p = preferences().findPreference(arg);
                if (p == null) throw new IllegalArgumentException("no preference " + arg);
                p.performClick();
                break;
            }
            case "seek": { // as a user's drag: the listener hears fromUser = true
                // The private ProgressBar method takes progress, fromUser and animate; the public
                // setProgress would report fromUser false.
                java.lang.reflect.Method m = android.widget.ProgressBar.class.getDeclaredMethod(
                        "setProgressInternal", int.class, boolean.class, boolean.class);
                m.setAccessible(true);
                m.invoke(find(SeekBar.class, top()), Integer.parseInt(arg), true, false);
                break;
            }
            case "pick": {
                // Answers the last activity the app started for a result with RESULT_OK and the
                // file Uri of arg made absolute, so the app must have launched a picker first. A
                // relative path resolves against the working directory.
                Intent request = shadowOf(m_Activity).getNextStartedActivityForResult().intent;
                Intent result = new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile()));
                shadowOf(m_Activity).receiveResult(request, Activity.RESULT_OK, result);
                break;
            }
            case "back":
                m_Activity.onBackPressed();
                break;
            case "land":
            case "port":
                // Adds the orientation qualifier, then hands the new configuration to the
                // controller as a rotation would.
                RuntimeEnvironment.setQualifiers("+" + cmd);
                m_Controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
                break;
            case "doubletap":
                // Two 50 ms taps at the same point, the second starting 120 ms after the first.
                // The second DOWN keeps the first's down time, because touch resets it only at dt
                // 0.
                touch(MotionEvent.ACTION_DOWN, 500, 900, 0);
                touch(MotionEvent.ACTION_UP, 500, 900, 50);
                touch(MotionEvent.ACTION_DOWN, 500, 900, 120);
                touch(MotionEvent.ACTION_UP, 500, 900, 170);
                break;
            case "scroll": {
                String[] d = arg.split(",");
                float dx = Float.parseFloat(d[0]), dy = Float.parseFloat(d[1]);
                touch(MotionEvent.ACTION_DOWN, 500, 900, 0);
                // Ten moves 20 ms apart, each a tenth of the way. scroll:-300,0 moves x from 500
                // by -30 a step to 200 at 200 ms, then lifts at 220 ms.
                for (int s = 1; s <= 10; s++) touch(MotionEvent.ACTION_MOVE, 500 + dx * s / 10, 900 + dy * s / 10, 20 * s);
                touch(MotionEvent.ACTION_UP, 500 + dx, 900 + dy, 220);
                break;
            }
            case "pinch":
                pinch(Float.parseFloat(arg));
                break;
            case "offset":
                // Sets the x offset from arg, with y fixed at 0.5, an x step of 0.25, a y step of
                // 0 and zero pixel offsets.
                m_Engine.onOffsetsChanged(Float.parseFloat(arg), 0.5f, 0.25f, 0f, 0, 0);
                break;
            case "hide":
                m_Engine.onVisibilityChanged(false);
                break;
            case "show":
                m_Engine.onVisibilityChanged(true);
                break;
            case "wait":
                sleep(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + a);
        }
        // Gives the app time to react before the snapshot: 500 ms for the wallpaper and 200 ms for
        // activities.
        sleep(m_Engine != null ? 500 : 200);
    }

    /**
     * Down time of the gesture in progress, shared by every event touch sends until the next DOWN
     * at offset 0.
     */
    private long m_lDownTime;

    private void touch(int action, float x, float y, long dt) {
        if (action == MotionEvent.ACTION_DOWN && dt == 0) m_lDownTime = SystemClock.uptimeMillis();
        // Event time is the down time plus dt, so a gesture's timing comes from the dt values
        // rather than from wall time.
        MotionEvent e = MotionEvent.obtain(m_lDownTime, m_lDownTime + dt, action, x, y, 0);
        m_Engine.onTouchEvent(e);
        // The event goes back to the pool once the engine returns, so the engine must not keep it.
        e.recycle();
    }

    /**
     * Two fingers lie on a horizontal line through 540,960, each half away from the centre, and
     * half grows linearly from 200 to 200*scale over ten steps. pinch:2 moves them from 400 to 800
     * apart, and pinch:0.5 from 400 to 200.
     */
    private void pinch(float scale) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        for (int s = 0; s <= 10; s++) {
            float half = 200 * (1 + (scale - 1) * s / 10f);
            MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            pc[0].x = 540 - half; pc[0].y = 960; pc[1].x = 540 + half; pc[1].y = 960;
            // The first step adds finger index 1 beside a finger already down; the pointer index
            // sits in the action's upper bits.
            int action = s == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            if (s == 0) {
                // A pointer count of 1 uses only the first entry of pp and pc, so finger 0 goes
                // down alone before the second joins.
                MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
                m_Engine.onTouchEvent(down);
            }
            // Steps are 20 ms apart, so the spread takes 200 ms.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * s, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
            m_Engine.onTouchEvent(e);
            if (s == 10) {
                // After the last step, finger 1 lifts at 220 ms and finger 0 at 230 ms, ending the
                // gesture with two separate lifts.
                MotionEvent up = MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                        2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
                m_Engine.onTouchEvent(up);
                MotionEvent last = MotionEvent.obtain(t, t + 230, MotionEvent.ACTION_UP, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
                m_Engine.onTouchEvent(last);
            }
        }
    }

    /** Lets the app's threads and the main looper run for about ms milliseconds. */
    private void sleep(long ms) {
        // Works in 50 ms slices. Each slice first runs the tasks queued on the main looper, such
        // as posted toasts, then lets other threads run in real time. An interrupt ends the wait
        // early.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        // A last idle runs what the final slice queued, and it is the only work done when ms is 0.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View root() {
        return m_Activity.getWindow().getDecorView();
    }

    /** The open dialog's view, else the activity's. */
    private View top() {
        // The latest dialog may already be dismissed, hence the isShowing check before its window
        // is used.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : root();
    }

    private PreferenceFragmentCompat preferences() {
        // Null when no fragment sits in the settings_container view; the cast assumes that
        // fragment is a PreferenceFragmentCompat.
        return (PreferenceFragmentCompat) ((FragmentActivity) m_Activity).getSupportFragmentManager()
                .findFragmentById(m_Activity.getResources().getIdentifier("settings_container", "id", PKG));
    }

    /**
     * Prints a block headed "== step". For an activity it adds the log lines under the two app
     * tags since the last block, the preferences or else the visible views, any showing dialog and
     * the next started intent. A new toast is added for activity and wallpaper alike.
     */
    private void show(String step) {
        StringBuilder sb = new StringBuilder("== ").append(step).append('\n');
        if (m_Activity != null) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            // m_iLogs keeps its place across calls, so each captured log line is printed once.
            for (; m_iLogs < logs.size(); m_iLogs++) {
                ShadowLog.LogItem l = logs.get(m_iLogs);
                if (l.tag.equals("SStore Live Wallpaper") || l.tag.equals("CrashLog")) sb.append("  [log] ").append(l.msg).append('\n');
            }
            PreferenceFragmentCompat pf = m_Activity instanceof FragmentActivity ? preferences() : null;
            if (pf != null && pf.getPreferenceScreen() != null) {
                listPreferences(pf.getPreferenceScreen(), sb, "  ");
            } else {
                listViews(root(), sb);
            }
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                sb.append("  [dialog]\n");
                listViews(d.getWindow().getDecorView(), sb);
            }
            // getNextStartedActivity removes the intent from the shadow's queue, so each launch is
            // printed at most once.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) sb.append("  [started] ").append(started.toUri(0))
                    .append(started.getExtras() == null ? "" : " " + started.getExtras()).append('\n');
        }
        // When several toasts appeared since the last block, only the latest text is printed, but
        // the count moves past all of them.
        if (ShadowToast.shownToastCount() > m_iToasts) {
            m_iToasts = ShadowToast.shownToastCount();
            sb.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(sb);
        System.out.flush();
    }

    /**
     * Prints one line per visible preference, such as "  Sound [off] (disabled)  {sound}" for a
     * switch, or title, summary and " = value" when the key has a stored value. Children of a
     * group are indented by two more spaces.
     */
    private static void listPreferences(PreferenceGroup g, StringBuilder sb, String indent) {
        for (int i = 0; i < g.getPreferenceCount(); i++) {
            Preference p = g.getPreference(i);
            if (!p.isVisible()) continue;
            sb.append(indent).append(p.getTitle() == null ? "" : p.getTitle());
            if (p.getSummary() != null) sb.append(" — ").append(p.getSummary());
            if (p instanceof TwoStatePreference) sb.append(((TwoStatePreference) p).isChecked() ? " [on]" : " [off]");
            else if (p.getSharedPreferences() != null && p.getSharedPreferences().contains(p.getKey())
                    && !(p instanceof PreferenceGroup)) sb.append(" = ").append(p.getSharedPreferences().getAll().get(p.getKey()));
            // Categories are not marked disabled.
            if (!p.isEnabled() && !(p instanceof androidx.preference.PreferenceCategory)) sb.append(" (disabled)");
            sb.append("  {").append(p.getKey()).append("}\n");
            // A nested PreferenceScreen is listed as its own line only, without its children.
            if (p instanceof PreferenceGroup && !(p instanceof androidx.preference.PreferenceScreen)) {
                listPreferences((PreferenceGroup) p, sb, indent + "  ");
            }
        }
    }

    /**
     * An invisible view hides its whole subtree, and a group with children prints only what its
     * children print. A TextView prints its non-empty text on one line, and another leaf with an
     * id prints its class and id name, with progress/max for a SeekBar, as in <SeekBar #speed
     * 40/100>.
     */
    private static void listViews(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) listViews(g.getChildAt(i), sb);
            if (g.getChildCount() > 0 || !(v instanceof android.view.SurfaceView)) return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) sb.append("  ").append(t.toString().replace('\n', ' ')).append('\n');
        } else if (v.getId() != View.NO_ID && v.getResources() != null) {
            String id;
            // Ids with no entry name, such as ones generated at run time, throw a
            // resource-not-found exception and print as ?.
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "?";
            }
            sb.append("  <").append(v.getClass().getSimpleName()).append(" #").append(id);
            if (v instanceof SeekBar) sb.append(' ').append(((SeekBar) v).getProgress()).append('/').append(((SeekBar) v).getMax());
            sb.append(">\n");
        }
    }

    /**
     * Depth-first, parent before children, starting with v itself; returns the first view of the
     * type, or null.
     */
    private static <T> T find(Class<T> type, View v) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(type, ((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Buttons are TextViews, so this finds a button by its label; the text must match whole,
     * ignoring case.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
