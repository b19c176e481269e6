/*
 * Provides a publish-form control for picking working days from seven day buttons plus an "all"
 * button, and keeps the choice as a comma-separated, sorted number string in tag. Each click first
 * reloads the day maps hp1 and hp2 from the current tag, then applies the toggle. It then rebuilds
 * tag from the maps and re-derives the "all" state and the error view through checkData. Category
 * 8 stores two numbers per day (n and n+7), while other categories store only n. initRecoveryData
 * restores tag and button states from saved data, and the two load methods write tag into the post
 * or save maps under key.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 发布中选择工作时间（周一至周日）的自定义控件
 */

public class PubWorkTimeView extends PubBaseView implements IPubView {

    /**
     * Last time string read by initRecoveryData; being a field, it keeps its value between calls.
     */
    private String mWorktimes;

    /**
     * text1 to text7 are Monday to Sunday, going by the view ids they are bound to; textAll
     * selects or clears all seven at once.
     */
    TextView text1, text2, text3, text4, text5, text6, text7, textAll;
    /**
     * Scratch buffer for joining the sorted numbers; it is emptied at the end of every click so
     * each tag is built from nothing.
     */
    StringBuffer timesValuesBuffer = new StringBuffer();
    // 星期 -> 时间编号（1-7）
    HashMap<String, Integer> hp1 = new HashMap<String, Integer>();
    // 星期 -> 第二组时间编号（8-14），仅类别8使用
    HashMap<String, Integer> hp2 = new HashMap<String, Integer>();
    /**
     * Scratch list of the numbers for one rebuild of tag; it is cleared after every click.
     */
    List<Integer> timesDatas = new ArrayList<Integer>();

    private TextView checkButton;

    public PubWorkTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated before initView because initView looks up every child view inside
        // convertView.
        convertView = inflater.inflate(R.layout.pub_worktimeview, null);

        initView();

