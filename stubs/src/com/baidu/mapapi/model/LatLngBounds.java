// Plain stand-in written for this project for the Baidu map SDK's LatLngBounds (the SDK is not
// served): the smallest latitude / longitude box around the points given to its Builder.
package com.baidu.mapapi.model;

public class LatLngBounds {
	/** North-east and south-west corners; both null when no point was included. */
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	/**
	 * The middle of the box, or null for a box built from no point.
	 */
	public LatLng getCenter() {
		if (northeast == null || southwest == null) {
			return null;
		}
		return new LatLng((northeast.latitude + southwest.latitude) / 2,
				(northeast.longitude + southwest.longitude) / 2);
	}

	public static final class Builder {
		private double north;
		private double south;
		private double east;
		private double west;
		private boolean empty = true;

		public Builder include(LatLng point) {
			if (point == null) {
				return this;
			}
			if (empty) {
				north = south = point.latitude;
				east = west = point.longitude;
				empty = false;
			} else {
				north = Math.max(north, point.latitude);
				south = Math.min(south, point.latitude);
				east = Math.max(east, point.longitude);
				west = Math.min(west, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			if (empty) {
				return new LatLngBounds(null, null);
			}
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
