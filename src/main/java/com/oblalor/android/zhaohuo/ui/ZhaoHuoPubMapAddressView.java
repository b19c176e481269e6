/*
 * Address field of the publish form. It is filled from a place chosen in the search screen that
 * the arrow opens, from a location result, or from preset values. Each of these paths stores a
 * display address and a "lat,lng" coordinates string, and shows the address in the edit text.
 * isValid passes only when both strings are set, and fillEntity copies both into the entity.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.zhaohuo.control.PublicBaseZhaoHuoTemplateActivity;
import com.oblalor.android.zhaohuo.model.PoiInfo;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

/**
 * 地点view，可搜索地点，是一个简化版的pubview
 */
public class ZhaoHuoPubMapAddressView extends ZhaoHuoPubBaseView {

    /**
     * Stays null until one of the setters or a successful location result runs; isValid requires
     * it to be set.
     */
    private String address;

    /** 经纬度数据 */
    private String coordinates;

    /** 地址输入框 */
    EditText addressInput;
    /** 右侧箭头，点击进入地点搜索 */
    private LinearLayout arrowLayout;
    /** 错误的提示view */
    private TextView errorTextView;
    /** 所在的Activity */
    PublicBaseZhaoHuoTemplateActivity activity2;

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public ZhaoHuoPubMapAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a PublicBaseZhaoHuoTemplateActivity, or this cast throws.
        // OpenAddressSearchListener uses it for toasts and to start the search screen.
        activity2 = (PublicBaseZhaoHuoTemplateActivity) context;
        /** 以xml方式获取的布局模板 */
        contentView = inflater.inflate(R.layout.zhaohuo_pubmapinputaddress, null);
        // Sets the base-class errorView that showErrorPopup checks, taken here from this layout.
        errorView = contentView.findViewById(R.id.pub_error);
        // 设置标题
        TextView lableTextView = (TextView) contentView.findViewById(R.id.pub_lable);
        lableTextView.setText(label);
        addressInput = (EditText) contentView.findViewById(R.id.zhaohuo_add_job_choose_job_et);
        // 错误提示的文本view
        errorTextView = (TextView) contentView.findViewById(R.id.pub_error_tv);
        arrowLayout = (LinearLayout) contentView.findViewById(R.id.zhaohuo_image_arraw_right_layout);
        arrowLayout.setOnClickListener(new OpenAddressSearchListener(this));
        addView(contentView);
    }

    /**
     * 校验地址和经纬度是否已设置
     * 
     * @return
     */
    @Override
    public final boolean isValid() {
        // Example: after a failed location result with nothing stored earlier, address is null, so
        // the error text is shown and false is returned.
        valid = false;
        if (address == null || coordinates == null) {
            errorTextView.setText(errorText);
            errorTextView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            valid = true;
            errorTextView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
        return valid;
    }

    /***
     * 根据缓存key取出poi的信息：名称，经纬度等信息
     * 
     * @param key
     */
    public final void setAddressFromPoi(String key) {
        // The cached object must be a non-null PoiInfo, otherwise the cast or the next line
        // throws.
        PoiInfo poi = (PoiInfo) DataCore.getFromCache(key, true);
        address = poi.title;
        StringBuilder sb = new StringBuilder();
        sb.append(poi.latitude).append(",").append(poi.longitude);
        // Example: latitude 39.9 and longitude 116.4 give the string "39.9,116.4".
        coordinates = sb.toString();
        // 更新输入框的地址
        addressInput.setText(address);
        // Validating again here hides any error that an earlier failed isValid left visible.
        isValid();
    }

    /**
     * 将地点和经纬度填充到实体中
     * 
     * @param entity
     */
    @Override
    public final void fillEntity(PostEditInfo entity) {
        Logger.error("info", "\u4f20\u9012\u7684\u5730\u70b9\u53c2\u6570\u4e3a\uff1a" + address + ",\u7ecf\u7eac\u5ea6\u4e3a\uff1a" + coordinates);
        // The address goes into area and the coordinates string into postTime. Both can still be
        // null if isValid was not checked first.
        entity.area = address;
        entity.postTime = coordinates;
    }

    /**
     * 设置地址内容和经纬度
     * 
     * @param address
     * @param coords
     */
    public final void setAddressAndCoords(String address, String[] coords) {
        this.address = address;
        // coords must hold at least two entries and is joined as coords[0],coords[1]. Unlike
        // setAddressFromPoi, this does not re-run isValid, so an error shown earlier stays
        // visible.
        coordinates = coords[0] + "," + coords[1];
        addressInput.setText(address);
    }

    /**
     * 定位的回调函数
     * 
     * @param li
     */
    public final void onLocationResult(LocationInfo li) {
        // A null result only replaces the field text with a failure message. address and
        // coordinates keep whatever they held before, so isValid decides on those earlier values.
        if (li != null) {
            addressInput.setText(li.getCurrentLocation());
            address = li.getCurrentLocation();
            // This path stores latitude first, the same order as setAddressFromPoi.
            coordinates = li.getLatitude() + "," + li.getLongitude();
        } else {
            addressInput.setText("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u641c\u7d22\u5e97\u94fa\u4f4d");
        }
    }
}
