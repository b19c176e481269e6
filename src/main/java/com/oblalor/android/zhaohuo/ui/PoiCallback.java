package com.oblalor.android.zhaohuo.ui;

import com.oblalor.android.zhaohuo.model.PoiInfo;

/**
 * poi搜索后的回调
 * 
 */
public interface PoiCallback {
    /**
     * 返回选择的地点
     * @param poi
     */
    void onPoiResult(PoiInfo poi);
}
