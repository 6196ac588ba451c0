/*
 * Describes the ArProduct entity to the object store: its name, entity id, id property, full
 * property list, id getter and cursor factory. All of these are held in static fields and returned
 * by the EntityInfo methods. Each Property records its position in __ALL_PROPERTIES and the
 * property id that ArProductCursor writes values under. It also records the stored Java type and
 * name and, for converted fields, the converter and the entity-side type. ArProductCursor copies
 * these ids when its class loads, so the two classes must agree.
 */
package com.talvaro.arworld.preview.home.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.annotation.apihint.Internal;

import java.util.ArrayList;

import io.objectbox.internal.IdGetter;

import io.objectbox.internal.CursorFactory;

import app.log.DownloadStatus;

/**
 * A single shared __INSTANCE is what every Property below and ArProductCursor refer to.
 */
public final class ArProduct_ implements EntityInfo<ArProduct> {

    @Override
    public Class<ArProduct> getEntityClass() {
        return ArProduct.class;
    }

    @Override
    public String getEntityName() {
        return "ArProduct";
    }

    /**
     * Entity name and database name are the same string, matching __DB_NAME and __ENTITY_NAME.
     */
    @Override
    public String getDbName() {
        return "ArProduct";
    }

    /**
     * Must return the same value as __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return 4;
    }

    @Override
    public Property<ArProduct> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<ArProduct>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<ArProduct> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ArProduct> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * ArProductCursor.getId delegates here; after a put, the assigned id is written back through
     * setId, so this then returns it.
     */
    @Internal
    public static final class ArProductIdGetter implements IdGetter<ArProduct> {
        @Override
        public long getId(ArProduct object) {
            return object.getId();
        }
    }

    /**
     * These constants repeat what getDbName, getEntityId, getEntityName and getEntityClass return,
     * so a change has to be made in both places.
     */
    public static final String __DB_NAME = "ArProduct";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "ArProduct";

    public static final Class<ArProduct> __ENTITY_CLASS = ArProduct.class;

    /**
     * getCursorFactory returns this, and ArProductCursor.Factory builds one cursor per
     * transaction.
     */
    public static final CursorFactory<ArProduct> __CURSOR_FACTORY = new ArProductCursor.Factory();

    @Internal
    public static final ArProductIdGetter __ID_GETTER = new ArProductIdGetter();

    /**
     * Static fields are initialised in textual order, so __INSTANCE must stay above the Property
     * fields that pass it in; if it moved below them, they would receive null.
     */
    public static final ArProduct_ __INSTANCE = new ArProduct_();

    /**
     * In each Property the second argument is its index in __ALL_PROPERTIES and the third is the
     * id the cursor reads as .id. status is a converted property: an int is stored, produced by
     * EzxrDownloadStatusConverter from the entity's DownloadStatus.
     */
    public static final Property<ArProduct> status =
            new Property<>(__INSTANCE, 0, 29, int.class, "status",
                    false, "status", EzxrDownloadStatusConverter.class, DownloadStatus.class);

    public static final Property<ArProduct> progress =
            new Property<>(__INSTANCE, 1, 30, int.class, "progress");

    public static final Property<ArProduct> from =
            new Property<>(__INSTANCE, 2, 26, int.class, "from");

    public static final Property<ArProduct> downloadTip =
            new Property<>(__INSTANCE, 3, 34, String.class, "downloadTip");

    /**
     * The only property flagged as the id (the true argument); __ID_PROPERTY points here, and its
     * long type matches the long ids that put returns.
     */
    public static final Property<ArProduct> id =
            new Property<>(__INSTANCE, 4, 1, long.class, "id", true, "id");

    public static final Property<ArProduct> cid =
            new Property<>(__INSTANCE, 5, 2, long.class, "cid");

    public static final Property<ArProduct> sid =
            new Property<>(__INSTANCE, 6, 3, long.class, "sid");

    public static final Property<ArProduct> cpid =
            new Property<>(__INSTANCE, 7, 4, long.class, "cpid");

    public static final Property<ArProduct> engineType =
            new Property<>(__INSTANCE, 8, 5, int.class, "engineType",
                    false, "engineType", EngineTypeConverter.class, EngineType.class);

    public static final Property<ArProduct> name =
            new Property<>(__INSTANCE, 9, 6, String.class, "name");

    public static final Property<ArProduct> totalSize =
            new Property<>(__INSTANCE, 10, 7, int.class, "totalSize");

    public static final Property<ArProduct> orientation =
            new Property<>(__INSTANCE, 11, 8, int.class, "orientation");

    public static final Property<ArProduct> coverImageUrl =
            new Property<>(__INSTANCE, 12, 9, String.class, "coverImageUrl");

    public static final Property<ArProduct> previewVideoUrl =
            new Property<>(__INSTANCE, 13, 10, String.class, "previewVideoUrl");

