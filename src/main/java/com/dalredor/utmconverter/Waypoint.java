/*
 * Plain holder for one waypoint: an id, name and date string, latitude and longitude, X, Y, KP and
 * ScaleFactor values, a boolean flag and an onoff string, each read and written through a getter
 * and setter pair. Setters store values as given with no checking or conversion.
 */
package com.dalredor.utmconverter;

public class Waypoint {
	private String wpId;
	private String wpName;
	private double wpLat;
	private double wpLong;
	private String wpDate;
	private double X;
	private double Y;
	private double KP;
	private double ScaleFactor;
	/**
	 * Until set, tich is false, the doubles are 0.0 and the strings are null.
	 */
	private boolean tich = false;
	private String onoff;

	public String getOnoff() {
		return onoff;
	}

	public void setOnoff(String onoff) {
		this.onoff = onoff;
	}

	public boolean isTich() {
		return tich;
	}

	public void setTich(boolean tich) {
		this.tich = tich;
	}

	public double getScaleFactor() {
		return ScaleFactor;
	}

	public void setScaleFactor(double scaleFactor) {
		ScaleFactor = scaleFactor;
	}

	public double getKP() {
		return KP;
	}

	public void setKP(double kP) {
		KP = kP;
	}

	public double getX() {
		return X;
	}

	public void setX(double x) {
		X = x;
	}

	public double getY() {
		return Y;
	}

	public void setY(double y) {
		Y = y;
	}

	public String getWpId() {
		return wpId;
	}

	public void setWpId(String wpId) {
		this.wpId = wpId;
	}

	public String getWpName() {
		return wpName;
	}

	public void setWpName(String wpName) {
		this.wpName = wpName;
	}

	public double getWpLat() {
		return wpLat;
	}

	public void setWpLat(double wpLat) {
		this.wpLat = wpLat;
	}

	public double getWpLong() {
		return wpLong;
	}

	public void setWpLong(double wpLong) {
		this.wpLong = wpLong;
	}

	public String getWpDate() {
		return wpDate;
	}

	public void setWpDate(String wpDate) {
		this.wpDate = wpDate;
	}

}
