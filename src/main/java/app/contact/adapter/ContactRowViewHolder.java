package app.contact.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.SongDetailBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a SongDetailBinding so bind code can reach its views without lookups; the root view goes
 * to the superclass.
 */
public final class ContactRowViewHolder extends RecyclerView.ViewHolder {
    public final SongDetailBinding binding;

    public ContactRowViewHolder(SongDetailBinding binding) {
        super(binding.root);
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }
}
