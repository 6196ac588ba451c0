/*
 * Declares group-scoped storage for entities, looked up and changed by id, map id, cid or scene
 * with geo keys, plus isCacheEnabled to report whether an implementation keeps an in-memory copy.
 * Most methods take the group name as their last argument, and the boolean results report success.
 */
package app.store;

import app.datafetch.Entity2;

import java.util.List;

public interface EntityStore<T extends Entity2> {
    List<T> listByArGroup(String arGroup);

    int countByArGroup(String arGroup);

    List<T> listByCid(String cid);

    boolean deleteByCidAndGroup(String cid, String arGroup);

    T getByIdAndGroup(String id, String arGroup);

    T findByMapIdAndGroup(String dpid, String arGroup);

    boolean updateByIdAndGroup(T t, String id, String arGroup);

    boolean updateByMapIdAndGroup(T t, String pid, String arGroup);

    boolean deleteAll();

    List<T> listByScene(String sceneId, String pid, String... geoKeys);

    boolean insertAll(List<T> results, String group);

    boolean saveOrUpdateByCid(T t, String group);

    boolean saveOrUpdateByPid(T t, String group);


    boolean insertEntity(T t, String group);

    boolean deleteEntity(T t, String group);

    boolean deleteByIdAndGroup(String pid, String group);

    boolean deleteGroup(String group);

    boolean isCacheEnabled();
}
