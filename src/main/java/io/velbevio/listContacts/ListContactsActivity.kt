/*
 * Shows the device contacts in a searchable list, and when a contact is tapped it either saves a
 * song's uri as that contact's custom ringtone or opens a screen to pick one. Contacts come from
 * ContactsViewModel, which is created only once every listed permission is granted, either in
 * onStart or after the permission result. Its subject LiveData feeds viewModelObserver, which
 * diffs the old and new lists into the adapter. The search field reuses that same path: it filters
 * the view model's contactList and pushes the result back through subject. A back press leaves
 * search mode before it closes the screen.
 */
package io.velbevio.listContacts

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.PermissionRequester
import app.binding.ActivityContactListBinding
import app.binding.ToolbarLayoutBinding
import app.contact.adapter.ContactAdapter
import app.list.diff.ContactDiffCallback
import app.contact.viewmodel.ContactListState
import app.contact.viewmodel.ContactNameComparator
import app.contact.viewmodel.ContactsViewModel
import app.media.CacheFileResolver
import app.media.FocusViewRunnable
import app.media.StorageDirs
import app.media.UiUtils
import app.media.cacheTrackFile
import app.model.Contact
import app.model.Song
import app.premium.FreeActionCounter
import io.velbevio.R
import io.velbevio.StartMenuActivity
import io.velbevio.allMusic.AllMusicActivity
import io.velbevio.ringtonesScreen.RingtonesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope so that launch in onContactSelected runs on the main dispatcher with a
 * Job that onDestroy cancels.
 */
