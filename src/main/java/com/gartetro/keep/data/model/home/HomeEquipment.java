/*
 * Describes a piece of equipment by _id, id and name, plus a list of units, each with a name and
 * unit in raw and display forms. Both classes are read-only through getters and have value
 * equality over all of their fields, using null-safe comparisons. canEqual guards equality against
 * asymmetric subclass matches. hashCode mixes the fields in the same order as equals, so equal
 * objects hash alike, including those whose lists hold equal units in the same order.
 */
package com.gartetro.keep.data.model.home;

import java.io.Serializable;
import java.util.List;

public class HomeEquipment implements Serializable {
    /**
     * _id and id are separate fields here, and getId returns id exactly as stored, with no
     * fallback to _id.
     */
    private String _id;
    private String name;
    private String id;
    private List<UnitsEntity> units;

    public String get_id() {
        return this._id;
    }

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    public List<UnitsEntity> getUnits() {
        return this.units;
    }

    /**
     * A subclass that adds state can override this to return false for base instances. equals
     * checks it on the argument so that equality stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof HomeEquipment;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeEquipment)) {
            return false;
        }
        HomeEquipment other = (HomeEquipment) o;
        // This is called on the other object, not on this one. That is what lets a subclass reject
        // comparison from either side.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$_id = get_id();
        Object other$_id = other.get_id();
        // The null-safe pattern used for each field: both null matches, exactly one null fails,
        // and otherwise String.equals decides.
        if (this$_id != null ? !this$_id.equals(other$_id) : other$_id != null) {
            return false;
        }
        Object this$name = getName();
        Object other$name = other.getName();
        if (this$name != null ? !this$name.equals(other$name) : other$name != null) {
            return false;
        }
        Object this$id = getId();
        Object other$id = other.getId();
        if (this$id != null ? !this$id.equals(other$id) : other$id != null) {
            return false;
        }
        Object this$units = getUnits();
        Object other$units = other.getUnits();
        // List.equals compares the units element by element in order with UnitsEntity.equals, so
        // reordering the same units breaks equality.
        return !(this$units != null ? !this$units.equals(other$units) : other$units != null);
    }

    @Override
    public int hashCode() {
        // Each field adds its hash after the running result is multiplied by 59, with null adding
        // 0. With all four fields null the steps are 1, 59, 3481, 205379 and finally 12117361.
        int result = 1;
        Object $_id = get_id();
        result = result * 59 + ($_id == null ? 0 : $_id.hashCode());
        Object $name = getName();
        result = result * 59 + ($name == null ? 0 : $name.hashCode());
        Object $id = getId();
        result = result * 59 + ($id == null ? 0 : $id.hashCode());
        Object $units = getUnits();
        result = result * 59 + ($units == null ? 0 : $units.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The units list prints through each element's own toString, so nested entries appear as
        // HomeEquipment.UnitsEntity(...).
        return "HomeEquipment(" +
                "_id=" + get_id() +
                ", name=" + getName() +
                ", id=" + getId() +
                ", units=" + getUnits() +
                ")";
    }

    /**
     * A single unit of the equipment, holding a name and a unit string each in raw and display
     * form, plus its own _id, all as Strings.
     */
    public static class UnitsEntity implements Serializable {
        private String name;
        private String displayName;
        private String unit;
        private String displayUnit;
        private String _id;

        public String getName() {
            return this.name;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public String getUnit() {
            return this.unit;
        }

        public String getDisplayUnit() {
            return this.displayUnit;
        }

        public String get_id() {
            return this._id;
        }

        /**
         * Same opt-out hook as the outer class's canEqual, scoped to this nested type.
         */
        protected boolean canEqual(Object other) {
            return other instanceof UnitsEntity;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof UnitsEntity)) {
                return false;
            }
            UnitsEntity other = (UnitsEntity) o;
            // Checked on the argument so that a subclass overriding canEqual rejects the
            // comparison from either side.
            if (!other.canEqual(this)) {
                return false;
            }
            Object this$name = getName();
            Object other$name = other.getName();
            if (this$name != null ? !this$name.equals(other$name) : other$name != null) {
                return false;
            }
            Object this$displayName = getDisplayName();
            Object other$displayName = other.getDisplayName();
            if (this$displayName != null ? !this$displayName.equals(other$displayName) : other$displayName != null) {
                return false;
            }
            Object this$unit = getUnit();
            Object other$unit = other.getUnit();
            if (this$unit != null ? !this$unit.equals(other$unit) : other$unit != null) {
                return false;
            }
            Object this$displayUnit = getDisplayUnit();
            Object other$displayUnit = other.getDisplayUnit();
            if (this$displayUnit != null ? !this$displayUnit.equals(other$displayUnit) : other$displayUnit != null) {
                return false;
            }
            Object this$_id = get_id();
            Object other$_id = other.get_id();
            // The last field decides the result directly. Every earlier field must already have
            // matched to reach this point.
            return !(this$_id != null ? !this$_id.equals(other$_id) : other$_id != null);
        }

        @Override
        public int hashCode() {
            // It uses the same five fields in the same order as equals, with null counting as 0,
            // so equal units give equal hashes.
            int result = 1;
            Object $name = getName();
            result = result * 59 + ($name == null ? 0 : $name.hashCode());
            Object $displayName = getDisplayName();
            result = result * 59 + ($displayName == null ? 0 : $displayName.hashCode());
            Object $unit = getUnit();
            result = result * 59 + ($unit == null ? 0 : $unit.hashCode());
            Object $displayUnit = getDisplayUnit();
            result = result * 59 + ($displayUnit == null ? 0 : $displayUnit.hashCode());
            Object $_id = get_id();
            result = result * 59 + ($_id == null ? 0 : $_id.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // The nested class name is spelled out so it can be told apart from the other
            // UnitsEntity types in logs.
            return "HomeEquipment.UnitsEntity(" +
                    "name=" + getName() +
                    ", displayName=" + getDisplayName() +
                    ", unit=" + getUnit() +
                    ", displayUnit=" + getDisplayUnit() +
                    ", _id=" + get_id() +
                    ")";
        }
    }
}
