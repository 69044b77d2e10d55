package app.contact.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemLetterBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a ItemLetterBinding so bind code can reach its views without lookups; the root view goes
 * to the superclass.
 */
public final class ContactViewHolder extends RecyclerView.ViewHolder {
    public final ItemLetterBinding binding;

    public ContactViewHolder(ItemLetterBinding binding) {
        super(binding.root);
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }
}
