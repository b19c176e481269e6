/*
 * Represents a city with its districts and sub-districts as a tree for selection lists. populate
 * fills the districts from a CommunityInfo and indexes them by key. getChildren then builds and
 * caches the visible child list, optionally led by "nearby" and "whole city" nodes. copyWithFlags
 * and copyWithOptions clone the city from AppDataManager and set display flags on the copy and its
 * districts, so each caller gets its own children cache.
 */
package com.oblalor.android.data.district;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.model.AreaData;
import com.oblalor.android.data.model.CommunityInfo;
import com.oblalor.android.data.model.SubAreaData;
import com.oblalor.android.lib.ui.DefaultTreeNode;
import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class City implements TreeNode, Cloneable {
	private static final long serialVersionUID = 4364965684851069688L;
	public int rank;
	public int cityIdNum;
	public String cityIdText;
	public String cityKey;
	public String cityName;
	public int scriptIndex;
	private TreeNode parent;
	public Vector<District> districts;
	public int districtCount;
	private ArrayList<TreeNode> cachedChildren;
	public int selectedDistrictIndex;
	public int selectedSubIndex;
	public int displayOrder;
	public String version;
	public String title;
	/**
	 * Together with nearbyEnabled, decides which extra nodes getChildren puts in front of the
	 * districts.
	 */
	boolean showAllCity;
	public boolean nearbyEnabled;
	public boolean includeAll;
	private Hashtable<String, District> districtByKey;

	public City() {
		rank = 0;
		cityIdNum = 0;
		cityIdText = "";
		cityKey = "";
		cityName = "";
		scriptIndex = 0;
		districtByKey = new Hashtable<String, District>();
		selectedDistrictIndex = -1;
		selectedSubIndex = -1;
		displayOrder = 0;
		version = "";
		includeAll = false;
	}

	/**
	 * Leaves the city unchanged when info is null. Keys are chained from cityKey: with cityKey
	 * "12-0" and districtId 5 the district key is "12-0-5", and a sub-district of order 3 gets
	 * fullKey "12-0-5-3". Districts are numbered by position; each sub-district gets its index by
	 * position and its name from the region's index as a string.
	 */
	public final void populate(CommunityInfo info) {

		if (info != null) {
			this.version = info.name;
			this.title = info.latLng;
			this.districtCount = info.getCommunityFlag();
			Vector areas = info
					.getSubAreas();
			if (areas != null) {
				Vector<District> districtList = new Vector<District>(0);
				int i = 0;
				Iterator areaIterator = areas.iterator();
				while (areaIterator.hasNext()) {
					AreaData area = (AreaData) areaIterator.next();
					District district = new District();
					district.city = this;
					district.districtId = area.getAreaId();
					district.key = (this.cityKey + "-" + district.districtId);
					district.name = area.getName();
					district.order = (i++);
					Vector regions = area.getSubAreas();
					if (regions != null) {
						Vector<SubDistrict> subList = new Vector<SubDistrict>(0);
						int j = 0;
						Iterator regionIterator = regions.iterator();
						while (regionIterator.hasNext()) {
							SubAreaData region = (SubAreaData) regionIterator
									.next();
							SubDistrict subDistrict = new SubDistrict();
							subDistrict.parent = district;
							subDistrict.order = region.getOrder();
							subDistrict.fullKey = (district.key + "-" + subDistrict.order);
							subDistrict.name = ""
									+ region.getIndex();
							subDistrict.key = region.getKey();
							subDistrict.index = (j++);
							subList.add(subDistrict);
						}
						district.subDistricts = subList;
						districtList.add(district);
						this.districtByKey.put(district.key, district);
					} else {
						districtList.add(district);
						this.districtByKey.put(district.key, district);
					}
				}
				this.districts = districtList;
			}
		}
	}

	@Override
	public final String getName() {
		// Returns the plain city name until the application is initialized, then the fixed label
		// "按区域".
		if (!GJApplication.initialized)
			return this.cityName;
		return "按区域";
	}

	@Override
	public final TreeNode getParent() {
		return this.parent;
	}

	@Override
	public final ArrayList<TreeNode> getChildren() {
		// Built once and cached, so later changes to districts or flags are not reflected unless
		// the city is cloned, which clears the cache. With both flags set the order is nearby,
		// whole city, then districts; with only one flag set, that node alone comes first.
		if (this.cachedChildren == null) {
			this.cachedChildren = new ArrayList<TreeNode>();
			if (this.districts != null) {
				this.cachedChildren.addAll(this.districts);
			}
			if ((this.nearbyEnabled) && (this.showAllCity)) {
				DefaultTreeNode nearbyNode = new DefaultTreeNode("附近全部", null,
						null, "near");
				nearbyNode.addChild(new DefaultTreeNode(
						"附近全部", nearbyNode, null, "near"));
				this.cachedChildren.add(0, nearbyNode);
				DefaultTreeNode wholeCityNode = new DefaultTreeNode("全"
						+ this.cityName, null, null, this);
				wholeCityNode.addChild(new DefaultTreeNode(
						"全" + this.cityName, wholeCityNode, null, this));
				this.cachedChildren.add(1, wholeCityNode);
			} else if ((!this.nearbyEnabled) && (this.showAllCity)) {
				DefaultTreeNode wholeCityNode = new DefaultTreeNode(
						"全" + this.cityName, null, null, this);
				wholeCityNode.addChild(new DefaultTreeNode("全"
						+ this.cityName, wholeCityNode, null, this));
				this.cachedChildren.add(0, wholeCityNode);
			} else if ((this.nearbyEnabled) && (!this.showAllCity)) {
				DefaultTreeNode nearbyNode = new DefaultTreeNode("附近全部", null,
						null, "near");
				nearbyNode.addChild(new DefaultTreeNode(
						"附近全部", nearbyNode, null, "near"));
				this.cachedChildren.add(0, nearbyNode);
			}
		}

		return this.cachedChildren;
	}

	/**
	 * Packs scriptIndex into the last two decimal digits while it is within 0..99: cityIdNum 12
	 * and scriptIndex 3 give 1203.
	 */
	public final int computeCode() {
		return this.cityIdNum * 100 + this.scriptIndex;
	}

	@Override
	public final Object getData() {
		return this;
	}

	@Override
	public final boolean equals(Object other) {
		boolean equal = false;
		if ((other instanceof City)) {
			City otherCity = (City) other;
			if ((this.cityName != null)
					&& (this.cityName.equals(otherCity.cityName))
					&& (this.scriptIndex == otherCity.scriptIndex))
				equal = true;
		}
		return equal;
	}

	@Override
	public final Object clone() {
		City copy;
		try {
			copy = (City) super.clone();
			copy.districts = new Vector<District>();
			if (this.districts != null) {
				for (District district : this.districts) {
					District districtCopy = (District) district.clone();
					districtCopy.city = copy;
					copy.districts.add(districtCopy);
				}
			}
			copy.districtByKey = ((Hashtable) this.districtByKey.clone());
			copy.cachedChildren = null;
		} catch (CloneNotSupportedException e) {
			copy = this;
		}
		return copy;

	}

	/**
	 * Clones the city loaded by AppDataManager, so the flags set here apply only to the returned
	 * copy and its districts.
	 */
	public static City copyWithFlags(boolean showAllCity,
			boolean showAllDistrict, boolean showUnlimitedDistrict,
			boolean showUnlimitedWhenEmpty) {
		City city = (City) AppDataManager.loadCityInfo(GJApplication
				.getInstance()).clone();
		city.showAllCity = showAllCity;
		if (city.districts != null)
			for (District district : city.districts) {
				district.allOption = showAllDistrict;
				district.unlimitedOption = showUnlimitedDistrict;
				district.unlimitedWhenEmpty = showUnlimitedWhenEmpty;
			}
		return city;
	}

	public static City copyWithOptions(boolean showAllCity,
			boolean showAllDistrict, boolean showUnlimitedDistrict,
			boolean showUnlimitedWhenEmpty, boolean includeAll) {
		City city = copyWithFlags(showAllCity, showAllDistrict,
				showUnlimitedDistrict, showUnlimitedWhenEmpty);
		// includeAll is set on the same fresh copy after the other flags.
		city.includeAll = includeAll;
		return city;
	}
}
