/*
 * Orders HeaderItem values by their header field through compareValues, which puts a null header
 * before any non-null one; a non-HeaderItem argument fails the cast.
 */
package app.contact.viewmodel;

import app.model.HeaderItem;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ContactNameComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(((HeaderItem) t).header, ((HeaderItem) t2).header);
    }
}
