// Stand-in for Google Fit (play-services-fitness), which no registry serves: no Google account is
// signed in here, so Fitness is never connected and holds no data.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SessionsClient {

    SessionsClient() {
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        return Tasks.forException(new IllegalStateException("Google Fit is not connected"));
    }
}
