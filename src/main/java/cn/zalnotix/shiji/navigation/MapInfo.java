/*
 * A map position given as a zoom level plus a point with longitude and latitude as doubles; point
 * is null when unset.
 */
package cn.zalnotix.shiji.navigation;

public class MapInfo {

    private int zoom;
    private Point point;

    public int getZoom() {
        return zoom;
    }

    public Point getPoint() {
        return point;
    }

    public static class Point {

        private double longitude;
        private double latitude;

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }
}
