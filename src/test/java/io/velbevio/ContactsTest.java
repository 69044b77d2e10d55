/*
 * Drives ListContactsActivity over fake contacts and media providers registered by FakeProviders.
 * setUp makes RxJava's io work run on the calling thread, grants contacts and storage permissions,
 * and adds three contacts, so lists load in step with the test. The tests cover the lettered list,
 * search and the picker launch, and writing a song as a contact's custom ringtone. They also check
 * that no write happens after the screen is destroyed, the labels for readable and unreadable
 * ringtones, and the toast on a failed load.
 */
package io.velbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.model.Song;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.velbevio.allMusic.AllMusicActivity;
import io.velbevio.listContacts.ListContactsActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() {
        // trampoline runs scheduled io work on the calling thread, so queries finish before the
        // next line. RxJavaPlugins.reset in tearDown undoes this for other tests.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeProviders.register();
        // Contact ids 1 to 3 are used below. Rows sort by name, so contact 3 is row 1 and contact
        // 1 is row 4.
        FakeProviders.addContact(1, "Bob");
        FakeProviders.addContact(2, "Anna");
        FakeProviders.addContact(3, "Alex");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The texts of the rows: a header's letter, or a contact's name and ringtone label. */
    static List<String> rows(ListContactsActivity activity) {
        RecyclerView list = SongListsTest.laidOut(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.nameContactTextView);
            TextView label = row.findViewById(R.id.defaultMusicTextView);
            // Header rows have no name view, so a null nameContactTextView marks a letter header.
            // Contact rows append the default label in brackets only when it is visible.
            rows.add(name == null ? ((TextView) row.findViewById(R.id.itemLetterRecyclerTextView)).getText().toString()
                    : name.getText() + (label.getVisibility() == View.VISIBLE ? " (" + label.getText() + ")" : ""));
        }
        return rows;
    }

    @Test
    public void tileOpensListWithHeadersSearchAndPicker() {
        StartMenuActivity start = Robolectric.setupActivity(StartMenuActivity.class);
        SongListsTest.tile(start, R.string.start_screen_contacts).performClick();
        ListContactsActivity activity = SongListsTest.start(ListContactsActivity.class, shadowOf(start).getNextStartedActivity());
        String def = " (" + activity.getString(R.string.screen_list_contacts_default_ringtone) + ")";
        // Names sorted alphabetically with a header before each new first letter: two headers and
        // three contacts, all showing the default label.
        assertEquals(List.of("A", "Alex" + def, "Anna" + def, "B", "Bob" + def), rows(activity));

        activity.findViewById(R.id.searchTwoImageView).performClick();
        EditText search = activity.findViewById(R.id.contactsSearchEditText);
        // The lowercase b still matches the name starting with B, so the filter ignores case, and
        // the B header stays with its row.
        search.setText("b");
        SongListsTest.idle();
        assertEquals(List.of("B", "Bob" + def), rows(activity));
        activity.findViewById(R.id.closeImageView).performClick();
        SongListsTest.idle();
        // Closing the search brings back all five rows.
        assertEquals(5, rows(activity).size());

        // without a song, a tap opens the picker in contact-pick mode
        SongListsTest.row(activity, 1).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllMusicActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("if_there_are_ringtones", picker.getStringExtra("if_there_are_ringtones"));
        // Row 1 is contact 3, hence the lookup URI with id 3 and key3.
        assertEquals(ContactsContract.Contacts.getLookupUri(3, "key3").toString(), picker.getStringExtra("uri_contact"));
    }

    @Test
    public void tapWithSongWritesCustomRingtone() throws InterruptedException {
        Song song = new Song(5, "Tune", "Me", 1000, "content://media/external/audio/media/5", "", "/x/Tune.wav", null);
        ListContactsActivity activity = SongListsTest.start(ListContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListContactsActivity.class).putExtra("song", song));
        // Row 4 is contact 1, whose custom ringtone must become the song's uriFile.
        SongListsTest.row(activity, 4).performClick();
        assertEquals(song.uriFile, SongListsTest.await(() -> FakeProviders.customRingtone(1)));
        // the save finishes the screen right after its update, on the same background thread
        assertTrue(SongListsTest.await(activity::isFinishing));
    }

    @Test
    public void destroyedScreenDoesNotSaveAfterwards() throws InterruptedException {
        Song song = new Song(5, "Tune", "Me", 1000, "content://media/external/audio/media/5", "", "/x/Tune.wav", null);
        ActivityController<ListContactsActivity> screen = Robolectric.buildActivity(ListContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListContactsActivity.class).putExtra("song", song)).setup();
        SongListsTest.idle();
        SongListsTest.row(screen.get(), 4).performClick();
        // the screen goes before its save coroutine has run
        screen.pause().stop().destroy();
        // Polls up to 100 times, about 2 s in all, idling the looper each time. This gives a late
        // save every chance to happen before asserting that none did.
        for (int i = 0; i < 100 && FakeProviders.customRingtone(1) == null; i++) {
            SongListsTest.idle();
            Thread.sleep(20);
        }
        assertNull(FakeProviders.customRingtone(1));
    }

    /** Another app's ringtone provider that this app holds no permission for. */
    public static class DeniedProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query throws SecurityException, so reading a ringtone from this provider
            // fails.
            throw new SecurityException("Permission Denial: reading " + uri);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void customRingtoneLabelsAndUnreadableOnesShowAsDefault() {
        // Registered under the authority denied, which matches contact 1's ringtone URI below.
        Robolectric.setupContentProvider(DeniedProvider.class, "denied");
        FakeProviders.db.execSQL("insert into audio(_id, title, artist) values (9, 'Tune', 'Me')");
        FakeProviders.db.execSQL("update phones set custom_ringtone = ? where contact_id = 2",
                new Object[]{"content://media/external/audio/media/9"});
        FakeProviders.db.execSQL("update phones set custom_ringtone = ? where contact_id = 1",
                new Object[]{"content://denied/audio/7"});
        ListContactsActivity activity = SongListsTest.start(ListContactsActivity.class, null);
        String def = " (" + activity.getString(R.string.screen_list_contacts_default_ringtone) + ")";
        // Contact 2's readable ringtone replaces its default label. Contact 1's unreadable one
        // falls back to the default label instead of failing the load.
        assertEquals(List.of("A", "Alex" + def, "Anna", "B", "Bob" + def), rows(activity));

        // a holder that showed Anna's ringtone is bound again for Alex
        RecyclerView list = SongListsTest.laidOut(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds a holder by hand so that the same holder can be bound to two different rows.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(holder, 2);
        assertEquals("Me - Tune", ((TextView) holder.itemView.findViewById(R.id.customMusicTextView)).getText().toString());
        // Rebinding for contact 3 must make the default label visible again; a holder that kept
        // contact 2's state would fail here.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.defaultMusicTextView).getVisibility());
    }

    @Test
    public void loadErrorShowsToast() {
        // Makes the fake contacts query fail so the activity's error path runs and shows its
        // toast.
        FakeProviders.failContacts = true;
        SongListsTest.start(ListContactsActivity.class, null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.screen_list_contacts_error_load_contacts),
                ShadowToast.getTextOfLatestToast());
    }
}
