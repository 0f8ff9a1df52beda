package com.nortavo.player;

import android.app.Activity;
import android.content.Context;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the settings screen: storage folder, themes, insert mode, snackbars and the playlist
 * file. The app's playlists are stored as one JSON object in PLAYLISTS_FILE, each playlist's name
 * mapped to the array of its video URIs; export and import copy that document as it is.
 */
public final class PlayerUtils {
    static final String FOLDER_KEY = "folder";
    static final String PLAYLISTS_FILE = "playlists.json";
    /**
     * THEMES and THEME_NAMES are parallel arrays: index i is the same theme in both, so their
     * lengths must stay equal.
     */
    private static final int[] THEMES = {R.style.Theme_Nortavo, R.style.Theme_Nortavo_Dark};
    private static final int[] THEME_NAMES = {R.string.theme_light, R.string.theme_dark};
    /**
     * ThemeListAdapter shows exactly this many entries.
     */
    static final int THEME_COUNT = THEMES.length;

    private PlayerUtils() {
    }

    /** Replaces the stored playlists with the document's; false if it is no playlists document. */
    public static boolean importPlaylist(Context context, Uri uri) {
        // If the resolver returns a null stream, copy fails and the method returns false.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream document = new ByteArrayOutputStream();
            copy(in, document);
            // Parsing only checks that the text is a JSON object; the result is discarded and the
            // original bytes are written.
            new JSONObject(document.toString("UTF-8"));
            // The stored file is opened only after a successful parse, so invalid input leaves it
            // untouched.
            try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), PLAYLISTS_FILE))) {
                document.writeTo(out);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the stored playlists (an empty object when there are none) to the document. */
    public static boolean exportPlaylist(Context context, Uri uri) {
        File file = new File(context.getFilesDir(), PLAYLISTS_FILE);
        // "wt" truncates the target, so a shorter export leaves no trailing bytes from an older
        // file.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri, "wt")) {
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
            } else {
                // An empty object is itself a valid JSON object, so importPlaylist accepts it
                // back.
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, and n may be smaller than the buffer.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    public static void showSnackbar(View anchor, String text, int duration, String actionText, View.OnClickListener action) {
        Snackbar snackbar = Snackbar.make(anchor, text, duration);
        // With a null actionText, the snackbar shows without an action button.
        if (actionText != null) {
            snackbar.setAction(actionText, action);
        }
        snackbar.show();
    }

    public static String getInsertModeSummary(Context context, boolean insertMode) {
        return StringProvider.get(context, insertMode ? R.string.insert_mode_on : R.string.insert_mode_off);
    }

    /** Scoped storage: Android 10 and later, unless the app still has legacy storage access. */
    public static boolean isScopedStorage() {
        // isExternalStorageLegacy exists only from Q on, so the version check must come first.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    /** The app's own Movies folder, used until another folder is saved. */
    private static String getDefaultFolder(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // getExternalFilesDir returns null when shared storage is unavailable, and internal files
        // are used instead.
        return (dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES)).getPath();
    }

    public static boolean isDefaultFolder(Context context, String folder) {
        // The comparison is against the path computed now, which can differ from a saved one if
        // storage availability changed.
        return getDefaultFolder(context).equals(folder);
    }

    /** The saved folder: a plain path, or a tree URI string that has a persisted grant. */
    public static String getFolder(Context context) {
        // Nothing is stored until saveFolder runs, so the default is recomputed on each call.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(FOLDER_KEY, getDefaultFolder(context));
    }

    /** A tree URI is valid with a persisted write grant, a path when it is a writable directory. */
    public static boolean isValidFolder(Context context, String folder) {
        if (folder == null) {
            return false;
        }
        // A tree URI is told apart from a plain path only by this string prefix.
        if (folder.startsWith(StringProvider.get(context, R.string.tree_uri_prefix))) {
            Uri uri = Uri.parse(folder);
            for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                // A read-only grant is not enough, because the folder must be writable.
                if (permission.getUri().equals(uri) && permission.isWritePermission()) {
                    return true;
                }
            }
            return false;
        }
        File dir = new File(folder);
        // A missing path, a plain file or a read-only directory all give false.
        return dir.isDirectory() && dir.canWrite();
    }

    public static void saveFolder(Context context, String folder) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(FOLDER_KEY, folder).apply();
    }

    /**
     * Makes the theme the application's, for windows opened from the application context. A theme
     * picked by hand is also stored as the chosen theme, which a theme forced by the system dark
     * mode is not.
     */
    public static void applyTheme(Activity activity, int themeIndex, boolean pickedByHand) {
        // This sets only the application's theme; a running activity keeps its own until
        // recreated.
        activity.getApplication().setTheme(getThemeResId(themeIndex));
        if (pickedByHand) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putInt(StringProvider.get(activity, R.string.key_theme_index), themeIndex).apply();
        }
    }

    /** The style of a theme index; an unknown index gets theme 0. */
    public static int getThemeResId(int themeIndex) {
        // Out-of-range indexes, negatives included, fall back to 0 rather than throwing.
        return THEMES[themeIndex >= 0 && themeIndex < THEMES.length ? themeIndex : 0];
    }

    public static String getThemeName(Context context, int themeIndex) {
        // The bound uses THEMES.length, which is correct only while both arrays have the same
        // length.
        return StringProvider.get(context, THEME_NAMES[themeIndex >= 0 && themeIndex < THEMES.length ? themeIndex : 0]);
    }

    /** The colour of each theme attribute, or of the matching fallback colour resource. */
    public static int[] resolveColors(Context context, int[] attrs, int[] fallbackColorRes) {
        int[] colors = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            // Only one attribute is looked up at a time, so the TypedArray's single entry is at
            // index 0.
            TypedArray typedArray = context.obtainStyledAttributes(new int[]{attrs[i]});
            // The fallback colour is resolved even when the attribute is set, so fallbackColorRes
            // needs one entry per attribute.
            colors[i] = typedArray.getColor(0, ContextCompat.getColor(context, fallbackColorRes[i]));
            typedArray.recycle();
        }
        return colors;
    }

    public static boolean isSystemDarkMode(Context context) {
        // A null context counts as not dark, and only the night bits of uiMode are compared.
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
