/*
 * The plan guide: the user's BMI and a tree of questions whose options (children) lead to further
 * questions; each chosen option adds its key and value to the guide's conditions.
 */
package com.gartetro.keep.data.model.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok adds getSchedule, setSchedule, equals and hashCode here, with CommonResponse's fields
 * included in equality.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PlanScheduleGuideEntity extends CommonResponse {
    /**
     * The guide arrives under the JSON key schedule.
     */
    private PlanScheduleGuideData schedule;

    /**
     * Has no Lombok annotations, so it is read only through bmi() and rootTree(), and equality is
     * by identity.
     */
    public static class PlanScheduleGuideData implements Parcelable {
        private float bmi;
        private ConditionTree rootTree;

        public float bmi() {
            return bmi;
        }

        public ConditionTree rootTree() {
            return rootTree;
        }

        public PlanScheduleGuideData() {
        }

        /**
         * Reads in the same order writeToParcel writes: bmi, then rootTree. A null rootTree
         * written by writeParcelable is read back as null.
         */
        protected PlanScheduleGuideData(Parcel in) {
            bmi = in.readFloat();
            rootTree = in.readParcelable(ConditionTree.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(bmi);
            dest.writeParcelable(rootTree, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PlanScheduleGuideData> CREATOR = new Creator<PlanScheduleGuideData>() {
            @Override
            public PlanScheduleGuideData createFromParcel(Parcel in) {
                return new PlanScheduleGuideData(in);
            }

            @Override
            public PlanScheduleGuideData[] newArray(int size) {
                return new PlanScheduleGuideData[size];
            }
        };
    }

    /**
     * The setters let checked and expanded change in place. The generated equals and hashCode
     * recurse through children.
     */
    @Data
    public static class ConditionTree implements Parcelable {
        private String key;
        private String value;
        private String question;
        private String groupTitle;
        private String title;
        private String description;
        private boolean checked;
        private boolean expanded;
        private List<ConditionTree> children;

        public ConditionTree() {
        }

        /**
         * Must read the fields in exactly the order writeToParcel writes them; if one side is
         * reordered without the other, every later field is misread.
         */
        protected ConditionTree(Parcel in) {
            key = in.readString();
            value = in.readString();
            question = in.readString();
            groupTitle = in.readString();
            title = in.readString();
            description = in.readString();
            // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
            // as true.
            checked = in.readByte() != 0;
            expanded = in.readByte() != 0;
            // Each child is built by the same CREATOR, so the whole subtree is rebuilt
            // recursively. A null list written by writeTypedList comes back as null, not empty.
            children = in.createTypedArrayList(CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
            dest.writeString(question);
            dest.writeString(groupTitle);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeByte((byte) (checked ? 1 : 0));
            dest.writeByte((byte) (expanded ? 1 : 0));
            // Writing recurses once per tree level, so a three-level guide nests three typed
            // lists.
            dest.writeTypedList(children);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used both by readParcelable for the root and by createTypedArrayList for each child.
         */
        public static final Creator<ConditionTree> CREATOR = new Creator<ConditionTree>() {
            @Override
            public ConditionTree createFromParcel(Parcel in) {
                return new ConditionTree(in);
            }

            @Override
            public ConditionTree[] newArray(int size) {
                return new ConditionTree[size];
            }
        };
    }
}
