package com.oblalor.im.parse.Poi;

/**
 * One place of a place search: its name, address and location.
 */
public class GroupPoi {
	private String name;
	private String address;
	private Location location;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * lat and lng have no setters and stay 0.0 unless filled without one.
	 */
	public static class Location {
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}
}
