/*
 * Builds and runs the app's settings screen. Three categories loaded from an XML resource are
 * filled with preferences created in code, and each click or change listener hands off to a
 * private handler. Folder choice, playlist export and playlist import go through system document
 * pickers. Three ActivityResultLaunchers, registered as fields, return each result to a matching
 * handler that checks it, saves it and updates the row summaries. Many choices are copied into
 * static AppSettings fields, either by change listeners or by the SharedPreferences listener that
 * is registered between onResume and onPause. Theme changes set AppSettings.themeIndex and restart
 * the host SettingsActivity with the list's saved layout state, which onViewCreated restores when
 * the fragment has arguments.
 */
package com.nortavo.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Registers itself as the SharedPreferences listener only while resumed, so the AppSettings fields
 * it mirrors follow only the changes saved while the screen is in front.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Default SharedPreferences, assigned in onCreatePreferences. PreferenceFragmentCompat calls
     * that from onCreate, so the field is set before onResume and onPause use it.
     */
    private SharedPreferences preferences;
    /**
     * Folder row, built in code. Its summary and click action are rewritten by updateFolderSummary
     * and updateFolderClickAction each time a valid folder is saved.
     */
    private Preference folderPreference;
    /**
     * Kept as a field, together with themePref, so onViewCreated can disable the theme row while
     * following the system is checked.
     */
    private CheckBoxPreference followSystemPreference;
    private Preference themePref;

    /**
     * Holds only the theme dialog, so onDestroy can dismiss it. The other dialogs are shown
     * without being tracked.
     */
    private AlertDialog dialog;

    /**
     * The launchers are registered in field initializers because AndroidX requires
     * registerForActivityResult to be called before the fragment is created. Each one sends its
     * result to a single private handler. This one receives the export target picked through
     * launchCreateDocument.
     */
    ActivityResultLauncher<Intent> createDocumentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public final void onActivityResult(ActivityResult activityResult) {
            SettingsFragment.this.onCreateDocumentResult(activityResult);
        }
    });

    /**
     * Receives the file picked through launchOpenDocumentPicker for playlist import.
     */
    ActivityResultLauncher<Intent> openDocumentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public final void onActivityResult(ActivityResult activityResult) {
            SettingsFragment.this.onOpenDocumentResult(activityResult);
        }
    });

    /**
     * Receives the folder picked through launchTreePicker and passes it to onOpenTreeResult.
     */
    ActivityResultLauncher<Intent> openTreeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public final void onActivityResult(ActivityResult activityResult) {
            SettingsFragment.this.onOpenTreeResult(activityResult);
        }
    });



    /**
     * Imports playlists from the picked document. The snackbar appears only when
     * PlayerUtils.importPlaylist reports success, so a failed import ends with no message from
     * this method.
     */
    private void onOpenDocumentResult(ActivityResult activityResult) {
        Context context = requireContext();
        Uri uri = null;

        // A cancelled picker or any other result code leaves the settings untouched.
        if (activityResult.getResultCode() != Activity.RESULT_OK) return;
        // A result with RESULT_OK can still lack an intent or a URI; both cases end quietly at the
        // null check below.
        if (activityResult.getData() != null) {
            uri = activityResult.getData().getData();
        }
        if (uri == null) return;

        if (!PlayerUtils.importPlaylist(context, uri)) {
            return;
        }

        PlayerUtils.showSnackbar(getListView(), StringProvider.get(context, R.string.playlists_done), Snackbar.LENGTH_SHORT, null, null);
    }

    /**
     * Stores a picked folder in one of two forms. A URI whose text starts with tree_uri_prefix is
     * made persistent and saved whole, so access survives restarts. Any other URI is saved as its
     * path part only. Both forms go through setStoragePath, which may still reject the folder.
     */
    private void onOpenTreeResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() != Activity.RESULT_OK) {
            return;
        }

        Context context = requireContext();

        if (activityResult.getData() != null && activityResult.getData().getData() != null &&
                 activityResult.getData().getData().toString().startsWith(StringProvider.get(context, R.string.tree_uri_prefix))) {
            Uri data = activityResult.getData().getData();
            if (data != null) {
                // The same mode value is passed to both calls, so the persisted grant covers the
                // same access as the one just given.
                context.grantUriPermission(context.getPackageName(), data, 3);
                context.getContentResolver().takePersistableUriPermission(data, 3);
                setStoragePath(data.toString());
            }
            // Returns here for every tree URI, so the path branch below only handles other URIs.
            return;
        }

        Uri data = null;

        if (activityResult.getData() != null) {
            data = activityResult.getData().getData();
        }
        if (data == null) return;

        // getPath drops the scheme and authority, so only the path string reaches the validity
        // check.
        setStoragePath(data.getPath());
    }

    /**
     * Launches the system open-document picker for one local file of the playlists MIME type; the
     * result goes to onOpenDocumentResult. Returning true marks the click as handled.
     */
    private boolean launchOpenDocumentPicker(Context context, Preference preference) {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");

        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The type filter and the title extra use the same resources as the export intent, so
        // import offers the kind of file that export writes.
        intent.setType(StringProvider.get(context, R.string.playlists_mime_type));
        intent.putExtra("android.intent.extra.TITLE", StringProvider.get(context, R.string.playlists_file));

        openDocumentLauncher.launch(intent);

        return true;
    }

    /**
     * Static, so the dark-controls row is passed in explicitly from the listener. For a Boolean
     * value, the summary and AppSettings.darkModeEnabled follow the new value. Returning true lets
     * the checkbox save the value; a non-Boolean value only skips the updates.
     */
    private static boolean updateCheckBoxSummary(CheckBoxPreference preference, Context context, Preference changedPreference, Object newValue) {
        if (newValue instanceof Boolean) {
            Boolean enabled = (Boolean) newValue;
            if(enabled) {
                preference.setSummary(StringProvider.get(context, R.string.summary_dark_controls_on));
            } else {
                preference.setSummary(StringProvider.get(context, R.string.summary_dark_controls_off));
            }
            AppSettings.darkModeEnabled = enabled;
        }

        return true;
    }
    /**
     * Listener for followSystemPreference. It applies the chosen theme mode at once, which may
     * restart the activity through refreshActivityTheme.
     */
    private boolean onFollowSystemChanged(Preference preference, Object newValue) {

        applyDarkMode((Boolean) newValue);
        return true;
    }

    /**
     * Builds a dialog whose content is a ListView fed by ThemeListAdapter, which receives this
     * fragment. The dialog is stored in the field so onDestroy can dismiss it. Both paths return
     * false.
     */
    private boolean showThemeDialog(Context context, Preference preference) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ListView listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(new ThemeListAdapter(context, this));
        // The dialog is created before the finishing check, so the field is replaced even when
        // nothing is shown.
        this.dialog = new AlertDialog.Builder(context).create();
        this.dialog.setView(listView);

        // No dialog is shown once the host activity is finishing. The same check guards every
        // dialog in this class.
        if (requireActivity().isFinishing()) {
            return false;
        }
        this.dialog.show();

        return false;
    }

    /**
     * Maps the tapped index to the insert mode: 0 stores true and 1 stores false, both in
     * AppSettings and under key_insert_mode. The summary is rebuilt from AppSettings.insertMode
     * afterwards, so any other index only redraws the old value. The dialog is dismissed first.
     */
    private void onInsertModeSelected(Context context, Preference preference, DialogInterface dialogInterface, int which) {

        dialogInterface.dismiss();
        if(which == 0) {
            AppSettings.insertMode = true;
            preferences.edit().putBoolean(StringProvider.get(context, R.string.key_insert_mode), true).apply();
        } else
        if(which == 1) {
            AppSettings.insertMode = false;
            preferences.edit().putBoolean(StringProvider.get(context, R.string.key_insert_mode), false).apply();
        }
        preference.setSummary(PlayerUtils.getInsertModeSummary(context, AppSettings.insertMode));
    }

    /**
     * preference is the insert-mode row whose summary is updated on selection; clickedPreference
     * is the row passed by the click callback. Both paths return false.
     */
    private boolean showInsertModeDialog(Context context, Preference preference, Preference clickedPreference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(StringProvider.get(context, R.string.title_insert_mode));
        // The order of these two entries must match the index handling in onInsertModeSelected.
        String[] items = new String[2];
        items[0] = StringProvider.get(context, R.string.insert_mode_on);
        items[1] = StringProvider.get(context, R.string.insert_mode_off);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                SettingsFragment.this.onInsertModeSelected(context, preference, dialogInterface, which);
            }
        });
        if (requireActivity().isFinishing()) {
            return false;
        }
        builder.show();

        return false;
    }
    /**
     * Constructing AboutDialog is the whole action here; the instance is not kept.
     */
    private static boolean openAboutScreen(Context context, Preference preference) {
        new AboutDialog(context);

        return true;
    }

    /**
     * Copies the selection checkbox into AppSettings.selectionEnabled before the value is saved.
     * While the fragment is resumed, onSharedPreferenceChanged then sets it again from the saved
     * key.
     */
    private static boolean onSelectionChanged(Preference preference, Object newValue) {
        if (newValue instanceof Boolean) {
            Boolean enabled = (Boolean) newValue;
            AppSettings.selectionEnabled = enabled;
        }
        return true;
    }
    /**
     * Clears all saved recent search queries, then confirms with a snackbar. The clear runs before
     * the try, so a failure while showing the snackbar is only logged and does not undo it.
     */
    private boolean clearSearchHistory(Context context, Preference preference) {
        // The authority string and mode must match the app's SearchRecentSuggestionsProvider, or
        // clearHistory would act on a different provider.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context, "com.nortavo.player.NovemberAbsoluteMentoringSkepticAmplifiers", NovemberAbsoluteMentoringSkepticAmplifiers.DATABASE_MODE_QUERIES);
        suggestions.clearHistory();
        try {
            PlayerUtils.showSnackbar(getListView(), StringProvider.get(context, R.string.search_history_cleared), Snackbar.LENGTH_SHORT, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Runs on the positive button. It clears the history held by HistoryStore, then writes true
     * into the default preferences under the string from playlists_file as the key.
     */
    private static void onClearHistoryConfirmed(Context context, DialogInterface dialogInterface, int which) {

        HistoryStore.getInstance(context).clear();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(StringProvider.get(context, R.string.playlists_file), true).apply();
    }
    /**
     * Asks for confirmation before clearing history. The cancel button has no listener and only
     * closes the dialog. Both paths return true.
     */
    private boolean showClearHistoryDialog(Context context, Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(StringProvider.get(context, R.string.title_clear_history));
        builder.setMessage(StringProvider.get(context, R.string.clear_history_message)).setPositiveButton(StringProvider.get(context, R.string.clear_history_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {

                onClearHistoryConfirmed(context, dialogInterface, which);
            }
        }).setNegativeButton(StringProvider.get(context, R.string.clear_history_cancel), null);
        if (requireActivity().isFinishing()) {
            return true;
        }
        builder.show();

        return true;
    }

    /**
     * Same intent setup as launchOpenDocumentPicker, but with the create-document action, so the
     * user picks a new file to write. The title extra proposes the playlists file name, and the
     * result goes to onCreateDocumentResult.
     */
    private boolean launchCreateDocument(Context context, Preference preference) {
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType(StringProvider.get(context, R.string.playlists_mime_type));
        intent.putExtra("android.intent.extra.TITLE", StringProvider.get(context, R.string.playlists_file));

        createDocumentLauncher.launch(intent);

        return true;
    }

    /**
     * Positive-button handler of the folder warning dialog; accepting the warning opens the tree
     * picker.
     */
    private void onTreeChooserConfirmed(DialogInterface dialogInterface, int which) {
        launchTreePicker();
    }

    /**
     * Shown instead of the picker when updateFolderClickAction flags the current folder. The
     * neutral button has no listener and only closes the dialog; the positive button leads to the
     * tree picker.
     */
    private boolean showConfirmDialog(Context context, Preference preference) {
        Dialog confirmDialog = new AlertDialog.Builder(context)
                .setTitle(StringProvider.get(context, R.string.folder_warning_title))
                .setMessage(StringProvider.get(context, R.string.folder_warning_message))
                .setNeutralButton(StringProvider.get(context, R.string.folder_warning_cancel), null)
                .setPositiveButton(StringProvider.get(context, R.string.folder_warning_choose), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        SettingsFragment.this.onTreeChooserConfirmed(dialogInterface, which);
                    }
                }).create();

        if (requireActivity().isFinishing()) return true;
        confirmDialog.show();

        return true;
    }

    /**
     * Click action used when no warning applies: opens the picker directly and reports the click
     * as handled.
     */
    private boolean openTreePicker(Preference preference) {
        launchTreePicker();
        return true;
    }
    /**
     * Sets the folder row's summary. For a tree URI string, the URI path is split on
     * folder_separator. Fewer than two pieces shows the root label; otherwise the second piece is
     * shown. Any other string, including plain paths and display labels, is shown unchanged.
     */
    private void updateFolderSummary(String folder) {
        Context context = requireContext();
        if (folder.startsWith(StringProvider.get(context, R.string.tree_uri_prefix))) {
            try {
                String path = Uri.parse(folder).getPath();
                if (path != null) {
                    // String.split treats the separator as a regular expression and drops empty
                    // trailing pieces. If the separator occurs once with text after it, split
                    // gives two pieces and that text is shown. A path that ends in its only
                    // separator gives one piece and shows the root label.
                    String[] split = path.split(StringProvider.get(context, R.string.folder_separator));
                    if (split.length < 2) {
                        this.folderPreference.setSummary(StringProvider.get(context, R.string.folder_root));
                    } else {
                        this.folderPreference.setSummary(split[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.folderPreference.setSummary(folder);
            }
        } else {
            this.folderPreference.setSummary(folder);
        }
    }

    /**
     * Opens the system folder picker with the same extras and flags as the document pickers; the
     * result goes to onOpenTreeResult.
     */
    private void launchTreePicker() {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // launch can throw, for instance when no app handles the action. The error is logged and
        // its message shown in a toast, so the settings screen does not crash.
        try {
            openTreeLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Chooses the folder row's icon and click action. Outside scoped storage, a folder string
     * containing the app package name gets a warning icon and a confirmation dialog before the
     * picker. Otherwise the icon is cleared and a click opens the picker. This runs again after
     * each save, so the row follows the new folder.
     */
    private void updateFolderClickAction() {
        Context context = requireContext();
        boolean showWarning = !PlayerUtils.isScopedStorage() && PlayerUtils.getFolder(context).contains("com.nortavo.player");
        if (showWarning) {
            this.folderPreference.setIcon(ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_dialog_alert, requireActivity().getTheme()));
            this.folderPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    return SettingsFragment.this.showConfirmDialog(context, preference);
                }
            });
            return;
        }
        this.folderPreference.setIcon(null);
        this.folderPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                return SettingsFragment.this.openTreePicker(preference);
            }
        });
    }
    /**
     * Saves a folder only if PlayerUtils.isValidFolder accepts it, then refreshes the row's
     * summary and click action from the new value. A rejected folder leaves the stored one as it
     * was and shows a dialog explaining the refusal.
     */
    private void setStoragePath(String folder) {
        Context context = requireContext();
        if (PlayerUtils.isValidFolder(context, folder)) {
            PlayerUtils.saveFolder(context, folder);
            updateFolderSummary(folder);
            updateFolderClickAction();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringProvider.get(context, R.string.invalid_folder_title));
            builder.setMessage(StringProvider.get(context, R.string.invalid_folder_message));
            builder.setPositiveButton(StringProvider.get(context, android.R.string.ok), null);
            if (requireActivity().isFinishing()) {
                return;
            }
            builder.create().show();
        }
    }

    /**
     * Writes playlists to the created document. Cancelling or a missing URI ends quietly, and the
     * snackbar appears only when PlayerUtils.exportPlaylist reports success.
     */
    private void onCreateDocumentResult(ActivityResult activityResult) {
        Context context = requireContext();
        Uri uri = null;

        if (activityResult.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        if (activityResult.getData() != null) {
            uri = activityResult.getData().getData();
        }
        if (uri == null || !PlayerUtils.exportPlaylist(context, uri)) return;

        PlayerUtils.showSnackbar(getListView(), StringProvider.get(context, R.string.playlists_done), Snackbar.LENGTH_SHORT, null, null);
    }

    /**
     * Applies AppSettings.themeIndex to the host activity and restarts it, passing along the
     * list's saved layout state. It does nothing unless the host is a SettingsActivity. Without a
     * layout manager the theme is applied but no restart happens. pickedByHand is passed on to
     * PlayerUtils.applyTheme.
     */
    public void refreshActivityTheme(boolean pickedByHand) {
        Activity activity = getActivity();
        if (activity instanceof SettingsActivity) {
            PlayerUtils.applyTheme(activity, AppSettings.themeIndex, pickedByHand);
            activity.setTheme(PlayerUtils.getThemeResId(AppSettings.themeIndex));
            // The layout state is saved before the restart so the restarted screen can keep its
            // scroll position.
            RecyclerView.LayoutManager layoutManager = getListView().getLayoutManager();
            if (layoutManager != null) {
                ((SettingsActivity) activity).restartWithState(layoutManager.onSaveInstanceState());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Loads the XML screen, then adds every row in code. The XML's first three children must be
     * PreferenceCategory entries in the order general, player, data, because they are fetched by
     * index and cast; any other layout fails here.
     */
    @Override
    public void onCreatePreferences(@Nullable Bundle bundle, @Nullable String rootKey) {
        addPreferencesFromResource(R.xml.settings);
        Context context = requireContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        PreferenceCategory generalCategory = (PreferenceCategory) getPreferenceScreen().getPreference(0);
        generalCategory.setTitle(StringProvider.get(context, R.string.category_general));
        generalCategory.setIconSpaceReserved(false);
        PreferenceCategory playerCategory = (PreferenceCategory) getPreferenceScreen().getPreference(1);
        playerCategory.setTitle(StringProvider.get(context, R.string.category_player));
        playerCategory.setIconSpaceReserved(false);
        PreferenceCategory dataCategory = (PreferenceCategory) getPreferenceScreen().getPreference(2);
        dataCategory.setTitle(StringProvider.get(context, R.string.category_data));
        dataCategory.setIconSpaceReserved(false);
        // Checkbox rows get a key and a default value so the library saves them under that key.
        // Rows appear in the order of the addPreference calls further down, not the order in which
        // they are built.
        Preference hardwareAccelerationPreference = new CheckBoxPreference(context);
        hardwareAccelerationPreference.setTitle(StringProvider.get(context, R.string.title_hardware_acceleration));
        hardwareAccelerationPreference.setSummary(StringProvider.get(context, R.string.summary_hardware_acceleration));
        hardwareAccelerationPreference.setKey(StringProvider.get(context, R.string.key_hardware_acceleration));
        hardwareAccelerationPreference.setDefaultValue(true);
        hardwareAccelerationPreference.setIconSpaceReserved(false);
        Preference audioPreference = new CheckBoxPreference(context);
        audioPreference.setTitle(StringProvider.get(context, R.string.title_audio));
        audioPreference.setSummary(StringProvider.get(context, R.string.summary_audio));
        audioPreference.setKey(StringProvider.get(context, R.string.key_audio));
        audioPreference.setDefaultValue(true);
        audioPreference.setIconSpaceReserved(false);
        Preference bufferingPreference = new CheckBoxPreference(context);
        bufferingPreference.setTitle(StringProvider.get(context, R.string.title_buffering));
        bufferingPreference.setSummary(StringProvider.get(context, R.string.summary_buffering));
        bufferingPreference.setKey(StringProvider.get(context, R.string.key_buffering));
        bufferingPreference.setDefaultValue(false);
        bufferingPreference.setIconSpaceReserved(false);
        Preference resumePreference = new CheckBoxPreference(context);
        resumePreference.setTitle(StringProvider.get(context, R.string.title_resume));
        resumePreference.setSummary(StringProvider.get(context, R.string.summary_resume));
        resumePreference.setKey(StringProvider.get(context, R.string.key_resume));
        resumePreference.setDefaultValue(true);
        resumePreference.setIconSpaceReserved(false);
        Preference aboutPreference = new Preference(context);
        aboutPreference.setTitle(StringProvider.get(context, R.string.title_about));
        aboutPreference.setKey(StringProvider.get(context, R.string.key_about));
        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                return SettingsFragment.openAboutScreen(context, preference);
            }
        });
        aboutPreference.setIconSpaceReserved(false);
        // The folder row must be assigned to the field before updateFolderSummary and
        // updateFolderClickAction run, because both write to the field.
        this.folderPreference = new Preference(context);
        this.folderPreference.setTitle(StringProvider.get(context, R.string.title_folder));
        
        // On scoped storage the default folder is shown as a label instead of its path. The label
        // still goes through updateFolderSummary, which shows it unchanged unless it starts with
        // the tree prefix.
        if (PlayerUtils.isScopedStorage() && PlayerUtils.isDefaultFolder(context, PlayerUtils.getFolder(context))) {
            updateFolderSummary(StringProvider.get(context, R.string.default_folder_label));
        } else {
            updateFolderSummary(PlayerUtils.getFolder(context));
        }
        this.folderPreference.setIconSpaceReserved(false);
        updateFolderClickAction();

        Preference selectionPreference = new CheckBoxPreference(context);
        selectionPreference.setTitle(StringProvider.get(context, R.string.title_selection));
        selectionPreference.setSummary(StringProvider.get(context, R.string.summary_selection));
        selectionPreference.setKey(StringProvider.get(context, R.string.key_selection));
        selectionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public final boolean onPreferenceChange(Preference preference, Object newValue) {

                return SettingsFragment.onSelectionChanged(preference, newValue);
            }
        });
        selectionPreference.setIconSpaceReserved(false);
        Preference clearSearchPreference = new Preference(context);
        clearSearchPreference.setTitle(StringProvider.get(context, R.string.title_clear_search));
        clearSearchPreference.setKey(StringProvider.get(context, R.string.key_clear_search));
        clearSearchPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                return SettingsFragment.this.clearSearchHistory(context, preference);
            }
        });
        clearSearchPreference.setIconSpaceReserved(false);
        Preference clearHistoryPreference = new Preference(context);
        clearHistoryPreference.setTitle(StringProvider.get(context, R.string.title_clear_history));
        clearHistoryPreference.setSummary(StringProvider.get(context, R.string.clear_history_message));
        clearHistoryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                return SettingsFragment.this.showClearHistoryDialog(context, preference);
            }
        });
        clearHistoryPreference.setIconSpaceReserved(false);
        Preference exportPreference = new Preference(context);
        exportPreference.setTitle(StringProvider.get(context, R.string.title_export));
        exportPreference.setSummary(StringProvider.get(context, R.string.summary_export));
        exportPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                return SettingsFragment.this.launchCreateDocument(context, preference);
            }
        });
        exportPreference.setIconSpaceReserved(false);

        Preference importPreference = new Preference(context);
        importPreference.setTitle(StringProvider.get(context, R.string.title_import));
        importPreference.setSummary(StringProvider.get(context, R.string.summary_import));
        importPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                return SettingsFragment.this.launchOpenDocumentPicker(context, preference);
            }
        });
        importPreference.setIconSpaceReserved(false);
        // The summary is set here from AppSettings.darkModeEnabled when the row is built;
        // afterwards updateCheckBoxSummary keeps it in step with each change.
        CheckBoxPreference darkModePreference = new CheckBoxPreference(context);
        darkModePreference.setTitle(StringProvider.get(context, R.string.title_dark_controls));
        darkModePreference.setKey(StringProvider.get(context, R.string.key_dark_controls));
        darkModePreference.setDefaultValue(false);
        darkModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                return SettingsFragment.updateCheckBoxSummary(darkModePreference, context, preference, newValue);
            }
        });
        darkModePreference.setIconSpaceReserved(false);
        if (AppSettings.darkModeEnabled) {
            darkModePreference.setSummary(StringProvider.get(context, R.string.summary_dark_controls_on));
        } else {
            darkModePreference.setSummary(StringProvider.get(context, R.string.summary_dark_controls_off));
        }
        generalCategory.addPreference(hardwareAccelerationPreference);
        playerCategory.addPreference(this.folderPreference);
        playerCategory.addPreference(selectionPreference);
        playerCategory.addPreference(darkModePreference);
        playerCategory.addPreference(audioPreference);
        playerCategory.addPreference(bufferingPreference);
        playerCategory.addPreference(resumePreference);
        playerCategory.addPreference(aboutPreference);
        dataCategory.addPreference(exportPreference);
        dataCategory.addPreference(importPreference);
        dataCategory.addPreference(clearSearchPreference);
        dataCategory.addPreference(clearHistoryPreference);
        // Changing this box calls onFollowSystemChanged, which recomputes the theme and may
        // restart the activity before the new value matters elsewhere.
        this.followSystemPreference = new CheckBoxPreference(context);
        this.followSystemPreference.setTitle(StringProvider.get(context, R.string.title_follow_system));
        this.followSystemPreference.setKey(StringProvider.get(context, R.string.key_follow_system));
        this.followSystemPreference.setDefaultValue(true);
        this.followSystemPreference.setSummary(StringProvider.get(context, R.string.summary_follow_system));
        this.followSystemPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                return SettingsFragment.this.onFollowSystemChanged(preference, newValue);
            }
        });
        this.followSystemPreference.setIconSpaceReserved(false);
        this.themePref = new Preference(context);
        this.themePref.setTitle(StringProvider.get(context, R.string.title_theme));
        // The theme summary is built from the stored theme index (default 0) plus a suffix. When
        // the follow-system key is true (the default), the system-theme suffix and an extra text
        // are used instead.
        this.themePref.setSummary(PlayerUtils.getThemeName(context, preferences.getInt(StringProvider.get(context, R.string.key_theme_index), 0)) + (preferences.getBoolean(StringProvider.get(context, R.string.key_follow_system), true) ? AppSettings.systemThemeSuffix + StringProvider.get(context, R.string.theme_follows_system) : AppSettings.themeSuffix));
        this.themePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                return SettingsFragment.this.showThemeDialog(context, preference);
            }
        });
        this.themePref.setIconSpaceReserved(false);
        dataCategory.addPreference(this.followSystemPreference);
        dataCategory.addPreference(this.themePref);

        // The row passed as the first argument to showInsertModeDialog is the one whose summary
        // the dialog's choice updates.
        Preference insertModePreference = new Preference(context);
            insertModePreference.setTitle(StringProvider.get(context, R.string.title_insert_mode));
            insertModePreference.setSummary(PlayerUtils.getInsertModeSummary(context, AppSettings.insertMode));
            insertModePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    return SettingsFragment.this.showInsertModeDialog(context, insertModePreference, preference);
                }
            });
            insertModePreference.setIconSpaceReserved(false);
            dataCategory.addPreference(insertModePreference);

        // Sets again the screen already loaded from XML, which now holds all the added rows.
        setPreferenceScreen(preferenceScreen);
    }

    /**
     * Dismisses the theme dialog if one was created and drops the reference, so the dialog does
     * not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Records, in a static flag on SettingsActivity, that the options menu was closed.
     */
    @Override
    public void onOptionsMenuClosed(@NonNull Menu menu) {
        super.onOptionsMenuClosed(menu);

        SettingsActivity.menuClosed = true;
    }

    /**
     * Unregisters before super.onPause so no change callbacks arrive while paused. onResume
     * registers again, keeping the two calls paired.
     */
    @Override
    public void onPause() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();

    }


    @Override
    public void onResume() {
        preferences.registerOnSharedPreferenceChangeListener(this);
        super.onResume();

    }

    /**
     * Copies up to four saved booleans into AppSettings; when a key has no value, the default in
     * each getBoolean call is used. The isAdded guard is needed because the key strings come
     * through requireContext, which throws once the fragment is detached. All other keys are
     * ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (isAdded()) {
            Context context = requireContext();
            if (key.equals(StringProvider.get(context, R.string.key_hardware_acceleration))) {
                AppSettings.hardwareAcceleration = sharedPreferences.getBoolean(key, true);
            } else if (key.equals(StringProvider.get(context, R.string.key_audio_on))) {
                AppSettings.audioOn = sharedPreferences.getBoolean(key, true);
            } else if (key.equals(StringProvider.get(context, R.string.key_buffering_play))) {
                AppSettings.bufferingPlay = sharedPreferences.getBoolean(key, false);
            } else if (key.equals(StringProvider.get(context, R.string.key_selection))) {
                AppSettings.selectionEnabled = sharedPreferences.getBoolean(key, false);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Theme index 1 takes colorPrimaryDark as the list background; every other index takes
        // settingsBackground. White is the fallback passed for each.
        if (AppSettings.themeIndex == 1) {
            getListView().setBackgroundColor(PlayerUtils.resolveColors(view.getContext(), new int[]{R.attr.colorPrimaryDark}, new int[]{android.R.color.white})[0]);
        }
        else {
            getListView().setBackgroundColor(PlayerUtils.resolveColors(view.getContext(), new int[]{R.attr.settingsBackground}, new int[]{android.R.color.white})[0]);
        }
        // Restores a list layout state stored under key_list_state whenever the fragment has
        // arguments, such as a scroll position carried across a theme restart.
        if (getArguments() != null) {
            RecyclerView.LayoutManager layoutManager = getListView().getLayoutManager();
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(getArguments().getParcelable(StringProvider.get(view.getContext(), R.string.key_list_state)));
            }
        }
        // The manual theme picker is disabled while followSystemPreference is checked, because the
        // theme then follows the system.
        if (this.followSystemPreference != null && this.themePref != null) {
            this.themePref.setEnabled(!this.followSystemPreference.isChecked());
        }
    }
    /**
     * When followSystem is true and the system is in dark mode, theme 1 is forced. Otherwise the
     * stored theme index is used, or 0 if none is stored. The activity is refreshed in both cases;
     * with no activity attached, nothing changes.
     */
    public void applyDarkMode(boolean followSystem) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // getContext is used for the system check while the activity supplies the preferences;
        // both refer to the same attached host here.
        if (!followSystem || !PlayerUtils.isSystemDarkMode(getContext())) {
            AppSettings.themeIndex = PreferenceManager.getDefaultSharedPreferences(activity).getInt(StringProvider.get(activity, R.string.key_theme_index), 0);
        } else {
            AppSettings.themeIndex = 1;
        }
        // false tells refreshActivityTheme that this refresh comes from the follow-system switch
        // rather than from a theme chosen in the list.
        refreshActivityTheme(false);
    }
}
