/*
 * Describes the SplashInfo entity to ObjectBox: its entity id and name, its class, its id
 * accessor, its cursor factory and ten properties. The store reads this metadata through the
 * EntityInfo getters, and SplashInfoCursor reads each property id from the static Property fields.
 * Static fields initialise in the order they are written. __INSTANCE must therefore be created
 * before the Property fields that take it, and __ALL_PROPERTIES must come after them, or it would
 * hold nulls.
 */
package com.talvaro.arworld.preview.splash.data.model;

import androidx.annotation.Keep;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SplashInfo_ implements EntityInfo<SplashInfo> {
    /**
     * The entity id 1 and the entity name must match the store's model for SplashInfo.
     */
    public static final int __ENTITY_ID =  1;
    public static final String __ENTITY_NAME =  "SplashInfo";
    public static final Class<SplashInfo> __ENTITY_CLASS =  SplashInfo.class;
    public static final String __DB_NAME =  "SplashInfo";
    public static final CursorFactory<SplashInfo> __CURSOR_FACTORY =  new SplashInfoCursor.Factory();
    @Keep
    public static final SplashInfoIdGetter __ID_GETTER =  new SplashInfoIdGetter();
    public static final SplashInfo_ __INSTANCE =  new SplashInfo_();
    /**
     * Property takes the owner, an ordinal, a property id, the Java type and a name. id is the
     * only property flagged as the id property (true), and its database name is "id". The other
     * properties follow the same pattern; for example, title is ordinal 1 with id 2.
     */
    public static final Property<SplashInfo> id =  new Property<SplashInfo>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<SplashInfo> title =  new Property<SplashInfo>(__INSTANCE, 1, 2, String.class, "title");
    public static final Property<SplashInfo> mediaType =  new Property<SplashInfo>(__INSTANCE, 2, 3, int.class, "mediaType");
    public static final Property<SplashInfo> mediaUrl =  new Property<SplashInfo>(__INSTANCE, 3, 4, String.class, "mediaUrl");
    public static final Property<SplashInfo> mediaWidth =  new Property<SplashInfo>(__INSTANCE, 4, 5, int.class, "mediaWidth");
    public static final Property<SplashInfo> mediaHeight =  new Property<SplashInfo>(__INSTANCE, 5, 6, int.class, "mediaHeight");
    public static final Property<SplashInfo> mediaLength =  new Property<SplashInfo>(__INSTANCE, 6, 7, long.class, "mediaLength");
    public static final Property<SplashInfo> linkType =  new Property<SplashInfo>(__INSTANCE, 7, 8, int.class, "linkType");
    public static final Property<SplashInfo> linkTarget =  new Property<SplashInfo>(__INSTANCE, 8, 9, String.class, "linkTarget");
    public static final Property<SplashInfo> desc =  new Property<SplashInfo>(__INSTANCE, 9, 10, String.class, "desc");

    /**
     * The array order follows ordinals 0 to 9, so each property's position equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<SplashInfo>[] __ALL_PROPERTIES =
            new Property[]{
                    id,
                    title,
                    mediaType,
                    mediaUrl,
                    mediaWidth,
                    mediaHeight,
                    mediaLength,
                    linkType,
                    linkTarget,
                    desc
            };
    /**
     * The id property doubles as the entity's key property and is returned by getIdProperty.
     */
    public static final Property<SplashInfo> __ID_PROPERTY =  id;

    @Override
    public Property<SplashInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SplashInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SplashInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SplashInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<SplashInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    @Keep
    public static final class SplashInfoIdGetter implements IdGetter<SplashInfo> {
        @Override
        public long getId(SplashInfo object) {
            return object.getId();
        }
    }

}
