/*
 * Shows a bottom dialog that lets the user drill from a city through its districts to a
 * sub-district with a cascade list. The first show builds the dialog, buttons, adapter and
 * listeners once; later shows reuse them and only rebind the adapter to the list. The helper
 * listeners reach its package-private fields directly. The cancel listener closes the dialog, the
 * back listener moves the adapter up a level, and the pick callback closes the dialog and forwards
 * the result to pickListener. Because that field is read at pick time, setOnPickListener should be
 * called before a pick is made.
 */
package com.oblalor.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.lib.ui.CascadeListAdapter;
import com.oblalor.android.lib.ui.TreeNode;

/**
 * 区域选择弹窗
 */
public final class GeographyPickerDialog {
    /**
     * 地址选择回调
     */
    /*package*/ OnPickGeographyListener pickListener;

    /**
     * 地址选择弹出框
     */
    /*package*/ Dialog dialog;

    /**
     * 左侧文字按钮（取消）
     */
    /*package*/ TextView leftTextButton;

    /**
     * 左侧图标按钮（返回）
     */
    /*package*/ ImageView backButton;

    /**
     * 级联地址的根节点
     */
    /*package*/ TreeNode rootItem;

    /**
     * 显示列表
     */
    private ListView listView;

    /**
     * 级联适配器
     */
    /*package*/ CascadeListAdapter areaAdapter;

    /**
     * 上下文环境
     */
    private Context context;

    /**
     * 区域数据
     */
    private City region;

    /**
     * 构造器
     * 
     * @param context 上下文环境
     * @param region  区域数据
     */
    public GeographyPickerDialog(final Context context, final City region) {
        this.context = context;
        this.region = region;
    }

    /**
     * 设置地址选择监听
     * @param listener 地址选择监听
     * @return 本类对象
     */
    public final GeographyPickerDialog setOnPickListener(final OnPickGeographyListener listener) {
        // Returns this so the call can be chained with show().
        this.pickListener = listener;
        return this;
    }

    /**
     * 显示地址选择弹出框
     */
    public final void show() {
    	// 防止空指针
    	if (region == null || region.districts == null) {
			// Without a city or its district list, nothing is shown and no dialog is created.
			return;
		}
        // 为重用弹出框，需要判断dialog是否已经创建
    	if (dialog == null) {
    		// 弹出框创建
            dialog = GJLifeActivity.createBottomDialog(context);
            
            // 左侧文字按钮（取消）
            leftTextButton = (TextView) dialog.findViewById(R.id.left_text_btn);
            // Cancel is visible at first because the list starts at the root, where back has
            // nowhere to go.
            leftTextButton.setText("取消");
            leftTextButton.setVisibility(View.VISIBLE);
            
            // 左侧图标按钮（返回）
            backButton = (ImageView) dialog.findViewById(R.id.left_image_btn);
            // The back icon is replaced only when location is disabled; otherwise the layout's own
            // image stays.
            if (!ClientApplication.locationEnabled) {
            	backButton.setImageResource(R.drawable.ic_back_sel);
            }
            
            // 总地址列表
            rootItem = region;
            
            // 地址列表适配器
            areaAdapter = new AreaAdapter(this, context, rootItem);
            // Picks and level changes from the adapter go to GeographyPickCallback.
            areaAdapter.setListener(new GeographyPickCallback(this));
            
            // 标题文字
            ((TextView) dialog.findViewById(R.id.center_text)).setText("选择区域");
            
            // 设置取消按钮监听
            leftTextButton.setOnClickListener(new CancelClickListener(this));
            
            // 设置返回按钮监听
            backButton.setOnClickListener(new BackClickListener(this));
            
            // 内容列表
            listView = (ListView) dialog.findViewById(R.id.listView);
            
            // 设置列表点击监听
            listView.setOnItemClickListener(areaAdapter);
    	}
    	// 设置列表
        listView.setAdapter(areaAdapter);
        
    	// 显示弹出框
        dialog.show();
    }
    
    /**
     * 地址选择监听
     */
    public interface OnPickGeographyListener {
        /**
         * 地址选定监听
         * 
         * @param region   城市
         * @param district 区域信息
         * @param subDirstrict 具体地址
         */
        void onPickGeography(City region, District district, SubDistrict subDirstrict);
    }
}
