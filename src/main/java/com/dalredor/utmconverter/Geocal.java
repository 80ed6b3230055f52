/*
 * Converts coordinates between geographic latitude/longitude and UTM grid values, formats and
 * parses degree strings, and measures positions along polylines. ConvertLatLongToUTM works on one
 * fixed ellipsoid and takes its central meridian from calculateUTMZoneCM. The Waypoint pair takes
 * the ellipsoid and projection constants as arguments, and its inverse refines a series estimate
 * by calling the forward conversion repeatedly. CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT returns
 * a rhumb-line distance and course, and the polyline length, nearest-segment chainage search and
 * KP point generators build on it through FindDistanceToLine and interpolate. The spherical
 * helpers (heading, offsets, interpolation, length, area) use EARTH_RADIUS, and every member is
 * static with no mutable shared state.
 */
package com.dalredor.utmconverter;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocal {
    /**
     * Sphere radius in meters used by computeOffset, computeOffsetOrigin, computeDistanceBetween,
     * computeLength and computeSignedArea; the UTM conversions use their own ellipsoid axes
     * instead.
     */
    final static double EARTH_RADIUS = 6371009;

    //CHUYEN DOI DO QUAY QUA DO PHUT GIAY MET
    public static double degreeDDMMSS2DD(String latlng) {
        double degrees;
        // Expects degrees, minutes and seconds separated by single spaces, each parsed as a
        // double; e.g. "10 30 36" gives 10 + 0.5 + 0.01 = 10.51. Minutes and seconds are added
        // whatever the sign of the degree part. An empty token, as from a doubled space, makes
        // parseDouble throw NumberFormatException.
        String arr[] = latlng.split(" ");
        if (arr.length == 3) {
            degrees = Double.parseDouble(arr[0]) + Double.parseDouble(arr[1]) / 60 + Double.parseDouble(arr[2]) / 3600;
        } else if (arr.length == 2) {
            degrees = Double.parseDouble(arr[0]) + Double.parseDouble(arr[1]) / 60;
        } else if (arr.length == 1) {
            degrees = Double.parseDouble(arr[0]);
        } else {
            // Four or more tokens give 0 rather than an exception.
            degrees = 0;
        }
        return degrees;
    }

    /**
     * Formats the absolute value as "D MM SS.SSSS", so the sign is dropped and the hemisphere has
     * to be carried separately.
     */
    public static String degreeDD2DDMMSS(double d) {
        int degrees, minutes;
        d = Math.abs(d);
        degrees = (int) d;
        double fractionalMinutes = (d - degrees) * 60;
        minutes = (int) fractionalMinutes;
        double seconds = (fractionalMinutes - minutes) * 60;
        // Rounding can print 60 seconds, so that case is carried into minutes and then, if minutes
        // reach 60, into degrees. Example: 10.99999999 gives 59.9999994 minutes, so 59 minutes and
        // 59.999964 seconds, which prints as 60.0000; the two carries turn it into "11 00 0.0000".
        if (String.format(Locale.ENGLISH, "%06.4f", seconds).matches("60.0000")) {
            seconds = 0;
            minutes += 1;
        }
        if (String.format(Locale.ENGLISH, "%02d", minutes).matches("60")) {
            minutes = 0;
            degrees += 1;
        }
        return String.format(Locale.ENGLISH, "%d %02d %06.4f", degrees, minutes, seconds);
    }

    /**
     * Same scheme with decimal minutes to five places, e.g. 21.5 gives "21 30.00000"; minutes that
     * round to 60.00000 are carried into the degree.
     */
    public static String degreeDD2DDMM(double d) {
        int degrees;
        d = Math.abs(d);
        degrees = (int) d;
        double decimalMinutes = (d - degrees) * 60;
        if (String.format(Locale.ENGLISH, "%06.5f", decimalMinutes).matches("60.00000")) {
            decimalMinutes = 0;
            degrees += 1;
        }
        return String.format(Locale.ENGLISH, "%d %06.5f", degrees, decimalMinutes);
    }

    //TINH PHUONG VI
    public static double PhuongVi(double lat1, double lng1, double lat2, double lng2) {

        // Returns the angle of the vector from point 1 to point 2 in plain degree space, with the
        // longitude difference as x and the latitude difference as y. It is measured
        // counterclockwise from east in radians and shifted into [0, 2π), so a point due north
        // gives π/2 and due south gives −π/2 + 2π = 3π/2.
        double delX = lng2 - lng1;
        double delY = lat2 - lat1;

        double theta = Math.atan2(delY, delX);

        if (theta < 0.0)
            theta += 2 * Math.PI;
        return theta;
    }

    public static String calculateUTMZone(double latitude, double longitude) {
        double longtitude = longitude;
        // The zone number is ceil((lon + 180) / 6), zero-padded to two digits; e.g. 105.8 gives
        // ceil(47.63) = 48, so "48N". A longitude on a zone edge lands in the lower zone (0 gives
        // 30), and the letter depends only on the sign of latitude.
        double zoneNo = Math.ceil((longtitude + 180) / 6);
        String strNo = String.valueOf((int) zoneNo);
        if (zoneNo < 10)
            strNo = "0" + String.valueOf((int) zoneNo);

        if (latitude >= 0)
            return strNo + "N";
        else
            return strNo + "S";
    }

    public static String calculateUTMZoneLetter(double lat, double longitude) {
        String zoneLetters[] = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L",
                "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        // Below −80 the index stays 0 or 1, so the letter is A for negative longitudes and B
        // otherwise, unless a later branch overrides it.
        int index = 0;
        if (longitude >= 0)
            index = 1;
        // Bands are 8° wide starting at −80, and the +2 skips the A and B slots; e.g. lat 21 gives
        // floor(101 / 8) + 2 = 14, the letter Q.
        if (-80 <= lat && lat < 72)
            index = (int) Math.floor((lat + 80) / 8) + 2;
        // From 72 up to 84 the band is X (index 21); at 84 and above it is Y for negative
        // longitudes and Z otherwise.
        if (lat >= 84)
            if (longitude < 0)
                index = 22;
            else
                index = 23;
        else if (72 <= lat && lat < 84)
            index = 21;

        double zoneNo = Math.ceil((longitude + 180) / 6);
        String strNo = String.valueOf((int) zoneNo);
        if (zoneNo < 10)
            strNo = "0" + String.valueOf((int) zoneNo);

        return strNo + zoneLetters[index];
    }

    /**
     * Central meridian in whole degrees, zone × 6 − 183; e.g. lon 105.8 is zone 48, so 288 − 183 =
     * 105. ConvertLatLongToUTM subtracts this from the longitude.
     */
    public static int calculateUTMZoneCM(double longitude) {
        int zoneCenter;
        double zoneNo = Math.ceil((longitude + 180) / 6);
        zoneNo = zoneNo * 6 - 183;
        zoneCenter = (int) zoneNo;

        return zoneCenter;
    }

    /**
     * Maps zone and hemisphere to an index with two entries per zone, north first: zone 48 gives
     * 94 for latitude ≥ 0 and 95 below it, and zone 1 north gives 0.
     */
    public static int calculateUTMZone_inSpinner(double latitude, double longtitude) {
        double zoneNo = Math.ceil((longtitude + 180) / 6);

        if (latitude >= 0)
            return (int) ((zoneNo * 2) - 2);
        else
            return (int) ((zoneNo * 2) - 1);
    }

    /**
     * Returns [easting, northing] in meters, or null after logging when latitude or longitude is
     * out of range. The zone comes from longitude alone through calculateUTMZoneCM.
     */
    public static List<Double> ConvertLatLongToUTM(double latitude, double longtitude) {
        List<Double> result_xy = new ArrayList<Double>();
        if (latitude < -90.0 || latitude > 90.0) {
            Log.e("TAG", "Check Input Latitude");
            return null;
        }

        if (longtitude < -180.0 || longtitude > 180.0) {
            Log.e("TAG", "Check Input Longitude");
            return null;
        }

        // a is the semi-major axis in meters and k0 the central scale factor. e is the root of the
        // fixed squared eccentricity, so esq recovers that constant, and e0sq is the second
        // eccentricity squared.
        double a = 6378137;
        double k0 = 0.9996;
        double p_rad = latitude * Math.PI / 180;
        double e = Math.sqrt(0.00669437999014133);
        double esq = e * e;
        double e0sq = esq / (1 - esq);
        double nu = a / Math.sqrt(1 - esq * Math.sin(p_rad) * Math.sin(p_rad));
        double T = Math.pow(Math.sin(p_rad) / Math.cos(p_rad), 2);
        double C = Math.cos(p_rad) * e0sq * Math.cos(p_rad);
        // A is the longitude offset from the central meridian in radians, scaled by cos(lat); e.g.
        // lon 105.8 in zone 48 is 0.8° before scaling.
        double A = (longtitude - calculateUTMZoneCM(longtitude)) * Math.PI / 180 * Math.cos(p_rad);
        // M is the meridian arc length from the equator to the latitude, a series in powers of e
        // times a.
        double M = ((1 - Math.pow(e, 2) / 4 - 3 * Math.pow(e, 4) / 64 - 5 * Math.pow(e, 6) / 256) * p_rad
                - (3 * Math.pow(e, 2) / 8 + 3 * Math.pow(e, 4) / 32 + 45 * Math.pow(e, 6) / 1024) * Math.sin(2 * p_rad)
                - (35 * Math.pow(e, 6) / 3072) * Math.sin(6 * p_rad)
                + (15 * Math.pow(e, 4) / 256 + 45 * Math.pow(e, 6) / 1024) * Math.sin(4 * p_rad)) * a;

        // Series in A up to the fifth and sixth powers give the offset east of the central
        // meridian and the northing, both scaled by k0.
        double easting = nu * k0 * (A + (1 - T + C) * Math.pow(A, 3) / 6
                + (5 - 18 * T - 58 * e0sq + T * T + 72 * C) * Math.pow(A, 5) / 120);
        double northing = (M + nu * Math.tan(p_rad) * (A * A / 2
                + (5 - T + 9 * C + 4 * C * C) * (Math.pow(A, 4) / 24)
                + (61 - 58 * T + T * T + 600 * C - 330 * e0sq) * (Math.pow(A, 6) / 720))) * k0;

        // Southern points get a 10,000,000 m false northing so values stay positive; the result
        // carries no hemisphere flag, so inverting it needs the latitude sign from elsewhere.
        if (latitude < 0)
            northing = northing + 10000000;

        // The 500,000 m false easting puts the central meridian at easting 500,000.
        result_xy.add(easting + 500000);
        result_xy.add(northing);
        return result_xy;
    }

    /**
     * Forward transverse Mercator for any ellipsoid. f is the inverse flattening, since b = a(1 −
     * 1/f). origin_long is the central meridian in degrees. FE and FFN are false easting and
     * northing, and scaleFactor is applied to x, y and pf. Returns a new Waypoint; the input is
     * not changed.
     */
    public static Waypoint Convert_LatLong_to_UTM(Waypoint latlong, double a, double f, double origin_long, double FE, double FFN, double scaleFactor) {

        // Latitude in radians; longitude enters only through its offset from origin_long below.
        double rlat = Degree_to_radian(latlong.getWpLat());

        // The minor axis b follows from a and f, and esq = 1 − (b/a)² is the first eccentricity
        // squared.
        double b = a * (1 - (1 / f));
        double esq = 1 - (b / a) * (b / a);
        double e = Math.sqrt(esq);
        double e0sq = e * e / (1.0 - e * e);
        double n = a / Math.sqrt(1.0 - esq * Math.sin(rlat) * Math.sin(rlat));
        double T = Math.pow(Math.sin(rlat) / Math.cos(rlat), 2);
        double C = e0sq * Math.cos(rlat) * Math.cos(rlat);
        // Offset from the central meridian in radians; A scales it by cos(lat) as
        // ConvertLatLongToUTM does.
        double delta_lon = Degree_to_radian(latlong.getWpLong() - origin_long);
        double A = delta_lon * Math.cos(rlat);
        double M = a * ((1 - Math.pow(e, 2) / 4 - 3 * Math.pow(e, 4) / 64 - 5 * Math.pow(e, 6) / 256) * rlat
                - (3 * Math.pow(e, 2) / 8 + 3 * Math.pow(e, 4) / 32 +
                45 * Math.pow(e, 6) / 1024) * Math.sin(2 * rlat)
                + (15 * Math.pow(e, 4) / 256 + 45 * Math.pow(e, 6) / 1024) * Math.sin(2 * 2 * rlat)
                - (35 * Math.pow(e, 6) / 3072) * Math.sin(2 * 3 * rlat));

        double x = scaleFactor * n * (A + (1 - T + C) * Math.pow(A, 3) / 6
                + (5 - 18 * T + T * T + 72 * C - 58 * e0sq) * Math.pow(A, 5) / 120);
        double y = scaleFactor * (M + n * Math.tan(rlat) * (A * A / 2 + (5 - T + 9 * C + 4 * C * C) * Math.pow(A, 4) / 24 + (61 - 58 * T + T * T + 600 * C - 330 * e0sq) * Math.pow(A, 6) / 720));
        // pf is the point scale factor at this position, equal to scaleFactor on the central
        // meridian where A = 0; Convert_UTM_to_LatLong divides its correction steps by it.
        double pf = scaleFactor * (1 + (C + 1) * A * (A / 2) + (5 - 4 * T + 42 * C + 13 * C * C) * Math.pow(A, 4) / 24 + (61 - 148 * T + 16 * T * T) * Math.pow(A, 6) / 720);


        // The result keeps the input's latitude, longitude, name and KP, and stores grid X and Y
        // with the false easting and northing added.
        Waypoint utm = new Waypoint();
        utm.setWpLat(latlong.getWpLat());
        utm.setWpLong(latlong.getWpLong());
        utm.setWpName(latlong.getWpName());
        utm.setX(x + FE);
        utm.setY(y + FFN);
        utm.setScaleFactor(pf);
        utm.setKP(latlong.getKP());

        return utm;
    }


    /**
     * Inverse of Convert_LatLong_to_UTM with the same constants: a footpoint-latitude series gives
     * a first latitude and longitude, which are refined by converting forward again and correcting
     * by the grid residual. The result is written into the passed utm Waypoint, which is also the
     * return value; its X and Y are left as given.
     */
    public static Waypoint Convert_UTM_to_LatLong(Waypoint utm, double a, double f, double origin_long, double FE, double FFN, double scaleFactor) {
        double northing = utm.getY();
        double easting = utm.getX();

        double b = a * (1 - 1 / f);
        double e = ((Math.sqrt(1 - (b / a) * (b / a))));

        double esq = (1 - (b / a) * (b / a));
        double e1sq = esq / (1 - esq);

        // e1 = (1 − √(1 − e²)) / (1 + √(1 − e²)) feeds the series for phi1 below.
        double e1 = (1 - Math.sqrt(1 - e * e)) / (1 + Math.sqrt(1 - e * e));

        // Removing the false northing and dividing by scaleFactor gives the meridian arc, so FFN
        // has to be the same false northing that produced Y; mu expresses that arc as an angle.
        double M = (northing - FFN) / scaleFactor;
        double mu = M / (a * (1 - Math.pow(e, 2) / 4 - 3 * Math.pow(e, 4) / 64 - 5 * Math.pow(e, 6) / 256));

        // phi1 is the footpoint latitude, where the meridian arc equals M; C1, T1, N1 and R1 are
        // then evaluated there, since the true latitude is not yet known.
        double phi1 = mu
                + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(2 * 2 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(2 * 3 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double C1 = e1sq * Math.pow(Math.cos(phi1), 2);
        double T1 = Math.pow(Math.tan(phi1), 2);

        double N1 = a / Math.sqrt(1 - Math.pow(e * Math.sin(phi1), 2));

        double R1 = (1 - esq) * (Math.pow(N1, 3) / (a * a));
        // D is the offset east of the central meridian divided by the scaled radius N1, the
        // inverse counterpart of A.
        double D = (easting - FE) / (N1 * scaleFactor);

        // These truncated series give the first estimate in radians; the longitude is relative to
        // origin_long, which is added back below.
        double rlat = phi1 - (N1 * Math.tan(phi1) / R1)
                * (D * D / 2 - (5 + 3 * T1 + 10 * C1 - 4 * C1 * C1 - 9 * e1sq) * Math.pow(D, 4) / 24
                + (61 + 90 * T1 + 298 * C1 + 45 * T1 * T1 - 252 * e1sq - 3 * C1 * C1) * Math.pow(D, 6) / 720);
        double rlong = (D -
                (1 + 2 * T1 + C1) * Math.pow(D, 3) / 6
                + (5 - 2 * C1 + 28 * T1 - 3 * Math.pow(C1, 2) + 8 * e1sq + 24 * T1 * T1) * Math.pow(D, 5) / 120) / (Math.cos(phi1));

        Waypoint latlong = new Waypoint();
        latlong.setWpLat(rlat * 180 / Math.PI);
        latlong.setWpLong(rlong * 180 / Math.PI + origin_long);

        // Each pass converts the estimate forward, then moves latitude by the Y residual and
        // longitude by the X residual, each divided by the point scale factor times 111120.0. It
        // stops once both residuals are at most 1e-8 or after 1000 passes, and ending at the cap
        // still keeps the last estimate.
        int idx = 0;
        Waypoint secondTmpWP = Convert_LatLong_to_UTM(latlong, a, f, origin_long, FE, FFN, scaleFactor);
        //Lap di lap lai
        while ((
                Math.abs(utm.getY() - secondTmpWP.getY()) > 0.00000001
                        || Math.abs(utm.getX() - secondTmpWP.getX()) > 0.00000001) && (idx < 1000)) {

            //Tính vĩ độ vào kinh độ mới
            latlong.setWpLat(secondTmpWP.getWpLat() + (utm.getY() - secondTmpWP.getY()) / (secondTmpWP.getScaleFactor() * 111120.0));
            latlong.setWpLong(secondTmpWP.getWpLong() + (utm.getX() - secondTmpWP.getX()) / (secondTmpWP.getScaleFactor() * 111120.0));
            //Từ vi do và kinh do mới tính được x y

            secondTmpWP = Convert_LatLong_to_UTM(latlong, a, f, origin_long, FE, FFN, scaleFactor);

            idx++;

        }
        // The latitude and longitude of the last forward conversion are copied onto the input, so
        // the caller's Waypoint is changed in place.
        utm.setWpLat(secondTmpWP.getWpLat());
        utm.setWpLong(secondTmpWP.getWpLong());

        return utm;
    }

    //TINH TOAN TUA KILLOMETRAGE
    public static List<Double> CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(double lat1, double lng1, double lat2, double lng2) {
        // Returns [distance, course] along the rhumb line from point 1 to point 2, with the course
        // in radians clockwise from north and the distance in minutes of arc times 1.8553176.
        // Coincident points return [0.0, 0.0] before any trigonometry.
        List<Double> listResult = new ArrayList<>();
        // Equality is tested on the 12-decimal text of each coordinate, so points that differ only
        // beyond the twelfth decimal also count as the same point.
        if (String.format(Locale.ENGLISH, "%.12f", lat1).equals(String.format(Locale.ENGLISH, "%.12f", lat2))) {
            if (String.format(Locale.ENGLISH, "%.12f", lng1).equals(String.format(Locale.ENGLISH, "%.12f", lng2))) {
                listResult.add(0.0);
                listResult.add(0.0);
                return listResult;
            }
        }

        // e2 is the squared eccentricity, the same constant ConvertLatLongToUTM uses.
        double e2 = 0.0066943799901413165;
        double rLat1 = Degree_to_radian(lat1);
        double rLong1 = Degree_to_radian(lng1);
        double rLat2 = Degree_to_radian(lat2);
        double rLong2 = Degree_to_radian(lng2);

        // Meridional parts of both latitudes, in minutes of arc
        double M1 = (Math.log(Math.tan(rLat1 / 2 + Math.PI / 4)) - Math.sin(rLat1) * e2
                - Math.pow(e2, 2) * (Math.pow(Math.sin(rLat1), 3) / 3)) * 3437.747;
        double M2 = (Math.log(Math.tan(rLat2 / 2 + Math.PI / 4)) - Math.sin(rLat2) * e2
                - Math.pow(e2, 2) * (Math.pow(Math.sin(rLat2), 3) / 3)) * 3437.747;

        // A0, A2 and A4 are the meridian arc series coefficients; B0, B2 and B4 scale them by a
        // fixed factor so the arc comes out in the same minute units as M1 and M2.
        double A0 = 0.9983264050024647 - Math.pow(e2, 2) * 0.046875 - Math.pow(e2, 3) * 0.01953125;
        double A2 = 0.0025103924963029937 + Math.pow(e2, 2) * 0.09375 + Math.pow(e2, 3) * 0.0439453125;
        double A4 = Math.pow(e2, 2) * 0.05859375 + Math.pow(e2, 3) * 0.0439453125;
        double B0 = 3437.76019803833 * A0;
        double B2 = A2 * 3437.76019803833;
        double B4 = 3437.76019803833 * A4;

        // Meridian arc lengths of both latitudes, in minutes of arc
        double C2c = B0 * rLat1 - Math.sin(rLat1 * 2) * B2 + Math.sin(rLat1 * 4) * B4;
        double C3t = B0 * rLat2 - B2 * Math.sin(rLat2 * 2) + B4 * Math.sin(4 * rLat2);

        // dLat is only tested for zero and sign below; dMP and dArc carry the magnitudes.
        double dLat = Radian_to_degree(rLat2 - rLat1);
        double dMP = M2 - M1;
        double dArc = C3t - C2c;
        // Longitude difference in minutes of arc, east positive; e.g. 10° to 11° gives 60.
        double dLong = rLong2 * 180 / Math.PI * 60 - rLong1 * 180 / Math.PI * 60;
        // 10800 minutes is 180° and 21600 minutes is 360°. A longitude difference wider than half
        // the globe is replaced by the shorter way across the antimeridian, dLong ∓ 21600, which
        // has the opposite sign.
        if (Math.abs(dLong) > 10800) {
            dLong = dLong > 0 ? dLong - 21600 : dLong + 21600;
        }

        double alpha;
        // Both points have equal meridional parts, so the course is taken as east-west: π/2 east,
        // −π/2 west, which the 2π below turns into 3π/2. This also keeps atan from dividing by
        // zero.
        if (dMP == 0) {
            alpha = dLong < 0 ? -Math.PI / 2 : Math.PI / 2;
        } else {
            alpha = Math.atan(dLong / dMP);
        }
        // On an east-west leg the arc difference is zero, so the distance is the departure, dLong
        // times cos of the mean latitude; e.g. 60 minutes of longitude at latitude 60° gives 30.
        // Otherwise the arc is divided by cos(course), so a course 60° from north doubles the arc.
        double distance = dLat == 0
                ? Math.abs(Math.cos((rLat1 + rLat2) / 2) * dLong)
                : Math.abs(dArc / Math.cos(alpha));
        // atan only spans (−π/2, π/2), so the quadrant comes from the signs: a southward leg adds
        // π, a northward or level westward leg adds 2π, and a northeastward leg is left alone.
        // Example: south-west gives atan of a positive ratio, say π/4, plus π = 5π/4. The 1e-7
        // margins stop tiny negative rounding noise from moving the course into another quadrant.
        if (dLat + 1e-7 < 0) {
            alpha += Math.PI;
        } else if (dLong + 1e-7 < 0) {
            alpha += 2 * Math.PI;
        }

        // CreateListKPpoint multiplies index 0 by 1000 before comparing it with its step, so this
        // scale sets the unit of that step.
        listResult.add(distance * 1.8553176);
        listResult.add(alpha);
        return listResult;
    }

    /**
     * Sums the rhumb distance of each consecutive pair, in the units of
     * CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT; fewer than two points give 0 because the loop
     * never runs.
     */
    public static double calculatePolylineLength(List<LatLng> p) {
        Double sum = 0.0;
        for (int i = 0; i < p.size() - 1; i++) {
            LatLng tmp = p.get(i);
            LatLng tmp2 = p.get(i + 1);
            sum += CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(tmp.latitude, tmp.longitude, tmp2.latitude, tmp2.longitude).get(0);
        }
        return sum;
    }

    /**
     * Projects point onto the line through l1 and l2, treating latitude and longitude as flat x-y
     * coordinates, and returns [distance to the foot, chainage of the foot from l1, foot latitude,
     * foot longitude]. When the projection falls outside the segment, isFirst true uses the nearer
     * endpoint as the foot and false keeps the foot on the extended line; chainage always uses the
     * unclamped foot.
     */
    public static double[] FindDistanceToLine(LatLng point, LatLng l1, LatLng l2, boolean isFirst) {
        double[] result = new double[4];

        double dx = l2.longitude - l1.longitude;
        double dy = l2.latitude - l1.latitude;
        double u = 0;
        double x, y;
        // Nếu một vectơ có độ dài > 0 (khoảng cách khác 0)
        if (dx != 0 || dy != 0) {
            // Tính khoảng cách theo phương vuông góc
            u = ((point.longitude - l1.longitude) * dx + (point.latitude - l1.latitude) * dy) / (dx * dx + dy * dy);

            // u < 0 means the foot lies before l1, e.g. u = −0.5 puts it half a segment back, and
            // chainage is the negative distance from that foot to l1.
            if (u < 0) {

                x = l1.longitude + u * dx;
                y = l1.latitude + u * dy;
                List<Double> distance1 = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(point.latitude, point.longitude, l1.latitude, l1.longitude);
                if (isFirst) {
                    result[0] = distance1.get(0);
                    result[2] = l1.latitude;
                    result[3] = l1.longitude;
                } else {
                    result[0] = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(y, x, point.latitude, point.longitude).get(0);
                    result[2] = y;
                    result[3] = x;
                }
                result[1] = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(y, x, l1.latitude, l1.longitude).get(0) * (-1);
                return result;
            } else if (u > 1) {
                // u > 1 means the foot lies past l2, and chainage is the segment length plus the
                // distance from l2 to the foot.
                x = l1.longitude + u * dx;
                y = l1.latitude + u * dy;

                List<Double> distance2 = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(point.latitude, point.longitude, l2.latitude, l2.longitude);
                if (!isFirst) {
                    result[0] = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(y, x, point.latitude, point.longitude).get(0);
                    result[2] = y;
                    result[3] = x;
                } else {
                    result[0] = distance2.get(0);

                    result[2] = l2.latitude;
                    result[3] = l2.longitude;
                }
                result[1] = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(l1.latitude, l1.longitude, l2.latitude, l2.longitude).get(0) + CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(y, x, l2.latitude, l2.longitude).get(0);
                return result;
            } else {
                // 0 ≤ u ≤ 1 means the foot is on the segment itself, so both isFirst modes give
                // the same result.
                x = l1.longitude + u * dx;
                y = l1.latitude + u * dy;
                result[0] = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(point.latitude, point.longitude, y, x).get(0);
                result[1] = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(l1.latitude, l1.longitude, y, x).get(0);
                result[2] = y;
                result[3] = x;
                return result;
            }
        } else {
            // l1 and l2 are identical, so no direction exists; l1 is returned as the foot with
            // zero distance and chainage.
            result[0] = 0;
            result[1] = 0;
            result[2] = l1.latitude;
            result[3] = l1.longitude;

            return result;
        }
    }

    /**
     * Finds the segment whose clamped foot is nearest to point and returns [distance, chainage
     * along the whole polyline, foot latitude, foot longitude, course of that segment]. It returns
     * null when no segment gives a distance below the 2E8 starting value, as happens with fewer
     * than two points.
     */
    public static double[] FindDistanceAndChainageToPolyline(LatLng point, List<LatLng> polyline) {
        // A segment replaces the best only when strictly nearer, so on a tie the earlier segment
        // wins.
        double distance = 2E8;
        double[] result1 = new double[5];
        double[] arrResult = null;
        int distCount = 0;
        double chainage = 0.0,
                accumuD = 0.0;
        LatLng
                p1 = new LatLng(0.0, 0.0),
                l1 = new LatLng(0.0, 0.0),
                l2 = new LatLng(0.0, 0.0);
        for (int i = 0; i < polyline.size() - 1; i++) {
            LatLng line1 = polyline.get(i);
            LatLng line2 = polyline.get(i + 1);
            double[] result = FindDistanceToLine(point, line1, line2, true);
            if (result != null) {
                double newD = result[0];
                if (newD < distance) {
                    distance = newD;
                    distCount++;
                    // Chainage is the length of all earlier segments, held in accumuD, plus the
                    // foot's offset within this segment.
                    chainage = accumuD + result[1];
                    p1 = new LatLng(result[2], result[3]);
                    l1 = line1;
                    l2 = line2;
                }
            }
            // accumuD grows only after the check, so while segment i is examined it holds the
            // length of segments 0 to i−1.
            accumuD += CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(line1.latitude, line1.longitude, line2.latitude, line2.longitude).get(0);
        }

        if (distCount > 0) {
            result1[0] = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(point.latitude, point.longitude, p1.latitude, p1.longitude).get(0);
            result1[1] = chainage;
            result1[2] = p1.latitude;
            result1[3] = p1.longitude;
            // Index 1 of the rhumb result is the course of the chosen segment from l1 to l2.
            result1[4] = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(l1.latitude, l1.longitude, l2.latitude, l2.longitude).get(1);
            LatLng firstPoint = polyline.get(0);
            LatLng lastPoint = polyline.get(polyline.size() - 1);
            double checkFirst = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(p1.latitude, p1.longitude, firstPoint.latitude, firstPoint.longitude).get(0);
            // A foot on the first vertex, within 1e-6, means the point lies at or before the
            // start. Distance and foot are redone on the extended first segment so the foot can
            // leave the polyline, while chainage and course keep the values found above.
            if (checkFirst <= 0.000001) {
                arrResult = FindDistanceToLine(point, firstPoint, polyline.get(1), false);
                result1[0] = arrResult[0];
                result1[2] = arrResult[2];
                result1[3] = arrResult[3];
            } else {
                double checkEnd = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(p1.latitude, p1.longitude, lastPoint.latitude, lastPoint.longitude).get(0);
                if (checkEnd <= 0.000001) {
                    // The last segment is passed reversed, from the last vertex back, so a point
                    // beyond the end projects with u < 0 and its foot lies on the extension past
                    // the end.
                    arrResult = FindDistanceToLine(point, lastPoint, polyline.get(polyline.size() - 2), false);
                    result1[0] = arrResult[0];
                    result1[2] = arrResult[2];
                    result1[3] = arrResult[3];
                }
            }

        } else {
            return null;
        }
        return result1;
    }

    /**
     * Same search without the course: index 4 of the result stays 0.0, and the chosen segment is
     * not kept.
     */
    public static double[] FindDistanceAndChainageToPolyline_OLD(LatLng point, List<LatLng> polyline) {
        double distance = 2E8;
        double[] result = new double[5];
        int distCount = 0;
        LatLng p1 = new LatLng(0.0, 0.0);
        double chainage = 0.0,
                accumuD = 0.0;
        for (int i = 0; i < polyline.size() - 1; i++) {
            LatLng line1 = polyline.get(i);
            LatLng line2 = polyline.get(i + 1);
            double[] result1 = FindDistanceToLine(point, line1, line2, true);
            if (result1 != null) {
                double newD = result1[0];
                if (newD < distance) {
                    distance = newD;
                    distCount++;
                    chainage = accumuD + result1[1];
                    p1 = new LatLng(result1[2], result1[3]);
                }
            }
            accumuD += CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(line1.latitude, line1.longitude, line2.latitude, line2.longitude).get(0);
        }
        if (distCount > 0) {
            result[0] = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(point.latitude, point.longitude, p1.latitude, p1.longitude).get(0);
            result[1] = chainage;
            result[2] = p1.latitude;
            result[3] = p1.longitude;
            LatLng firstPoint = polyline.get(0);
            LatLng lastPoint = polyline.get(polyline.size() - 1);

            double checkFirst = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(p1.latitude, p1.longitude, firstPoint.latitude, firstPoint.longitude).get(0);
            if (checkFirst <= 0.000001) {
                double[] arrResult = FindDistanceToLine(point, firstPoint, polyline.get(1), false);
                result[0] = arrResult[0];
                result[2] = arrResult[2];
                result[3] = arrResult[3];
            } else {
                double checkEnd = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(p1.latitude, p1.longitude, lastPoint.latitude, lastPoint.longitude).get(0);
                if (checkEnd <= 0.000001) {
                    double[] arrResult = FindDistanceToLine(point, lastPoint, polyline.get(polyline.size() - 2), false);
                    result[0] = arrResult[0];
                    result[2] = arrResult[2];
                    result[3] = arrResult[3];
                }
            }
        } else {
            return null;
        }
        return result;
    }

    /**
     * Direct geodesic solution on the ellipsoid of the WGS84 class: from point, travel distance
     * (in the units of a and b) along the initial azimuth bearing, which is used in radians, and
     * return the destination.
     */
    public static LatLng getVincentyDirect(LatLng point, double bearing, double distance) {
        WGS84 w = new WGS84();
        double a = w.getA();           // major semiaxis [m]
        double f = w.getF();
        double b = w.getB();                // minor semiaxis [m]

        double lat1 = Degree_to_radian(point.latitude);
        double lon1 = Degree_to_radian(point.longitude);

        double sinAlpha1 = Math.sin(bearing);
        double cosAlpha1 = Math.cos(bearing);

        // U1 is the reduced latitude, sigma1 the arc on the auxiliary sphere from the equator to
        // the start, and alpha the azimuth where the geodesic crosses the equator.
        double tanU1 = (1.0 - f) * Math.tan(lat1);
        double cosU1 = 1.0 / Math.sqrt((1.0 + tanU1 * tanU1)), sinU1 = tanU1 * cosU1;
        double sigma1 = Math.atan2(tanU1, cosAlpha1);
        double sinAlpha = cosU1 * sinAlpha1;
        double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double A = 1.0 + uSq / 16384.0 * (4096.0 + uSq * (-768 + uSq * (320.0 - 175.0 * uSq)));
        double B = uSq / 1024.0 * (256.0 + uSq * (-128.0 + uSq * (74.0 - 47.0 * uSq)));

        // First guess for the arc on the auxiliary sphere; each pass recomputes the correction
        // deltaSigma from the previous sigma.
        double sigma0 = distance / (b * A);
        double sigma = sigma0;
        while (true) {
            double cos2SigmaM = Math.cos(2.0 * sigma1 + sigma);
            double sinSigma = Math.sin(sigma);
            double cosSigma = Math.cos(sigma);
            double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4.0
                    * (cosSigma * (-1.0 + 2.0 * cos2SigmaM * cos2SigmaM)
                    - B / 6.0 * cos2SigmaM * (-3.0 + 4.0 * sinSigma * sinSigma)
                    * (-3.0 + 4.0 * cos2SigmaM * cos2SigmaM)));
            double sigmaNext = sigma0 + deltaSigma;

            // Converged: finish with the values of the last step
            if (!(Math.abs(sigmaNext - sigma) > 1e-12)) {
                // Reached once successive sigma values differ by at most 1e-12; because the test
                // is written as !(… > …), a NaN difference also ends the loop, as any comparison
                // with NaN is false.
                double tmp = sinU1 * sinSigma - cosU1 * cosSigma * cosAlpha1;
                double lat2 = Math.atan2(sinU1 * cosSigma + cosU1 * sinSigma * cosAlpha1,
                        (1.0 - f) * Math.sqrt(sinAlpha * sinAlpha + tmp * tmp));
                double lambda = Math.atan2(sinSigma * sinAlpha1, cosU1 * cosSigma - sinU1 * sinSigma * cosAlpha1);

                // C and L turn the auxiliary-sphere longitude lambda into the longitude change on
                // the ellipsoid.
                double C = f / 16.0 * cosSqAlpha * (4.0 + f * (4.0 - 3.0 * cosSqAlpha));
                double L = lambda - (1.0 - C) * f * sinAlpha
                        * (sigmaNext + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1.0 + 2.0 * cos2SigmaM * cos2SigmaM)));
                double latDegree = Math.toDegrees(lat2);
                double lonDegree = Math.toDegrees(lon1 + L);
                return new LatLng(latDegree, lonDegree);
            }
            sigma = sigmaNext;
        }
    }

    /**
     * Runs the same iteration as getVincentyDirect but returns the azimuth at the destination in
     * radians, from atan2(sinAlpha, −tmp), and logs the input bearing beside it.
     */
    public static double getVincentyDirect_1stRun(LatLng point, double bearing, double distance) {
        WGS84 w = new WGS84();
        double a = w.getA();           // major semiaxis [m]
        double f = w.getF();
        double b = w.getB();                // minor semiaxis [m]

        double lat1 = Degree_to_radian(point.latitude);

        double sinAlpha1 = Math.sin(bearing);
        double cosAlpha1 = Math.cos(bearing);

        double tanU1 = (1.0 - f) * Math.tan(lat1);
        double cosU1 = 1.0 / Math.sqrt((1.0 + tanU1 * tanU1)), sinU1 = tanU1 * cosU1;
        double sigma1 = Math.atan2(tanU1, cosAlpha1);
        double sinAlpha = cosU1 * sinAlpha1;
        double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double A = 1.0 + uSq / 16384.0 * (4096.0 + uSq * (-768 + uSq * (320.0 - 175.0 * uSq)));
        double B = uSq / 1024.0 * (256.0 + uSq * (-128.0 + uSq * (74.0 - 47.0 * uSq)));

        double sigma0 = distance / (b * A);
        double sigma = sigma0;
        while (true) {
            double cos2SigmaM = Math.cos(2.0 * sigma1 + sigma);
            double sinSigma = Math.sin(sigma);
            double cosSigma = Math.cos(sigma);
            double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4.0
                    * (cosSigma * (-1.0 + 2.0 * cos2SigmaM * cos2SigmaM)
                    - B / 6.0 * cos2SigmaM * (-3.0 + 4.0 * sinSigma * sinSigma)
                    * (-3.0 + 4.0 * cos2SigmaM * cos2SigmaM)));
            double sigmaNext = sigma0 + deltaSigma;

            if (!(Math.abs(sigmaNext - sigma) > 1e-12)) {
                double y = sinAlpha * sinAlpha + (sinU1 * sinSigma - cosU1 * cosSigma * cosAlpha1) * (sinU1 * sinSigma - cosU1 * cosSigma * cosAlpha1);
                double x = (sinU1 * cosSigma + cosU1 * sinSigma * cosAlpha1);
                double B3 = Math.atan2(x, Math.sqrt(y) * (1.0 - f));
                double B4 = Math.atan2(sinAlpha1 * sinSigma, cosU1 * cosSigma - sinU1 * sinSigma * cosAlpha1);
                double B2 = Math.atan2(sinAlpha, -(sinU1 * sinSigma - cosU1 * cosSigma * cosAlpha1));
                Log.e("qqq", String.valueOf(bearing) + "-" + String.valueOf(B2));
                return B2;
            }
            sigma = sigmaNext;
        }
    }

    /**
     * Places points every step along the polyline, measured with the rhumb distance times 1000,
     * and interpolates each on the great circle of its segment. Leftover distance carries across
     * vertices: with a segment of 250 and a step of 100, points fall at 0, 100 and 200, and the
     * next segment starts at 50.
     */
    public static List<LatLng> CreateListKPpoint(List<LatLng> polyline, double step) {
        double L = calculatePolylineLength(polyline);
        List<LatLng> chis = new ArrayList<LatLng>();
        double firstStep = 0.0;
        for (int i = 0; i < polyline.size() - 1; i++) {
            LatLng line1 = polyline.get(i);
            LatLng line2 = polyline.get(i + 1);
            List<Double> result = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(line1.latitude, line1.longitude, line2.latitude, line2.longitude);
            double segment = result.get(0) * 1000.0;
            double alpha = result.get(1);
            double D = firstStep;
            int c = 0;
            // The loop runs ceil((segment − firstStep) / step) times, placing points at firstStep,
            // firstStep + step and so on, each strictly short of the segment end.
            while (c < (segment - firstStep) / step) {
                // Ls is the fraction of the segment reached; interpolate treats it as the share of
                // the great-circle arc between the two vertices.
                double Ls = D / segment;

                // If interpolate throws, the error is logged, D is not advanced and the counter
                // still moves on.
                try {
                    chis.add(interpolate(line1, line2, Ls));
                    D += step;
                } catch (Exception ex) {
                    Log.d("ErrorGenKP", ex.toString());
                }
                c += 1;
            }
            // firstStep = D − segment is how far past this segment's end the next point falls,
            // which is its offset into the next segment; a point exactly on a vertex is therefore
            // placed as the start of the next segment.
            firstStep = -(segment - D);
        }
        return chis;
    }

    /**
     * Variant of CreateListKPpoint: each point is projected from the segment start with
     * getVincentyDirect along the rhumb course for distance D, then snapped to the polyline with
     * FindDistanceAndChainageToPolyline, and the resulting foot is added.
     */
    public static List<LatLng> CreateListKPpoint_OLD(List<LatLng> polyline, double step) {
        double L = calculatePolylineLength(polyline);
        List<LatLng> chis = new ArrayList<LatLng>();
        double firstStep = 0.0;
        for (int i = 0; i < polyline.size() - 1; i++) {
            LatLng line1 = polyline.get(i);
            LatLng line2 = polyline.get(i + 1);
            List<Double> result = CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(line1.latitude, line1.longitude, line2.latitude, line2.longitude);
            double segment = result.get(0) * 1000.0;
            double alpha = result.get(1);
            double D = firstStep;
            int c = 0;
            while (c < (segment - firstStep) / step) {
                try {
                    LatLng tmp = getVincentyDirect(line1, alpha, D);

                    // A null search result makes the index access throw; the catch logs it and
                    // skips the point without advancing D.
                    double[] result1 = FindDistanceAndChainageToPolyline(tmp, polyline);

                    chis.add(new LatLng(result1[2], result1[3]));
                    D += step;
                } catch (Exception ex) {
                    Log.d("ErrorGenKP", ex.toString());
                }
                c += 1;
            }

            firstStep = -(segment - D);
        }
        return chis;
    }

    /**
     * Parses "D", "D M" or "D M S" separated by single spaces; with four or more tokens only the
     * degree is used.
     */
    public static double parseDegree(String s) {
        double v1 = 0, v2 = 0, v3 = 0;
        String[] parsed = s.split(" ");

        if (parsed != null) {
            v1 = Double.parseDouble(parsed[0]);
            if (parsed.length == 2) {
                v2 = Double.parseDouble(parsed[1]);
            }
            if (parsed.length == 3) {
                v2 = Double.parseDouble(parsed[1]);
                v3 = Double.parseDouble(parsed[2]);
            }
        }

        // Minutes and seconds take the degree's sign, so "-33 52 7.68" gives -33.8688.
        double minutes = (v2 / 60.0) + (v3 / 3600.0);
        // The sign is read from the text rather than from v1, so "-0 30" still gives −0.5 even
        // though −0 parses to a value that is not below zero.
        v1 += parsed[0].startsWith("-") ? -minutes : minutes;
        return v1;
    }

    /**
     * Returns n unchanged inside [min, max), otherwise maps it into that range; e.g. wrap(190,
     * −180, 180) = mod(370, 360) − 180 = −170.
     */
    static double wrap(double n, double min, double max) {
        return (n >= min && n < max) ? n : (mod(n - min, max - min) + min);
    }

    // Python-like % operator
    static double mod(double x, double m) {
        // Java's % keeps the sign of x, so adding m and taking % again lands in [0, m); e.g.
        // mod(−30, 360) gives −30 + 360 = 330.
        return ((x % m) + m) % m;
    }

    /**
     * Mercator y of a latitude in radians; inverseMercator undoes it.
     */
    static double mercator(double lat) {
        return Math.log(Math.tan(lat * 0.5 + (Math.PI / 4)));
    }

    static double inverseMercator(double y) {
        return 2 * Math.atan(Math.exp(y)) - (Math.PI / 2);
    }

    // hav(x) == (1 - cos(x)) / 2 == sin(x / 2)^2
    static double hav(double x) {
        double sinHalf = Math.sin(x * 0.5);
        return sinHalf * sinHalf;
    }

    // arcHav(x) == acos(1 - 2 * x) == 2 * asin(sqrt(x))
    static double arcHav(double x) {
        return 2 * Math.asin(Math.sqrt(x));
    }

    // Given h==hav(x), returns sin(abs(x))
    static double sinFromHav(double h) {
        return 2 * Math.sqrt(h * (1 - h));
    }

    // Returns hav(asin(x))
    static double havFromSin(double x) {
        double x2 = x * x;
        // Equal to (1 − √(1 − x²)) / 2, but written to avoid subtracting two nearly equal numbers
        // when x is small.
        return x2 / (1 + Math.sqrt(1 - x2)) * .5;
    }

    // Returns sin(arcHav(x) + arcHav(y))
    static double sinSumFromHav(double x, double y) {
        double a = Math.sqrt(x * (1 - x));
        double b = Math.sqrt(y * (1 - y));
        return 2 * (a + b - 2 * (a * y + b * x));
    }

    /**
     * Haversine of the central angle between two points given in radians, where dLng is their
     * longitude difference.
     */
    static double havDistance(double lat1, double lat2, double dLng) {
        return hav(lat1 - lat2) + hav(dLng) * Math.cos(lat1) * Math.cos(lat2);
    }

    /**
     * Initial great-circle heading in degrees from "from" to "to", wrapped into [−180, 180); e.g.
     * (0, 0) to (0, 10) gives atan2(sin 10°, 0) = 90.
     */
    public static double computeHeading(LatLng from, LatLng to) {
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double toLat = Math.toRadians(to.latitude);
        double toLng = Math.toRadians(to.longitude);
        double dLng = toLng - fromLng;
        double heading = Math.atan2(
                Math.sin(dLng) * Math.cos(toLat),
                Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(dLng));
        return wrap(Math.toDegrees(heading), -180, 180);
    }

    /**
     * Destination on a sphere of EARTH_RADIUS after distance meters along heading degrees;
     * dividing by the radius turns the distance into an angle.
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        distance /= EARTH_RADIUS;
        heading = Math.toRadians(heading);

        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);

        double cosDistance = Math.cos(distance);
        double sinDistance = Math.sin(distance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);
        // sinLat comes from the spherical law of cosines, and dLng comes from atan2 so its
        // quadrant is kept.
        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
        double dLng = Math.atan2(
                sinDistance * cosFromLat * Math.sin(heading),
                cosDistance - sinFromLat * sinLat);

        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
    }

    /**
     * Inverse of computeOffset: finds the start that reaches "to" after distance meters along
     * heading degrees, or null when no latitude in [−90°, 90°] fits.
     */
    public static LatLng computeOffsetOrigin(LatLng to, double distance, double heading) {
        heading = Math.toRadians(heading);
        distance /= EARTH_RADIUS;
        // n1 to n4 are the known terms of the equations for the start's latitude components a and
        // b below; n3 is used afterwards for the longitude.
        double n1 = Math.cos(distance);
        double n2 = Math.sin(distance) * Math.cos(heading);
        double n3 = Math.sin(distance) * Math.sin(heading);
        double n4 = Math.sin(Math.toRadians(to.latitude));
        // There are two solutions for b. b = n2 * n4 +/- sqrt(), one solution results
        // in the latitude outside the [-90, 90] range. We first try one solution and
        // back off to the other if we are outside that range.
        double n12 = n1 * n1;
        double discriminant = n2 * n2 * n12 + n12 * n12 - n12 * n4 * n4;
        if (discriminant < 0) {
            // No real solution which would make sense in LatLng-space.
            return null;
        }
        double b = n2 * n4 + Math.sqrt(discriminant);
        b /= n1 * n1 + n2 * n2;
        double a = (n4 - n2 * b) / n1;
        double fromLatRadians = Math.atan2(a, b);
        if (fromLatRadians < -Math.PI * 0.5 || fromLatRadians > Math.PI * 0.5) {
            b = n2 * n4 - Math.sqrt(discriminant);
            b /= n1 * n1 + n2 * n2;
            fromLatRadians = Math.atan2(a, b);
        }
        if (fromLatRadians < -Math.PI * 0.5 || fromLatRadians > Math.PI * 0.5) {
            // No solution which would make sense in LatLng-space.
            return null;
        }
        // The start longitude is the destination longitude minus the longitude change the heading
        // and distance produce from the found latitude.
        double fromLngRadians = Math.toRadians(to.longitude) -
                Math.atan2(n3, n1 * Math.cos(fromLatRadians) - n2 * Math.sin(fromLatRadians));
        return new LatLng(Math.toDegrees(fromLatRadians),
                Math.toDegrees(fromLngRadians));
    }

    /**
     * Spherical linear interpolation along the great circle: fraction 0 gives from, 1 gives to,
     * and 0.5 the midpoint of the arc.
     */
    public static LatLng interpolate(LatLng from, LatLng to, double fraction) {
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double toLat = Math.toRadians(to.latitude);
        double toLng = Math.toRadians(to.longitude);
        double cosFromLat = Math.cos(fromLat);
        double cosToLat = Math.cos(toLat);

        // Computes Spherical interpolation coefficients.
        double angle = computeAngleBetween(from, to);
        double sinAngle = Math.sin(angle);
        // A sine below 1E-6 means the points are almost the same or almost antipodal, and the
        // weights would divide by nearly zero, so plain linear interpolation of latitude and
        // longitude is used instead.
        if (sinAngle < 1E-6) {
            return new LatLng(
                    from.latitude + fraction * (to.latitude - from.latitude),
                    from.longitude + fraction * (to.longitude - from.longitude));
        }
        double a = Math.sin((1 - fraction) * angle) / sinAngle;
        double b = Math.sin(fraction * angle) / sinAngle;

        // Converts from polar to vector and interpolate.
        double x = a * cosFromLat * Math.cos(fromLng) + b * cosToLat * Math.cos(toLng);
        double y = a * cosFromLat * Math.sin(fromLng) + b * cosToLat * Math.sin(toLng);
        double z = a * Math.sin(fromLat) + b * Math.sin(toLat);

        // Converts interpolated vector back to polar.
        double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
        double lng = Math.atan2(y, x);
        return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
    }

    /**
     * Central angle in radians, taken from the haversine of the two points.
     */
    private static double distanceRadians(double lat1, double lng1, double lat2, double lng2) {
        return arcHav(havDistance(lat1, lat2, lng1 - lng2));
    }

    static double computeAngleBetween(LatLng from, LatLng to) {
        return distanceRadians(Math.toRadians(from.latitude), Math.toRadians(from.longitude),
                Math.toRadians(to.latitude), Math.toRadians(to.longitude));
    }

    /**
     * Great-circle distance in meters on the EARTH_RADIUS sphere.
     */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        return computeAngleBetween(from, to) * EARTH_RADIUS;
    }

    /**
     * Sums great-circle arcs between consecutive points and scales once by EARTH_RADIUS at the
     * end; fewer than two points give 0.
     */
    public static double computeLength(List<LatLng> path) {
        if (path.size() < 2) {
            return 0;
        }
        double length = 0;
        LatLng prevLatLng = null;
        for (LatLng point : path) {
            if (prevLatLng != null) {
                double lat1 = Math.toRadians(prevLatLng.latitude);
                double lng1 = Math.toRadians(prevLatLng.longitude);
                double lat2 = Math.toRadians(point.latitude);
                double lng2 = Math.toRadians(point.longitude);
                length += distanceRadians(lat1, lng1, lat2, lng2);
            }
            prevLatLng = point;
        }
        return length * EARTH_RADIUS;
    }

    /**
     * Area in square meters on the EARTH_RADIUS sphere, with the winding sign removed.
     */
    public static double computeArea(List<LatLng> path) {
        return Math.abs(computeSignedArea(path));
    }

    public static double computeSignedArea(List<LatLng> path) {
        return computeSignedArea(path, EARTH_RADIUS);
    }

    /**
     * The path is treated as closed: starting prev at the last point adds the edge from last to
     * first. The signed polar triangle areas are summed in squared radians and scaled by radius²;
     * fewer than three points give 0.
     */
    static double computeSignedArea(List<LatLng> path, double radius) {
        int size = path.size();
        if (size < 3) {
            return 0;
        }
        double total = 0;
        LatLng prev = path.get(path.size() - 1);
        // tan of half the colatitude, the form polarTriangleArea expects.
        double prevTanLat = Math.tan((Math.PI / 2 - Math.toRadians(prev.latitude)) / 2);
        double prevLng = Math.toRadians(prev.longitude);
        // For each edge, accumulate the signed area of the triangle formed by the North Pole
        // and that edge ("polar triangle").
        for (LatLng point : path) {
            double tanLat = Math.tan((Math.PI / 2 - Math.toRadians(point.latitude)) / 2);
            double lng = Math.toRadians(point.longitude);
            total += polarTriangleArea(tanLat, lng, prevTanLat, prevLng);
            prevTanLat = tanLat;
            prevLng = lng;
        }
        return total * (radius * radius);
    }

    /**
     * Returns the signed area of the triangle formed by the North Pole and two vertices
     * on a sphere of unit radius.
     *
     * @param tan1 tan((pi/2 - latitude) / 2) of the first vertex.
     * @param lng1 The longitude of the first vertex, in radians.
     * @param tan2 tan((pi/2 - latitude) / 2) of the second vertex.
     * @param lng2 The longitude of the second vertex, in radians.
     * @return The signed area of the triangle, in squared radians.
     */
    private static double polarTriangleArea(double tan1, double lng1, double tan2, double lng2) {
        // t combines both half-colatitude tangents, and atan2 keeps the sign of deltaLng, so the
        // same edge walked in the opposite direction contributes the opposite area.
        double deltaLng = lng1 - lng2;
        double t = tan1 * tan2;
        return 2 * Math.atan2(t * Math.sin(deltaLng), 1 + t * Math.cos(deltaLng));
    }

    public static double Degree_to_radian(double degree) {
        return degree * Math.PI / 180;
    }

    public static double Radian_to_degree(double radian) {
        radian *= 180;
        return radian / Math.PI;
    }

    static double clamp(double x, double lo, double hi) {
        return x < lo ? lo : x > hi ? hi : x;
    }
}
