/*
 * Builds the list of share channels for the device's country from a JSON share config kept in
 * preferences. loadShareList re-reads the config if it is empty, copies every key/value pair into
 * a map, picks the entry for the upper-cased locale country or else the "DEF" entry, and turns its
 * comma-separated channel names into ShareEntityData objects through ShareSupport.
 */
package com.gartetro.keepshare;

import android.content.Context;
import android.text.TextUtils;

import com.gartetro.keep.data.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ShareWidgetPresenter {

    /**
     * Country code to comma-separated channel names; entries accumulate across calls and are never
     * cleared.
     */
    private final Map<String, String> cache = new HashMap<>();

    private Context context;
    private String configJson;

    ShareWidgetPresenter(Context context) {
        this.context = context;
        configJson = PreferenceManager.INSTANCE.getCommonConfigProvider().getShareConfig();

    }

    public List<ShareEntityData> loadShareList() {
        try {
            refreshConfig();

            JSONObject jsonObject = new JSONObject(configJson);

            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String next = iterator.next();
                cache.put(next, jsonObject.getString(next));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String str = lookupChannel(currentCountry());

        return buildEntities(str);
    }

    /** 获取最新 config */
    private void refreshConfig() {
        // Only an empty config triggers a reset and re-read; a non-empty one is kept as loaded in
        // the constructor.
        if (TextUtils.isEmpty(configJson)) {
            PreferenceManager.INSTANCE.getCommonConfigProvider().resetShareConfig();
            configJson = PreferenceManager.INSTANCE.getCommonConfigProvider().getShareConfig();
        }
    }

    private String lookupChannel(String currentCountry) {
        if (cache.containsKey(currentCountry)) {
            return cache.get(currentCountry);
        } else {
            // Yields null when neither the country nor "DEF" is present, which buildEntities turns
            // into an empty list.
            return cache.get("DEF");
        }
    }

    private List<ShareEntityData> buildEntities(String str) {
        List<ShareEntityData> res = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return res;
        }
        // For example "a,b" produces two entities, one per channel name, in config order.
        for (String channel : str.split(",")) {
            res.add(toShareEntity(channel));
        }
        return res;
    }

    private ShareEntityData toShareEntity(String channel) {
        return ShareSupport.getShareEntityData(channel);
    }

    private String currentCountry() {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country.toUpperCase();
    }
}
