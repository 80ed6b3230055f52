// Stand-in for the Google Maps SDK class Projection (no map renderer here): keeps the camera and
// the map view's size at the time GoogleMap.getProjection was called, and converts between
// LatLng and the view's pixels. Web Mercator with 256 dp tiles: the world is
// 256 * density * 2^zoom px wide, the camera target sits at the view's centre and the map is
// turned by the camera bearing (tilt is not drawn).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final float centreX;
    private final float centreY;
    private final double worldSize;

    Projection(CameraPosition camera, int viewWidth, int viewHeight, float density) {
        this.camera = camera;
        this.centreX = viewWidth / 2f;
        this.centreY = viewHeight / 2f;
        this.worldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] xy = toScreen(latLng);
        return new Point((int) Math.round(xy[0]), (int) Math.round(xy[1]));
    }

    /**
     * Screen pixel of a LatLng, unrounded. Of the world's copies side by side, the one nearest
     * the camera target is used.
     */
    double[] toScreen(LatLng latLng) {
        double[] target = toWorld(camera.target);
        double[] point = toWorld(latLng);
        double dx = point[0] - target[0];
        double dy = point[1] - target[1];
        dx -= worldSize * Math.round(dx / worldSize);
        double bearing = Math.toRadians(camera.bearing);
        double cos = Math.cos(bearing);
        double sin = Math.sin(bearing);
        return new double[]{centreX + dx * cos + dy * sin, centreY - dx * sin + dy * cos};
    }

    /**
     * LatLng under a screen pixel; the inverse of toScreen, with the longitude in [-180, 180).
     */
    LatLng fromScreen(double x, double y) {
        double sx = x - centreX;
        double sy = y - centreY;
        double bearing = Math.toRadians(camera.bearing);
        double cos = Math.cos(bearing);
        double sin = Math.sin(bearing);
        double[] target = toWorld(camera.target);
        double wx = target[0] + sx * cos - sy * sin;
        double wy = target[1] + sx * sin + sy * cos;
        double lng = wx / worldSize * 360 - 180;
        lng -= 360 * Math.floor((lng + 180) / 360);
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize))));
        return new LatLng(lat, lng);
    }

    /**
     * World pixel of a LatLng, measured from the top-left corner of the Mercator square.
     */
    private double[] toWorld(LatLng latLng) {
        double sinLat = Math.sin(Math.toRadians(latLng.latitude));
        sinLat = Math.max(-0.9999, Math.min(0.9999, sinLat));
        double x = (latLng.longitude + 180) / 360 * worldSize;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }
}
