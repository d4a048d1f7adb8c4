/*
 * Holds a user's profile fields, with height and weight stored as strings next to their units, and
 * a PermissionsData object for feature permissions.
 */
package com.gartetro.keep.data.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class HomeUserDataContent implements Serializable {
    /**
     * Gson reads and writes this field under the JSON key "id", not "_id".
     */
    @SerializedName("id")
    private String _id;
    private String gender;
    private String lastName;
    private String firstName;
    private String avatar;
    private String height;
    private String weight;
    private String birthday;
    private int level;
    private int goal;
    private String heightUnit;
    private String weightUnit;
    private PermissionsData permissions;
}
