/*
 * Writes SearchHistory objects into the store. SearchHistory_ hands out a Factory that builds a
 * cursor for a transaction. put() converts the history list, writes it into the single hisList
 * slot, and stores the returned id back on the object.
 */
package com.talvaro.arworld.preview.home.data.model.search;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.ArrayList;

/**
 * CURSOR, has the object type known.
 * The database is accessed via the cursor.
 * It is what sticks together the entity and property classes.
 */
public final class SearchHistoryCursor extends Cursor<SearchHistory> {

    /**
     * Each cursor has its own converter, which turns the ArrayList into the stored string.
     */
    private final HistoryConverter hisListConverter = new HistoryConverter();

    // Shortcut for properties
    private static final int __ID_hisList = SearchHistory_.hisList.id;

    @Internal
    public static final class Factory implements CursorFactory<SearchHistory> {
        @Override
        public Cursor<SearchHistory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SearchHistoryCursor(tx, cursor, boxStore);
        }
    }


    private static final SearchHistory_.SearchHistoryIdGetter ID_GETTER =
            SearchHistory_.__ID_GETTER;


    @Override
    public final long getId(SearchHistory entity) {
        return ID_GETTER.getId(entity);
    }

    public SearchHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchHistory_.__INSTANCE, boxStore);
    }


    @Override
    public final long put(SearchHistory entity) {
        ArrayList<String> hisList = entity.getHisList();
        // A null list gives property id 0, which marks the slot as unused. The converter is
        // therefore only called with a non-null list.
        int __id1 = hisList != null ? __ID_hisList : 0;

        // Every later pair is 0 with an empty value and fills a slot this entity does not use.
        // entity.getId() passes the current id, and an id of 0 lets the store assign a new one.
        long id = Cursor.collect313311(cursor,
                entity.getId(), 3,
                __id1, __id1 != 0 ? hisListConverter.convertToDatabaseValue(hisList) : null, 0, null, 0, null,
                0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F,
                0, 0.0);
        // Writing the id back means a second put of the same object replaces its row instead of
        // adding another.
        entity.setId(id);

        return id;
    }
}
