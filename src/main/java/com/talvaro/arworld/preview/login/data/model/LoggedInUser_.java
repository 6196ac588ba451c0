/*
 * Describes the LoggedInUser entity to ObjectBox as static constants: entity id 3, its names, four
 * properties, an id reader and the cursor factory. MyObjectBox.builder() registers __INSTANCE, and
 * LoggedInUserCursor takes its property ids and id getter from here. These numbers must therefore
 * stay equal to the LoggedInUser part of the model.
 */
package com.talvaro.arworld.preview.login.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LoggedInUser". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LoggedInUser_ implements EntityInfo<LoggedInUser> {

    public static final String __DB_NAME = "LoggedInUser";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "LoggedInUser";

    public static final Class<LoggedInUser> __ENTITY_CLASS = LoggedInUser.class;

    public static final CursorFactory<LoggedInUser> __CURSOR_FACTORY = new LoggedInUserCursor.Factory();

    @Internal
    public static final LoggedInUserIdGetter __ID_GETTER = new LoggedInUserIdGetter();

    /**
     * This field must stay above the Property fields, which receive __INSTANCE as they initialize.
     * Java runs static initializers top to bottom, so placing it after them would hand them null.
     */
    public final static LoggedInUser_ __INSTANCE = new LoggedInUser_();

    public final static Property<LoggedInUser> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * token and ursToke use the short constructor and have no converter. Their positions 1 and 2
     * are each one less than their model ids 2 and 3.
     */
    public final static Property<LoggedInUser> token = new Property<>(__INSTANCE, 1, 2, String.class, "token");

    public final static Property<LoggedInUser> ursToke = new Property<>(__INSTANCE, 2, 3, String.class, "ursToke");

    /**
     * accountInfo sits at position 3 but has model id 6, because ids 4 and 5 are unused. The
     * column is a String and the object field an AccountInfo, bridged by AccountInfoConverter.
     */
    public final static Property<LoggedInUser> accountInfo = new Property<>(__INSTANCE, 3, 6, String.class, "accountInfo", false, "accountInfo", AccountInfoConverter.class, AccountInfo.class);

    @SuppressWarnings("unchecked")
    public final static Property<LoggedInUser>[] __ALL_PROPERTIES = new Property[]{
            id,
            token,
            ursToke,
            accountInfo
    };

    /**
     * The id property is the key that the id getter reads and that LoggedInUserCursor.put() sets.
     */
    public final static Property<LoggedInUser> __ID_PROPERTY = id;

    @Override
    public Property<LoggedInUser>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LoggedInUser> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LoggedInUser> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LoggedInUser> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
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
    public Class<LoggedInUser> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Internal
    public static final class LoggedInUserIdGetter implements IdGetter<LoggedInUser> {

        @Override
        public long getId(LoggedInUser object) {
            return object.getId();
        }

    }

}
