package com.nortavo.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The themes in the theme dialog. Picking one makes it the current theme and has the fragment
 * apply it, which stores it as the chosen theme and restarts the screen.
 */
public class ThemeListAdapter extends BaseAdapter {
    private final Context context;
    private final SettingsFragment fragment;

    public ThemeListAdapter(Context context, SettingsFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return PlayerUtils.THEME_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return PlayerUtils.getThemeName(context, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused; a new row uses the framework's single-text layout.
        TextView textView = (TextView) (view != null ? view
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false));
        textView.setText(PlayerUtils.getThemeName(context, position));
        // A fresh listener is made on each bind, so a recycled row applies its current position,
        // not an old one.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The index is set before the refresh so the fragment applies the picked theme.
                AppSettings.themeIndex = position;
                fragment.refreshActivityTheme(true);
            }
        });
        return textView;
    }
}
