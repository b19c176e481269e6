package com.oblalor.model;

import java.io.Serializable;

/**
 * base class of all bean class
 */
public class BaseBean implements Serializable {

	/**
	 * Serialized subclasses depend on these fields, so changing them breaks reading previously
	 * stored instances.
	 */
	private static final long serialVersionUID = 2631273125647290221L;

	/**
	 * 定制文本
	 */
	protected String label = "";

	/**
	 * 扩展字段
	 */
	private String mExtar1 = "";
	private String mExtar2 = "";
	private String mExtar3 = "";
	private String mExtar4 = "";
}
