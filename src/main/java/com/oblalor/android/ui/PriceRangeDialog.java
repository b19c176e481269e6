/*
 * Shows a price filter popup with two tabs: a list of preset ranges from a CategoryGroup, and a
 * custom panel with minimum and maximum inputs. setCategory must be called before
 * setSelectedValue, which reads the category's code and the adapter that setCategory installs.
 * setSelectedValue then opens the tab matching the current selection. A preset click and a valid
 * custom range both report a CategoryNode through the popup callback, hide the keyboard and
 * dismiss. The popup is focusable only while the custom tab shows, so the text inputs can take
 * typing.
 */
package com.oblalor.android.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.lib.ui.HeaderFooterAdapter;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.util.regex.Pattern;

/**
 * 价格范围提示框
 */
public final class PriceRangeDialog extends CarFilterPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View listTab;
    private View customTab;

    private View customPanel;
    private EditText minPriceInput;
    private EditText maxPriceInput;

    private ListView optionList;
    private InputMethodManager inputMethodManager;
    /**
     * Row of the chosen preset, or -1 once a custom range is chosen.
     */
    private int selectedIndex;

    private CategoryGroup category;

    protected PriceRangeDialog() {
        super(null);
    }

    /**
     * 设置分类信息
     * 
     * @param category 价格分组分类
     */
    public final void setCategory(final CategoryGroup category) {
        this.category = category;
        titleView.setText(this.category.link);
        subtitleView.setText(this.category.link);
        // Preset rows are built through adapterListener as the adapter's item creator.
        optionList.setAdapter(new HeaderFooterAdapter(context, this.category.options, adapterListener));
    }

    public final void setSelectedValue(CategoryNode selection) {
        if (selection == null) {
            // A null selection stands for a 不限 node with value -1, which selects whichever preset
            // carries that value.
            selection = new CategoryNode("不限", "-1", this.category.code);
        }
        // A node with an empty value and both custom bounds set is treated as a custom range, and
        // its bounds are written back into the inputs. This is the same shape of node the range
        // button builds below.
        if (TextUtils.isEmpty(selection.value) && !TextUtils.isEmpty(selection.extraTag) && !TextUtils.isEmpty(selection.extraLabel)) {
            // 选择了自定义范围
            selectedIndex = -1;

            listTab.setSelected(false);
            customTab.setSelected(true);
            setFocusable(true);

            optionList.setVisibility(View.GONE);
            customPanel.setVisibility(View.VISIBLE);
            minPriceInput.setText(selection.extraTag);
            maxPriceInput.setText(selection.extraLabel);
        } else {
            listTab.setSelected(true);
            customTab.setSelected(false);
            setFocusable(false);

            optionList.setVisibility(View.VISIBLE);
            customPanel.setVisibility(View.GONE);

            HeaderFooterAdapter adapter = (HeaderFooterAdapter) optionList.getAdapter();
            int size = adapter.getCount();
            // Rows are matched by value. If no row matches, selectedIndex keeps its previous
            // value.
            for (int i = 0; i < size; i++) {
                CategoryNode node = (CategoryNode) adapter.getItem(i);
                if (node.value.equals(selection.value)) {
                    selectedIndex = i;
                    // The rows are redrawn after the selection changes.
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Switching to the preset tab turns focusability off and hides the keyboard. Switching to
        // the custom tab turns it on so the inputs can receive typing.
        if (view == listTab) {
            optionList.setVisibility(View.VISIBLE);
            customPanel.setVisibility(View.GONE);

            listTab.setSelected(true);
            customTab.setSelected(false);
            setFocusable(false);

            hideKeyboard();
        } else if (view == customTab) {
            optionList.setVisibility(View.GONE);
            customPanel.setVisibility(View.VISIBLE);

            listTab.setSelected(false);
            customTab.setSelected(true);
            setFocusable(true);
        } else {
            int id = view.getId();
            if (id == R.id.range_btn) {
                String minPrice = minPriceInput.getText().toString().trim();
                String maxPrice = maxPriceInput.getText().toString().trim();
                boolean notValid = false;
                // Each bound must be a whole number of at least 1 with no leading zero: 15 passes,
                // while 0, 015 and 1.5 fail. Checking stops at the first failing field, which
                // receives focus.
                if (!PRICE_PATTERN.matcher(minPrice).find()) {
                    notValid = true;
                    GJApplication.showToast(context, "价格必须是大于0的整数", Toast.LENGTH_SHORT);
                    minPriceInput.requestFocus();
                } else if (!PRICE_PATTERN.matcher(maxPrice).find()) {
                    notValid = true;
                    GJApplication.showToast(context, "价格必须是大于0的整数", Toast.LENGTH_SHORT);
                    maxPriceInput.requestFocus();
                } else {
                    int min = ImageUrlBuilder.parseInt(minPrice, 0);
                    int max = ImageUrlBuilder.parseInt(maxPrice, 0);
                    // The maximum must be strictly above the minimum, so 100 to 100 is rejected as
                    // well as 200 to 100.
                    if (min >= max) {
                        notValid = true;
                        GJApplication.showToast(context, "价格需从低到高", Toast.LENGTH_SHORT);
                        maxPriceInput.requestFocus();
                    }
                }

                if (!notValid) {
                    selectedIndex = -1;
                    if (callback != null) {
                        // A custom range is reported as a node named min-max followed by the
                        // category's link text, such as 100-500 plus the link. It has an empty
                        // value, and the bounds go in extraTag and extraLabel.
                        CategoryNode item = new CategoryNode(minPrice + "-" + maxPrice + this.category.link, "", category.code);
                        item.extraTag = minPrice;
                        item.extraLabel = maxPrice;
                        callback.onSelect(item);
                    }

                    hideKeyboard();
                    dismiss();
                }
            }
        }
    }

    @Override
    public final void setFocusable(boolean focusable) {
        // update() reapplies the popup's settings while it is showing, so the new focusability
        // takes effect immediately.
        super.setFocusable(focusable);
        update();
    }

    private void hideKeyboard() {
        // Any view inside the popup can supply the window token; the list tab is used here.
        inputMethodManager.hideSoftInputFromWindow(listTab.getWindowToken(), 0);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The clicked position and its node are taken as they are and reported without further
        // checks.
        this.selectedIndex = position;

        CategoryNode item = (CategoryNode) adapter.getAdapter().getItem(position);
        if (callback != null) {
            callback.onSelect(item);
        }

        hideKeyboard();
        dismiss();
    }

    private HeaderFooterAdapter.ItemCreator adapterListener;
    private TextView titleView;
    private TextView subtitleView;

    private static final Pattern PRICE_PATTERN = Pattern.compile("^[123456789]\\d*$");
}
