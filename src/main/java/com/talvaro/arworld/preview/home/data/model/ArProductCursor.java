/*
 * Writes ArProduct entities into the object store table described by ArProduct_. put reads every
 * field through the entity's getters and turns object-typed fields into stored values with
 * converters owned by the cursor. It sends the values in a sequence of collect calls, each
 * carrying a few (property id, value) pairs. The first call is flagged PUT_FLAG_FIRST and the last
 * PUT_FLAG_COMPLETE, and only the last returns the row id, which is written back into the entity.
 * Factory is how ArProduct_ hands out new cursors for a transaction.
 */
package com.talvaro.arworld.preview.home.data.model;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.ArrayList;

import io.objectbox.internal.CursorFactory;

import app.log.DownloadStatus;

/**
 * Cursor for table "ArProduct".
 */
public final class ArProductCursor extends Cursor<ArProduct> {
    /**
     * Registered as ArProduct_.__CURSOR_FACTORY; each call builds a cursor bound to the given
     * transaction, cursor handle and store.
     */
    @Internal
    public static final class Factory implements CursorFactory<ArProduct> {
        @Override
        public Cursor<ArProduct> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ArProductCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Static and shared by every cursor; it reads the id through ArProduct.getId.
     */
    private static final ArProduct_.ArProductIdGetter ID_GETTER = ArProduct_.__ID_GETTER;


    /**
     * The converters are instance fields, so each cursor owns its own set; put only calls a
     * converter when the matching field is non-null.
     */
    private final EzxrDownloadStatusConverter statusConverter = new EzxrDownloadStatusConverter();
    private final EngineTypeConverter engineTypeConverter = new EngineTypeConverter();
    private final MaterialsConverter materialsConverter = new MaterialsConverter();
    private final GeoPositionConverter centroidConverter = new GeoPositionConverter();
    private final RefUserConverter creatorConverter = new RefUserConverter();

    /**
     * Property ids are copied from ArProduct_ when this class loads. put writes each value under
     * these ids, so they must stay in step with the Property definitions there.
     */
    private static final int __ID_status = ArProduct_.status.id;
    private static final int __ID_progress = ArProduct_.progress.id;
    private static final int __ID_from = ArProduct_.from.id;
    private static final int __ID_downloadTip = ArProduct_.downloadTip.id;
    private static final int __ID_cid = ArProduct_.cid.id;
    private static final int __ID_sid = ArProduct_.sid.id;
    private static final int __ID_cpid = ArProduct_.cpid.id;
    private static final int __ID_engineType = ArProduct_.engineType.id;
    private static final int __ID_name = ArProduct_.name.id;
    private static final int __ID_totalSize = ArProduct_.totalSize.id;
    private static final int __ID_orientation = ArProduct_.orientation.id;
    private static final int __ID_coverImageUrl = ArProduct_.coverImageUrl.id;
    private static final int __ID_previewVideoUrl = ArProduct_.previewVideoUrl.id;
    private static final int __ID_materials = ArProduct_.materials.id;
    private static final int __ID_sarPid = ArProduct_.sarPid.id;
    private static final int __ID_updateTime = ArProduct_.updateTime.id;
    private static final int __ID_cloudRelocUrl = ArProduct_.cloudRelocUrl.id;
    private static final int __ID_navEnabled = ArProduct_.navEnabled.id;
    private static final int __ID_distance = ArProduct_.distance.id;
    private static final int __ID_centroid = ArProduct_.centroid.id;
    private static final int __ID_address = ArProduct_.address.id;
    private static final int __ID_creator = ArProduct_.creator.id;
    private static final int __ID_packageApt = ArProduct_.packageApt.id;
    private static final int __ID_packageOwn = ArProduct_.packageOwn.id;
    private static final int __ID_packageForPlatform = ArProduct_.packageForPlatform.id;
    private static final int __ID_proposeAlternativePlatform = ArProduct_.proposeAlternativePlatform.id;
    private static final int __ID_packageVersion = ArProduct_.packageVersion.id;
    private static final int __ID_packageSdkVersion = ArProduct_.packageSdkVersion.id;
    private static final int __ID_contentMinSdkVersion = ArProduct_.contentMinSdkVersion.id;
    private static final int __ID_packageAptPlatform = ArProduct_.packageAptPlatform.id;
    private static final int __ID_promptBeforeDownload = ArProduct_.promptBeforeDownload.id;
    private static final int __ID_contentAuditStatus = ArProduct_.contentAuditStatus.id;
    private static final int __ID_packageResId = ArProduct_.packageResId.id;
    private static final int __ID_outlineOpen = ArProduct_.outlineOpen.id;
    private static final int __ID_bluetoothRelocKey = ArProduct_.bluetoothRelocKey.id;
    private static final int __ID_bluetoothRelocMapId = ArProduct_.bluetoothRelocMapId.id;
    private static final int __ID_description = ArProduct_.description.id;

