// Stand-in for AMap search's RouteSearch: plans drive routes itself, with no server. The route runs from the
// start through each pass-by point to the end; each leg is one step along a stepped path (first east-west
// at the leg's start latitude, then north-south), and distances are measured from the coordinates.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    public RouteSearch(Context context) {
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /** Mode, avoided areas and roads don't change the stand-in's route. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    /** Synchronous, as AMap's: one path whose steps are the legs between consecutive stops. */
    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.fromAndTo.getFrom());
        if (query.passedByPoints != null) {
            stops.addAll(query.passedByPoints);
        }
        stops.add(query.fromAndTo.getTo());
        List<DriveStep> steps = new ArrayList<>();
        for (int i = 0; i + 1 < stops.size(); i++) {
            LatLonPoint a = stops.get(i), b = stops.get(i + 1);
            steps.add(new DriveStep(Arrays.asList(a, new LatLonPoint(a.getLatitude(), b.getLongitude()), b)));
        }
        return new DriveRouteResult(Collections.singletonList(new DrivePath(steps)));
    }
}
