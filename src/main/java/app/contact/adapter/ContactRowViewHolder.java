package app.contact.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemContactBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a ItemContactBinding so bind code can reach its views without lookups; the root view goes
 * to the superclass.
 */
public final class ContactRowViewHolder extends RecyclerView.ViewHolder {
    public final ItemContactBinding binding;

    public ContactRowViewHolder(ItemContactBinding binding) {
        super(binding.root);
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }
}
