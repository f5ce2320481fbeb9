// Stand-in for AMap search's WalkRouteResult: the code keeps these in a cache by type only; no walk search is run.
package com.amap.api.services.route;

public class WalkRouteResult {
}
