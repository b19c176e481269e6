/*
 * PostBase plus editing fields: salary unit, welfare, work time, a date range, public, urgent and
 * negotiable flags, gender, and additions.
 */
package com.oblalor.android.zhaohuo.model;

import java.util.Vector;

public final class PostEditInfo extends PostBase {
	public String salaryUnit;
	public String welfare;
	public String workTime;
	public String remark;
	public boolean isPublic;
	public String startDate;
	public String endDate;
	public boolean isUrgent;
	public boolean isNegotiable;
	public int gender;
	public String feeEndTime;
	public Vector<PostAddition> additions;
}
