package com.nortavo.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's start: shows SettingsFragment in the current theme (AppSettings.themeIndex).
 */
public class SettingsActivity extends AppCompatActivity {
    /** Set by SettingsFragment when its options menu closes. */
    public static boolean menuClosed;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // setTheme must come before super.onCreate so the theme applies to the views created
        // there.
        setTheme(PlayerUtils.getThemeResId(AppSettings.themeIndex));
        super.onCreate(bundle);
        // On recreation the fragment manager restores the fragment, so a new one is added only on
        // first start.
        if (bundle == null) {
            SettingsFragment fragment = new SettingsFragment();
            // After restartWithState the extras hold the list state the fragment restores.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Restarts the activity, so that a new theme takes effect, and hands the list state to the new
     * fragment's arguments.
     */
    public void restartWithState(@Nullable Parcelable state) {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra(StringProvider.get(this, R.string.key_list_state), state);
        // The new instance receives the list state through its intent extras.
        finish();
        startActivity(intent);
    }
}
