/*
 * Models one step of a daily workout as read-only data: ids and a name, paired "m" and "f" group
 * counts and durations, a seek position, exercise and commentary objects, and a list of per-unit
 * values. Only getters are exposed, so callers can read values but not change them through this
 * class. getId merges the two id fields. equals, hashCode and toString all read through the
 * getters, so they see that merged id rather than the raw id field. Equality is field by field,
 * and canEqual lets a subclass that overrides it refuse to equal a plain DailyStep.
 */
package com.gartetro.keep.data.model.home;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class DailyStep implements Serializable {
    /**
     * Two id fields are kept side by side; getId prefers this one and uses _id only when this is
     * null or empty.
     */
    private String id;
    private String _id;
    private String name;
    private int gap;
    /**
     * The m- and f-prefixed fields come in parallel pairs (per group, group, duration), and equals
     * and hashCode handle each one on its own.
     */
    private int mpergroup;
    private int mgroup;
    private int fpergroup;
    private int fgroup;
    private float mduration;
    private float fduration;
    private float duration;
    /**
     * A long, so hashCode folds its high and low 32 bits together instead of adding it directly.
     */
    private long seekPosition;
    private String type;
    private String unit;
    private DailyExerciseData exercise;
    private boolean videoCover;
    private boolean isBurnCalorie;
    private CommentaryData commentary;
    private List<UnitsEntity> units;

    public String get_id() {
        return this._id;
    }

    public String getName() {
        return this.name;
    }

    public int getGap() {
        return this.gap;
    }

    public int getMpergroup() {
        return this.mpergroup;
    }

    public int getMgroup() {
        return this.mgroup;
    }

    public int getFpergroup() {
        return this.fpergroup;
    }

    public int getFgroup() {
        return this.fgroup;
    }

    public float getMduration() {
        return this.mduration;
    }

    public float getFduration() {
        return this.fduration;
    }

    public float getDuration() {
        return this.duration;
    }

    public long getSeekPosition() {
        return this.seekPosition;
    }

    public String getType() {
        return this.type;
    }

    public String getUnit() {
        return this.unit;
    }

    public DailyExerciseData getExercise() {
        return this.exercise;
    }

    public boolean isVideoCover() {
        return this.videoCover;
    }

    public boolean isBurnCalorie() {
        return this.isBurnCalorie;
    }

    public CommentaryData getCommentary() {
        return this.commentary;
    }

    public List<UnitsEntity> getUnits() {
        return this.units;
    }

    // Falls back to _id when id is empty
    public String getId() {
        // TextUtils.isEmpty is true for both null and a zero-length string. For example, id empty
        // with _id "a1" gives "a1", and id "b2" gives "b2" whatever _id holds. If both are unset,
        // the result is _id, which may be null.
        return TextUtils.isEmpty(this.id) ? this._id : this.id;
    }

    /**
     * Holds a pair of double values with an _id and name. It is separate from the same-named
     * nested type in HomeEquipment, which is why its toString prefixes the outer class name.
     */
    public static class UnitsEntity implements Serializable {
        private double mvalue;
        private double fvalue;
        private String _id;
        private String name;

        public double getMvalue() {
            return this.mvalue;
        }

        public double getFvalue() {
            return this.fvalue;
        }

        public String get_id() {
            return this._id;
        }

        public String getName() {
            return this.name;
        }

        @Override
        public String toString() {
            return "DailyStep.UnitsEntity(" +
                "mvalue=" + getMvalue() +
                ", fvalue=" + getFvalue() +
                ", _id=" + get_id() +
                ", name=" + getName() +
                ")";
        }

        /**
         * equals calls this on the other object. A subclass that adds fields can override it to
         * return false for base instances, which keeps a.equals(b) and b.equals(a) in agreement.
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
            if (!other.canEqual(this)) {
                return false;
            }
            // Double.compare is used rather than ==, so NaN matches NaN and 0.0 differs from -0.0,
            // in line with doubleToLongBits in hashCode.
            if (Double.compare(getMvalue(), other.getMvalue()) != 0) {
                return false;
            }
            if (Double.compare(getFvalue(), other.getFvalue()) != 0) {
                return false;
            }
            Object this$_id = get_id();
            Object other$_id = other.get_id();
            // Null-safe match: two nulls are equal, null against non-null is not, and otherwise
            // String.equals decides.
            if (this$_id != null ? !this$_id.equals(other$_id) : other$_id != null) {
                return false;
            }
            Object this$name = getName();
            Object other$name = other.getName();
            return !(this$name != null ? !this$name.equals(other$name) : other$name != null);
        }

        @Override
        public int hashCode() {
            int result = 1;
            long $mvalue = Double.doubleToLongBits(getMvalue());
            // The 64-bit pattern is folded to 32 bits by XOR-ing the high half into the low half.
            // For example, bits 0x0000000100000002 give 1 ^ 2 = 3 after the int cast.
            result = result * 59 + (int) ($mvalue ^ $mvalue >>> 32);
            long $fvalue = Double.doubleToLongBits(getFvalue());
            result = result * 59 + (int) ($fvalue ^ $fvalue >>> 32);
            Object $_id = get_id();
            result = result * 59 + ($_id == null ? 0 : $_id.hashCode());
            Object $name = getName();
            result = result * 59 + ($name == null ? 0 : $name.hashCode());
            return result;
        }
    }

    /**
     * Same role as UnitsEntity.canEqual: it gives subclasses a way to opt out of equality with
     * plain DailyStep objects.
     */
    protected boolean canEqual(Object other) {
        return other instanceof DailyStep;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DailyStep)) {
            return false;
        }
        DailyStep other = (DailyStep) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // This compares the merged getId value, not the raw id field. For example, A with id null
        // and _id "x" and B with id "x" and _id "x" both give "x" here and also match on _id, so
        // they can be equal although their raw id fields differ.
        Object this$id = getId();
        Object other$id = other.getId();
        if (this$id != null ? !this$id.equals(other$id) : other$id != null) {
            return false;
        }
        Object this$_id = get_id();
        Object other$_id = other.get_id();
        if (this$_id != null ? !this$_id.equals(other$_id) : other$_id != null) {
            return false;
        }
        Object this$name = getName();
        Object other$name = other.getName();
        if (this$name != null ? !this$name.equals(other$name) : other$name != null) {
            return false;
        }
        if (getGap() != other.getGap()) {
            return false;
        }
        if (getMpergroup() != other.getMpergroup()) {
            return false;
        }
        if (getMgroup() != other.getMgroup()) {
            return false;
        }
        if (getFpergroup() != other.getFpergroup()) {
            return false;
        }
        if (getFgroup() != other.getFgroup()) {
            return false;
        }
        // Float.compare treats NaN and signed zeros the same way as floatToIntBits in hashCode, so
        // equal steps still hash alike.
        if (Float.compare(getMduration(), other.getMduration()) != 0) {
            return false;
        }
        if (Float.compare(getFduration(), other.getFduration()) != 0) {
            return false;
        }
        if (Float.compare(getDuration(), other.getDuration()) != 0) {
            return false;
        }
        if (getSeekPosition() != other.getSeekPosition()) {
            return false;
        }
        Object this$type = getType();
        Object other$type = other.getType();
        if (this$type != null ? !this$type.equals(other$type) : other$type != null) {
            return false;
        }
        Object this$unit = getUnit();
        Object other$unit = other.getUnit();
        if (this$unit != null ? !this$unit.equals(other$unit) : other$unit != null) {
            return false;
        }
        Object this$exercise = getExercise();
        Object other$exercise = other.getExercise();
        // Delegates to DailyExerciseData.equals; the same applies below to commentary through
        // CommentaryData.equals.
        if (this$exercise != null ? !this$exercise.equals(other$exercise) : other$exercise != null) {
            return false;
        }
        if (isVideoCover() != other.isVideoCover()) {
            return false;
        }
        if (isBurnCalorie() != other.isBurnCalorie()) {
            return false;
        }
        Object this$commentary = getCommentary();
        Object other$commentary = other.getCommentary();
        if (this$commentary != null ? !this$commentary.equals(other$commentary) : other$commentary != null) {
            return false;
        }
        Object this$units = getUnits();
        Object other$units = other.getUnits();
        // List.equals walks both lists in order using UnitsEntity.equals, so the same units in a
        // different order make two steps unequal.
        return !(this$units != null ? !this$units.equals(other$units) : other$units != null);
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in the same order as equals, multiplies by 59 and adds
        // that field's hash, with null adding 0. Because it reads through the same getters as
        // equals, including the merged getId, equal steps hash alike.
        int result = 1;
        Object $id = getId();
        result = result * 59 + ($id == null ? 0 : $id.hashCode());
        Object $_id = get_id();
        result = result * 59 + ($_id == null ? 0 : $_id.hashCode());
        Object $name = getName();
        result = result * 59 + ($name == null ? 0 : $name.hashCode());
        result = result * 59 + getGap();
        result = result * 59 + getMpergroup();
        result = result * 59 + getMgroup();
        result = result * 59 + getFpergroup();
        result = result * 59 + getFgroup();
        result = result * 59 + Float.floatToIntBits(getMduration());
        result = result * 59 + Float.floatToIntBits(getFduration());
        result = result * 59 + Float.floatToIntBits(getDuration());
        long $seekPosition = getSeekPosition();
        result = result * 59 + (int) ($seekPosition ^ $seekPosition >>> 32);
        Object $type = getType();
        result = result * 59 + ($type == null ? 0 : $type.hashCode());
        Object $unit = getUnit();
        result = result * 59 + ($unit == null ? 0 : $unit.hashCode());
        Object $exercise = getExercise();
        result = result * 59 + ($exercise == null ? 0 : $exercise.hashCode());
        // Booleans add 79 when true and 97 when false, so a running result r becomes r*59+79 when
        // videoCover is set and r*59+97 when it is not.
        result = result * 59 + (isVideoCover() ? 79 : 97);
        result = result * 59 + (isBurnCalorie() ? 79 : 97);
        Object $commentary = getCommentary();
        result = result * 59 + ($commentary == null ? 0 : $commentary.hashCode());
        Object $units = getUnits();
        result = result * 59 + ($units == null ? 0 : $units.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The id printed here is the getId result, so an empty id shows the _id value in both the
        // id and _id slots.
        return "DailyStep(" +
                "id=" + getId() +
                ", _id=" + get_id() +
                ", name=" + getName() +
                ", gap=" + getGap() +
                ", mpergroup=" + getMpergroup() +
                ", mgroup=" + getMgroup() +
                ", fpergroup=" + getFpergroup() +
                ", fgroup=" + getFgroup() +
                ", mduration=" + getMduration() +
                ", fduration=" + getFduration() +
                ", duration=" + getDuration() +
                ", seekPosition=" + getSeekPosition() +
                ", type=" + getType() +
                ", unit=" + getUnit() +
                ", exercise=" + getExercise() +
                ", videoCover=" + isVideoCover() +
                ", isBurnCalorie=" + isBurnCalorie() +
                ", commentary=" + getCommentary() +
                ", units=" + getUnits() +
                ")";
    }
}
