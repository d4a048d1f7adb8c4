// Stand-in for Google Fit (play-services-fitness), which no registry serves: once the sign-in
// stand-in granted its permissions, it keeps the data points and sessions the app writes, in
// memory, and reads the points back by type and time (no aggregation: buckets stay empty).
package com.google.android.gms.fitness.data;

public final class Value {
    private float value;

    Value() {
    }

    public float asFloat() {
        return value;
    }

    public int asInt() {
        return (int) value;
    }

    public void setFloat(float value) {
        this.value = value;
    }
}
