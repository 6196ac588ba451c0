/*
 * Stores SplashInfo entities through the native ObjectBox cursor. The property ids are read once
 * from SplashInfo_. put splits each entity into two native calls: a first call that carries the
 * four string properties and a completing call that carries the five numeric ones. The id the
 * store returns is then written back onto the entity. Factory is how the store builds this cursor
 * for a transaction.
 */
package com.talvaro.arworld.preview.splash.data.model;

import androidx.annotation.Keep;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class SplashInfoCursor extends Cursor<SplashInfo> {
    /**
     * The property ids are cached from SplashInfo_ and must stay equal to the ids declared there;
     * for example, title is 2 and desc is 10.
     */
    private static final SplashInfo_.SplashInfoIdGetter ID_GETTER = SplashInfo_.__ID_GETTER;
    private static final int __ID_title = SplashInfo_.title.id;
    private static final int __ID_mediaType = SplashInfo_.mediaType.id;
    private static final int __ID_mediaUrl = SplashInfo_.mediaUrl.id;
    private static final int __ID_mediaWidth = SplashInfo_.mediaWidth.id;
    private static final int __ID_mediaHeight = SplashInfo_.mediaHeight.id;
    private static final int __ID_mediaLength = SplashInfo_.mediaLength.id;
    private static final int __ID_linkType = SplashInfo_.linkType.id;
    private static final int __ID_linkTarget = SplashInfo_.linkTarget.id;
    private static final int __ID_desc = SplashInfo_.desc.id;

    @Override
    public final long getId(SplashInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database representation and also returns the (new) ID.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public final long put(SplashInfo entity) {
        String title = entity.getTitle();
        // A null string gets property id 0 instead of its real id, which marks that slot as unused
        // in the collect call below.
        int __id2 = title != null ? __ID_title : 0;
        String mediaUrl = entity.getMediaUrl();
        int __id4 = mediaUrl != null ? __ID_mediaUrl : 0;
        String linkTarget = entity.getLinkTarget();
        int __id8 = linkTarget != null ? __ID_linkTarget : 0;
        String desc = entity.getDesc();
        int __id9 = desc != null ? __ID_desc : 0;

        // PUT_FLAG_FIRST opens a put that spans more than one call; only the string slots are
        // filled here.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, title, __id4, mediaUrl, __id8, linkTarget, __id9, desc);
        // PUT_FLAG_COMPLETE ends the put begun above and returns the id the store used, starting
        // from the entity's current id. The five numeric fields fill the long and int slots. The
        // string, float and double slots are all passed with id 0, so nothing is written to them.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                __ID_mediaLength, entity.getMediaLength(), __ID_mediaType, entity.getMediaType(), __ID_mediaWidth, entity.getMediaWidth(), __ID_mediaHeight, entity.getMediaHeight(), __ID_linkType, entity.getLinkType(),
                0, 0, 0, 0.0F, 0, 0.0);
        // The assigned id is copied back, so the entity carries the same id the store holds for
        // it.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public SplashInfoCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, SplashInfo_.__INSTANCE, boxStore);
    }

    @Keep
    public static final class Factory implements CursorFactory<SplashInfo> {
        @Override
        public Cursor<SplashInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SplashInfoCursor(tx, cursor, boxStore);
        }
    }
}
