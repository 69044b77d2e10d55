/*
 * Shared no-argument factory handed to the lazy search results property, creating one empty
 * MutableLiveData the first time that property is read.
 */
package app.search;

import app.model.CropListState;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SearchResultsFactory extends Lambda<MutableLiveData<CropListState>> implements Function0<MutableLiveData<CropListState>> {
    public static final SearchResultsFactory INSTANCE = new SearchResultsFactory();

    public SearchResultsFactory() {
        super(0);
    }

    @Override
    public MutableLiveData<CropListState> invoke() {
        return new MutableLiveData<>();
    }
}
