// Stand-in for AMap search's DrivePath: one planned route, as its steps.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;

    DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    /** Metres, the sum of the steps. */
    public float getDistance() {
        float sum = 0;
        for (DriveStep step : steps) {
            sum += step.getDistance();
        }
        return sum;
    }
}
