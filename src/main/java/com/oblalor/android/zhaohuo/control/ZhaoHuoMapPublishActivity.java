/*
 * Activity type with no members of its own beyond GJLifeActivity.
 */
package com.oblalor.android.zhaohuo.control;

import com.oblalor.android.control.GJLifeActivity;

public class ZhaoHuoMapPublishActivity extends GJLifeActivity {
}
