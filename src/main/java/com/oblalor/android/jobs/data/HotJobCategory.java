/*
 * Builds one entry of the hot job category list from a JSON object. It copies the name, link, type
 * and script index, then picks a drawable icon from that index. JobCategoryResponse creates one of
 * these for each object in its "top" array.
 */
package com.oblalor.android.jobs.data;

import com.oblalor.android.R;
import com.oblalor.model.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class HotJobCategory extends BaseBean {
    private static final long serialVersionUID = -123937570389109056L;

    public String name;

    public String url;

    public String type;

    /**
     * Drawable resource id chosen by the switch in the constructor. It stays 0 when the script
     * index matches none of the listed cases or when the JSON is null.
     */
    public int iconRes;

    /**
     * Read from "script_index" with optInt, so a missing or non-numeric value gives 0. No case
     * handles 0, so such an entry gets no icon.
     */
    public int scriptIndex;

    /**
     * A null object leaves every field at its default: null strings and zero ints. For a non-null
     * object, optString returns an empty string for absent keys, so name, url and type are never
     * null.
     */
    public HotJobCategory(final JSONObject json) throws JSONException {
        if (json != null) {
            name = json.optString("name");
            scriptIndex = json.optInt("script_index");
            url = json.optString("url");
            type = json.optString("type");
            // Maps the script index to a drawable id, for example 304 selects
            // jobs_item_hot_category_caiwushenji and 2 selects jobs_item_hot_category_xiaoshou.
            // This runs after scriptIndex is read above. Giving another category an icon means
            // adding a case here with its index and drawable.
            switch (scriptIndex) {
                case 304://会计/审计
                    iconRes = R.drawable.jobs_item_hot_category_caiwushenji;
                    break;
                case 381://人力资源
                    iconRes = R.drawable.jobs_item_hot_category_renliziyuan;
                    break;
                case 26://服务/客服
                    iconRes = R.drawable.jobs_item_hot_category_kefu;
                    break;
                case 22://导购
                    iconRes = R.drawable.jobs_item_hot_category_daogou;
                    break;
                case 90://快递
                    iconRes = R.drawable.jobs_item_hot_category_kuaidiyuan;
                    break;
                case 76://跟单
                    iconRes = R.drawable.jobs_item_hot_category_gendanyuan;
                    break;
                case 32://保险
                    iconRes = R.drawable.jobs_item_hot_category_baoxian;
                    break;
                case 28://服务员
                    iconRes = R.drawable.jobs_item_hot_category_fuwuyuan;
                    break;
                case 324://行政/后勤
                    iconRes = R.drawable.jobs_item_hot_category_xingzheng;
                    break;
                case 24://保安
                    iconRes = R.drawable.jobs_item_hot_category_baoan;
                    break;
                case 74://营业员
                    iconRes = R.drawable.jobs_item_hot_category_yingyeyuan;
                    break;
                case 31://仓库/物业
                    iconRes = R.drawable.jobs_item_hot_category_cangkuguanliyuan;
                    break;
                case 21://房地产
                    iconRes = R.drawable.jobs_item_hot_category_fangdichan;
                    break;
                case 29://厨师
                    iconRes = R.drawable.jobs_item_hot_category_chushi;
                    break;
                case 18://技工/普工
                    iconRes = R.drawable.jobs_item_hot_category_jishugongren;
                    break;
                case 23://司机
                    iconRes = R.drawable.jobs_item_hot_category_siji;
                    break;
                case 9://唱歌
                    iconRes = R.drawable.jobs_item_hot_category_changge;
                    break;
                case 2://销售
                    iconRes = R.drawable.jobs_item_hot_category_xiaoshou;
                    break;
            }
        }
    }
}
