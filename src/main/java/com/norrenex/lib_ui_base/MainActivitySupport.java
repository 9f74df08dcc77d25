/*
 * Static helpers behind launcher-screen buttons: they open the app's store page, the developer
 * page or the website, open the live wallpaper picker or a settings screen, and show a toast.
 * Every launch goes through start, which logs a missing target through CrashLog and returns false,
 * so a caller can try a fallback. The class also reads the locale country and the network state,
 * and shows or hides a layout by orientation.
 */
package com.norrenex.lib_ui_base;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrenex.lib_ui_base.common.CrashLog;

import java.util.Locale;

/** The launcher screens' buttons and checks, shared by the maker's wallpapers. */
public class MainActivitySupport {

    /**
     * Reads the country of the default locale, not of the network or SIM, so it follows the
     * device's locale settings.
     */
    public static boolean checkIsRussia() {
        return "RU".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * False when there is no connectivity service or no active network, as well as when the active
     * network is not connected.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    // Заставка скрыта в альбомной ориентации
    public static void onConfigurationChanged_RelativeLayout(Configuration newConfig, RelativeLayout rl) {
        // GONE frees the layout space as well as hiding the view.
        rl.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    public static void onLikeButtonGoogle(Activity activity) {
        String sPkg = activity.getPackageName();
        // The market link is tried first; if no app handles it, the store web link with the same
        // package name appended is opened.
        if (!startView(activity, activity.getString(R.string.support_url_market_app) + sPkg))
            startView(activity, activity.getString(R.string.support_url_store_app) + sPkg);
    }

    public static void onMoreButton(Activity activity) {
        startView(activity, activity.getString(R.string.support_url_developer));
    }

    public static void onWebsiteButton(Activity activity) {
        startView(activity, activity.getString(R.string.support_url_website));
    }

    // Системный выбор живых обоев с нашим сервисом; иначе общий список; иначе сообщение
    public static void onSetWallpaperButton(Context context, Activity activity, Class<?> service, int noPickerMsg) {
        // Preselects the given service in the system's live wallpaper changer. If that cannot
        // start, it opens the generic chooser list, and if that fails too it shows the noPickerMsg
        // toast.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, service));
        if (!start(activity, intent) && !start(activity, new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)))
            showToastMessage(context, noPickerMsg);
    }

    public static void onSettingsButton(Activity activity, Class<?> settings) {
        start(activity, new Intent(activity, settings));
    }

    // Callers are on any thread: the toast is shown from the main looper
    public static void showToastMessage(Context context, int resId) {
        // Posting also delays the toast past the current main-thread task when the caller is
        // already on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, resId, Toast.LENGTH_LONG).show());
    }

    private static boolean startView(Activity activity, String sUrl) {
        return start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
    }

    /**
     * Only ActivityNotFoundException is caught; true means startActivity returned without it.
     */
    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            CrashLog.Log("No activity for " + intent);
            return false;
        }
    }
}
