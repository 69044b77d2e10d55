package app.contact.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.LinearPairBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a LinearPairBinding so bind code can reach its views without lookups; the root view goes
 * to the superclass.
 */
public final class ContactViewHolder extends RecyclerView.ViewHolder {
    public final LinearPairBinding binding;

    public ContactViewHolder(LinearPairBinding binding) {
        super(binding.root);
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }
}
