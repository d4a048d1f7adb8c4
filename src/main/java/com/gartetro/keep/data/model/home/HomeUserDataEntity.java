/*
 * Wraps the user profile content in the CommonResponse envelope. It extends the inherited
 * equality, hashing and string form with its own data field.
 */
package com.gartetro.keep.data.model.home;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.io.Serializable;

public class HomeUserDataEntity extends CommonResponse implements Serializable {
    private HomeUserDataContent data;

    /**
     * Only the data field is printed; inherited fields do not appear in this string.
     */
    @Override
    public String toString() {
        return "HomeUserDataEntity(" +
                "data=" + getData() +
                ")";
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof HomeUserDataEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeUserDataEntity)) {
            return false;
        }
        HomeUserDataEntity other = (HomeUserDataEntity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // super.equals compares the inherited part once the type checks have passed. Both the
        // inherited part and data must match for the result to be true.
        if (!super.equals(o)) {
            return false;
        }
        Object this$data = getData();
        Object other$data = other.getData();
        return !(this$data != null ? !this$data.equals(other$data) : other$data != null);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // super.hashCode is mixed in first, so the hash depends on the inherited fields as well as
        // on data.
        result = result * 59 + super.hashCode();
        Object $data = getData();
        result = result * 59 + ($data == null ? 0 : $data.hashCode());
        return result;
    }

    public HomeUserDataContent getData() {
        return this.data;
    }
}
