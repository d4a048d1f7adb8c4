// Stand-in for Google Fit (play-services-fitness), which no registry serves: no Google account is
// signed in here, so Fitness is never connected and holds no data.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Fitness {

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }

    public static GoalsClient getGoalsClient(Context context, GoogleSignInAccount account) {
        return new GoalsClient();
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient();
    }
}