class ListContactsActivity : AppCompatActivity(), CoroutineScope,
    ContactAdapter.OnContactSelectedListener {
    private lateinit var binding: ActivityContactListBinding
    private lateinit var toolbar: ToolbarLayoutBinding
    /**
     * Stays null until the permissions are granted; onStart uses null to choose between creating
     * the view model and reloading it.
     */
    private var viewModel: ContactsViewModel? = null
    private lateinit var adapterForRecyclerView: ContactAdapter
    /**
     * Read from the "NAME_ACTIVITY" extra and compared only against "CacheVkActivity" when
     * choosing how to find the song's uri.
     */
    private var callerActivityName: String? = null
    /**
     * When null, tapping a contact opens a picker screen instead of saving a ringtone.
     */
    private var selectedSong: Song? = null

    /**
     * These three are assigned only in the search icon's click handler, which also sets
     * searchActive; onBackPressed touches them only while searchActive is true.
     */
    private lateinit var view: View
    private lateinit var closeImageView: ImageView
    private lateinit var contactsSearchEditText: EditText
    private var searchActive = false



    private val permissions = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_CONTACTS,
    )

    private val permissionHelper = PermissionRequester(this, permissions)

    /**
     * Built once per activity instance, so every coroutine launched here shares one Job.
     */
    override val coroutineContext: CoroutineContext
        = Dispatchers.Main + Job()

    /**
     * Goes through onBackPressed so the toolbar up arrow closes search mode first.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this)[ContactsViewModel::class.java]
        viewModel?.subject?.observe(this, viewModelObserver)
    }

    /**
     * Writes the CUSTOM_RINGTONE column on the contact row named by uriContact, then closes the
     * screen; it is called from Dispatchers.Default.
     */
    fun saveCustomRingtone(uriContact: String, uriSong: String) {
        val values = ContentValues().apply {
            put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriSong)
        }
        contentResolver.update(Uri.parse(uriContact), values, null, null)
        finish()
    }

    /**
     * On Failure the list is left as it was and only a toast is shown.
     */
    private val viewModelObserver = Observer<ContactListState> { contactListState ->
        when (contactListState) {
            is ContactListState.Success -> {
                // Both sides are copied with toList, so the diff compares snapshots taken before
                // the adapter's list is replaced.
                val diffCallback = ContactDiffCallback(adapterForRecyclerView.contacts.toList(), contactListState.contacts.toList())
                val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback, false)
                // The new list is set before dispatching, so the adapter already reports the new
                // contents when it gets the change notifications.
                adapterForRecyclerView.contacts = contactListState.contacts
                diffResult.dispatchUpdatesTo(adapterForRecyclerView)
            }

            is ContactListState.Failure -> {
                Toast.makeText(
                    this, R.string.screen_list_contacts_error_load_contacts, Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * true posts the focus request, which defers it until after the search layout just added to
     * the toolbar; it also hides the search icon and headline. false hides the keyboard and shows
     * both again.
     */
    private fun toggleSearchMode(toggle: Boolean) {
        var headline: Int
        if (toggle) {
            contactsSearchEditText.post(FocusViewRunnable(contactsSearchEditText))
            toolbar.searchTwoImageView.visibility = View.GONE
            headline = View.GONE
        } else {
            UiUtils.hideKeyboard(contactsSearchEditText)
            toolbar.searchTwoImageView.visibility = View.VISIBLE
            headline = View.VISIBLE
        }
        toolbar.headlineTextView.visibility = headline
    }

    override fun onBackPressed() = if (searchActive) {
        searchActive = false
        toggleSearchMode(false)
        toolbar.frameLayout.removeView(view)
        // Clearing the text fires afterTextChanged with "", and every header starts with "", so
        // the full list comes back.
        contactsSearchEditText.setText("")
    } else {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactListBinding.inflate(layoutInflater)
        toolbar = binding.include
        setContentView(binding.root)
        StartMenuActivity.loadAdBanner(this, binding.admobContainer, R.string.banner_ad_unit_lists)
        setSupportActionBar(toolbar.toolbar)
        supportActionBar?.title = null

        val extras = intent.extras
        extras?.let {
            selectedSong = it.getParcelable("song")
            callerActivityName = it.getString("NAME_ACTIVITY")
        }
        UiUtils.applyTranslucentStatusBar(this, resources, Build.VERSION_CODES.LOLLIPOP)
        UiUtils.setLightStatusBar(this)

        // The adapter starts empty; the first Success state fills it through the diff.
        binding.contactsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapterForRecyclerView = ContactAdapter(
            ArrayList(),
            this
        ).also { binding.contactsRecyclerView.adapter = it }

        // Each click inflates a new search_layout, and findViewById then searches the whole
        // activity hierarchy for its views.
        toolbar.searchTwoImageView.setOnClickListener {
            view = layoutInflater.inflate(R.layout.search_layout, null)
            toolbar.frameLayout.addView(view)
            closeImageView = findViewById<ImageView>(R.id.closeImageView)!!
            contactsSearchEditText = findViewById<EditText>(R.id.contactsSearchEditText)!!
            searchActive = true
            toggleSearchMode(true)

            closeImageView.setOnClickListener {
                contactsSearchEditText.text.clear()
            }

            contactsSearchEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Filters the full contactList rather than what is on screen, so deleting
                // characters widens the results. For example, "an" matches "Anna" and "ANDY"
                // because the case is ignored. The matches are sorted, grouped by first letter and
                // published as Success.
                override fun afterTextChanged(s: Editable?) {
                    viewModel?.let { viewM ->
                        val searchList = viewM.groupByFirstLetter(
                            viewM.contactList.filter { it.header.startsWith(s.toString(), true) }
                                .toList().sortedWith(ContactNameComparator()).toList()
                        )
                        viewM.subject.value = ContactListState.Success(searchList)
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        coroutineContext.cancel()
        super.onDestroy()
    }

    /**
     * Only when handleResult reports that all were granted is the view model created; otherwise
     * the list stays empty.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val allGranted = permissionHelper.handleResult(
            grantResults,
            R.string.screen_list_contacts_resolution_for_read_contact_content,
        )
        if (allGranted) initViewModel()
    }

    /**
     * An existing view model has its contactList cleared and reloaded, so the list is refreshed
     * each time the screen returns.
     */
    override fun onStart() {
        super.onStart()
        viewModel?.apply {
            contactList.clear()
            loadContacts()
        } ?: run {
            if (permissionHelper.hasAllPermissions()) {
                initViewModel()
            }
        }
    }

    override fun onContactSelected(item: Contact) {
        val canUseFreeAction = FreeActionCounter.canUseFreeAction(this)
        // When canUseFreeAction returns true, the tap does nothing more.
        if (canUseFreeAction) return

        // Falls back to 0 when listFiles returns null, for example when the directory is missing.
        val ringtonesSize = StorageDirs.ringtonesDir.listFiles()?.size ?: 0

        selectedSong?.let { song ->
            launch {
                // The save runs off the main thread. If the uri is empty and the caller is not the
                // cache screen, nothing is saved and the screen stays open.
                withContext(Dispatchers.Default) {
                    val uriSong: String? = song.uriFile
                    // Songs opened from the cache screen have no file uri yet, so resolve it from the cached file
                    if (callerActivityName == "CacheVkActivity" && uriSong.isNullOrEmpty()) {
                        val fileUri = song.cacheTrackFile()
                        val backupUri = CacheFileResolver.resolve(fileUri, song)
                        saveCustomRingtone(item.uriContact, backupUri)
                    } else if (!uriSong.isNullOrEmpty()) {
                        saveCustomRingtone(item.uriContact, uriSong)
                    }
                }
            }
            } ?: run {
            // More than one file, e.g. 2, opens RingtonesActivity; 0 or 1 opens AllMusicActivity.
            // Either screen receives the contact's uri.
            val intent = if (ringtonesSize > 1) {
                Intent(this, RingtonesActivity::class.java)
            } else {
                Intent(this, AllMusicActivity::class.java)
            }
            startActivity(
                intent
                    .putExtra("if_there_are_ringtones", "if_there_are_ringtones")
                    .putExtra("uri_contact", item.uriContact)
            )
        }
    }

}
