/*
 * Wraps a list of PlatformHomeData in the CommonResponse envelope. It extends the inherited
 * equality and hashing with that list, and the list is read through getData.
 */
package com.gartetro.keep.data.model.home;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class PlatformHomeEntity extends CommonResponse {
    private List<PlatformHomeData> data;

    public List<PlatformHomeData> getData() {
        return this.data;
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof PlatformHomeEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PlatformHomeEntity)) {
            return false;
        }
        PlatformHomeEntity other = (PlatformHomeEntity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // super.equals compares the inherited part, and the data list must match as well for the
        // result to be true.
        if (!super.equals(o)) {
            return false;
        }
        Object this$data = getData();
        Object other$data = other.getData();
        // List.equals compares element by element in order, so the same items in a different order
        // are unequal; two null lists match.
        return !(this$data != null ? !this$data.equals(other$data) : other$data != null);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The inherited hash is mixed in before the list's hash, matching the order of checks in
        // equals.
        result = result * 59 + super.hashCode();
        Object $data = getData();
        result = result * 59 + ($data == null ? 0 : $data.hashCode());
        return result;
    }
}