    public ArProductCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passing ArProduct_.__INSTANCE gives the base cursor the entity's property metadata.
        super(tx, cursor, ArProduct_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ArProduct entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final long put(ArProduct entity) {
        // A nullable field gets id 0 when its value is null, and a slot with id 0 is skipped, so a
        // null is left unset instead of being written. Example: downloadTip null and name "A" give
        // __id4 = 0 and __id10 = __ID_name, so only name goes out for these two.
        String downloadTip = entity.getDownloadTip();
        int __id4 = downloadTip != null ? __ID_downloadTip : 0;
        String name = entity.getName();
        int __id10 = name != null ? __ID_name : 0;
        String coverImageUrl = entity.getCoverImageUrl();
        int __id13 = coverImageUrl != null ? __ID_coverImageUrl : 0;
        String previewVideoUrl = entity.getPreviewVideoUrl();
        int __id14 = previewVideoUrl != null ? __ID_previewVideoUrl : 0;

        // This first call opens the put with PUT_FLAG_FIRST. The middle calls pass 0 as flags, and
        // any call added between them must do the same, or the put is split.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id4, downloadTip, __id10, name, __id13, coverImageUrl, __id14, previewVideoUrl);

        ArrayList<Material> materials = entity.getMaterials();
        int __id15 = materials != null ? __ID_materials : 0;
        String cloudRelocUrl = entity.getCloudRelocUrl();
        int __id18 = cloudRelocUrl != null ? __ID_cloudRelocUrl : 0;
        GeoPosition centroid = entity.getCentroid();
        int __id21 = centroid != null ? __ID_centroid : 0;
        String address = entity.getAddress();
        int __id22 = address != null ? __ID_address : 0;
        // Converted values are computed only when the id is non-zero, so a converter never
        // receives null from here.
        collect400000(cursor, 0, 0,
                __id15, __id15 != 0 ? materialsConverter.convertToDatabaseValue(materials) : null, __id18, cloudRelocUrl,
                __id21, __id21 != 0 ? centroidConverter.convertToDatabaseValue(centroid) : null, __id22, address);

        RefUser creator = entity.getCreator();
        int __id23 = creator != null ? __ID_creator : 0;
        String packageVersion = entity.getPackageVersion();
        int __id27 = packageVersion != null ? __ID_packageVersion : 0;
        String packageSdkVersion = entity.getPackageSdkVersion();
        int __id28 = packageSdkVersion != null ? __ID_packageSdkVersion : 0;
        String contentMinSdkVersion = entity.getContentMinSdkVersion();
        int __id29 = contentMinSdkVersion != null ? __ID_contentMinSdkVersion : 0;
        collect400000(cursor, 0, 0,
                __id23, __id23 != 0 ? creatorConverter.convertToDatabaseValue(creator) : null, __id27, packageVersion,
                __id28, packageSdkVersion, __id29, contentMinSdkVersion);

        String bluetoothRelocKey = entity.getBluetoothRelocKey();
        int __id35 = bluetoothRelocKey != null ? __ID_bluetoothRelocKey : 0;
        String bluetoothRelocMapId = entity.getBluetoothRelocMapId();
        int __id36 = bluetoothRelocMapId != null ? __ID_bluetoothRelocMapId : 0;
        String description = entity.getDescription();
        int __id37 = description != null ? __ID_description : 0;
        DownloadStatus status = entity.getStatus();
        // status is nullable like the strings. A null gives id 0 and puts 0 in the int slot, which
        // is ignored because its id is 0.
        int __id29_ = status != null ? __ID_status : 0;

        // In this call shape the first three pairs carry text and the fourth, id 0 with null, is
        // an empty byte-array slot. Next come long pairs for cid, sid and cpid and int pairs for
        // status, progress and from. Last are an unused float pair with id 0 and the double
        // distance.
        collect313311(cursor, 0, 0,
                __id35, bluetoothRelocKey, __id36, bluetoothRelocMapId, __id37, description, 0, null,
                __ID_cid, entity.getCid(), __ID_sid, entity.getSid(), __ID_cpid, entity.getCpid(),
                __id29_, __id29_ != 0 ? statusConverter.convertToDatabaseValue(status) : 0, __ID_progress, entity.getProgress(),
                __ID_from, entity.getFrom(), 0, 0, __ID_distance, entity.getDistance());

        // sarPid is a Long, so null leaves the property unset instead of storing 0; a non-null
        // value is unboxed into the long slot.
        Long sarPid = entity.getSarPid();
        int __id33 = sarPid != null ? __ID_sarPid : 0;
        EngineType engineType = entity.getEngineType();
        int __id5 = engineType != null ? __ID_engineType : 0;
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __id33, __id33 != 0 ? sarPid : 0, __ID_updateTime, entity.getUpdateTime(), __ID_packageResId, entity.getPackageResId(),
                __id5, __id5 != 0 ? engineTypeConverter.convertToDatabaseValue(engineType) : 0, __ID_totalSize, entity.getTotalSize(),
                __ID_orientation, entity.getOrientation(), 0, 0, 0, 0);

        // outlineOpen follows the same rule as sarPid: null means id 0 and the property is not
        // written.
        Integer __converted12 = entity.getOutlineOpen();
        int __id12 = __converted12 != null ? __ID_outlineOpen : 0;
        // Booleans go into int slots as 1 for true and 0 for false.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_packageAptPlatform, entity.getPackageAptPlatform(), __ID_contentAuditStatus, entity.getContentAuditStatus(),
                __id12, __id12 != 0 ? __converted12 : 0, __ID_navEnabled, entity.getNavEnabled() ? 1 : 0,
                __ID_packageApt, entity.getPackageApt() ? 1 : 0, __ID_packageOwn, entity.getPackageOwn() ? 1 : 0,
                0, 0, 0, 0);

        // The closing call carries PUT_FLAG_COMPLETE and the entity's current id. With id 0 the
        // store assigns a new id; otherwise the row with that id is overwritten. The return value
        // is the id actually used.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_packageForPlatform, entity.getPackageForPlatform() ? 1 : 0,
                __ID_proposeAlternativePlatform, entity.getProposeAlternativePlatform() ? 1 : 0,
                __ID_promptBeforeDownload, entity.getPromptBeforeDownload() ? 1 : 0,
                0, 0);
        // Writing the id back lets a later put of the same object update that row instead of
        // inserting another.
        entity.setId(__assignedId);

        return __assignedId;
    }
}
