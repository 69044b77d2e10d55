/*
 * Feeds DiffUtil with an old and a new list of arbitrary items and judges both identity and
 * content by plain equality, so an item whose value changed counts as a removal plus an insertion
 * rather than an in-place update.
 */
package app.list.diff;

import java.util.List;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class ContactDiffCallback extends DiffUtil.Callback {
    public final List<Object> newList;
    public final List<Object> oldList;

    public ContactDiffCallback(List<Object> list, List<Object> list2) {
        Intrinsics.checkNotNullParameter(list, "oldList");
        Intrinsics.checkNotNullParameter(list2, "newList");
        this.oldList = list;
        this.newList = list2;
    }

    @Override
    public boolean areItemsTheSame(int i, int i2) {
        // DiffUtil passes the first index into the old list and the second into the new list.
        Object obj = this.oldList.get(i);
        Object obj2 = this.newList.get(i2);
        return Intrinsics.areEqual(obj, obj2);
    }

    @Override
    public boolean areContentsTheSame(int i, int i2) {
        Object obj = this.oldList.get(i);
        Object obj2 = this.newList.get(i2);
        // Uses the same test as areItemsTheSame, so given a consistent equals it returns true for
        // any pair DiffUtil asks about here.
        return Intrinsics.areEqual(obj, obj2);
    }

    @Override
    public int getNewListSize() {
        // getNewListSize and getOldListSize must not be swapped, or the diff breaks.
        return this.newList.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }
}
