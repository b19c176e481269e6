/*
 * A GridView whose height grows to fit every row. It measures with AT_MOST and a huge limit, so it
 * does not need its own scroll area.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyGridView(Context context) { 
		super(context); 
	} 
	
	public MyGridView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle); 
	}
    @Override 
    public void onMeasure(int MeasureSpec_width, int MeasureSpec_height){ 
    	// 高度按全部内容展开，不滚动
        MeasureSpec_height=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2 , MeasureSpec.AT_MOST ); 
        super.onMeasure(MeasureSpec_width,MeasureSpec_height); 
    } 
}
