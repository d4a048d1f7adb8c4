// Stand-in for Google Fit (play-services-fitness), which no registry serves: no Google account is
// signed in here, so Fitness is never connected and holds no data.
package com.google.android.gms.fitness.data;

public final class Goal {

    private Goal() {
    }
}
