/*
 * Chooses the row binder from the search condition's category: 0 gives ManagePostBinder, 3 gives
 * CheckInPostBinder, and any other value gives PostActionBinder, so the result is never null.
 */
package com.oblalor.android.dingdong.bang.action;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.model.SearchCondition;

public final class PostRendererFactory {

	public static PostItemBinderBase create(GJActivity activity, SearchCondition bean) {
		PostItemBinderBase factory = null;
		switch (bean.categoryId) {
		case 0:
			factory = new ManagePostBinder(activity, bean);
			break;
		case 3:
			factory = new CheckInPostBinder(activity, bean);
			break;
		default:
			factory = new PostActionBinder(activity, bean);
			break;
		}
		return factory;
	}

}
