package io.velbevio.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.Song;
import app.search.SongListActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.velbevio.R;
import io.velbevio.allMusic.AllMusicActivity;

@RunWith(RobolectricTestRunner.class)
public class SongListsTest {
    File music;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeProviders.register();
        music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        FakeProviders.addSong(music, "Zebra", "Bee");
        FakeProviders.addSong(music, "Alpha", "Cat");
        FakeProviders.addSong(music, "Alpha", "Ant");
        FakeProviders.addSong(music, "(Velbevio) Mine", "Me");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <A extends SongListActivity<?, ?>> A start(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static List<String> titles(SongListActivity<?, ?> activity) {
        List<String> titles = new ArrayList<>();
        for (Object o : activity.getAdapter().songs) titles.add(((Song) o).title + "/" + ((Song) o).artist);
        return titles;
    }

    @Test
    public void allMusicListsDeviceSongsSortedAndSearchNarrows() {
        AllMusicActivity activity = start(AllMusicActivity.class, null);
        assertEquals(List.of("Alpha/Ant", "Alpha/Cat", "Zebra/Bee"), titles(activity));
        RecyclerView list = activity.findViewById(R.id.contactsRecyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        activity.getToolbar().searchTwoImageView.performClick();
        EditText search = activity.findViewById(R.id.contactsSearchEditText);
        search.setText("ca");
        idle();
        assertEquals(List.of("Alpha/Cat"), titles(activity));
        activity.findViewById(R.id.closeImageView).performClick();
        idle();
        assertEquals(3, titles(activity).size());
    }
}
