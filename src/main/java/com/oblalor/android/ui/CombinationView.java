/*
 * LinearLayout that reads its own layout_height and layout_width from the raw XML attributes and
 * stores them in pixels. Each value is parsed as a plain dp number, or resolved through the styled
 * attribute when that parse fails. Negative results, which are the match_parent and wrap_content
 * markers, are stored unchanged. A static table maps keys 1 to 10 to ten text background
 * drawables.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合文字图标容器
 */
public class CombinationView extends LinearLayout {

	private static Map<Integer, Integer> drawableMap = new HashMap<Integer, Integer>();

	static {
		drawableMap.put(0x1, R.drawable.combinationview_textbg1);
		drawableMap.put(0x2, R.drawable.combinationview_textbg2);
		drawableMap.put(0x3, R.drawable.combinationview_textbg3);
		drawableMap.put(0x4, R.drawable.combinationview_textbg4);
		drawableMap.put(0x5, R.drawable.combinationview_textbg5);
		drawableMap.put(0x6, R.drawable.combinationview_textbg6);
		drawableMap.put(0x7, R.drawable.combinationview_textbg7);
		drawableMap.put(0x8, R.drawable.combinationview_textbg8);
		drawableMap.put(0x9, R.drawable.combinationview_textbg9);
		drawableMap.put(0xA, R.drawable.combinationview_textbg10);
	}

	/**
	 * 所在上下文
	 */
	private Context context;

	/**
	 * Android 属性命名空间
	 */
	private String androidNamespace = "http://schemas.android.com/apk/res/android";

	/**
	 * 图片集合
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	/**
	 * 文字集合
	 */
	private List<TextView> textViews = new ArrayList<TextView>();

	/**
	 * 图片布局Params
	 */
	public List<LayoutParams> imageParams = new ArrayList<LayoutParams>();

	/**
	 * 文字布局Params
	 */
	public List<LayoutParams> textParams = new ArrayList<LayoutParams>();

	/**
	 * 文字字号
	 */
	private float textSize = 12;

	/**
	 * 左边距
	 */
	private float itemMarginLeft = -2;
	/**
	 * 右边距
	 */
	private float itemMarginRight = -2;

	/**
	 * 高度
	 */
	private float layoutHeight = -2;
	/**
	 * 宽度
	 */
	private float layoutWidth = -2;

	/**
	 * 最大列数
	 */
	private int maxColumns = -1;

	/**
	 * 最大行数
	 */
	private int maxRows = -1;

	public CombinationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (attrs != null) {
			String defaultHeight = attrs.getAttributeValue(androidNamespace, "layout_height");
			String defaultWidth = attrs.getAttributeValue(androidNamespace, "layout_width");
			String paddingTop = attrs.getAttributeValue(androidNamespace, "paddingTop");
			String paddingBottom = attrs.getAttributeValue(androidNamespace, "paddingBottom");

			// -1 stands for an absent or empty attribute, which is the same value match_parent
			// has.
			float layoutHeight = -1;
			float layoutWidth = -1;

			if (!TextUtils.isEmpty(defaultHeight)) {
				// Only "dp" or "dip" suffixes are stripped; other units and dimension
				// resources are resolved through the styled attributes.
				layoutHeight = parseDimension(defaultHeight, android.R.attr.layout_height, attrs);
			}
			if (!TextUtils.isEmpty(defaultWidth)) {
				layoutWidth = parseDimension(defaultWidth, android.R.attr.layout_width, attrs);
			}

			// Only non-negative dp values are converted, so 48 becomes dpToPx(48) while -1 and -2
			// pass through; without attrs, both fields keep their default of -2.
			this.layoutHeight = layoutHeight < 0 ? layoutHeight : DisplayUtil.dpToPx(layoutHeight);
			this.layoutWidth = layoutWidth < 0 ? layoutWidth : DisplayUtil.dpToPx(layoutWidth);

		}
	}

	/**
	 * Returns dp or a negative marker. "12dp" and "12dip" both parse to 12. "wrap_content" or
	 * "12px" throw NumberFormatException and fall back to the styled attribute, whose pixel size
	 * is divided by density; for example, 36 px at density 3 gives 12.
	 */
	private float parseDimension(String value, int attr, AttributeSet attrs) {
		try {
			return Float.parseFloat(value.replaceAll("dp", "").replaceAll("dip", ""));
		} catch (NumberFormatException e) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
			// -1 is also the default when the attribute is missing, and negative values skip the
			// division so the markers survive.
			float px = a.getLayoutDimension(0, -1);
			a.recycle();
			return px < 0 ? px : px / getResources().getDisplayMetrics().density;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

}
