package app.search;

import app.model.CropListState;

import k.p.r_2;

import o.s.b.Function0;

import o.s.c.Lambda;

/**
 * Supplies the empty result holder for the lazy searchResults field; each call returns a new
 * instance.
 */
public final class SearchResultsFactory extends Lambda implements Function0<r_2<CropListState>> {
    public static final SearchResultsFactory INSTANCE = new SearchResultsFactory();

    public SearchResultsFactory() {
        super(0);
    }

    @Override
    public r_2<CropListState> invoke() {
        return new r_2<>();
    }
}
