package io.velbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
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
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeProviders.register();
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
        assertEquals(List.of("A", "Alex" + def, "Anna" + def, "B", "Bob" + def), rows(activity));

        activity.findViewById(R.id.searchTwoImageView).performClick();
        EditText search = activity.findViewById(R.id.contactsSearchEditText);
        search.setText("b");
        SongListsTest.idle();
        assertEquals(List.of("B", "Bob" + def), rows(activity));
        activity.findViewById(R.id.closeImageView).performClick();
        SongListsTest.idle();
        assertEquals(5, rows(activity).size());

        // without a song, a tap opens the picker in contact-pick mode
        SongListsTest.row(activity, 1).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllMusicActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("if_there_are_ringtones", picker.getStringExtra("if_there_are_ringtones"));
        assertEquals(ContactsContract.Contacts.getLookupUri(3, "key3").toString(), picker.getStringExtra("uri_contact"));
    }

    @Test
    public void tapWithSongWritesCustomRingtone() throws InterruptedException {
        Song song = new Song(5, "Tune", "Me", 1000, "content://media/external/audio/media/5", "", "/x/Tune.wav", null);
        ListContactsActivity activity = SongListsTest.start(ListContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListContactsActivity.class).putExtra("song", song));
        SongListsTest.row(activity, 4).performClick();
        assertEquals(song.uriFile, SongListsTest.await(() -> FakeProviders.customRingtone(1)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorShowsToast() {
        FakeProviders.failContacts = true;
        SongListsTest.start(ListContactsActivity.class, null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.screen_list_contacts_error_load_contacts),
                ShadowToast.getTextOfLatestToast());
    }
}
