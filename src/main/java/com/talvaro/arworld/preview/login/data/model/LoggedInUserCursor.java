/*
 * Writes LoggedInUser objects into the store. put() reads token, ursToke and accountInfo and
 * converts accountInfo to its stored string. It passes all three with their property ids to one
 * collect call, then stores the returned id back on the object. A Factory, exposed through
 * LoggedInUser_, creates a cursor for a transaction.
 */
package com.talvaro.arworld.preview.login.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR, has the object type known.
 * The database is accessed via the cursor.
 * It is what sticks together the entity and property classes.
 */
public final class LoggedInUserCursor extends Cursor<LoggedInUser> {

    /**
     * This converter is used only for accountInfo, and only when the account info is non-null.
     */
    private final AccountInfoConverter accountInfoConverter = new AccountInfoConverter();

    // Shortcut for properties
    private static final int __ID_token = LoggedInUser_.token.id;
    /**
     * Together with __ID_token, these take 2, 3 and 6 from LoggedInUser_, matching the model ids
     * in MyObjectBox.
     */
    private static final int __ID_ursToke = LoggedInUser_.ursToke.id;
    private static final int __ID_accountInfo = LoggedInUser_.accountInfo.id;

    @Internal
    public static final class Factory implements CursorFactory<LoggedInUser> {
        @Override
        public Cursor<LoggedInUser> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Wraps the transaction and the long cursor value in a new cursor.
            return new LoggedInUserCursor(tx, cursor, boxStore);
        }
    }


    private static final LoggedInUser_.LoggedInUserIdGetter ID_GETTER =
            LoggedInUser_.__ID_GETTER;


    @Override
    public final long getId(LoggedInUser entity) {
        return ID_GETTER.getId(entity);
    }

    public LoggedInUserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LoggedInUser_.__INSTANCE, boxStore);
    }


    @Override
    public final long put(LoggedInUser entity) {
        String token = entity.getToken();
        // Each null value swaps its property id for 0, so its slot is skipped. With token "abc"
        // and a null ursToke, __id1 is 2 and __id2 is 0, so ursToke is not sent.
        int __id1 = token != null ? __ID_token : 0;
        String ursToke = entity.getUrsToke();
        int __id2 = ursToke != null ? __ID_ursToke : 0;
        AccountInfo accountInfo = entity.getAccountInfo();
        int __id3 = accountInfo != null ? __ID_accountInfo : 0;

        // The three string slots are filled in property order. accountInfo is converted only when
        // __id3 is not 0, so the converter never sees null from here.
        long id = Cursor.collect313311(cursor,
                entity.getId(), 3,
                __id1, token, __id2, ursToke, __id3, __id3 != 0 ? accountInfoConverter.convertToDatabaseValue(accountInfo) : null,
                0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F,
                0, 0.0);
        // Storing the returned id on the object means a later put updates the same row.
        entity.setId(id);

        return id;
    }
}
