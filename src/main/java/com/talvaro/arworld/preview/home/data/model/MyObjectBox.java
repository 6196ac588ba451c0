/*
 * Builds the ObjectBox store setup for four entities. builder() pairs a flat model from getModel()
 * with the EntityInfo instance of each entity. The model gives every entity and property a numeric
 * id and a long uid, and the EntityInfo classes repeat those same ids (SearchHistory is entity 5
 * and its hisList is property 2), so both must change together. Callers finish the returned
 * BoxStoreBuilder themselves; nothing here opens a store.
 */
package com.talvaro.arworld.preview.home.data.model;

import com.talvaro.arworld.preview.home.data.model.search.SearchHistory_;
import com.talvaro.arworld.preview.login.data.model.LoggedInUser_;
import com.talvaro.arworld.preview.splash.data.model.SplashInfo_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Each entity must both be built into the model bytes and be registered here. These four
     * entity() calls cover exactly the four entities that getModel() builds, so a new entity needs
     * both steps.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(ArProduct_.__INSTANCE);
        builder.entity(LoggedInUser_.__INSTANCE);
        builder.entity(SearchHistory_.__INSTANCE);
        builder.entity(SplashInfo_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last-id pairs record the highest entity, index and relation id handed out, each with
        // its uid. Entity 5 with this uid is SearchHistory, the highest of the ids in use (1, 3,
        // 4, 5), so a new entity would go above it and this line would move to that entity.
        modelBuilder.lastEntityId(5, 6546493673011412816L);
        modelBuilder.lastIndexId(1, 2220424076321364485L);
        // None of the four entities declares a relation, which matches the relation counter at 0.
        modelBuilder.lastRelationId(0, 0L);

        // Entities go into the model in this call order, not in id order (4, 3, 5, 1). Each method
        // closes its entity with entityDone() before the next one starts.
        buildEntityArProduct(modelBuilder);
        buildEntityLoggedInUser(modelBuilder);
        buildEntitySearchHistory(modelBuilder);
        buildEntitySplashInfo(modelBuilder);
        return modelBuilder.build();
    }

    // Property type codes: 1 bool, 5 int, 6 long, 8 double, 9 string.
    private static void buildEntityArProduct(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ArProduct");
        // The lastPropertyId pair must equal the highest property id and its uid, here 41 for
        // description. The ids in use have gaps (there is no 21), so a new property would go above
        // 41.
        entityBuilder.id(4, 5445881017175448084L).lastPropertyId(41, 4791739285519709694L);
        entityBuilder.flags(1);
        // Properties are listed out of id order: status, progress, from and downloadTip carry ids
        // 29, 30, 26 and 34, yet they come before id 1. The id and uid, not the position, tie each
        // property to its stored data.
        entityBuilder.property("status", 5)
                .id(29, 6673692464425216086L).flags(2);
        entityBuilder.property("progress", 5)
                .id(30, 4528795315952617764L);
        entityBuilder.property("from", 5)
                .id(26, 2438971742385592729L);
        entityBuilder.property("downloadTip", 9)
                .id(34, 3707065646402821837L);
        // Every entity has an id property of type 6 with id 1 and flags 1; it is the key that the
        // cursors write back with setId.
        entityBuilder.property("id", 6).id(1, 4724959685258425241L)
                .flags(1);
        entityBuilder.property("cid", 6).id(2, 1999969598630671627L);
        entityBuilder.property("sid", 6).id(3, 55412889670447630L);
        entityBuilder.property("cpid", 6).id(4, 7244580472382576008L);
        entityBuilder.property("engineType", 5)
                .id(5, 691837224027890555L).flags(2);
        entityBuilder.property("name", 9).id(6, 4512924347359337752L);
        entityBuilder.property("totalSize", 5).id(7, 675603446697967052L);
        entityBuilder.property("orientation", 5).id(8, 1598048879464642484L);
        entityBuilder.property("coverImageUrl", 9).id(9, 5992812528895639260L);
        entityBuilder.property("previewVideoUrl", 9).id(10, 4935505165529748703L);
        entityBuilder.property("materials", 9).id(11, 6041440927426545806L)
                .flags(2);
        entityBuilder.property("sarPid", 6).id(12, 4379030180691673847L)
                .flags(2);
        entityBuilder.property("updateTime", 6).id(13, 1567329095782251750L);
        entityBuilder.property("cloudRelocUrl", 9).id(14, 6278896608105783361L);
        entityBuilder.property("navEnabled", 1).id(15, 3205079888537084833L);
        entityBuilder.property("distance", 8).id(16, 6476845139784378794L);
        entityBuilder.property("centroid", 9).id(17, 1489207017834858519L)
                .flags(2);
        entityBuilder.property("address", 9).id(18, 5801899503158112933L);
        entityBuilder.property("creator", 9).id(19, 7790330474397919065L)
                .flags(2);
        entityBuilder.property("packageApt", 1).id(20, 5615726973078828713L);
        entityBuilder.property("packageOwn", 1).id(31, 2112218051934152669L);
        entityBuilder.property("packageForPlatform", 1).id(32, 2000319276304280210L);
        entityBuilder.property("proposeAlternativePlatform", 1).id(33, 6762122879970199407L);
        entityBuilder.property("packageVersion", 9).id(22, 1409238896334614019L);
        entityBuilder.property("packageSdkVersion", 9).id(23, 2753711843519629176L);
        entityBuilder.property("contentMinSdkVersion", 9).id(24, 8590111546657148504L);
        entityBuilder.property("packageAptPlatform", 5).id(35, 3835579652390591582L);
        entityBuilder.property("promptBeforeDownload", 1).id(25, 1513841347024175263L);
        entityBuilder.property("contentAuditStatus", 5).id(36, 1500013997457005778L);
        entityBuilder.property("packageResId", 6).id(37, 5816766429185293351L);
        entityBuilder.property("outlineOpen", 5).id(38, 4713660903003863126L)
                .flags(2);
        entityBuilder.property("bluetoothRelocKey", 9).id(39, 8628649526955609516L);
        entityBuilder.property("bluetoothRelocMapId", 9).id(40, 4049041895468439746L);
        entityBuilder.property("description", 9).id(41, 4791739285519709694L);
        entityBuilder.entityDone();
    }

    private static void buildEntityLoggedInUser(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LoggedInUser");
        // Property ids 4 and 5 are unused, so lastPropertyId jumps from ursToke's 3 to
        // accountInfo's 6. LoggedInUser_ uses the same ids 1, 2, 3 and 6.
        entityBuilder.id(3, 3176409647639105698L).lastPropertyId(6, 5196754503428608237L);
        entityBuilder.property("id", 6).id(1, 6380676749793566346L)
                .flags(1);
        entityBuilder.property("token", 9).id(2, 3604922294817641022L);
        entityBuilder.property("ursToke", 9).id(3, 4472790834415068049L);
        // accountInfo is stored as type 9; LoggedInUserCursor turns the AccountInfo object into
        // that value with AccountInfoConverter.
        entityBuilder.property("accountInfo", 9).id(6, 5196754503428608237L)
                .flags(2);
        entityBuilder.entityDone();
    }

    private static void buildEntitySearchHistory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchHistory");
        entityBuilder.id(5, 6546493673011412816L).lastPropertyId(2, 533739371014944793L);
        entityBuilder.property("id", 6).id(1, 3265016455894433951L)
                .flags(1);
        // hisList keeps the whole history list in one string column, produced by HistoryConverter
        // in SearchHistoryCursor.
        entityBuilder.property("hisList", 9).id(2, 533739371014944793L)
                .flags(2);
        entityBuilder.entityDone();
    }

    private static void buildEntitySplashInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SplashInfo");
        // SplashInfo's ten properties use ids 1 to 10 without gaps, so lastPropertyId is 10.
        entityBuilder.id(1, 1106164849048405223L).lastPropertyId(10, 1305558997214472103L);
        entityBuilder.property("id", 6).id(1, 442359528986936381L)
                .flags(1);
        entityBuilder.property("title", 9).id(2, 998174689252044970L);
        entityBuilder.property("mediaType", 5).id(3, 3305907471291268163L);
        entityBuilder.property("mediaUrl", 9).id(4, 6368068529147643848L);
        entityBuilder.property("mediaWidth", 5).id(5, 5780123962742344378L);
        entityBuilder.property("mediaHeight", 5).id(6, 1325152082266704743L);
        entityBuilder.property("mediaLength", 6).id(7, 1391195758680499019L);
        entityBuilder.property("linkType", 5).id(8, 2398113654533413050L);
        entityBuilder.property("linkTarget", 9).id(9, 1503588434363881646L);
        entityBuilder.property("desc", 9).id(10, 1305558997214472103L);
        entityBuilder.entityDone();
    }
}
