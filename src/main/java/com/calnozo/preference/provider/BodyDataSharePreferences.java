package com.calnozo.preference.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnozo.preference.PreferenceInitializer;

/**
 * The user's body data (height, weight and the like), in its own file; it takes the context
 * PreferenceInitializer holds.
 */
public class BodyDataSharePreferences {

    protected final SharedPreferences preferences;

    public BodyDataSharePreferences() {
        preferences = PreferenceInitializer.getContext().getSharedPreferences("body_data_sharepererence", Context.MODE_PRIVATE);
        weightUnit = preferences.getString("weight_unit", "kg");
        weight = preferences.getFloat("weight", 0f);
    }

    private String weightUnit;
    private float weight;

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    /** The last weight saved, in kg. */
    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void save() {
        preferences.edit().putString("weight_unit", weightUnit).putFloat("weight", weight).apply();
    }
}
