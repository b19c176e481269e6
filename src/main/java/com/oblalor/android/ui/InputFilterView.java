/*
 * Shows one text-input row in a filter panel and maps its text to and from filter values keyed by
 * the group's code. setItems must run first: it stores the first group and builds the row, and the
 * other methods read that group and the input it creates. applyValues fills the input from a saved
 * value map, and collectValues turns the text back into one value. For the codes "pin_che_start"
 * and "pin_che_end", a tap opens PincheSuggestionActivity instead of typing, and handleResult
 * later writes the chosen word back into the input.
 */
package com.oblalor.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.PincheSuggestionActivity;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.lib.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 筛选 输入框
 */
public class InputFilterView extends LinearLayout implements View.OnTouchListener, FilterCallback {

    private EditText inputEdit;

    /**
     * Only the first group passed to setItems; its code keys saved values and collected results,
     * and its name feeds the label and hints.
     */
    private CategoryGroup filterItem;

    public InputFilterView(Context context) {
        super(context);
    }

    @Override
    public final void setItems(ArrayList<CategoryGroup> filterGroups) {
        // Only index 0 is read, so the list must hold at least one group; any further groups are
        // ignored.
        filterItem = filterGroups.get(0);
        View containerView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, this, false);
        addView(containerView);
        TextView label = (TextView) containerView.findViewById(R.id.label);
        label.setText(FilterView.formatLabel(filterItem.name));
        ViewGroup vs = (ViewGroup) containerView.findViewById(R.id.buttons_container);

        // The input is built in code rather than inflated, and it fills the layout's buttons
        // container.
        inputEdit = new EditText(getContext());
        inputEdit.setOnTouchListener(this);
        inputEdit.setHintTextColor(getResources().getColor(R.color.g_light_grey));
        inputEdit.setBackgroundColor(Color.TRANSPARENT);
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.g_widget_margin);
        inputEdit.setPadding(paddingLeft, 0, 0, 0);
        inputEdit.setTextColor(getResources().getColor(R.color.g_dark_grey));
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.g_text_size_large));
        inputEdit.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inputEdit.setHint("输入" + filterItem.name);
        vs.addView(inputEdit);
    }

    @Override
    public final void applyValues(HashMap<String, CategoryNode> filterValueHashMap) {
        String value = "";
        // A missing map or missing key leaves the input empty.
        if (filterValueHashMap != null && filterValueHashMap.containsKey(filterItem.code)) {
            CategoryNode filterValue = filterValueHashMap.get(filterItem.code);
            // "-1" means no value, so it clears the input instead of showing the literal text.
            if (!"-1".equals(filterValue.value)) {
                value = filterValue.value;
            }
        }
        inputEdit.setText(value);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final ArrayList<CategoryNode> collectValues() {
        ArrayList<CategoryNode> filterValues = new ArrayList<>();
        String value = inputEdit.getText().toString().trim();
        // Blank or whitespace-only text becomes "-1", the same no-value marker applyValues treats
        // as empty; for example "  " trims to "" and is sent as "-1".
        if (TextUtils.isEmpty(value)) {
            value = "-1";
        }
        // Always returns exactly one value, even when nothing was typed.
        filterValues.add(new CategoryNode("", value, filterItem.code));
        return filterValues;
    }

    @Override
    public final void handleResult(int requestCode, int resultCode, Intent data) {
        // Only the two suggestion-backed codes accept a result here; every other input ignores it.
        if (!filterItem.code.equals("pin_che_start") && !filterItem.code.equals("pin_che_end")) {
            return;
        }
        if (requestCode != 108 || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Start and end inputs both receive the same request code 108, so the tag sent in onTouch
        // picks the one input that launched the picker.
        String tag = data.getStringExtra("extra_tag");
        if (!filterItem.code.equals(tag)) {
            return;
        }
        inputEdit.setText(data.getStringExtra("extra_picked_word"));
        // Puts the cursor after the picked word.
        inputEdit.setSelection(inputEdit.getText().length());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        requestFocus();
        inputEdit.setSelection(inputEdit.getText().length());
        // The picker opens only on finger-up, and only for the two suggestion codes; down and move
        // events still reach the input.
        boolean passPerform = event.getActionMasked() == MotionEvent.ACTION_UP && (filterItem.code.equals("pin_che_start") || filterItem.code.equals("pin_che_end"));
        if (passPerform) {
            // The context must be an Activity, because the cast is needed to call
            // startActivityForResult with request code 108, which handleResult checks.
            Intent i = new Intent(getContext(), PincheSuggestionActivity.class);
            i.putExtra("extra_initial_word", inputEdit.getText().toString());
            i.putExtra("extra_hint", "请输入" + filterItem.name);
            i.putExtra("extra_tag", filterItem.code);
            ((Activity) getContext()).startActivityForResult(i, 108);

            // Logs an analytics event with the input's title and the user's current city.
            HashMap<String, String> map = new HashMap<>();
            map.put("输入框Title", filterItem.name);
            map.put("用户当前城市", DataCore.loadCityInfo(getContext()).cityName);// 当前城市
            AppUtils.onEventWithMap(getContext(), "pinche_latitude_click", map);
        }
        // Returning true on the picker path consumes the finger-up, so the input does not handle
        // that tap itself; otherwise the input handles the event normally.
        return passPerform;
    }
}
