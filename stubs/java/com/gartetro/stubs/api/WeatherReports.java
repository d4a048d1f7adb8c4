/*
 * Stand-in for the app's backend: the weather at a place, from the server's small climate table
 * (mean temperatures of January and July and the wet months of a few cities). The nearest city
 * within 300 km names the place and gives today's temperature (between its January and July
 * means by the day of the year); farther away, a latitude rule does.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class WeatherReports {

    private static final Object[][] CITIES = {
            // name, latitude, longitude, January mean, July mean, wet months (1-12)
            {"London", 51.51, -0.13, 5, 19, new int[]{10, 11, 12, 1}},
            {"New York", 40.71, -74.01, 0, 25, new int[]{4, 5, 7}},
            {"San Francisco", 37.77, -122.42, 11, 17, new int[]{12, 1, 2}},
            {"Singapore", 1.35, 103.82, 27, 28, new int[]{11, 12, 1}},
            {"Sydney", -33.87, 151.21, 23, 13, new int[]{3, 4, 5, 6}},
            {"Tokyo", 35.68, 139.69, 5, 25, new int[]{6, 7, 9}},
            {"Berlin", 52.52, 13.40, 0, 19, new int[]{6, 7}},
            {"Cape Town", -33.92, 18.42, 21, 12, new int[]{5, 6, 7, 8}},
    };

    JsonObject at(String latText, String lonText) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(latText);
            lon = Double.parseDouble(lonText);
        } catch (NullPointerException | NumberFormatException e) {
            throw new LocalApiServer.ApiException(400, 400, "lat and lon are needed");
        }
        LocalDate today = LocalDate.now();
        // 1 in mid-July, -1 in mid-January.
        double season = -Math.cos(2 * Math.PI * (today.getDayOfYear() - 15) / 365.0);
        Object[] city = null;
        double nearest = 300;
        for (Object[] c : CITIES) {
            double km = distanceKm(lat, lon, (double) c[1], (double) c[2]);
            if (km < nearest) {
                nearest = km;
                city = c;
            }
        }
        int temperature;
        boolean wet;
        String name;
        if (city != null) {
            int january = (int) city[3];
            int july = (int) city[4];
            temperature = (int) Math.round((january + july) / 2.0 + season * (july - january) / 2.0);
            wet = false;
            for (int month : (int[]) city[5]) {
                wet |= month == today.getMonthValue();
            }
            name = (String) city[0];
        } else {
            double swing = Math.abs(lat) / 4 * Math.signum(lat);
            temperature = (int) Math.round(28 - 0.4 * Math.abs(lat) + season * swing);
            wet = Math.abs(lat) < 10;
            name = String.format("%.2f, %.2f", lat, lon);
        }
        JsonObject main = new JsonObject();
        main.addProperty("temp", temperature);
        JsonObject sky = new JsonObject();
        sky.addProperty("main", wet ? "Rain" : temperature > 20 ? "Clear" : "Clouds");
        sky.addProperty("description", wet ? "light rain" : temperature > 20 ? "clear sky" : "few clouds");
        JsonArray skies = new JsonArray();
        skies.add(sky);
        JsonObject weather = new JsonObject();
        weather.add("main", main);
        weather.addProperty("name", name);
        weather.add("weather", skies);
        weather.addProperty("temperature", temperature);
        return weather;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
