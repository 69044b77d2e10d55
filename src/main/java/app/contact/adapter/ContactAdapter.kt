/*
 * Shows a RecyclerView list that mixes letter header rows with contact rows, both taken from one
 * HeaderItem list in which Contact items are told apart by type. getItemViewType gives 1 for a
 * Contact and 2 for anything else, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it in. A tap on a contact row goes through ContactClickListener, which
 * looks the item up in contacts and hands it to the listener given to the constructor.
 */
package app.contact.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemContactBinding
import app.binding.ItemLetterBinding
import app.model.Contact
import app.model.HeaderItem
import io.velbevio.App
import io.velbevio.R

class ContactAdapter(
        var contacts: List<HeaderItem>,
        private val listener: OnContactSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ids are positions, so an item's id changes whenever rows before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getItemCount(): Int {
        return contacts.count()
    }

    override fun getItemViewType(position: Int): Int {
        return if (contacts[position] is Contact) 1 else 2
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContactViewHolder) {
            val contact = contacts[position]
            // Rows are inflated with a null parent, which drops the root layout params from the
            // XML, so each bind sets them; a letter row is full width with the fixed
            // list_contact_screen_item_letter_size height.
            holder.binding.itemLetter.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    App.instance.resources.getDimension(R.dimen.list_contact_screen_item_letter_size)
                            .toInt())
            holder.binding.itemLetterRecyclerTextView.text = contact.header
        } else if (holder is ContactRowViewHolder) {
            // The cast holds because only type 1 makes a ContactRowViewHolder, and getItemViewType
            // gives type 1 only to Contact items.
            val contact = contacts[position] as Contact
            holder.binding.itemContact.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            holder.binding.nameContactTextView.text = contact.header
            holder.binding.avatarSimpleDraweeView.setImageURI(Uri.parse(contact.uriAvatar))

            // Both branches set visibility because holders are recycled; GONE takes the custom
            // layout out of the layout, while INVISIBLE keeps the default text's space.
            if (contact.customRingtone.isNotEmpty()) {
                holder.binding.customMusicTextView.text = contact.customRingtone
                holder.binding.customMusicLayout.visibility = View.VISIBLE
                holder.binding.defaultMusicTextView.visibility = View.INVISIBLE
            } else {
                holder.binding.customMusicLayout.visibility = View.GONE
                holder.binding.defaultMusicTextView.visibility = View.VISIBLE
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) {
            val itemContactBinding = ItemContactBinding.bind(layoutInflater.inflate(R.layout.item_contact, null, false))
            val holder = ContactRowViewHolder(itemContactBinding)
            holder.itemView.setOnClickListener(ContactClickListener(holder, this))
            holder
        } else {
            ContactViewHolder(ItemLetterBinding.bind(layoutInflater.inflate(R.layout.item_letter, null, false)))
        }
    }

    interface OnContactSelectedListener {
        fun onContactSelected(contact: Contact)
    }

    class ContactClickListener(
            private val holder: ContactRowViewHolder,
            private val adapter: ContactAdapter
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The position is read at click time, so the click reports the item that sits in the
            // row now, even if the list shifted after binding.
            adapter.listener.onContactSelected(adapter.contacts[holder.adapterPosition] as Contact)
        }
    }
}
