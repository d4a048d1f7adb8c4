// Stand-in for Google Fit (play-services-fitness), which no registry serves: once the sign-in
// stand-in granted its permissions, it keeps the data points and sessions the app writes, in
// memory, and reads the points back by type and time (no aggregation: buckets stay empty).
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_CALORIES = new Field("calories");
    public static final Field FIELD_DISTANCE = new Field("distance");
    public static final Field FIELD_WEIGHT = new Field("weight");
    public static final Field FIELD_AVERAGE = new Field("average");
    public static final Field FIELD_MAX = new Field("max");
    public static final Field FIELD_MIN = new Field("min");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
