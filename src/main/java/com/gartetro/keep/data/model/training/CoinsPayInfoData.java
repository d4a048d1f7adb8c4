package com.gartetro.keep.data.model.training;

import java.io.Serializable;

/**
 * Whether an entity that can be bought with coins is still locked for the user.
 */
public class CoinsPayInfoData implements Serializable {
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
