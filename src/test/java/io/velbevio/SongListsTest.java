/*
 * Drives the song-list screens end to end under Robolectric, against fake content providers that
 * setUp seeds with four songs in the public Music folder. Each test opens a screen with start(),
 * which idles the main looper so the list has loaded, then reads the adapter with titles() or lays
 * the list out with laidOut() and row() to click real row views. RxJava io work is redirected to
 * run on the calling thread, so most loads finish inside idle(); work that still finishes later is
 * polled for with await(), waitForSetting() or a local loop. The tests cover sorting, search,
 * playback, the row menu's actions, start tiles and the folder tree.
 */
package io.velbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.binding.ItemCropSongBinding;
import app.media.CoverArt;
import app.model.Song;
import app.search.SongListActivity;
import app.song.adapter.BaseSongViewHolder;
import app.song.adapter.CropSongViewHolder;
import app.song.adapter.PlaySongViewHolder;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.velbevio.allMusic.AllMusicActivity;
import io.velbevio.galdeLin.CropSongActivity;
import io.velbevio.listContacts.ListContactsActivity;
import io.velbevio.buyActivity.BuyActivity;
import io.velbevio.cacheVk.CacheVkActivity;
import io.velbevio.foldersScreen.FolderActivity;
import io.velbevio.ringtonesScreen.RingtonesActivity;
import app.media.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class SongListsTest {
    /**
     * Public Music directory holding the songs seeded in setUp; the folder test adds subfolders
     * under it.
     */
    File music;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs each task on the thread that schedules it, so work subscribed on the io
        // scheduler completes synchronously; tearDown undoes this so the handler does not leak
        // into other test classes.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Granted to the application before any screen starts, so every test in this class runs
        // with storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeProviders.register();
        music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        FakeProviders.addSong(music, "Zebra", "Bee");
        FakeProviders.addSong(music, "Alpha", "Cat");
        // Two songs share the title Alpha so sorting has a tie; the all-music test expects
        // Alpha/Ant before Alpha/Cat, so the artist breaks it. The bracket-prefixed fourth song is
        // the one the ringtones screen lists and the all-music screen leaves out.
        FakeProviders.addSong(music, "Alpha", "Ant");
        FakeProviders.addSong(music, "(Velbevio) Mine", "Me");
    }

    @After
    public void tearDown() {
        // Restores RxJava's default schedulers after each test.
        RxJavaPlugins.reset();
    }

    /**
     * Runs every task queued on the main looper that is due now; delayed tasks stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until found gives a value other than null or false (background work posts back to it). */
    public static <T> T await(Supplier<T> found) throws InterruptedException {
        // A 60 second budget: each round idles the looper, asks the supplier and sleeps 10 ms.
        // Both null and Boolean.FALSE count as not found, so a supplier may return either an
        // object or a condition; the first other value ends the wait.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = found.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; the idle
     * then runs what those steps posted. A null intent is passed through for screens started
     * without extras.
     */
    static <A extends Activity> A start(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Builds "title/artist" strings in adapter order; every adapter item must be a Song or the
     * cast throws.
     */
    static List<String> titles(SongListActivity<?, ?> activity) {
        List<String> titles = new ArrayList<>();
        for (Object o : activity.getAdapter().songs) titles.add(((Song) o).title + "/" + ((Song) o).artist);
        return titles;
    }

    @Test
    public void allMusicListsDeviceSongsSortedAndSearchNarrows() {
        AllMusicActivity activity = start(AllMusicActivity.class, null);
        // Four songs were seeded but three are listed, ordered by title and then artist.
        assertEquals(List.of("Alpha/Ant", "Alpha/Cat", "Zebra/Bee"), titles(activity));
        RecyclerView list = activity.findViewById(R.id.contactsRecyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // the list's banner place holds the promo banner
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.admobContainer)).getChildCount());

        // "ca" appears only in the artist Cat, lower case against capitalised, so the filter
        // checks artists and ignores case: Alpha/Cat is the one match.
        activity.getToolbar().searchTwoImageView.performClick();
        EditText search = activity.findViewById(R.id.contactsSearchEditText);
        search.setText("ca");
        idle();
        assertEquals(List.of("Alpha/Cat"), titles(activity));
        // Closing the search brings back all three songs.
        activity.findViewById(R.id.closeImageView).performClick();
        idle();
        assertEquals(3, titles(activity).size());
    }

    /** The screen's list, after a layout pass. */
    static RecyclerView laidOut(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.contactsRecyclerView);
        // An exact 1080x1920 measure and layout makes the RecyclerView create and bind its visible
        // rows, so findViewHolderForAdapterPosition has holders to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row's view, after a layout pass. */
    static View row(Activity activity, int position) {
        // Lays the list out again on each call, so the row reflects the adapter's current state
        // after a click changed it; a position with no laid-out holder makes this throw a
        // NullPointerException.
        return laidOut(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The start screen's tile with the given text. */
    static View tile(StartMenuActivity activity, int textId) {
        // Compares each tile's label with the resource string by content, since the label's text
        // may be a CharSequence that is not a String; throws when no tile matches.
        GridLayout grid = activity.findViewById(R.id.gridLayout);
        String text = activity.getString(textId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup tile = (ViewGroup) grid.getChildAt(i);
            TextView label = tile.findViewById(R.id.startActivityElementTextView);
            if (text.contentEquals(label.getText())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + text);
    }

    static int iconOf(View row) {
        // The resource id the play icon's drawable was created from, so a test can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.playImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playTogglesStateAndIcon() {
        AllMusicActivity activity = start(AllMusicActivity.class, null);
        // A click on the album avatar starts playback and rebinds row 0 as the playing row.
        row(activity, 0).findViewById(R.id.avatarAlbumViewForClick).performClick();
        assertTrue(activity.getPlayer().isPlaying());
        // the row became the playing row; its avatar pauses and plays again
        View playing = row(activity, 0);
        assertNotNull(playing.findViewById(R.id.seekBar));
        assertEquals(R.drawable.ic_pause, iconOf(playing));
        playing.findViewById(R.id.avatarAlbumPlaySongView).performClick();
        assertFalse(activity.getPlayer().isPlaying());
        assertEquals(R.drawable.ic_play, iconOf(playing));
        // Row 0 is fetched again after a new layout pass before the second toggle.
        playing = row(activity, 0);
        playing.findViewById(R.id.avatarAlbumPlaySongView).performClick();
        assertTrue(activity.getPlayer().isPlaying());
        assertEquals(R.drawable.ic_pause, iconOf(playing));
    }

    @Test
    public void reboundRowsDropTheHighlightAndACancelledPressResumesCovers() {
        AllMusicActivity activity = start(AllMusicActivity.class, null);
        RecyclerView list = laidOut(activity);
        Song song = (Song) activity.getAdapter().songs.get(0);
        // a playing row and a crop row, bound highlighted and then again without the highlight
        PlaySongViewHolder play = (PlaySongViewHolder) activity.getAdapter().createViewHolder(list, 1);
        CropSongViewHolder crop = new CropSongViewHolder(ItemCropSongBinding.bind(
                activity.getLayoutInflater().inflate(R.layout.item_crop_song, null, false)));
        for (BaseSongViewHolder holder : List.of(play, crop)) {
            holder.bindSong(song, true, false);
            holder.bindSong(song, false, false);
            assertEquals(activity.getResources().getColor(R.color.white), ((ColorDrawable) holder.itemView.getBackground()).getColor());
        }

        // a press on a row that turns into a scroll is cancelled: covers load again
        View row = row(activity, 0);
        // A press at (500, 20) turns cover loading off; the cancel that follows, as when a press
        // becomes a scroll, turns it back on.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 20, 0));
        assertFalse(CoverArt.streaming);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 500, 20, 0));
        assertTrue(CoverArt.streaming);
    }

    @Test
    public void menuSharesContentUriAndDeletesFileAndRow() {
        AllMusicActivity activity = start(AllMusicActivity.class, null);
        // Index 2 is Zebra/Bee in the sorted list.
        Song zebra = (Song) activity.getAdapter().songs.get(2);
        // A row click opens the menu dialog; the row is clicked again before each action below.
        row(activity, 2).performClick();
        assertTrue(activity.getDialog().isShowing());
        activity.shareImageView.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the share intent in EXTRA_INTENT; its stream must be a content Uri
        // under the app's authority, not a file Uri.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("io.velbevio", shared.getAuthority());

        // crop and assign-to-contact hand the song on
        row(activity, 2).performClick();
        activity.cropImageView.performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropSongActivity.class.getName(), crop.getComponent().getClassName());
        // The song arrives as a new parcelled object, so it is compared by path.
        assertEquals(zebra.path, crop.<Song>getParcelableExtra(CropSongActivity.extraSongKey).path);
        row(activity, 2).performClick();
        activity.contactsImageView.performClick();
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(zebra.uriFile, contacts.<Song>getParcelableExtra("song").uriFile);

        // delete, with "don't ask again" ticked: the next delete needs no dialog
        row(activity, 2).performClick();
        activity.deleteImageView.performClick();
        // The confirmation dialog is taken as the latest dialog; ticking its checkbox before Yes
        // is what lets the second delete skip it.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) confirm.findViewById(R.id.deleteDialogCheckBox)).setChecked(true);
        confirm.findViewById(R.id.yesButtonDeleteDialog).performClick();
        idle();
        // Deleting Zebra removes the file, drops the provider's audio rows from four to three and
        // removes the row from the list.
        assertFalse(new File(zebra.path).exists());
        assertEquals(3, FakeProviders.audioRows());
        assertEquals(List.of("Alpha/Ant", "Alpha/Cat"), titles(activity));
        // Row 1 is now Alpha/Cat; with the checkbox ticked, its delete runs without a dialog,
        // leaving one listed song and two provider rows.
        row(activity, 1).performClick();
        activity.deleteImageView.performClick();
        idle();
        assertEquals(List.of("Alpha/Ant"), titles(activity));
        assertEquals(2, FakeProviders.audioRows());
    }

    @Test
    public void startTilesOpenTheListsWithTheBadgeOnTheCacheTileOnly() {
        // Tiles are found by label, not by grid position; only the fourth, index 3, must show its
        // badge frame.
        StartMenuActivity start = Robolectric.setupActivity(StartMenuActivity.class);
        int[] texts = {R.string.start_screen_all_music, R.string.start_screen_my_ringtones, R.string.start_screen_folders,
                R.string.cache_vk_list, R.string.start_screen_settings};
        Class<?>[] screens = {AllMusicActivity.class, RingtonesActivity.class, FolderActivity.class, CacheVkActivity.class,
                SettingsActivity.class};
        for (int i = 0; i < texts.length; i++) {
            View tile = tile(start, texts[i]);
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, tile.findViewById(R.id.littleStellioFrame).getVisibility());
            tile.performClick();
            // getNextStartedActivity consumes the recorded start, so each pass through the loop
            // reads only its own tile's click.
            assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Up to 200 rounds of idle, read and 20 ms sleep, about 4 seconds; returns the first non-null
     * value that differs from old, or null on timeout. With old null, any value counts.
     */
    static String waitForSetting(String name, String old) {
        for (int i = 0; i < 200; i++) {
            idle();
            String value = Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), name);
            if (value != null && !value.equals(old)) return value;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    @Test
    public void ringtoneActionsWriteDefaultsUntilTheFreeLimit() {
        // Writing system ringtone settings needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        AllMusicActivity activity = start(AllMusicActivity.class, null);
        Song zebra = (Song) activity.getAdapter().songs.get(2);
        row(activity, 2).performClick();
        activity.callImageView.performClick();
        // Each of the three actions stores the chosen song's uriFile under its own settings key.
        assertEquals(zebra.uriFile, waitForSetting(Settings.System.RINGTONE, null));
        row(activity, 2).performClick();
        activity.alarmClockImageView.performClick();
        assertEquals(zebra.uriFile, waitForSetting(Settings.System.ALARM_ALERT, null));
        row(activity, 2).performClick();
        activity.notificationImageView.performClick();
        assertEquals(zebra.uriFile, waitForSetting(Settings.System.NOTIFICATION_SOUND, null));
        // the fourth free action of the day opens the purchase screen and sets nothing
        row(activity, 0).performClick();
        activity.callImageView.performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Row 0 is Alpha/Ant, whose uri differs from Zebra's, so a write would show; null means
        // the ringtone stayed Zebra's for the whole wait.
        assertNull(waitForSetting(Settings.System.RINGTONE, zebra.uriFile));
    }

    @Test
    public void contactPickModeWritesCustomRingtone() {
        // Contact 7 with lookup key "key7"; the extras below carry its lookup Uri.
        FakeProviders.addContact(7, "Bob");
        Uri contact = ContactsContract.Contacts.getLookupUri(7, "key7");
        AllMusicActivity activity = start(AllMusicActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllMusicActivity.class)
                .putExtra("if_there_are_ringtones", "if_there_are_ringtones").putExtra("uri_contact", contact.toString()));
        Song ant = (Song) activity.getAdapter().songs.get(0);
        row(activity, 0).performClick();
        // In this mode a row click writes the song to the contact's custom ringtone and finishes
        // the screen instead of opening the menu.
        assertEquals(ant.uriFile, FakeProviders.customRingtone(7));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ringtonesAndCacheScreensListTheirSongs() throws Exception {
        // the crop service is not running: a bind with flags 0 does not connect
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), GaldeLinService.class));
        // Only the bracket-prefixed song is listed, and the empty-list text stays hidden.
        RingtonesActivity ringtones = start(RingtonesActivity.class, null);
        assertEquals(List.of("(Velbevio) Mine/Me"), titles(ringtones));
        assertEquals(View.GONE, ringtones.findViewById(R.id.yourRingtonesHereTextView).getVisibility());

        // Two songs in the cache folder under the downloads directory; the cache screen lists
        // both, hides its progress bar and hides the share action.
        File cache = new File(StorageDirs.downloadsDir, "stellio_buffered_tracks");
        FakeProviders.addSong(cache, "t1", "a");
        FakeProviders.addSong(cache, "t2", "a");
        CacheVkActivity vk = start(CacheVkActivity.class, null);
        assertEquals(2, vk.getAdapter().getItemCount());
        assertEquals(View.GONE, vk.findViewById(R.id.loadAdvertisingProgressBar).getVisibility());
        assertEquals(View.GONE, vk.shareImageView.getVisibility());
    }

    @Test
    public void loadMusicIntentOpensTheMenuOfTheNamedTrack() throws Exception {
        File cache = new File(StorageDirs.downloadsDir, "stellio_buffered_tracks");
        FakeProviders.addSong(cache, "t1", "a");
        FakeProviders.addSong(cache, "t2", "a");
        // The intent names t2.wav by file Uri; the screen must open the menu on that track once it
        // is listed.
        CacheVkActivity vk = start(CacheVkActivity.class, new Intent("io.velbevio.LOAD_MUSIC", Uri.fromFile(new File(cache, "t2.wav"))));
        vk.getToolbar().searchTwoImageView.performClick();
        EditText search = vk.findViewById(R.id.contactsSearchEditText);
        // the lookup runs off the main thread; each published list then looks for the track
        for (int i = 0; i < 100 && !vk.getDialog().isShowing(); i++) {
            Thread.sleep(20);
            idle();
            search.setText("");
        }
        assertTrue(vk.getDialog().isShowing());
        // The menu's selected position must point at the named file's row.
        assertEquals(new File(cache, "t2.wav").getAbsolutePath(), ((Song) vk.getAdapter().songs.get(vk.getAdapter().selectedPosition)).path);
    }

    @Test
    public void folderTreeMergesSingleChildChains() throws Exception {
        // Deep has only the subfolder Er and no songs, so the chain is shown as one folder; Other
        // is a second subfolder.
        FakeProviders.addSong(new File(music, "Deep/Er"), "Low", "x");
        FakeProviders.addSong(new File(music, "Other"), "Side", "y");
        FolderActivity activity = start(FolderActivity.class, null);
        // the root chain down to Music is one folder: its subfolders, then its four tracks
        List<?> items = activity.getAdapter().songs;
        // Six items: the two folder rows Deep/Er and Other, then Music's four songs.
        assertEquals(6, items.size());
        TextView name = row(activity, 0).findViewById(R.id.textFolderName);
        assertEquals("Deep/Er", name.getText().toString());
        // Opening Deep/Er lists its one song; going back restores Music's six items.
        row(activity, 0).performClick();
        assertEquals(1, activity.getAdapter().songs.size());
        assertEquals("Low", ((Song) activity.getAdapter().songs.get(0)).title);
        activity.onBackPressed();
        assertEquals(6, activity.getAdapter().songs.size());
    }
}
