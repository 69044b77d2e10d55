/*
 * Loads phone contacts off the main thread and publishes them as a ContactListState through
 * LiveData. The constructor starts loadContacts, which reads rows with ContactsReader and drops
 * duplicates, then on the main thread sorts them, inserts letter headers through
 * groupByFirstLetter and posts Success, or posts Failure if the work throws. The Disposable of the
 * latest load is kept so onCleared can stop it.
 */
package app.contact.viewmodel

import android.provider.ContactsContract
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.list.diff.ContactsReader
import app.model.Contact
import app.model.HeaderItem
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ContactsViewModel : ViewModel() {
    /**
     * Holds the loaded contacts unsorted and without headers; each successful load appends to it.
     */
    var contactList: MutableList<HeaderItem> = mutableListOf()
    private val contactsSubject: MutableLiveData<ContactListState> by lazy(LazyThreadSafetyMode.NONE) {
        MutableLiveData<ContactListState>()
    }
    private var disposable: Disposable? = null

    init {
        loadContacts()
    }

    override fun onCleared() {
        disposable?.dispose()
    }

    /**
     * The query runs on the io scheduler, so a failed query reaches the Failure state; the list
     * is delivered on the main thread.
     */
    fun loadContacts() {
        disposable = Single.fromCallable {
            // Phone entries are collected into a set so that duplicate rows collapse
            val contacts = LinkedHashSet<Contact>()
            ContactsReader.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)
                ?.use { cursor ->
                    while (cursor.moveToNext()) {
                        contacts.add(ContactsReader.readContact(cursor))
                    }
                }
            contacts.toList()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Sorting must come first, since groupByFirstLetter starts a new header only
                    // where neighbouring first letters differ.
                    contactsSubject.postValue(ContactListState.Success(groupByFirstLetter(it.sortedWith(ContactNameComparator()).toList())))
                    contactList.addAll(it)
                }, {
                    contactsSubject.postValue(ContactListState.Failure(it))
                })
    }

    val subject: MutableLiveData<ContactListState>
        get() = contactsSubject

    /**
     * Puts a header before each run of items sharing a first character; for example Ann, Bob, Bea
     * gives A, Ann, B, Bob, Bea. Headers must be non-empty Strings, and the match is
     * case-sensitive, so a and A get separate headers.
     */
    fun groupByFirstLetter(list: List<HeaderItem>): List<HeaderItem> {
        val result = mutableListOf<HeaderItem>()
        if (list.isEmpty()) {
            return result
        }
        var everyHeader = HeaderItem()
        everyHeader.header = (list[0].header as String).substring(0, 1)
        result.add(everyHeader)
        for (i in 0 until list.size - 1) {
            val cur = (list[i].header as String).substring(0, 1)
            val next = (list[i + 1].header as String).substring(0, 1)
            result.add(list[i])
            if (cur != next) {
                everyHeader = HeaderItem()
                everyHeader.header = next
                result.add(everyHeader)
            }
        }
        // The loop stops one item short so it can look ahead; the last item is added here.
        result += list[list.size - 1]
        return result
    }
}
