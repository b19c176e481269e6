/*
 * Shows a labelled multi-select grid of options built from an ordered key–value map, with a final
 * "select all" cell, and turns the current selection into a comma-separated string for posting and
 * saving. initView must run after the layout is inflated, initData after initView, and
 * ininRecoveryData after initData, because each relies on fields the previous step sets. Grid
 * clicks toggle cell selection, keep the "select all" cell consistent, and add or remove entries
 * in datas. Every add or remove then re-joins datas into the inherited tag field. loadUserPostData
 * and loadUserSavePostData copy tag into the inherited key maps under this view's key.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.lib.util.GridViewUtil;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class PubPeizhiView extends PubBaseView implements IPubView {

    private TextView mErrorView;
    public GridView peizhiGallery;
    /**
     * Selected entries keyed by their getValue(), created on the first add or remove call. Two
     * options sharing the same getValue() occupy one slot, so deselecting either removes both from
     * the selection.
     */
    private HashMap<String, KeyValue> datas;
    /**
     * Adapter created by initData and reused by ininRecoveryData, which only swaps its contents.
     */
    PeizhiAdapter peizhi;

    public PubPeizhiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the default layout with the inherited inflater, which this constructor does not
        // assign itself. The view is attached only after initView has looked up its children.
        convertView = inflater.inflate(R.layout.pub_peizhiview, null);
        mContext = context;
        initView();
        this.addView(convertView);
    }

    public PubPeizhiView(Context context, AttributeSet attrs, String key, String lable, String hint, String defaultValue,
            String requiredMsg, Boolean netRequired, int layoutRes) {
        super(context, attrs, key, lable, hint, defaultValue, requiredMsg, netRequired, layoutRes);
        mContext = context;
        // Unlike the other constructor, this one obtains the inflater from the context before
        // inflating the caller-chosen layout.
        inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(layoutRes, null);
        initView();
        this.addView(convertView);
    }

    public PubPeizhiView(Context context, String key, String lable, String hint, String defaultValue, Boolean netRequired) {
        // Delegates with no attributes and the default layout.
        this(context, null, key, lable, hint, "", defaultValue, netRequired, R.layout.pub_peizhiview);
    }

    @Override
    public void initView() {
        // Every lookup goes through convertView, so it must already be inflated. The label text
        // comes from the inherited lable field.
        mErrorView = (TextView) convertView.findViewById(R.id.pub_error);
        TextView lbView = (TextView) convertView.findViewById(R.id.pub_lable);
        lbView.setText(lable);
        peizhiGallery = (GridView) convertView.findViewById(R.id.ui_component_group_checkbox);
    }

    /**
     * Turns each map entry into a KeyValue in map order, binds them to a new adapter built with
     * the activity, and installs the click handler. A null map leaves the grid empty. Any
     * exception, such as a key that is not a String failing the cast, is swallowed and leaves the
     * grid partly set up.
     */
    public void initData(LinkedHashMap<CharSequence, CharSequence> perValues, PubBaseTemplateActivity activity) {
        mPerValues = perValues;
        mActivity = activity;
        try {
            if (mPerValues != null) {
                final Vector<KeyValue> vector = new Vector<KeyValue>(mPerValues.size());
                for (CharSequence c : mPerValues.keySet()) {
                    KeyValue keyValue = new KeyValue((String) c, (String) mPerValues.get(c));
                    vector.add(keyValue);
                }
                peizhi = new PeizhiAdapter(mActivity, vector, this);
                peizhiGallery.setAdapter(peizhi);
                peizhiGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The select-all cell is recognised only as the last child, so this relies
                        // on every option cell being a laid-out child. With 5 options there are 6
                        // children, and position 5 is select-all.
                        if (position == parent.getChildCount() - 1) {// 最后一项是“全选”
                            View checkAllBox = parent.findViewWithTag("all").findViewById(R.id.peizhi_name);
                            final int count = peizhiGallery.getChildCount();
                            // Flips select-all, sets every option cell (all children but the last)
                            // to the same state, and moves the whole vector into or out of datas.
                            if (checkAllBox.isSelected()) {
                                checkAllBox.setSelected(false);
                                for (int i = 0; i < count - 1; i++) {
                                    TextView child = (TextView) ((LinearLayout) peizhiGallery.getChildAt(i))
                                            .findViewById(R.id.peizhi_name);
                                    child.setSelected(false);
                                }
                                removeAllPeizhiValue(vector);
                            } else {
                                checkAllBox.setSelected(true);
                                for (int i = 0; i < count - 1; i++) {
                                    TextView box = (TextView) ((LinearLayout) peizhiGallery.getChildAt(i))
                                            .findViewById(R.id.peizhi_name);
                                    box.setSelected(true);
                                }
                                addAllPeizhiValue(vector);
                            }

                        } else {
                            TextView box = (TextView) view.findViewById(R.id.peizhi_name);
                            KeyValue kv = (KeyValue) view.getTag(R.id.peizhi_obj);
                            kv.getValue();
                            // checkNum counts the option cells that were selected before this
                            // click. Example with 5 options: count is 6. Deselecting while
                            // checkNum is 5 clears select-all; selecting while checkNum is 4
                            // completes the set and marks select-all.
                            final int count = parent.getChildCount();
                            int checkNum = 0;
                            for (int i = 0; i < count - 1; i++) {
                                TextView child = (TextView) ((LinearLayout) peizhiGallery.getChildAt(i))
                                        .findViewById(R.id.peizhi_name);
                                if (child.isSelected()) {
                                    checkNum++;
                                }
                            }
                            View allBox = parent.findViewWithTag("all").findViewById(R.id.peizhi_name);
                            if (box.isSelected()) {
                                if (checkNum == count - 1) {
                                    allBox.setSelected(false);
                                }
                                box.setSelected(false);
                                removePeizhiValue(kv);
                            } else {
                                if (checkNum == (count - 1) - 1) {
                                    allBox.setSelected(true);
                                }
                                box.setSelected(true);
                                addPeizhiValue(kv);
                            }
                        }
                    }
                });
                // Recalculates the grid height through GridViewUtil once the adapter holds its
                // items.
                GridViewUtil.adjustGridHeight(peizhiGallery, 3);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same steps as the two-argument form, but builds the adapter from mContext and leaves
     * mActivity unchanged.
     */
    public void initData(LinkedHashMap<CharSequence, CharSequence> perValues) {
        mPerValues = perValues;
        try {
            if (mPerValues != null) {
                final Vector<KeyValue> vector = new Vector<KeyValue>(mPerValues.size());
                for (CharSequence c : mPerValues.keySet()) {
                    KeyValue keyValue = new KeyValue((String) c, (String) mPerValues.get(c));
                    vector.add(keyValue);
                }
                peizhi = new PeizhiAdapter(mContext, vector, this);
                peizhiGallery.setAdapter(peizhi);
                peizhiGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == parent.getChildCount() - 1) {// 最后一项是“全选”
                            View checkAllBox = parent.findViewWithTag("all").findViewById(R.id.peizhi_name);
                            final int count = peizhiGallery.getChildCount();
                            if (checkAllBox.isSelected()) {
                                checkAllBox.setSelected(false);
                                for (int i = 0; i < count - 1; i++) {
                                    TextView child = (TextView) ((LinearLayout) peizhiGallery.getChildAt(i))
                                            .findViewById(R.id.peizhi_name);
                                    child.setSelected(false);
                                }
                                removeAllPeizhiValue(vector);
                            } else {
                                checkAllBox.setSelected(true);
                                for (int i = 0; i < count - 1; i++) {
                                    TextView box = (TextView) ((LinearLayout) peizhiGallery.getChildAt(i))
                                            .findViewById(R.id.peizhi_name);
                                    box.setSelected(true);
                                }
                                addAllPeizhiValue(vector);
                            }

                        } else {
                            TextView box = (TextView) view.findViewById(R.id.peizhi_name);
                            KeyValue kv = (KeyValue) view.getTag(R.id.peizhi_obj);
                            kv.getValue();
                            final int count = parent.getChildCount();
                            int checkNum = 0;
                            for (int i = 0; i < count - 1; i++) {
                                TextView child = (TextView) ((LinearLayout) peizhiGallery.getChildAt(i))
                                        .findViewById(R.id.peizhi_name);
                                if (child.isSelected()) {
                                    checkNum++;
                                }
                            }

                            View allBox = parent.findViewWithTag("all").findViewById(R.id.peizhi_name);
                            if (box.isSelected()) {
                                if (checkNum == count - 1) {
                                    allBox.setSelected(false);
                                }
                                box.setSelected(false);
                                removePeizhiValue(kv);
                            } else {
                                if (checkNum == (count - 1) - 1) {
                                    allBox.setSelected(true);
                                }
                                box.setSelected(true);
                                addPeizhiValue(kv);

                            }

                        }
                    }
                });
                GridViewUtil.adjustGridHeight(peizhiGallery, 3);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the entry checked and stores it under getValue(), so adding the same value again
     * replaces the earlier entry rather than duplicating it. It then rebuilds tag.
     */
    public void addPeizhiValue(KeyValue values) {
        if (datas == null) {
            datas = new HashMap<String, KeyValue>();
        }
        values.setChecked(true);
        datas.put(values.getValue(), values);
        getPeizhiValue(datas);
    }

    /**
     * Checks and stores every entry in one pass, then rebuilds tag once.
     */
    final void addAllPeizhiValue(Vector<KeyValue> values) {
        if (datas == null) {
            datas = new HashMap<String, KeyValue>();
        }
        for (KeyValue kv : values) {
            kv.setChecked(true);
            datas.put(kv.getValue(), kv);
        }
        getPeizhiValue(datas);
    }

    /**
     * Unchecks the entry and drops its value from datas; removing a value that is not present just
     * rebuilds tag unchanged.
     */
    final void removePeizhiValue(KeyValue values) {
        if (datas == null) {
            datas = new HashMap<String, KeyValue>();
        }
        values.setChecked(false);
        datas.remove(values.getValue());
        getPeizhiValue(datas);
    }

    final void removeAllPeizhiValue(Vector<KeyValue> values) {
        if (datas == null) {
            datas = new HashMap<String, KeyValue>();
        }
        // tag is rebuilt inside the loop, so an empty vector leaves tag as it was.
        for (KeyValue kv : values) {
            kv.setChecked(false);
            datas.remove(kv.getValue());
            getPeizhiValue(datas);
        }
    }

    /**
     * Joins the getValue() of each selected entry with commas into tag. The order follows HashMap
     * iteration, not grid order, and an empty selection gives an empty string. Example: selected
     * values A and B give "A,B" or "B,A".
     */
    private void getPeizhiValue(HashMap<String, KeyValue> datas) {
        Vector<String> v = null;
        StringBuilder sb = new StringBuilder();
        for (String s : datas.keySet()) {
            KeyValue val = datas.get(s);
            String v1 = val.getValue();
            if (v == null) {
                v = new Vector<String>();
            }
            v.add(v1);

        }
        if (v != null && v.size() > 0) {
            for (int i = 0; i < v.size(); i++) {
                sb.append(v.get(i));
                sb.append(",");
            }
            // Drops the comma appended after the last element.
            sb.deleteCharAt(sb.length() - 1);
        }
        tag = sb.toString();
    }

    @Override
    public boolean checkData() {
        // canBePost is forced true first, so the else branch is not reached: the error view is
        // hidden and the method returns true.
        canBePost = true;
        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.setText(tip);
        }
        return canBePost;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> objDataMap) {
        // Posts only when tag exists. In that case tag is written under key into mPostKeyValue,
        // and that map is registered in objDataMap under the same key; otherwise objDataMap comes
        // back unchanged.
        if (canBePost && (tag != null)) {
            mPostKeyValue.put(key, tag);
            objDataMap.put(key, mPostKeyValue);
        }
        return objDataMap;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> objDataMap) {
        // Unlike posting, the save map is registered under key even when tag is null, just without
        // a new entry.
        if (tag != null)
            mSaveKeyValue.put(key, tag);
        objDataMap.put(key, mSaveKeyValue);
        return objDataMap;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> map) {
        // After the base call, a non-empty value is read as a comma list of stored selections.
        // mPerValues and peizhi must already be set by initData.
        super.ininRecoveryData(map);
        if (!TextUtils.isEmpty(value)) {
            final Vector<KeyValue> vector = new Vector<KeyValue>(mPerValues.size());
            for (CharSequence c : mPerValues.keySet()) {
                KeyValue keyValue = new KeyValue((String) c, (String) mPerValues.get(c));
                String[] values = value.split(",");
                for (String val : values) {
                    // A token selects an entry if it equals the entry's key or its map value
                    // wrapped in double quotes. For example, an entry with key 1 and value A is
                    // matched by the token 1 or by A in quotes. The first match adds the entry to
                    // datas and stops checking further tokens.
                    if (TextUtils.equals(c, val)
                            || TextUtils.equals("\"" + String.valueOf(mPerValues.get(c)) + "\"", val)) {
                        keyValue.setChecked(true);
                        addPeizhiValue(keyValue);
                        break;
                    }
                }
                vector.add(keyValue);
            }
            // The rebuilt entries, with their checked flags, replace the adapter's contents, and
            // setting the adapter again makes the grid redraw from them. datas keeps any earlier
            // entries, since this method only adds.
            peizhi.setContents(vector);
            peizhiGallery.setAdapter(peizhi);
        }
    }

    /**
     * Builds the same comma list as tag directly from datas, in hash order, and returns it as a
     * one-entry map under key. With nothing selected, or datas never created, the value is an
     * empty string.
     */
    public HashMap<String, String> getUserSelectData() {
        StringBuilder sb = new StringBuilder();
        if (datas != null) {
            for (String value : datas.keySet()) {
                KeyValue kv = datas.get(value);
                sb.append(kv.getValue());
                sb.append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(key, sb.toString());
        return hm;
    }
}