    /**
     * Stored as a String that MaterialsConverter builds from the entity's ArrayList; centroid and
     * creator below are stored as strings through their converters in the same way.
     */
    public static final Property<ArProduct> materials =
            new Property<>(__INSTANCE, 14, 11, String.class, "materials",
                    false, "materials", MaterialsConverter.class, ArrayList.class);

    /**
     * Declared as Long rather than long, which matches the cursor's handling, where null leaves
     * the property unset.
     */
    public static final Property<ArProduct> sarPid =
            new Property<>(__INSTANCE, 15, 12, Long.class, "sarPid");

    public static final Property<ArProduct> updateTime =
            new Property<>(__INSTANCE, 16, 13, long.class, "updateTime");

    public static final Property<ArProduct> cloudRelocUrl =
            new Property<>(__INSTANCE, 17, 14, String.class, "cloudRelocUrl");

    public static final Property<ArProduct> navEnabled =
            new Property<>(__INSTANCE, 18, 15, boolean.class, "navEnabled");

    public static final Property<ArProduct> distance =
            new Property<>(__INSTANCE, 19, 16, double.class, "distance");

    public static final Property<ArProduct> centroid =
            new Property<>(__INSTANCE, 20, 17, String.class, "centroid",
                    false, "centroid", GeoPositionConverter.class, GeoPosition.class);

    public static final Property<ArProduct> address =
            new Property<>(__INSTANCE, 21, 18, String.class, "address");

    public static final Property<ArProduct> creator =
            new Property<>(__INSTANCE, 22, 19, String.class, "creator",
                    false, "creator", RefUserConverter.class, RefUser.class);

    public static final Property<ArProduct> packageApt =
            new Property<>(__INSTANCE, 23, 20, boolean.class, "packageApt");

    public static final Property<ArProduct> packageOwn =
            new Property<>(__INSTANCE, 24, 31, boolean.class, "packageOwn");

    public static final Property<ArProduct> packageForPlatform =
            new Property<>(__INSTANCE, 25, 32, boolean.class, "packageForPlatform");

    public static final Property<ArProduct> proposeAlternativePlatform =
            new Property<>(__INSTANCE, 26, 33, boolean.class, "proposeAlternativePlatform");

    public static final Property<ArProduct> packageVersion =
            new Property<>(__INSTANCE, 27, 22, String.class, "packageVersion");

    public static final Property<ArProduct> packageSdkVersion =
            new Property<>(__INSTANCE, 28, 23, String.class, "packageSdkVersion");

    public static final Property<ArProduct> contentMinSdkVersion =
            new Property<>(__INSTANCE, 29, 24, String.class, "contentMinSdkVersion");

    public static final Property<ArProduct> packageAptPlatform =
            new Property<>(__INSTANCE, 30, 35, int.class, "packageAptPlatform");

    public static final Property<ArProduct> promptBeforeDownload =
            new Property<>(__INSTANCE, 31, 25, boolean.class, "promptBeforeDownload");

    public static final Property<ArProduct> contentAuditStatus =
            new Property<>(__INSTANCE, 32, 36, int.class, "contentAuditStatus");

    public static final Property<ArProduct> packageResId =
            new Property<>(__INSTANCE, 33, 37, long.class, "packageResId");

    /**
     * Integer rather than int, so it is nullable and handled like sarPid.
     */
    public static final Property<ArProduct> outlineOpen =
            new Property<>(__INSTANCE, 34, 38, Integer.class, "outlineOpen");

    public static final Property<ArProduct> bluetoothRelocKey =
            new Property<>(__INSTANCE, 35, 39, String.class, "bluetoothRelocKey");

    public static final Property<ArProduct> bluetoothRelocMapId =
            new Property<>(__INSTANCE, 36, 40, String.class, "bluetoothRelocMapId");

    public static final Property<ArProduct> description =
            new Property<>(__INSTANCE, 37, 41, String.class, "description");

    /**
     * Each property's index here equals its second constructor argument, from status at 0 to
     * description at 37; keep that match when adding a property. The array must be declared after
     * every property it lists, or it would hold nulls.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ArProduct>[] __ALL_PROPERTIES = new Property[]{
            status,
            progress,
            from,
            downloadTip,
            id,
            cid,
            sid,
            cpid,
            engineType,
            name,
            totalSize,
            orientation,
            coverImageUrl,
            previewVideoUrl,
            materials,
            sarPid,
            updateTime,
            cloudRelocUrl,
            navEnabled,
            distance,
            centroid,
            address,
            creator,
            packageApt,
            packageOwn,
            packageForPlatform,
            proposeAlternativePlatform,
            packageVersion,
            packageSdkVersion,
            contentMinSdkVersion,
            packageAptPlatform,
            promptBeforeDownload,
            contentAuditStatus,
            packageResId,
            outlineOpen,
            bluetoothRelocKey,
            bluetoothRelocMapId,
            description
    };

    /**
     * Declared after id for the same initialisation-order reason; getIdProperty returns it.
     */
    public static final Property<ArProduct> __ID_PROPERTY = id;

}
