/*
 * Carries the list of nearby people from a response. The setter stores the given list reference,
 * and the getter returns that same reference.
 */
package com.oblalor.im.parse.nearby;

import java.util.List;

public class NearbyPersonData {

	private List<NearbyPerson> nearbyPersonList;

	public List<NearbyPerson> getNearbyPersonList() {
		return nearbyPersonList;
	}

	public void setNearbyPersonList(List<NearbyPerson> nearbyPersonList) {
		this.nearbyPersonList = nearbyPersonList;
	}
}
