/*
 * Spinner that shows its choices in a bottom dialog instead of the platform drop-down.
 * performClick builds the dialog once per adapter, with an optional prompt title, a cancel button
 * and a list. The list is backed by an inner adapter that reads through to the spinner's adapter.
 * setAdapter discards the dialog so the next click rebuilds it, and picking a row dismisses the
 * dialog and selects the same position on the spinner.
 */
package com.oblalor.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.publish.catalog.IdNameItem;
import com.oblalor.android.publish.catalog.PublishLabelHolder;
import com.oblalor.android.publish.catalog.PublishValueHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomSpinner extends Spinner {

    private SpinnerAdapter adapter;
    private CharSequence promptText;
    private boolean showCancel = true;
    private boolean skipLastItem = false;
    /**
     * Built lazily in performClick and reset to null whenever the adapter changes.
     */
    Dialog dropDownDialog;
    private ListView dialogList;
    private TextView cancelButton;
    
    /**
     * Positions map one to one onto the spinner's adapter, so a row's position can be passed
     * straight to setSelection.
     */
    private final class SpinnerItemAdapter extends BaseAdapter implements OnItemClickListener {
        
        /**
         * Matches leading digits, a middle part, an underscore and trailing digits; only the
         * middle part is shown.
         */
        private Pattern numberPattern = Pattern.compile("^\\d+(.*?)_\\d+$");
        
        @Override
        public final int getCount() {
            // When skipLastItem is set, the last adapter entry is left out of the list.
            if (skipLastItem) {
                return adapter == null ? 0 : adapter.getCount() - 1;
            } else {
                return adapter == null ? 0 : adapter.getCount();
            }
        }

        @Override
        public final Object getItem(int position) {
            return adapter == null ? null : adapter.getItem(position);
        }

        @Override
        public final long getItemId(int position) {
            return adapter == null ? -1 : adapter.getItemId(position);
        }

        @Override
        public final View getView(int position, View content, ViewGroup viewGroup) {
            View itemView = content;
            if (itemView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                itemView = inflater.inflate(R.layout.item_simple_text, viewGroup, false);
            }

            TextView label = (TextView) itemView.findViewById(R.id.text);
            Object item = getItem(position);
            // The text depends on the item type: the key; the value or label with the suffix 天;
            // the name; the label; the middle of a matching string; or toString otherwise. The
            // holder types are also set as the label's tag.
            if (item instanceof KeyValue) {
                label.setText(((KeyValue) getItem(position)).getKey());
            } else if (item instanceof PublishValueHolder) {
                PublishValueHolder holder = (PublishValueHolder) getItem(position);
                String temp = holder.getValue() + "天";
                label.setText(temp);
                label.setTag(holder);
            } else if (item instanceof PublishLabelHolder) {
                PublishLabelHolder holder = (PublishLabelHolder) getItem(position);
                String temp = holder.getLabel() + "天";
                label.setText(temp);
                label.setTag(holder);
            } else if (item instanceof IdNameItem) {
                IdNameItem holder = (IdNameItem) getItem(position);
                label.setText(holder.getName());
                label.setTag(holder);
            } else if (item instanceof CategoryNode) {
                label.setText(((CategoryNode) item).label);
            } else if (item instanceof String) {
                String spinnerContent = (String) item;
                Matcher matcher = numberPattern.matcher(spinnerContent);
                // Example: "12abc_3" shows abc, while "abc" does not match and is shown whole.
                if (matcher.find()) {
                    label.setText(matcher.group(1));
                } else {
                    label.setText(spinnerContent);
                }
            } else {
                label.setText(item.toString());
            }

            return itemView;
        }

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
            dropDownDialog.dismiss();
            setSelection(position);
        }
        
    }
    
    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes the current prompt through the override below, so promptText holds it for the
        // dialog title.
        setPrompt(getPrompt());
    }
    
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        // the dialog is out of date when the adapter changes
        if (dropDownDialog != null && dropDownDialog.isShowing()) {
            dropDownDialog.dismiss();
        }
        // Clearing the dialog makes the next performClick build a list bound to the new adapter.
        dropDownDialog = null;
    }

    @Override
    public void setPrompt(CharSequence prompt) {
        super.setPrompt(prompt);
        // This is read only when the dialog is built, so a prompt set after the first click
        // appears only after the adapter changes.
        this.promptText = prompt;
    }
    
    @Override
    public boolean performClick() {
        boolean handled = false;
        // With no adapter, nothing opens and false is returned.
        if (adapter != null) {
            if (dropDownDialog == null) {
                Dialog dialog = new Dialog(getContext());
                Window window = dialog.getWindow();
                // The platform requires the no-title feature to be requested before
                // setContentView.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setWindowAnimations(R.style.CustomDialogStyle);
                window.setGravity(Gravity.BOTTOM);
                dialog.setContentView(R.layout.dialog_list);
                // Set after setContentView, so the dialog spans the full width at the bottom.
                window.getAttributes().width = WindowManager.LayoutParams.FILL_PARENT;

                // 取消按钮
                cancelButton = (TextView) dialog.findViewById(R.id.left_text_btn);
                cancelButton.setText("取消");
                cancelButton.setOnClickListener(new SpinnerCancelListener(this));

                if (promptText != null) {
                    TextView promptView = (TextView) dialog.findViewById(R.id.center_text);
                    promptView.setText(promptText);
                } else {
                    dialog.findViewById(R.id.title_panel).setVisibility(View.GONE);
                }

                dialogList = (ListView) dialog.findViewById(R.id.listView);
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Counts the raw adapter and ignores skipLastItem. Under 9 entries the list wraps
                // its content; otherwise its height is 60% of getLongSide, so 1280 gives 768.
                if (adapter.getCount() < 9) {
                    params.height = LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = (int) (GJApplication.getLongSide() * 0.6);
                }
                dialogList.setLayoutParams(params);

                SpinnerItemAdapter listAdapter = new SpinnerItemAdapter();
                dialogList.setAdapter(listAdapter);
                // The same inner adapter serves as both data source and click listener.
                dialogList.setOnItemClickListener(listAdapter);

                dropDownDialog = dialog;
            }
            // Applied on each show rather than at build time, so it follows the current showCancel
            // value.
            cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            dropDownDialog.show();
            handled = true;
        }
        return handled;
    }
    
}
