package com.oblalor.android.zhaohuo.model;

import java.io.Serializable;

/**
 * 店铺里的一个招聘职位：添加职位页面填写，随店铺一起发布和显示。
 */
public final class JobItem implements Serializable {
	/** 职位类别的 url 和名称 */
	public String jobId;
	public String jobName;
	/** 工作性质："2" 全职，"3" 兼职 */
	public String typeCode;
	public String typeName;
	/** 全职的月薪范围 */
	public String payTypeId;
	/** 兼职的薪资和单位 */
	public String payAmount;
	public String payNumId;
	public String payUnit;
	/** 显示用的薪资文字 */
	public String payText;
	public String peopleNum;
	public String peopleNumDisplay;
	/**
	 * The welfare id and its shown text are kept as a pair, like the other id and display fields.
	 */
	public String welfareId;
	public String welfareText;
}
