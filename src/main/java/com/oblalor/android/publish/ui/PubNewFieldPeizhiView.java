/*
 * Shows a grid of multi-select options built from a label-to-value map, plus a select-all toggle.
 * Selections are kept in the datas map keyed by option value. Every add or remove rebuilds the
 * inherited tag as a bracketed list of quoted values, so tag always reflects datas. checkData
 * requires a non-empty tag, posting sends tag as it is, and saving sends it with the outer
 * brackets removed. ininRecoveryData splits that saved form back apart to mark items as checked,
 * and it relies on initData having created the adapter and mPerValues.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.lib.util.GridViewUtil;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

public class PubNewFieldPeizhiView extends PubBaseView implements IPubView {
    /**
     * Grid whose item views hold a name TextView; that view's selected state marks a chosen
     * option.
     */
    GridView peizhiGallery;
    PeizhiAdapter peizhi;
    /**
     * Select-all indicator; its selected state tracks whether every grid child is selected.
     */
    ImageView allCheckBox;
    private LinearLayout all_selected;

    public PubNewFieldPeizhiView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        convertView = inflater.inflate(R.layout.pub_peizhiview, null);
        initView();
        addView(convertView);
    }

    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        ((TextView) convertView.findViewById(R.id.pub_lable)).setText(lable);
        allCheckBox = (ImageView) convertView.findViewById(R.id.all_selected_checkbox);
        peizhiGallery = (GridView) convertView.findViewById(R.id.ui_component_group_checkbox);
        all_selected = (LinearLayout) convertView.findViewById(R.id.all_selecte_layout);
    }

    /**
     * Example: {"A"→"1","B"→"2"} builds two KeyValue items in map order. Any click on an item
     * toggles it and updates tag. A null map leaves the grid empty, and any exception is swallowed
     * without a trace.
     */
    public void initData(LinkedHashMap<CharSequence, CharSequence> perValues, PubBaseTemplateActivity activity) {
        mPerValues = perValues;
        mActivity = activity;
        try {
            if (mPerValues != null) {
                Vector<KeyValue> vector = new Vector<KeyValue>(mPerValues.size());
                Set<CharSequence> keys = mPerValues.keySet();
                for (CharSequence charSequence : keys) {
                    if (!TextUtils.isEmpty(charSequence)) {
                        // A key equal to one fixed label is added to the selection up front, so
                        // tag starts non-empty when that option exists.
                        if (charSequence.equals("床"))
                            addPeizhiValue(new KeyValue((String) charSequence, (String) mPerValues.get(charSequence)));
                    }
                    vector.add(new KeyValue((String) charSequence, (String) mPerValues.get(charSequence)));
                }
                peizhi = new PeizhiAdapter(mActivity, vector, null);
                peizhiGallery.setAdapter(peizhi);
                peizhiGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView txt = (TextView) view.findViewById(R.id.peizhi_name);
                        // Expects each grid item view to carry its KeyValue under the peizhi_obj
                        // tag key.
                        KeyValue obj = (KeyValue) view.getTag(R.id.peizhi_obj);
                        String selectTag = obj.getValue();
                        // Counts the selected items among the laid-out children before this click
                        // toggles anything.
                        int childCount = parent.getChildCount();
                        int selectedCount = 0;
                        for (int i = 0; i < childCount; i++) {
                            LinearLayout ll = (LinearLayout) peizhiGallery.getChildAt(i);
                            TextView t = (TextView) ll.findViewById(R.id.peizhi_name);
                            if (t.isSelected()) {
                                selectedCount++;
                            }
                        }
                        // Example: with 4 children and all 4 selected, deselecting one clears
                        // select-all; with 3 of 4 selected, selecting the remaining one sets
                        // select-all.
                        if (txt.isSelected()) {
                            if (selectedCount == childCount)
                                allCheckBox.setSelected(false);
                            txt.setSelected(false);
                            removePeizhiValue(obj);
                        } else {
                            if (selectedCount == childCount - 1)
                                allCheckBox.setSelected(true);
                            txt.setSelected(true);
                            addPeizhiValue(obj);
                        }
                    }
                });
                GridViewUtil.adjustGridHeight(peizhiGallery, 3);
                // The final copy lets the select-all listener reach the full option list.
                final Vector<KeyValue> vecCopy = vector;
                all_selected.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Only children currently laid out change appearance, but the whole option
                        // list is added to or removed from datas.
                        int childCount = peizhiGallery.getChildCount();
                        if (allCheckBox.isSelected()) {
                            allCheckBox.setSelected(false);
                            for (int i = 0; i < childCount; i++) {
                                LinearLayout ll = (LinearLayout) peizhiGallery.getChildAt(i);
                                TextView t = (TextView) ll.findViewById(R.id.peizhi_name);
                                t.setSelected(false);
                            }
                            removeAllPeizhiValue(vecCopy);
                        } else {
                            allCheckBox.setSelected(true);
                            for (int i = 0; i < childCount; i++) {
                                LinearLayout ll = (LinearLayout) peizhiGallery.getChildAt(i);
                                TextView t = (TextView) ll.findViewById(R.id.peizhi_name);
                                t.setSelected(true);
                            }
                            addAllPeizhiValue(vecCopy);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Selected options keyed by value, created lazily by whichever add or remove runs first;
     * selecting an option twice keeps a single entry.
     */
    private HashMap<String, KeyValue> datas;

    final void addPeizhiValue(KeyValue keyValue) {
        if (datas == null)
            datas = new HashMap<String, KeyValue>();
        datas.put(keyValue.getValue(), keyValue);
        getPeizhiValue(datas);
    }

    final void addAllPeizhiValue(Vector<KeyValue> keyValues) {
        if (datas == null)
            datas = new HashMap<String, KeyValue>();
        Iterator<KeyValue> iterator = keyValues.iterator();
        while (iterator.hasNext()) {
            KeyValue keyValue = iterator.next();
            datas.put(keyValue.getValue(), keyValue);
        }
        getPeizhiValue(datas);
    }

    final void removePeizhiValue(KeyValue keyValue) {
        if (datas == null) {
            datas = new HashMap<String, KeyValue>();
        }
        datas.remove(keyValue.getValue());
        getPeizhiValue(datas);
    }

    final void removeAllPeizhiValue(Vector<KeyValue> vector) {
        if (datas == null) {
            datas = new HashMap<String, KeyValue>();
        }
        Iterator<KeyValue> iteratorKV = vector.iterator();
        while (iteratorKV.hasNext()) {
            KeyValue keyValue = iteratorKV.next();
            datas.remove(keyValue.getValue());
            getPeizhiValue(datas);
        }
    }

    // Writes the selected values into tag as a quoted, bracketed list.
    private void getPeizhiValue(HashMap<String, KeyValue> dats) {
        // Iterates a HashMap, so the list order follows hashing rather than the grid order.
        // Example: values "1" and "3" give ["1","3"] in some order, a single "1" gives ["1"], and
        // an empty map leaves tag as an empty string.
        Set<String> keys = dats.keySet();
        StringBuilder sb = new StringBuilder();
        Vector<String> vector = null;
        KeyValue keyValue = null;
        for (String key : keys) {
            keyValue = dats.get(key);
            if (vector == null)
                vector = new Vector<String>();
            String value = keyValue.getValue();
            vector.add(value);
        }
        if ((vector != null) && (vector.size() > 0))
            if (vector.size() == 1) {
                sb.append("[\"");
                sb.append(vector.get(0));
                sb.append("\"]");
            } else {
                sb.append("[");
                for (int i = 0; i < vector.size(); i++) {
                    if (i != vector.size() - 1) {
                        sb.append("\"");
                        sb.append(vector.get(i));
                        sb.append("\",");
                    } else {
                        sb.append("\"");
                        sb.append(vector.get(i));
                        sb.append("\"");
                    }
                }
                sb.append("]");
            }
        tag = sb.toString();
    }

    /**
     * Sets canBePost, which loadUserPostData reads, so it must run before posting.
     */
    public boolean checkData() {
        canBePost = !TextUtils.isEmpty(tag);
        if (canBePost)
            mErrorView.setVisibility(View.GONE);
        else
            mErrorView.setVisibility(View.VISIBLE);
        return canBePost;
    }

    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> postData) {
        // Posts the selection whenever the data passed the check, like the checkbox row.
        if (canBePost) {
            mPostKeyValue.put(key, tag);
            postData.put(key, mPostKeyValue);
        }
        return postData;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(HashMap<String, LinkedHashMap<String, String>> saveData) {

        // Skips an empty tag and a tag equal to one fixed single-value list. Otherwise it drops
        // the first and last characters, so ["1","3"] is saved as "1","3".
        if (!TextUtils.isEmpty(tag) && !TextUtils.equals(tag, "[\"chuang\"]")) {
            mSaveKeyValue.put(key, tag.substring(1, tag.length() - 1));
            saveData.put(key, mSaveKeyValue);
        }


        return saveData;
    }

    /**
     * Splits the saved value on commas and checks every option whose key, or whose value wrapped
     * in quotes, matches a piece. Example: "1","3" splits into "1" and "3" with their quotes, so
     * the options valued 1 and 3 are checked and added to datas, which also rebuilds tag.
     */
    public void ininRecoveryData(HashMap<String, String> dats) {
        super.ininRecoveryData(dats);
        if (!TextUtils.isEmpty(value)) {
            Vector<KeyValue> vector = new Vector<KeyValue>(mPerValues.size());
            Set<CharSequence> keys = mPerValues.keySet();
            for (CharSequence key : keys) {
                KeyValue kv = new KeyValue((String) key, (String) mPerValues
                        .get(key));
                String[] values = value.split(",");
                for (String va : values) {
                    if (TextUtils.equals(key, va)
                            || TextUtils.equals("\"" + String.valueOf(mPerValues.get(key))
                            + "\"", va)) {
                        kv.setChecked(true);
                        addPeizhiValue(kv);
                        break;
                    }
                }
                vector.add(kv);
            }
            // Replaces the adapter contents with the checked flags and reattaches the adapter so
            // the grid redraws.
            peizhi.setContents(vector);
            peizhiGallery.setAdapter(peizhi);
        }
    }
}
