/*
 * Builds, inside a vertical container, one input view per SupplementInfo field: a spinner for
 * DropDownList, a radio view for RadioBox and a multi-check view for CheckBox, with dividers
 * around and between them. Brand and type spinners are filled from a CategoryIndex for the current
 * category tag, and onDataChanged refills the type spinner whenever a brand is picked. Field
 * processing is order-sensitive: the type field reads currentBrand, which only the brand field
 * sets, so brand must come first in the list. getNewFieldSelectedValue reads back each view's
 * selection in field order, and getNewFieldTittleByData turns the filled keys into field titles.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.R;
import com.oblalor.android.publish.catalog.CategoryIndex;
import com.oblalor.android.publish.catalog.CategoryIndex.CategoryNode;
import com.oblalor.android.publish.catalog.CategoryIndex.SubItem;
import com.oblalor.android.publish.catalog.SupplementInfo;
import com.oblalor.android.publish.listener.DataChangedListener;
import com.oblalor.android.publish.control.PubSencondHandAfterNextStepActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class NewFieldLinearLayout extends LinearLayout implements DataChangedListener {
    
    private Context mContext;

    /**
     * Last non-null field list passed to initNewField; getNewFieldTittleByKeys uses it to map
     * names to titles.
     */
    private ArrayList<SupplementInfo> mFields;

    private LayoutInflater inflater;

    /**
     * A new container is created on every initNewField call that gets data; this field keeps only
     * the newest one.
     */
    private LinearLayout newFieldContainer;

    /**
     * 存储生成的子View组件集合
     */
    private ArrayList<View> views = new ArrayList<View>();

    /**
     * 存储所有组件view的用户选择的属性值
     */
    private ArrayList<HashMap<String, String>> userdata = new ArrayList<HashMap<String, String>>();

    /**
     * Set when the brand field is built and cleared in removeAllViews.
     */
    private PubNewFieldSelectSpinnerView brandSpinnerView;

    /**
     * Target that onDataChanged refills when the brand changes; it stays null if the category has
     * no type field.
     */
    private PubNewFieldSelectSpinnerView typeSpinnerView;

    /**
     * Fetched once from the activity and kept across initNewField calls and removeAllViews.
     */
    private CategoryIndex brandAndType;

    /**
     * 选中的大品牌
     */
    private CategoryNode currentBrand = null;

    /**
     * 大类别的标记id
     */
    private String tagID = null;

    /**
     * Divider placed after the brand spinner; it is created only when brand is not the last field,
     * and it is shown and hidden together with the type spinner.
     */
    private View brandSpinnerLine;

    public NewFieldLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Rebuilds the field views for the category tagId; the tag is stored before the null check, so
     * a null list still updates tagID after clearing the old children.
     */
    public void initNewField(String tagId, ArrayList<SupplementInfo> data) {
        //去除子View
        if (newFieldContainer != null && newFieldContainer.getChildCount() > 0) {
            newFieldContainer.removeAllViews();
            views.clear();
        }

        tagID = tagId;

        if (null == data) {
            return;
        }

        mFields = data;

        newFieldContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        newFieldContainer.setOrientation(VERTICAL);
        newFieldContainer.setLayoutParams(params);
        addView(newFieldContainer);

        // A large divider goes before the first field and after the last, and a thin divider goes
        // between fields but not after the last one.
        if (mFields != null && mFields.size() > 0) {
            // 加入大iconDivider
            View iconDivider = inflater.inflate(R.layout.divider_publish_secondhand, null);
            newFieldContainer.addView(iconDivider);

            for (int i = 0; i < mFields.size(); i++) {
                SupplementInfo field = mFields.get(i);
                Log.i("FIELD", "field: " + field.getValue());
                
                // The field code decides the view type; fields with any other code produce no view
                // and no entry in views.
                if ("DropDownList".equals(field.getCode())) {// DropDownList
                    PubNewFieldSelectSpinnerView mSpinnerView = new PubNewFieldSelectSpinnerView(mContext, field.getName(), field.getType(),
                            "请选择", "请选择", false);
                    // Tag 4 is the case onDataChanged handles; only spinners register, so only
                    // dropdown changes reach it.
                    mSpinnerView.setSpinnerDataChangeListener(this, 4);
                    
                    if (!"brand".equals(field.getName()) && !"type".equals(field.getName())) {
                        mSpinnerView.initData(field.getOptions());
                    } else { // 品牌和型号
                        // The category index is fetched lazily on the first brand or type field
                        // and reused afterwards.
                        if (brandAndType == null) {
                            brandAndType = PubSencondHandAfterNextStepActivity.getCategoryIndex();
                        }
                        
                        // Categories absent from the index fall back to the field's own options,
                        // and the spinner is hidden when those options are null or empty.
                        if (brandAndType.getAllCategories().containsKey(tagId)) {
                            doBrandSpinnerView(field, mSpinnerView, tagId);
                        } else { // 不包含该类别
                            LinkedHashMap<CharSequence, CharSequence> tempItems = field.getOptions();
                            if (tempItems == null || (tempItems != null && tempItems.size() == 0)) {
                                mSpinnerView.setVisibility(View.GONE);
                            }
                            mSpinnerView.initData(field.getOptions());
                        }
                    }
                    
                    newFieldContainer.addView(mSpinnerView);

                    // The brand's divider is kept in brandSpinnerLine so it can be hidden along
                    // with the type spinner.
                    if (i < mFields.size() - 1) { // 加入横分类线
                        if ("brand".equals(field.getName())) {
                            brandSpinnerLine = inflater.inflate(R.layout.pub_margin_divider, null);
                            newFieldContainer.addView(brandSpinnerLine);
                        } else {
                            View divider = inflater.inflate(R.layout.pub_margin_divider, null);
                            newFieldContainer.addView(divider);
                        }
                    }

                    // views keeps the same order as mFields, which getNewFieldSelectedValue relies
                    // on.
                    views.add(mSpinnerView);
                } else if ("RadioBox".equals(field.getCode())) {// RadioBox
                    PubNewFieldCheckboxView mCheckBoxView = new PubNewFieldCheckboxView(mContext, field.getName(), field.getType(),
                            "请选择", "请选择", false);
                    mCheckBoxView.initData(field.getOptions());

                    newFieldContainer.addView(mCheckBoxView);
                    if (i < mFields.size() - 1) { // 加入iconDivider
                        View divider = inflater.inflate(R.layout.pub_margin_divider, null);
                        newFieldContainer.addView(divider);
                    }

                    views.add(mCheckBoxView);
                } else if ("CheckBox".equals(field.getCode())) {// CheckBox
                    PubPeizhiView mPeizhiView = new PubPeizhiView(mContext, field.getName(), field.getType(),
                            "请选择", "请选择", false);
                    mPeizhiView.initData(field.getOptions());
                    newFieldContainer.addView(mPeizhiView);

                    if (i < mFields.size() - 1) { // 加入iconDivider
                        View divider = inflater.inflate(R.layout.pub_margin_divider, null);
                        newFieldContainer.addView(divider);
                    }

                    views.add(mPeizhiView);
                }
            }

            View iconDivider2 = inflater.inflate(R.layout.divider_publish_secondhand, null);
            newFieldContainer.addView(iconDivider2);
        }
    }

    @Override
    public void onDataChanged(String selectData, String key, String selectedId, int tag) {
        switch (tag) {
            case 4:
                if ("brand".equals(selectData) && typeSpinnerView != null) { // 品牌
                    if (brandAndType != null) {
                        CategoryNode selectedBrandNode = findBrandTextByID(brandAndType.getAllCategories().get(tagID), selectedId);
                        if (selectedBrandNode.isVisible()) {
                            ArrayList<SubItem> mChildrenList = selectedBrandNode.getVisibleChildren();
                            if (mChildrenList.size() > 0) {
                                if (typeSpinnerView != null) {
                                    typeSpinnerView.setVisibility(View.VISIBLE);
                                    brandSpinnerLine.setVisibility(View.VISIBLE);
                                    LinkedHashMap<CharSequence, CharSequence> types = listToMapType(mChildrenList);
                                    typeSpinnerView.initData(types);
                                    // After the new type list is loaded, the hint is set back to
                                    // the placeholder.
                                    typeSpinnerView.setHintText("请选择");
                                }
                            } else {
                                if (typeSpinnerView != null) {
                                    typeSpinnerView.setVisibility(View.GONE);
                                    brandSpinnerLine.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            ArrayList<SubItem> mChildrenList = selectedBrandNode.getChildren();
                            if (mChildrenList.size() > 0) {
                                if (typeSpinnerView != null) {
                                    typeSpinnerView.setVisibility(View.VISIBLE);
                                    brandSpinnerLine.setVisibility(View.VISIBLE);
                                    LinkedHashMap<CharSequence, CharSequence> types = listToMapType(mChildrenList);
                                    typeSpinnerView.initData(types);
                                    typeSpinnerView.setHintText("请选择");
                                }
                            } else {
                                if (typeSpinnerView != null) {
                                    typeSpinnerView.setVisibility(View.GONE);
                                    brandSpinnerLine.setVisibility(View.GONE);
                                }
                            }
                        }

                    } else {
                        if (typeSpinnerView != null) {
                            typeSpinnerView.setVisibility(View.GONE);
                            brandSpinnerLine.setVisibility(View.GONE);
                        }
                    }
                }
                
            break;
        }
    }

    /**
     * 获取用户选择的字段属性值
     */
    public ArrayList<HashMap<String, String>> getNewFieldSelectedValue() {
        // The same list object is cleared and refilled on every call, so a list returned earlier
        // changes when this is called again.
        userdata.clear();

        for (int i = 0; i < views.size(); i++) {
            View newField = views.get(i);
            if (newField instanceof PubNewFieldSelectSpinnerView) { // SpinnerView
                PubNewFieldSelectSpinnerView mSpinnerView = (PubNewFieldSelectSpinnerView) newField;

                HashMap<String, String> map = mSpinnerView.getUserSelectData();
                userdata.add(map);
            } else if (newField instanceof PubNewFieldCheckboxView) {// RadioBox
                PubNewFieldCheckboxView mCheckBoxView = (PubNewFieldCheckboxView) newField;
                HashMap<String, String> map = mCheckBoxView.getUserSelectData();
                userdata.add(map);
            } else if (newField instanceof PubPeizhiView) { // checkbox
                PubPeizhiView mPeizhiView = (PubPeizhiView) newField;
                userdata.add(mPeizhiView.getUserSelectData());
            }
        }
        return userdata;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE) {
            removeAllViews();
        }
    }

    @Override
    public void removeAllViews() {
        // Also clears views, the brand/type spinner references, currentBrand and tagID; mFields,
        // brandAndType and newFieldContainer are kept.
        super.removeAllViews();
        views.clear();
        currentBrand = null;
        brandSpinnerView = null;
        typeSpinnerView = null;
        tagID = null;
    }

    /**
     * Maps display name to id in list order; a repeated name keeps its first position but takes
     * the later id, e.g. [A:1, A:3] gives {A:3}.
     */
    private LinkedHashMap<CharSequence, CharSequence> listToMapBrand(ArrayList<CategoryNode> list) {
        LinkedHashMap<CharSequence, CharSequence> map = new LinkedHashMap<CharSequence, CharSequence>();
        for (CategoryNode categoryNode : list) {
            map.put(categoryNode.getName(), categoryNode.getId());
        }
        return map;
    }

    /**
     * Same name-to-id mapping as listToMapBrand, applied to type sub-items.
     */
    private LinkedHashMap<CharSequence, CharSequence> listToMapType(ArrayList<SubItem> list) {
        LinkedHashMap<CharSequence, CharSequence> map = new LinkedHashMap<CharSequence, CharSequence>();
        for (SubItem subItem : list) {
            map.put(subItem.getName(), subItem.getId());
        }
        return map;
    }

    /**
     * For the brand field, offers the visible brands of tagId and preselects the field's stored
     * id; for the type field, offers the children of currentBrand chosen by the earlier brand
     * field.
     */
    private void doBrandSpinnerView(SupplementInfo field, PubNewFieldSelectSpinnerView mSpinnerView, String tagId) {
        ArrayList<CategoryNode> visiBrandList = brandAndType.getVisibleCategories().get(tagId);
        ArrayList<CategoryNode> brandList = brandAndType.getAllCategories().get(tagId);

        LinkedHashMap<CharSequence, CharSequence> brandListItems = listToMapBrand(visiBrandList);

        if ("brand".equals(field.getName())) {// 大品牌
            brandSpinnerView = mSpinnerView;
            String value = field.getValue();
            
            Log.i("Text", "id是：" + value);
            
            if (!TextUtils.isEmpty(value)) {
                Log.i("Text", "id是：" + value);

                // Values in the map come from getId, so containsValue matches when the stored id
                // equals one of the visible brand ids.
                if (brandListItems.containsValue(value)) {// 包含
                    Log.i("Text", "包含");

                    mSpinnerView.initData(brandListItems);

                    currentBrand = findBrandTextByID(visiBrandList, value);
                    mSpinnerView.setCurrentText(currentBrand.getName(), true);
                } else {
                    Log.i("Text", "不包含");

                    CategoryNode brandText = findBrandTextByID(brandList, value);
                    currentBrand = brandText;

                    // A stored brand missing from the visible list is appended to the end, e.g.
                    // visible {A:1, B:2} with stored id 7 found in all brands as C gives {A:1,
                    // B:2, C:7}, and C is preselected.
                    brandListItems.put(brandText.getName(), value);
                    mSpinnerView.initData(brandListItems);

                    mSpinnerView.setCurrentText(brandText.getName(), true);
                }
            } else {
                Log.i("Text", "默认值为空" + value);
                // With no brand chosen, the type field built later in the same loop is hidden.
                currentBrand = null;
                mSpinnerView.initData(brandListItems);
            }
        } else if ("type".equals(field.getName())) {// 型号
            String id = field.getValue();

            typeSpinnerView = mSpinnerView;

            // currentBrand is only set by the brand field, so this depends on brand coming before
            // type in the field list.
            if (currentBrand != null) {
                ArrayList<SubItem> childrenItems = currentBrand.getChildren(); // 全部型号
                ArrayList<SubItem> visiChildren = currentBrand.getVisibleChildren();// 可见的型号列表
                LinkedHashMap<CharSequence, CharSequence> allChildrenItems = listToMapType(childrenItems);
                LinkedHashMap<CharSequence, CharSequence> visiChildItems = listToMapType(visiChildren);

                if (!TextUtils.isEmpty(id)) {
                    if (currentBrand.isVisible()) {
                        if (visiChildItems.containsValue(id)) {
                            mSpinnerView.initData(visiChildItems);
                            SubItem subItem = findTypeTextByID(visiChildren, id);
                            mSpinnerView.setCurrentText(subItem.getName(), false);
                        } else {
                            SubItem subType = findTypeTextByID(childrenItems, id);
                            if (subType != null) {
                                // For a visible brand, a stored type that is not visible is
                                // appended to the visible list so it can still be shown as
                                // selected.
                                visiChildItems.put(subType.getName(), id);
                            }
                            mSpinnerView.initData(visiChildItems);
                            if (subType != null) {
                                mSpinnerView.setCurrentText(subType.getName(), false);
                            }
                        }
                    } else {
                        // For a hidden brand, both branches offer all children; they differ only
                        // in whether a missing stored id is guarded against.
                        if (visiChildItems.containsValue(id)) {
                            mSpinnerView.initData(allChildrenItems);
                            SubItem subItem = findTypeTextByID(childrenItems, id);
                            mSpinnerView.setCurrentText(subItem.getName(), false);
                        } else {
                            SubItem subType = findTypeTextByID(childrenItems, id);
                            mSpinnerView.initData(allChildrenItems);
                            if (subType != null) {
                                mSpinnerView.setCurrentText(subType.getName(), false);
                            }
                        }
                    }
                } else {
                    if (currentBrand.isVisible()) {
                        mSpinnerView.initData(visiChildItems);
                    } else {
                        mSpinnerView.initData(allChildrenItems);
                    }
                }

            } else {
                // Without a chosen brand, the type spinner and the brand divider stay hidden until
                // onDataChanged shows them.
                if (typeSpinnerView != null) {
                    typeSpinnerView.setVisibility(View.GONE);
                    brandSpinnerLine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first node whose id equals id, or null when the list is null or
     * nothing matches; id itself must be non-null.
     */
    private CategoryNode findBrandTextByID(ArrayList<CategoryNode> visiBrandList, String id) {
        CategoryNode categoryNode = null;
        if (visiBrandList != null) {
            for (int i = 0; i < visiBrandList.size(); i++) {
                CategoryNode curNode = visiBrandList.get(i);
                String curID = curNode.getId();
                if (id.equals(curID)) {
                    categoryNode = curNode;
                    break;
                }
            }
        }

        return categoryNode;
    }

    /**
     * Same first-match scan as findBrandTextByID, over type sub-items.
     */
    private SubItem findTypeTextByID(ArrayList<SubItem> childrenItems, String id) {
        SubItem subItem = null;
        if (childrenItems != null) {
            for (int i = 0; i < childrenItems.size(); i++) {
                SubItem curNode = childrenItems.get(i);
                String curID = curNode.getId();
                if (id.equals(curID)) {
                    subItem = curNode;
                    break;
                }
            }
        }

        return subItem;
    }

    /**
     * 获取用户有填写的字段的标题
     */
    public ArrayList<String> getNewFieldTittleByData(ArrayList<HashMap<String, String>> userNewFiledDatas) {
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < userNewFiledDatas.size(); i++) {
            HashMap<String, String> map = userNewFiledDatas.get(i);
            Set<String> keys = map.keySet();
            for (String s : keys) {
                if (!TextUtils.isEmpty(map.get(s))) {
                    arrayList.add(s);
                }
            }
        }

        return getNewFieldTittleByKeys(arrayList);
    }

    /**
     * Each key is matched to the first field with that name and that field's getType() is
     * returned; unmatched keys are dropped, repeated keys repeat, and the result is empty when no
     * fields were loaded.
     */
    private ArrayList<String> getNewFieldTittleByKeys(ArrayList<String> keyList) {
        ArrayList<String> userInputTittleList = new ArrayList<String>();

        if (mFields != null && mFields.size() > 0) {
            for (String key : keyList) {
                for (int i = 0; i < mFields.size(); i++) {
                    SupplementInfo field = mFields.get(i);
                    if (key.equals(field.getName())) {
                        userInputTittleList.add(field.getType());
                        break;
                    }
                }
            }
        }

        return userInputTittleList;
    }
}
