// Stand-in for Google Fit (play-services-fitness), which no registry serves: once the sign-in
// stand-in granted its permissions, it keeps the data points and sessions the app writes, in
// memory, and reads the points back by type and time (no aggregation: buckets stay empty).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class SessionsClient {

    SessionsClient() {
    }

    private static final List<SessionInsertRequest> SESSIONS = new ArrayList<>();

    public Task<Void> insertSession(SessionInsertRequest request) {
        SESSIONS.add(request);
        return Tasks.forResult(null);
    }

    /** The sessions written so far, oldest first (what Google Fit's own app would list). */
    public static List<SessionInsertRequest> sessions() {
        return new ArrayList<>(SESSIONS);
    }
}
