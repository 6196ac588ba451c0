/*
 * Describes the SearchHistory entity to ObjectBox as shared static constants: its names, entity id
 * 5, two properties, an id reader and a cursor factory. MyObjectBox.builder() registers
 * __INSTANCE, and SearchHistoryCursor reads hisList.id and __ID_GETTER from here. The ids must
 * stay equal to those in MyObjectBox's model.
 */
package com.talvaro.arworld.preview.home.data.model.search;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.ArrayList;

/**
 * Properties for entity "SearchHistory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SearchHistory_ implements EntityInfo<SearchHistory> {

    public static final String __DB_NAME = "SearchHistory";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "SearchHistory";

    public static final Class<SearchHistory> __ENTITY_CLASS = SearchHistory.class;

    public static final CursorFactory<SearchHistory> __CURSOR_FACTORY = new SearchHistoryCursor.Factory();

    @Internal
    public static final SearchHistoryIdGetter __ID_GETTER = new SearchHistoryIdGetter();

    /**
     * This field must stay above the Property fields, which are built with it. Java runs static
     * initializers top to bottom, so moving it below them would pass them null.
     */
    public final static SearchHistory_ __INSTANCE = new SearchHistory_();

    /**
     * The arguments are the entity, the position in __ALL_PROPERTIES, the model property id, the
     * Java type, the name, whether it is the id, and the column name. id sits at position 0 with
     * model id 1.
     */
    public final static Property<SearchHistory> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * hisList adds a converter and an entity-side type: the column holds a String, while the
     * object holds an ArrayList.
     */
    public final static Property<SearchHistory> hisList = new Property<>(__INSTANCE, 1, 2, String.class, "hisList", false, "hisList", HistoryConverter.class, ArrayList.class);

    @SuppressWarnings("unchecked")
    public final static Property<SearchHistory>[] __ALL_PROPERTIES = new Property[]{
            id,
            hisList
    };

    public final static Property<SearchHistory> __ID_PROPERTY = id;

    @Override
    public Property<SearchHistory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SearchHistory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SearchHistory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SearchHistory> getCursorFactory() {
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
    public Class<SearchHistory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Internal
    public static final class SearchHistoryIdGetter implements IdGetter<SearchHistory> {

        @Override
        public long getId(SearchHistory object) {
            return object.getId();
        }

    }

}
