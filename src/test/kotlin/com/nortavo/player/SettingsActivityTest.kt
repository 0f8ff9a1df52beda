/*
 * Drives SettingsActivity under Robolectric. Preferences are found by title across the fragment's
 * categories and clicked, and the main looper is idled after each click so posted work runs. A
 * picker is answered by feeding a result back for the last intent started for a result. Dialogs
 * are read from ShadowDialog, and snackbars are read after the clock has advanced. The assertions
 * look at AppSettings, the default shared preferences, files in filesDir and cacheDir, the
 * suggestions provider, and the restart that a theme change causes.
 */
package com.nortavo.player

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/** The settings screen driven through SettingsActivity, the app's start. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * A single playlist with one entry. Export and import compare this exact text, so the data has
     * to pass through unchanged.
     */
    private val playlists = """{"Favourites":["content://media/external/video/media/7"]}"""
    private val dark = 0xFF101418.toInt() // colorPrimaryDark of Theme.Nortavo.Dark

    /**
     * setup takes the activity through create, start and resume. Passing the intent the activity
     * last started reopens it the way a restart would.
     */
    private fun open(intent: Intent? = null) = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    /**
     * The settings fragment is expected in android.R.id.content; the cast throws if something else
     * is there.
     */
    private fun fragment(a: Activity) = (a as SettingsActivity).supportFragmentManager.findFragmentById(android.R.id.content) as SettingsFragment
    private fun s(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    /**
     * Every top-level preference must be a PreferenceCategory, otherwise the cast throws.
     */
    private fun categories(a: Activity) = fragment(a).preferenceScreen.let { screen -> (0 until screen.preferenceCount).map { screen.getPreference(it) as PreferenceCategory } }
    /**
     * first throws NoSuchElementException when no preference title equals the resource string, so
     * a renamed title fails the test here.
     */
    private fun pref(a: Activity, title: Int): Preference =
        categories(a).flatMap { c -> (0 until c.preferenceCount).map { c.getPreference(it) } }.first { it.title == s(title) }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Idling after the click lets the dialogs and activity launches posted by the click appear
     * before the test looks for them.
     */
    private fun click(a: Activity, title: Int) = pref(a, title).performClick().also { idle() }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun dialogTitle() = dialog().findViewById<TextView>(R.id.alertTitle)!!.text.toString()
    /** The snackbar on screen, once an earlier one has had the time to make way for it. */
    private fun snackbar(a: Activity): String? {
        // Advancing the clock by a second gives a snackbar that is still showing time to leave and
        // the new one time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return a.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()
    }
    /**
     * This assumes the theme gives the list a plain ColorDrawable background; the cast fails
     * otherwise.
     */
    private fun background(a: Activity) = (fragment(a).listView.background as ColorDrawable).color
    private fun firstVisible(a: Activity) = (fragment(a).listView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    /** Answers the picker that the screen launched last with [data]. */
    private fun pick(a: Activity, data: Uri) {
        val shadow = shadowOf(a)
        // The recorded intent is sent back with RESULT_OK, so the activity's result handler
        // matches it to its request and reads the URI from getData.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(data))
        idle()
    }

    /**
     * A depth-first search for the first ListView in a view tree; it returns null when there is
     * none.
     */
    private fun findList(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    @Test
    fun opensWithThreeCategoriesAndAllTheirPreferences() {
        val a = open()
        val categories = categories(a)
        assertEquals(listOf(R.string.category_general, R.string.category_player, R.string.category_data).map(::s), categories.map { it.title })
        // These counts pin the number of preferences in each category, so adding or removing one
        // changes this line.
        assertEquals(listOf(1, 7, 7), categories.map { it.preferenceCount })
        assertEquals(s(R.string.default_folder_label), pref(a, R.string.title_folder).summary)
        assertEquals("Light, following the system", pref(a, R.string.title_theme).summary)
        // While the theme follows the system, the theme picker is disabled and its summary names
        // the followed mode.
        assertFalse(pref(a, R.string.title_theme).isEnabled)
    }

    @Test
    fun mirroredCheckboxesUpdateAppSettingsWhileResumed() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val a = controller.get()
        // Each title is clicked once while the activity is resumed, and AppSettings has to reflect
        // every change at once.
        listOf(R.string.title_hardware_acceleration, R.string.title_audio, R.string.title_buffering, R.string.title_selection).forEach { click(a, it) }
        assertEquals(listOf(false, false, true, true),
            listOf(AppSettings.hardwareAcceleration, AppSettings.audioOn, AppSettings.bufferingPlay, AppSettings.selectionEnabled))
        // After pausing, a direct write to the preferences must no longer reach AppSettings, which
        // shows the mirroring runs only while the screen is resumed.
        controller.pause()
        prefs().edit().putBoolean(s(R.string.key_buffering), false).commit()
        assertTrue(AppSettings.bufferingPlay)
    }

    @Test
    fun storageFolderSavedWhenValidErrorWhenNotWarningInAppFolder() {
        var a = open()
        // A document tree for the Music folder on primary storage; the summary then shows Music.
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic")
        click(a, R.string.title_folder)
        pick(a, tree)
        assertEquals(tree.toString(), PlayerUtils.getFolder(a))
        assertEquals("Music", pref(a, R.string.title_folder).summary)

        click(a, R.string.title_folder)
        // A file URI to a folder that does not exist shows the invalid-folder dialog and leaves
        // the stored folder unchanged.
        pick(a, Uri.fromFile(File("/no/such/folder")))
        assertEquals(s(R.string.invalid_folder_title), dialogTitle())
        assertEquals(tree.toString(), PlayerUtils.getFolder(a))

        ShadowEnvironment.setIsExternalStorageLegacy(true)
        PlayerUtils.saveFolder(a, "/storage/emulated/0/Android/data/com.nortavo.player/files")
        // The screen is reopened so it reads the folder that now lies inside the app's own data
        // directory. It then marks the folder with an icon, and a click warns instead of opening
        // the picker.
        a = open()
        assertNotNull(pref(a, R.string.title_folder).icon)
        click(a, R.string.title_folder)
        assertEquals(s(R.string.folder_warning_title), dialogTitle())
    }

    @Test
    fun exportWritesStoredPlaylistsToCreatedDocument() {
        val a = open()
        // The store has to exist before the click, since export copies it into the chosen
        // document.
        File(a.filesDir, PlayerUtils.PLAYLISTS_FILE).writeText(playlists)
        val document = File(a.cacheDir, "export.json")
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aexport.json")
        // Robolectric on JDK 17 can't close the file descriptor behind a real document stream
        shadowOf(a.contentResolver).registerOutputStream(uri, document.outputStream())
        click(a, R.string.title_export)
        pick(a, uri)
        assertEquals(playlists, document.readText())
        assertEquals(s(R.string.playlists_done), snackbar(a))
    }

    @Test
    fun importReadsPickedDocumentBackUnlessUnreadable() {
        val a = open()
        val store = File(a.filesDir, PlayerUtils.PLAYLISTS_FILE)
        click(a, R.string.title_import)
        // Text that is not playlist JSON creates no store file and shows no snackbar.
        pick(a, Uri.fromFile(File(a.cacheDir, "bad.json").apply { writeText("no playlists") }))
        assertFalse(store.exists())
        assertNull(snackbar(a))

        click(a, R.string.title_import)
        pick(a, Uri.fromFile(File(a.cacheDir, "good.json").apply { writeText(playlists) }))
        assertEquals(playlists, store.readText())
        assertEquals(s(R.string.playlists_done), snackbar(a))
    }

    @Test
    fun clearSearchHistoryEmptiesSuggestions() {
        val a = open()
        val suggestions = Uri.parse("content://com.nortavo.player.NovemberAbsoluteMentoringSkepticAmplifiers/suggestions")
        // A row with the display1, query and date columns is added, so the clear action has
        // something to remove.
        a.contentResolver.insert(suggestions, ContentValues().apply { put("display1", "cats"); put("query", "cats"); put("date", 1L) })
        click(a, R.string.title_clear_search)
        a.contentResolver.query(suggestions, null, null, null, null)!!.use { assertEquals(0, it.count) }
        assertEquals(s(R.string.search_history_cleared), snackbar(a))
    }

    @Test
    fun clearWatchHistoryAfterConfirmDialog() {
        val a = open()
        val history = a.getSharedPreferences(HistoryStore.FILE, 0)
        history.edit().putLong("content://media/external/video/media/7", 1L).commit()
        click(a, R.string.title_clear_history)
        // The history survives the click itself and is only emptied once the dialog's positive
        // button is pressed.
        assertFalse(history.all.isEmpty())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(history.all.isEmpty())
        assertTrue(prefs().getBoolean(s(R.string.playlists_file), false))
    }

    @Test
    @Config(qualifiers = "night")
    fun themeFollowsSystemDarkModeOrListAndRestartKeepsListPosition() {
        var a = open()
        // Under the night qualifier, following the system gives the dark list background.
        assertEquals(dark, background(a))
        click(a, R.string.title_follow_system) // stop following: the stored theme 0 applies
        assertEquals(0, AppSettings.themeIndex)
        // Turning off system following makes the activity finish and start itself again, so the
        // test reopens it with the intent it started.
        assertTrue(a.isFinishing)
        a = open(shadowOf(a).nextStartedActivity)
        assertNotEquals(dark, background(a))

        fragment(a).listView.scrollToPosition(16)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val position = firstVisible(a)
        // The list must really have scrolled, otherwise the position check after the restart would
        // prove nothing.
        assertTrue(position > 0)
        click(a, R.string.title_theme)
        val themes = findList(dialog().window!!.decorView)!!
        // Choosing row 1 stores theme index 1 and triggers a second restart. The reopened screen
        // must show the dark background with the same first visible row.
        themes.adapter.getView(1, null, themes).performClick()
        assertEquals(1, prefs().getInt(s(R.string.key_theme_index), 0))
        a = open(shadowOf(a).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(dark, background(a))
        assertEquals(position, firstVisible(a))
    }

    @Test
    fun insertModeDialogStoresChoiceAndUpdatesSummary() {
        val a = open()
        click(a, R.string.title_insert_mode)
        // Clicking row 0 turns insert mode on. It is saved to both AppSettings and the preference,
        // and the summary switches to the on text.
        dialog().listView.performItemClick(null, 0, 0)
        idle()
        assertTrue(AppSettings.insertMode)
        assertTrue(prefs().getBoolean(s(R.string.key_insert_mode), false))
        assertEquals(s(R.string.insert_mode_on), pref(a, R.string.title_insert_mode).summary)
    }

    @Test
    fun aboutOpensItsDialog() {
        click(open(), R.string.title_about)
        assertTrue(dialog().isShowing)
        // The About dialog takes its title from the same string as the preference.
        assertEquals(s(R.string.title_about), dialogTitle())
    }
}
