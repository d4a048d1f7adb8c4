package com.gartetro.keep.data.http.service;

/**
 * Fitness data (steps, weight) of the user.
 */
public interface FitnessService {
}
