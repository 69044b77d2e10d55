/*
 * Base screen for a searchable song list: subclasses supply the view model class, the adapter and
 * the observer that renders list states. onCreate inflates the layout, builds one shared
 * bottom-sheet menu and reads intent extras into modes. The extras can ask to crop a tapped song
 * at once, or to make it a contact's ringtone. onStart creates the player, loads songs when
 * storage permissions are held, and applies any ringtone waiting on the write-settings permission.
 * onStop releases the player and stops the progress ticks. Tapping a song either acts on it
 * directly or opens the menu, and showSongMenu binds that menu's icons to the tapped song.
 */
package app.search;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.PermissionRequester;
import app.audio.BassPlayer;
import app.audio.MusicPlayer;
import app.binding.ActivityContactListBinding;
import app.binding.ToolbarLayoutBinding;
import app.marketing.DimensionUtils;
import app.media.CoverArt;
import app.media.FocusViewRunnable;
import app.media.SpaceItemDecoration;
import app.media.UiUtils;
import app.model.CropListState;
import app.model.Song;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import io.velbevio.App;
import io.velbevio.R;
import io.velbevio.StartMenuActivity;
import io.velbevio.galdeLin.CropSongActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

public abstract class SongListActivity<T extends ContactSearchViewModel, E extends SongListAdapter>
        extends AppCompatActivity
        implements
        SongListAdapter.SongMenuListener,
        SongListAdapter.SeekCallback,
        SongListAdapter.SettingsPlayListener,
        SongListAdapter.SettingsListener,
        SongListAdapter.ImageClickListener,
        SongListAdapter.PlayClickListener,
        CoroutineScope {

    /**
     * Contact URI copied from the "uri_contact" extra; in ringtone mode the tapped song's uriFile
     * is written there as the custom ringtone.
     */
    public String ringtoneUri = "";
    /**
     * Set by setRingtoneWithPermission while the app may not write system settings; onStart
     * applies it once writing is allowed and then clears it.
     */
    @Nullable
    public Song pendingSong;
    /**
     * Type to pass with pendingSong when it is finally applied as the default ringtone.
     */
    public int pendingRingtoneType;
    public final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Covers the two storage permissions above; onStart checks it and onRequestPermissionsResult
     * passes grant results to it.
     */
    public final PermissionRequester permissionHelper = new PermissionRequester(this, permissions);

    /**
     * Replaced in every onStart and released in onStop, so it is only usable while the screen is
     * started.
     */
    public MusicPlayer player;

    public Bundle extras;
    /**
     * True when the "ifCroppingRightAway" extra holds that same string; a tap on a song then goes
     * straight to cropping instead of the menu.
     */
    public boolean cropRightAway;
    /**
     * Becomes 1 only when the "if_there_are_ringtones" extra is present and "uri_contact" is
     * non-null; every other start leaves it 0.
     */
    public int ringtoneMode;
    public T viewModel;
    public E adapter;
    public ActivityContactListBinding binding;
    public BottomSheetDialog dialog;
    public ToolbarLayoutBinding toolbarBinding;


    /**
     * Looked up from the bottom sheet in onCreate; any of them can be null if the layout lacks
     * that id, so each use is null-checked.
     */
    public ImageView cropImageView, deleteImageView, openWithImageView, shareImageView,
            contactsImageView, callImageView, alarmClockImageView, notificationImageView;
    public String searchQuery = "";
    /**
     * Emits first after 300 ms and then every 1000 ms on the computation scheduler; each
     * subscription starts its own timer from zero.
     */
    public final Observable<Long> progressTicks = Observable.interval(300L, 1000L, TimeUnit.MILLISECONDS, Schedulers.computation());
    /**
     * Only the latest tick subscription is kept; it is disposed before a new one starts and in
     * onStop.
     */
    public Disposable progressSubscription;
    public int actionBarHeight;
    /**
     * True while the search field is in the toolbar; onBackPressed reads it to close search rather
     * than leave the screen.
     */
    public boolean searchOpen;

    public EditText searchEditText;
    public View searchView;
    public ImageView closeImageView;

    @NonNull
    public abstract Observer<CropListState> getSongsLiveData();

    @NonNull
    public abstract Class<T> getViewModelClass();

    @NonNull
    public abstract E createAdapter(
            @NonNull Context context,
            @NonNull List<Song> songs,
            @NonNull SongListAdapter.SongMenuListener songMenuListener,
            @NonNull SongListAdapter.SeekCallback seekCallback,
            @NonNull SongListAdapter.PlayClickListener playListener,
            @NonNull SongListAdapter.SettingsPlayListener settingsPlayListener,
            @NonNull SongListAdapter.SettingsListener settingsListener,
            @NonNull SongListAdapter.ImageClickListener imageClickListener);

    /**
     * Needs searchEditText, which exists only after the search icon has been clicked once. Opening
     * hides the search icon and headline and posts focus to the field; closing hides the keyboard
     * and shows both again.
     */
    public final void setSearchMode(final boolean searchOpen) {
        int visibility;
        if (searchOpen) {
            final EditText viewFor = searchEditText;
            viewFor.post(new FocusViewRunnable(viewFor));
            ImageView imageView = toolbarBinding.searchTwoImageView;
            visibility = View.GONE;
            imageView.setVisibility(View.GONE);
        } else {
            final EditText editText = searchEditText;
            UiUtils.hideKeyboard(editText);
            ImageView imageView = toolbarBinding.searchTwoImageView;
            visibility = View.VISIBLE;
            imageView.setVisibility(View.VISIBLE);
        }
        toolbarBinding.headlineTextView.setVisibility(visibility);
    }

    @Override
    public void onImageClicked(@NonNull Song song) {
        // Order matters: the song is marked current, old ticks are disposed and the progress reset
        // to 0 before the new file loads, so no stale tick moves the bar for the new song.
        adapter.currentSongId = song.id;
        adapter.notifyDataSetChanged();
        final Disposable progressSubscription = this.progressSubscription;
        if (progressSubscription != null) progressSubscription.dispose();
        final SongListAdapter.ProgressSetter progressSetter = adapter.progressSetter;
        if (progressSetter != null) progressSetter.setProgress(0);
        adapter.updateTime(0L, song.duration);
        final T viewModel = this.viewModel;
        // The list is refiltered with the view model's own stored query, not with this activity's
        // searchQuery field.
        final String searchQuery = viewModel.searchQuery;
        viewModel.filterContacts(searchQuery);
        // load's result is forwarded so the adapter's play/pause icon matches the
        // player.
        final boolean playing = this.player.load(Uri.parse(song.uriFile));
        SongListAdapter.PlayStateListener playStateListener = adapter.playStateListener;
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(playing);
        }
        // Restart the periodic ticks on the main thread
        final Observable<Long> ticks = progressTicks.observeOn(AndroidSchedulers.mainThread());
        // Each tick is mapped by SearchCountMapper and handed to SearchProgressConsumer; an error
        // goes to SearchErrorConsumer and ends the subscription.
        this.progressSubscription = ticks.map(new SearchCountMapper(this))
                .subscribe(new SearchProgressConsumer(this),
                        new SearchErrorConsumer(this),
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The back press runs first, so with search open this only closes the search before the
        // superclass handles navigation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onSettingsClicked(@NonNull Song song, int position, int itemY) {
        // Always shows the menu, even when cropRightAway or ringtone mode would make a plain tap
        // act on the song directly.
        this.showSongMenu(song, position, itemY);
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSeekTo(long position) {
        player.seekTo(position);
    }

    @Override
    public void onSongMenuRequested(@NonNull Song song, int position, int itemY) {
        // Ringtone mode writes the song's uriFile as CUSTOM_RINGTONE of the contact at ringtoneUri
        // and finishes. With cropRightAway and the "FINISH" extra set to "FINISH", the song goes
        // back to the caller through setResult. With cropRightAway and no such extra, the crop
        // screen starts. Otherwise the menu opens.
        if (ringtoneMode != 1) {
            adapter.selectedPosition = position;
            if (cropRightAway) {
                String finishFlag;
                if (extras == null) {
                    finishFlag = null;
                } else {
                    finishFlag = extras.getString("FINISH");
                }
                if ("FINISH".equals(finishFlag)) {
                    Intent putExtra = new Intent(this, CropSongActivity.class)
                            .putExtra(CropSongActivity.extraSongKey, song);
                    setResult(0, putExtra);
                    finish();
                } else {
                    Intent putExtra2 = new Intent(this, CropSongActivity.class)
                            .putExtra(CropSongActivity.extraSongKey, song);
                    startActivity(putExtra2);
                }
                // No menu is shown in the crop paths, so the selection is cleared again before the
                // adapter redraws.
                adapter.selectedPosition = null;
            } else {
                showSongMenu(song, position, itemY);
            }
            adapter.notifyDataSetChanged();
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, song.uriFile);
            this.getContentResolver().update(Uri.parse(ringtoneUri), contentValues, null, null);
            this.finish();
        }
    }

    @Override
    public void onPlayClicked(@NonNull Song song) {
        // Unlike onImageClicked, this neither changes the current song nor restarts the progress
        // ticks; it only loads the file and reports the play state.
        adapter.notifyDataSetChanged();
        final boolean playing = this.player.load(Uri.parse(song.uriFile));
        SongListAdapter.PlayStateListener playStateListener = adapter.playStateListener;
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(playing);
        }
    }

    public final void deleteSong(@NonNull Song song) {
        // Playback stops before the file is removed; the boolean result of File.delete is not
        // checked.
        player.stop();
        new File(song.path).delete();

        // The MediaStore row is removed through the song's content URI; cached files (file://
        // URIs) have no row. The in-memory list below is matched by uriFile.
        if (song.uriFile != null && song.uriFile.startsWith("content://")) {
            this.getContentResolver().delete(Uri.parse(song.uriFile), null, null);
        }

        final T viewModel = this.viewModel;

        // Drop every entry that points to the same file
        final List<Song> contacts = viewModel.getContacts();
        final Iterator<Song> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            if (Objects.equals(iterator.next().uriFile, song.uriFile)) {
                iterator.remove();
            }
        }
        // The shortened list is republished as a loaded state and then filtered again with the
        // activity's current query.
        viewModel.getSearchResults().setValue(new CropListState.SongsLoaded(viewModel.getContacts()));
        this.viewModel.filterContacts(this.searchQuery);
    }

    @NonNull
    public final T getViewModel() {
        return viewModel;
    }

    @NonNull
    public final ActivityContactListBinding getActivityBinding() {
        return binding;
    }

    @NonNull
    public final ToolbarLayoutBinding getToolbar() {
        return toolbarBinding;
    }

    @NonNull
    public final E getAdapter() {
        return adapter;
    }

    @NonNull
    public final BottomSheetDialog getDialog() {
        return dialog;
    }

    @NonNull
    public final MusicPlayer getPlayer() {
        return player;
    }

    @NonNull
    public String getActivityName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onBackPressed() {
        // Removing the search view and clearing the text fires the text watcher with an empty
        // string, which refilters to the full list.
        if (searchOpen) {
            searchOpen = false;
            setSearchMode(false);

            toolbarBinding.frameLayout.removeView(searchView);

            searchEditText.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // An empty bundle replaces null, so super.onCreate always receives a non-null state.
        if (savedInstanceState == null) savedInstanceState = new Bundle();

        super.onCreate(savedInstanceState);
        final ActivityContactListBinding inflate = ActivityContactListBinding.inflate(this.getLayoutInflater());
        this.binding = inflate;

        this.toolbarBinding = inflate.include;

        this.setContentView(binding.root);
        StartMenuActivity.loadAdBanner(this, binding.admobContainer, R.string.banner_ad_unit_lists);

        setSupportActionBar(toolbarBinding.toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(null);

        // Get the view model from the store or create it
        viewModel = new ViewModelProvider(this).get(getViewModelClass());

        // Intent extras
        extras = this.getIntent().getExtras();

        // Set toolbar text
        toolbarBinding.headlineTextView.setText(this.getText(R.string.all_music_screen_all_music));

        // Recycler view setup
        binding.contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.contactsRecyclerView.setHasFixedSize(true);
        // Each item is spaced with a decoration built from the value 10.
        binding.contactsRecyclerView.addItemDecoration(new SpaceItemDecoration(10));

        Resources resources = this.getResources();
        UiUtils.applyTranslucentStatusBar(this, resources, Build.VERSION_CODES.LOLLIPOP);
        UiUtils.setLightStatusBar(this);

        // Bottom menu dialog
        dialog = new BottomSheetDialog(this, R.style.BackgroundDialog);
        dialog.setContentView(R.layout.bottom_menu);

        cropImageView = (ImageView) dialog.findViewById(R.id.cropImageView);
        deleteImageView = (ImageView) dialog.findViewById(R.id.deleteImageView);
        openWithImageView = (ImageView) dialog.findViewById(R.id.openWithImageView);
        shareImageView = (ImageView) dialog.findViewById(R.id.shareImageView);
        contactsImageView = (ImageView) dialog.findViewById(R.id.contactsImageView);
        callImageView = (ImageView) dialog.findViewById(R.id.callImageView);
        alarmClockImageView = (ImageView) dialog.findViewById(R.id.alarmClockImageView);
        notificationImageView = (ImageView) dialog.findViewById(R.id.notificationImageView);

        WindowManager.LayoutParams attribute;

        final Window window = dialog.getWindow();
        if (window != null) {
            attribute = window.getAttributes();
        } else {
            attribute = null;
        }

        // A dim amount of 0 leaves the list behind the open sheet undimmed; the attributes are
        // only written back when the window exists.
        if (attribute != null) {
            attribute.dimAmount = 0.0f;
        }

        final Window window2 = dialog.getWindow();
        if (window2 != null) {
            window2.setAttributes(attribute);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new SearchDismissListener(this));

        // The cache screen hides the share and open-with icons and their labels, so
        // ActionClickListener codes 1 and 2 cannot be reached there.
        if ("CacheVkActivity".equals(this.getActivityName())) {
            final ImageView shareImageView2 = this.shareImageView;
            if (shareImageView2 != null) shareImageView2.setVisibility(View.GONE);

            final ImageView openWithImageView2 = this.openWithImageView;
            if (openWithImageView2 != null) openWithImageView2.setVisibility(View.GONE);

            View viewById = dialog.findViewById(R.id.openWithTextView);
            if (viewById != null) viewById.setVisibility(View.GONE);

            viewById = dialog.findViewById(R.id.sharingTextView);
            if (viewById != null) viewById.setVisibility(View.GONE);
        }

        // Recycler view adapter
        adapter = createAdapter(this, new ArrayList<>(), this, this, this, this, this, this);
        binding.contactsRecyclerView.setAdapter(adapter);

        final Bundle extras = this.extras;
        String croppingFlag;
        if (extras == null) {
            croppingFlag = null;
        } else {
            croppingFlag = extras.getString("ifCroppingRightAway");
        }

        // The cropping extra wins: when it is set, the ringtone extras are never read.
        if ("ifCroppingRightAway".equals(croppingFlag)) {
            cropRightAway = true;
        } else {
            if ("if_there_are_ringtones".equals((extras == null) ? null : extras.getString("if_there_are_ringtones"))) {
                String contactUri;
                if (extras == null) {
                    contactUri = null;
                } else {
                    contactUri = extras.getString("uri_contact");
                }

                if (contactUri != null) {
                    ringtoneMode = 1;
                    String ringtoneUri;
                    if (extras == null) {
                        ringtoneUri = null;
                    } else {
                        ringtoneUri = extras.getString("uri_contact");
                    }

                    // The value comes from the same key already checked for null above, so
                    // requireNonNull passes here.
                    this.ringtoneUri = Objects.requireNonNull(ringtoneUri);
                }
            }
        }

        // Search toolbar
        toolbarBinding.searchTwoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // A fresh search view is inflated on every click; the search icon is hidden while
                // search is open, so only one is added at a time.
                searchView = getLayoutInflater().inflate(R.layout.search_layout, null);
                getToolbar().frameLayout.addView(searchView);

                // These lookups go through the activity window, which finds the views just added
                // to the toolbar's frame layout.
                closeImageView = (ImageView) SongListActivity.this.findViewById(R.id.closeImageView);
                searchEditText = (EditText) SongListActivity.this.findViewById(R.id.contactsSearchEditText);

                searchOpen = true;
                setSearchMode(true);

                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View view) {
                        final EditText contactSearchEditText =
                                (EditText) getToolbar().toolbar.findViewById(R.id.contactsSearchEditText);
                        // Clearing the text fires afterTextChanged, which filters with an empty
                        // query.
                        contactSearchEditText.getText().clear();
                    }
                });

                searchEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(final Editable editable) {
                        // Every edit updates the activity's query, the global copy and the view
                        // model's filter, so deleteSong later refilters with the same text.
                        SongListActivity.this.searchQuery = String.valueOf(editable);
                        // The query is also stored globally in CoverArt.searchQuery.
                        CoverArt.searchQuery = SongListActivity.this.searchQuery;
                        getViewModel().filterContacts(SongListActivity.this.searchQuery);
                    }

                    @Override
                    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
                    }

                    @Override
                    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the supervisor job in coroutineContext, stopping the coroutines launched in this
        // scope before the activity is torn down.
        JobKt.cancel(getCoroutineContext(), null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Songs load only when handleResult returns true for these grant results.
        if (this.permissionHelper.handleResult(grantResults, R.string.all_music_screen_dialog_text)) this.loadSongs();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not only the first, so returning to the screen refreshes the list
        // when permissions are held.
        if (permissionHelper.hasAllPermissions()) loadSongs();

        // Apply a pending ringtone once writing system settings is allowed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                final Song pendingSong = this.pendingSong;

                // New ringtone after setting granted
                if (pendingSong != null) {
                    UiUtils.setDefaultRingtone(pendingSong, pendingRingtoneType);
                    Toast.makeText(this, this.getString(R.string.all_music_screen_text_successfully), Toast.LENGTH_LONG).show();
                    this.pendingSong = null;
                }
            }
        }

        final View decorView = this.getWindow().getDecorView();
        UiUtils.applyBottomInset(decorView, binding.actionBarSpace);

        // A new player is built on each start to pair with the release in onStop.
        player = new unnamed.PlayerWrapper(new BassPlayer(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing the player and disposing the ticks together stops progress updates from
        // reaching a released player.
        player.release();
        final Disposable progressSubscription = this.progressSubscription;
        if (progressSubscription != null) progressSubscription.dispose();

        // Resets the adapter's current song to 0 while the screen is stopped.
        adapter.currentSongId = 0L;
    }

    public final void loadSongs() {
        // The view model loads only when the adapter is empty; the current contacts are then
        // republished at once so the observer renders them.
        if (adapter.songs.isEmpty()) {
            viewModel.loadContacts();
        }

        viewModel.getSearchResults().observe(this, this.getSongsLiveData());

        viewModel.getSearchResults().setValue(new CropListState.SongsLoaded(viewModel.getContacts()));
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }

    // A Job of its own, so onDestroy's cancel stops the coroutines this screen started.
    private final CoroutineContext coroutineContext = Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null));

    public final void showSongMenu(@NonNull final Song song, final int position, final int itemY) {
        // The spacer height is saved before any enlargement below changes it.
        actionBarHeight = binding.actionBarSpace.getLayoutParams().height;

        binding.contactsRecyclerView.scrollToPosition(position);
        final Resources resources = App.getInstance().getResources();
        // Rows whose y exceeds maxY minus the toolbar height get a taller spacer. For example, on
        // a 2000 px screen where dpToPx(235) returns 705, maxY is 1295; with a 168 px toolbar the
        // limit is 1127. A row at y 1200 then grows the spacer by 705 px.
        final int maxY = resources.getDisplayMetrics().heightPixels - DimensionUtils.dpToPx(235);

        if (itemY > maxY - toolbarBinding.toolbar.getHeight()) {
            final ViewGroup.LayoutParams layoutParams = binding.actionBarSpace.getLayoutParams();
            layoutParams.height += DimensionUtils.dpToPx(235);
        }

        dialog.show();

        final ImageView cropImageView = this.cropImageView;
        if (cropImageView != null) {
            // New listeners are set on every open, so each icon acts on the song tapped last, not
            // on the one the sheet was first shown for.
            cropImageView.setOnClickListener(new ActionClickListener(0, this, song));
        }

        final ImageView deleteImageView = this.deleteImageView;
        if (deleteImageView != null) {
            deleteImageView.setOnClickListener(new DeleteClickListener(this, song));
        }

        final ImageView openWithImageView2 = this.openWithImageView;
        if (openWithImageView2 != null) {
            openWithImageView2.setOnClickListener(new ActionClickListener(1, this, song));
        }

        final ImageView shareImageView2 = this.shareImageView;
        if (shareImageView2 != null) {
            shareImageView2.setOnClickListener(new ActionClickListener(2, this, song));
        }

        final ImageView contactsImageView2 = this.contactsImageView;
        if (contactsImageView2 != null) {
            contactsImageView2.setOnClickListener(new ActionClickListener(3, this, song));
        }

        final ImageView callImageView2 = this.callImageView;
        if (callImageView2 != null) {
            callImageView2.setOnClickListener(new ActionClickListener(4, this, song));
        }

        final ImageView alarmClockImageView2 = this.alarmClockImageView;
        if (alarmClockImageView2 != null) {
            alarmClockImageView2.setOnClickListener(new ActionClickListener(5, this, song));
        }

        final ImageView notificationImageView2 = this.notificationImageView;
        if (notificationImageView2 != null) {
            notificationImageView2.setOnClickListener(new ActionClickListener(6, this, song));
        }
    }

    /**
     * Logs the click with the calling screen's simple class name and the id of the tapped icon.
     */
    public static final void trackClick(@NonNull final SongListActivity<?, ?> songListActivity, final int viewId) {
        App.getAnalyticsManager().logClick(songListActivity.getActivityName(), viewId);
    }

    public static final void setSongAsRingtone(@NonNull final SongListActivity<?, ?> songListActivity, @NonNull final Song song, final int type) {
        // The coroutine is launched first; the success toast is shown only on API 23 or later when
        // writing system settings is already allowed, and on older versions nothing is shown here.
        CacheSongCoroutineKt.launchSetRingtone(songListActivity, song, type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(songListActivity)) {
            Toast.makeText(songListActivity, songListActivity.getString(R.string.all_music_screen_text_successfully), Toast.LENGTH_LONG).show();
        }
    }

    public static final void setRingtoneWithPermission(@NonNull final SongListActivity<?, ?> songListActivity, @NonNull final Song song, final int type) {
        // On API 23 or later without write access, the system settings screen opens and the song
        // and type are kept for onStart; otherwise the ringtone is set at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(songListActivity)) {
            // Ask for the write-settings permission and remember the ringtone for onStart
            songListActivity.startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS"));
            songListActivity.pendingSong = song;
            songListActivity.pendingRingtoneType = type;
        } else {
            UiUtils.setDefaultRingtone(song, type);
        }
    }
}
