// Stand-in for the Baidu Map SDK's RouteLine: a route as a straight line from its start to its end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
    private final LatLng starting;
    private final LatLng terminal;

    RouteLine(LatLng starting, LatLng terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    /**
     * 直线（球面）距离，米
     */
    public int getDistance() {
        double lat1 = Math.toRadians(starting.latitude), lat2 = Math.toRadians(terminal.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(terminal.longitude - starting.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }
}
