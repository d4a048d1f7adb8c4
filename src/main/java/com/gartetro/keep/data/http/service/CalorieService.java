package com.gartetro.keep.data.http.service;

/**
 * Food and calorie records.
 */
public interface CalorieService {
}
