/*
 * Describes one immutable relation between a source and a target entity type, built by one of four
 * constructors that each fill a different set of fields. The first takes a to-one getter and a
 * target id property. The second takes a to-many getter with a backlink to-one getter, and the
 * third a to-many getter with a backlink to-many getter and a target relation id. The fourth takes
 * a to-many getter and a relation id. Fields a constructor does not take are left null or 0, so
 * readers must know which form they hold. isBacklink picks out the second and third forms when
 * their backlink getter is non-null.
 */
package app.relation;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;

import java.io.Serializable;

import javax.annotation.concurrent.Immutable;

@Internal
@Immutable
public class RelationInfo<SOURCE, TARGET> implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across builds as long as the field layout
     * does not change.
     */
    private static final long serialVersionUID = 7412962174183812632L;

    public final int targetRelationId;
    /**
     * Uses a wildcard because the first constructor passes a SOURCE-typed property and the second
     * a TARGET-typed one.
     */
    public final Property<?> targetIdProperty;
    public final ToManyGetter<TARGET, SOURCE> backlinkToManyGetter;
    public final ToOneGetter<SOURCE, TARGET> toOneGetter;
    public final ToManyGetter<SOURCE, TARGET> toManyGetter;
    public final int relationId;
    public final EntityInfo<SOURCE> sourceInfo;
    public final EntityInfo<TARGET> targetInfo;
    public final ToOneGetter<TARGET, SOURCE> backlinkToOneGetter;

    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo, Property<SOURCE> targetIdProperty, ToOneGetter<SOURCE, TARGET> toOneGetter) {
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
        this.targetIdProperty = targetIdProperty;
        this.toOneGetter = toOneGetter;
        this.targetRelationId = 0;
        this.backlinkToOneGetter = null;
        this.backlinkToManyGetter = null;
        this.toManyGetter = null;
        this.relationId = 0;
    }

    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo, ToManyGetter<SOURCE, TARGET> toManyGetter, Property<TARGET> targetIdProperty, ToOneGetter<TARGET, SOURCE> backlinkToOneGetter) {
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
        this.toManyGetter = toManyGetter;
        this.targetIdProperty = targetIdProperty;
        this.backlinkToOneGetter = backlinkToOneGetter;
        this.targetRelationId = 0;
        this.toOneGetter = null;
        this.backlinkToManyGetter = null;
        this.relationId = 0;
    }

    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo, ToManyGetter<SOURCE, TARGET> toManyGetter, ToManyGetter<TARGET, SOURCE> backlinkToManyGetter, int targetRelationId) {
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
        this.toManyGetter = toManyGetter;
        this.targetRelationId = targetRelationId;
        this.backlinkToManyGetter = backlinkToManyGetter;
        this.targetIdProperty = null;
        this.toOneGetter = null;
        this.backlinkToOneGetter = null;
        this.relationId = 0;
    }

    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo, ToManyGetter<SOURCE, TARGET> toManyGetter, int relationId) {
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
        this.toManyGetter = toManyGetter;
        this.relationId = relationId;
        this.targetRelationId = 0;
        this.targetIdProperty = null;
        this.toOneGetter = null;
        this.backlinkToOneGetter = null;
        this.backlinkToManyGetter = null;
    }

    // True when the relation is resolved through a getter on the target side.
    public boolean isBacklink() {
        return this.backlinkToManyGetter != null || this.backlinkToOneGetter != null;
    }

    /**
     * Throws NullPointerException if sourceInfo or targetInfo was passed in as null, since both
     * are dereferenced here.
     */
    @Override
    public String toString() {
        return "RelationInfo from " + this.sourceInfo.getEntityClass() + " to " + this.targetInfo.getEntityClass();
    }
}
