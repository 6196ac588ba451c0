/*
 * Holds entities in memory per group key, newest first, with a loaded flag that gates whole-group
 * reads. Bulk loads through putAll or replaceGroup set the flag and single removals clear it, so
 * getGroup returns null until the next bulk load, while findEntry and putEntry work on the map
 * whatever the flag says.
 */
package app.store;

import app.datafetch.Entity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EntityCache<T extends Entity2> {
    /**
     * Null until the first put; putAll with no entries sets it back to null.
     */
    public Map<String, List<T>> entriesByGroup;
    public boolean loaded = false;

    public void removeGroup(String group) {
        if (entriesByGroup != null && entriesByGroup.size() > 0) {
            entriesByGroup.remove(group);
        }
        loaded = false;
    }

    public synchronized void removeEntry(String id, String group) {
        if (entriesByGroup != null && entriesByGroup.size() > 0) {
            List<T> items = entriesByGroup.get(group);
            if (items != null) {
                Iterator<T> iterator = items.iterator();
                while (iterator.hasNext()) {
                    T next = iterator.next();
                    if (next.getId().equals(id)) {
                        items.remove(next);
                        // Stopping right after remove keeps the iterator from advancing past a
                        // structural change, which would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
        loaded = false;
    }
    /**
     * Stores a copy of the list; a null or empty list discards every group, not just this one.
     */
    public synchronized void putAll(List<T> t, String group) {
        if (t != null && t.size() > 0) {
            ArrayList<T> r = new ArrayList<>(t);
            if (entriesByGroup == null) {
                entriesByGroup = new HashMap<>();
            }
            entriesByGroup.put(group, r);
            loaded = true;
        } else {
            loaded = false;
            entriesByGroup = null;
        }
    }
    // Only the head of the group's list is compared with the entry's id.
    public synchronized boolean putEntry(T result, String group, boolean update) {
        if (entriesByGroup == null) {
            entriesByGroup = new HashMap<>();
        }

        List<T> rowResults = entriesByGroup.get(group);
        if (rowResults == null) {
            rowResults = new ArrayList<>();
            entriesByGroup.put(group, rowResults);
        }

        T lastResult = null;

        Iterator<T> iterator = rowResults.iterator();
        // Example: for [A, B], an entry with A's id replaces A at the head, while an entry B2 with
        // B's id is put in front, giving [B2, A, B].
        if (iterator.hasNext()) {
            T nextResult = iterator.next();
            if (nextResult.getId().equals(result.getId())) {
                lastResult = nextResult;
            }
        }

        if (lastResult != null) {
            if (update) {
                // With update true, an entry equal to the head returns false and leaves the list
                // untouched.
                if (!result.differsFrom(lastResult)) {
                    return false;
                }
            }

            rowResults.remove(lastResult);
            rowResults.add(0, result);
        } else {
            rowResults.add(0, result);
        }

        return true;
    }

    public List<T> getGroup(String group) {
        // A null result means either that no bulk load is in effect or that the group has no list.
        if (!loaded || entriesByGroup == null || entriesByGroup.size() <= 0) {
            return null;
        }
        return entriesByGroup.get(group);
    }

    /**
     * Returns the stored instance itself, not a copy, and ignores the loaded flag.
     */
    public synchronized T findEntry(String id, String group) {
        T result = null;

        if (entriesByGroup != null && entriesByGroup.size() > 0) {
            List<T> rowResults = entriesByGroup.get(group);
            if (rowResults == null) {
                return null;
            }

            Iterator<T> iterator = rowResults.iterator();
            while (iterator.hasNext()) {
                T next = iterator.next();
                if (next.getId().equals(id)) {
                    result = next;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Unlike putAll, an empty list is kept as an empty group and marks the cache loaded; a null
     * list throws from the copy.
     */
    public synchronized void replaceGroup(List<T> t, String group) {
        if (entriesByGroup == null) {
            entriesByGroup = new HashMap<>();
        }
        ArrayList<T> r = new ArrayList<>(t);
        entriesByGroup.put(group, r);
        loaded = true;
    }


}