        this.addView(convertView);

    }

    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);

        text1 = (TextView) convertView.findViewById(R.id.monday);
        text2 = (TextView) convertView.findViewById(R.id.tuesday);
        text3 = (TextView) convertView.findViewById(R.id.wednesday);
        text4 = (TextView) convertView.findViewById(R.id.thursday);
        text5 = (TextView) convertView.findViewById(R.id.friday);
        text6 = (TextView) convertView.findViewById(R.id.saturday);
        text7 = (TextView) convertView.findViewById(R.id.sunday);
        textAll = (TextView) convertView.findViewById(R.id.all);

        TextView[] btns = {text1, text2, text3, text4, text5, text6, text7,
                textAll};
        // Every non-null button gets an identical listener, which tells the "all" button apart by
        // its view id.
        for (int i = 0; i < btns.length; i++) {
            checkButton = btns[i];
            if (checkButton != null) {
                checkButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reloading the maps from tag first means days restored by
                        // initRecoveryData are counted, since that method sets only tag and the
                        // button states. Entries above 7 in tag are skipped by initWorkTimeMaps,
                        // but the paired 8 to 14 values are re-added with each day.
                        if (tag != null) {
                            String[] ss = tag.split(",");
                            for (String s : ss) {
                                initWorkTimeMaps(s);
                            }

                        }
                        TextView text = (TextView) v;
                        if (v.getId() == R.id.all) {
                            // A second press on an already selected "all" clears everything; with
                            // both maps empty, tag becomes "" further down.
                            if (v.isSelected()) {
                                TextView[] btns = {text1, text2, text3, text4,
                                        text5, text6, text7, textAll};
                                for (int i = 0; i < btns.length; i++) {
                                    btns[i].setSelected(false);
                                }
                                timesValuesBuffer.delete(0,
                                        timesValuesBuffer.length());
                                hp1.clear();
                                hp2.clear();
                            } else {
                                // Only the seven day buttons are looped here; textAll is selected
                                // separately after them.
                                TextView[] btns = {text1, text2, text3, text4,
                                        text5, text6, text7};
                                for (int i = 0; i < btns.length; i++) {
                                    btns[i].setSelected(true);
                                    initWorkTimeValues(btns[i]);
                                }
                                textAll.setSelected(true);
                            }


                        } else {
                            if (!v.isSelected()) {
                                v.setSelected(true);
                                initWorkTimeValues(text);
                            } else {
                                v.setSelected(false);
                                // The removal key is the button's displayed text, so that text
                                // must equal the day names used as map keys ("周一" and so on), or
                                // nothing is removed.
                                String key = (String) text.getText();
                                hp1.remove(key);
                                hp2.remove(key);
                            }

                        }

                        // The maps are filled and cleared together, so both are either empty or
                        // non-empty; when empty, timesDatas stays empty and tag is set to "".
                        if (hp1 != null && hp1.size() > 0
                                && hp2 != null
                                && hp2.size() > 0) {
                            for (String key : hp1.keySet()) {
                                int value = hp1.get(key);
                                timesDatas.add(value);
                            }
                            // Only category 8 adds the second block. For example, with Monday and
                            // Wednesday picked, category 8 gives [1,3,8,10] and so "1,3,8,10",
                            // while category 3 gives "1,3".
                            if (mCategoryId == 8) {
                                for (String key : hp2.keySet()) {
                                    int value = hp2.get(key);
                                    timesDatas.add(value);
                                }
                            }
                        }

                        if (timesDatas != null) {
                            if (timesDatas.size() > 0) {
                                Integer[] timesValues = new Integer[timesDatas
                                        .size()];
                                timesValues = timesDatas.toArray(timesValues);
                                // Sorting makes tag independent of HashMap iteration order; the
                                // substring drops the trailing comma left by the append loop.
                                Arrays.sort(timesValues);
                                for (Integer value : timesValues) {
                                    timesValuesBuffer.append(value).append(",");
                                }
                                tag = timesValuesBuffer.substring(0,
                                        timesValuesBuffer.length() - 1);
                            } else {
                                tag = "";
                            }
                        }

                        timesDatas.clear();
                        timesValuesBuffer.delete(0, timesValuesBuffer.length());

                        // The "all" state is always recomputed from the seven days, so it also
                        // follows single toggles.
                        if (text1.isSelected() && text2.isSelected()
                                && text3.isSelected() && text4.isSelected()
                                && text5.isSelected() && text6.isSelected()
                                && text7.isSelected()) {
                            textAll.setSelected(true);
                        } else {
                            textAll.setSelected(false);
                        }

                        // Refreshes canBePost and the error view after every change.
                        checkData();
                    }
                });
            }
        }
    }

    /**
     * Matches the button by identity: button n maps its day name to n in hp1 and to n+7 in hp2.
     * Any other view changes nothing.
     */
    final void initWorkTimeValues(TextView tv) {
        if (tv == text1) {
            hp1.put("周一", 1);
            hp2.put("周一", 8);
        } else if (tv == text2) {
            hp1.put("周二", 2);
            hp2.put("周二", 9);
        } else if (tv == text3) {
            hp1.put("周三", 3);
            hp2.put("周三", 10);
        } else if (tv == text4) {
            hp1.put("周四", 4);
            hp2.put("周四", 11);
        } else if (tv == text5) {
            hp1.put("周五", 5);
            hp2.put("周五", 12);
        } else if (tv == text6) {
            hp1.put("周六", 6);
            hp2.put("周六", 13);
        } else if (tv == text7) {
            hp1.put("周日", 7);
            hp2.put("周日", 14);
        }
    }

    // 把字符串转参数
    final void initWorkTimeMaps(String time) {
        // Only "1" to "7" are recognised, each putting the same pair as the matching button; "8"
        // to "14" and any other strings are ignored.
        if (time.equals("1")) {
            hp1.put("周一", 1);
            hp2.put("周一", 8);
        } else if (time.equals("2")) {
            hp1.put("周二", 2);
            hp2.put("周二", 9);
        } else if (time.equals("3")) {
            hp1.put("周三", 3);
            hp2.put("周三", 10);
        } else if (time.equals("4")) {
            hp1.put("周四", 4);
            hp2.put("周四", 11);
        } else if (time.equals("5")) {
            hp1.put("周五", 5);
            hp2.put("周五", 12);
        } else if (time.equals("6")) {
            hp1.put("周六", 6);
            hp2.put("周六", 13);
        } else if (time.equals("7")) {
            hp1.put("周日", 7);
            hp2.put("周日", 14);
        }
    }
    @Override
    public boolean checkData() {
        // Posting is allowed when at least one of the seven days is selected; the error view is
        // shown otherwise.
        canBePost = text1.isSelected() || text2.isSelected()
                || text3.isSelected() || text4.isSelected()
                || text5.isSelected() || text6.isSelected()
                || text7.isSelected();
        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> mPostValue) {
        // Nothing is added when no day is selected, so the key is left out of the post data.
        if (canBePost) {
            mPostKeyValue.put(key, tag);
            mPostValue.put(key, mPostKeyValue);
        }
        return mPostValue;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> mPostValue) {
        // Unlike posting, saving always writes the current tag under key, even an empty "".
        mSaveKeyValue.put(key, tag);
        mPostValue.put(key, mSaveKeyValue);
        return mPostValue;
    }

    public void initRecoveryData(HashMap<String, String> datas) {

        if (datas != null && datas.size() > 0) {
            Set<String> nameSet = datas.keySet();
            // Category 8 restores from "idle_time" and category 3 from "work_day"; any other
            // category reads no key here.
            if (mCategoryId == 8) {
                if (nameSet.contains("idle_time")) {
                    mWorktimes = datas.get("idle_time");
                    if (mWorktimes != null) {
                        tag = mWorktimes;
                        // Only the exact full string marks "all"; for example, "1,2,3,4,5,6,7"
                        // under category 8 does not.
                        if (tag.equals("1,2,3,4,5,6,7,8,9,10,11,12,13,14")) {
                            textAll.setSelected(true);
                        }
                    }
                }
            } else if (mCategoryId == 3) {
                if (nameSet.contains("work_day")) {
                    mWorktimes = datas.get("work_day");
                    if (mWorktimes != null) {
                        tag = mWorktimes;
                        if (tag.equals("1,2,3,4,5,6,7")) {
                            textAll.setSelected(true);
                        }
                    }
                }
            }
            // This step only selects buttons and never deselects them, and it leaves hp1 and hp2
            // untouched; the next click rebuilds both maps from tag.
            if (mWorktimes != null && mWorktimes.length() > 0) {
                String[] ss = mWorktimes.split(",");
                for (String s : ss) {
                    initChoosedTimeButton(s);
                }
            }
        }

    }

    private void initChoosedTimeButton(String s) {
        // Only "1" to "7" select a button; values 8 to 14 in idle_time repeat the same days and
        // are skipped.
        if (s.equals("1")) {
            text1.setSelected(true);
        } else if (s.equals("2")) {
            text2.setSelected(true);
        } else if (s.equals("3")) {
            text3.setSelected(true);
        } else if (s.equals("4")) {
            text4.setSelected(true);
        } else if (s.equals("5")) {
            text5.setSelected(true);
        } else if (s.equals("6")) {
            text6.setSelected(true);
        } else if (s.equals("7")) {
            text7.setSelected(true);
        }
    }

    /**
     * This must be called before the user clicks, because each click reads mCategoryId to decide
     * whether to add the 8 to 14 block.
     */
    public void setCategoryId(int mCategoryId, PubBaseTemplateActivity context) {
        this.mCategoryId = mCategoryId;
        mActivity = context;
    }

}
