// Stand-in for Google Fit (play-services-fitness), which no registry serves: no Google account is
// signed in here, so Fitness is never connected and holds no data.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Goal;
import com.google.android.gms.fitness.request.GoalsReadRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class GoalsClient {

    GoalsClient() {
    }

    public Task<List<Goal>> readCurrentGoals(GoalsReadRequest request) {
        return Tasks.forException(new IllegalStateException("Google Fit is not connected"));
    }
}
