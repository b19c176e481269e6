/*
 * Shows a dialog listing position categories loaded by DataCore.loadPostResume for a category id,
 * for picking a position name. Clicking an entry with sub-classes replaces the list with those
 * children and swaps the cancel button for the back button. The back button always returns to the
 * top-level list. Clicking a leaf passes the configured key and the entry to the pick listener,
 * then dismisses the dialog. setData must run before show, because show does nothing while no
 * config is loaded.
 */
package com.oblalor.android.publish.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.publish.catalog.CategoryClass;
import com.oblalor.android.publish.catalog.PublishCategory;

import java.util.Vector;

/**
 * 填写职位资料
 */
public class ResumePositionDialog extends Dialog {

    private LayoutInflater inflater;
    private View convertView;
    private Context mContext;
    ListView mListView;
    ImageView mBackBtn;
    TextView mCancelBtn;
    ResumePositionAdapter dAdapter;
    PublishCategory config;
    /**
     * Receives the picked leaf; it is called without a null check, so it must be set before the
     * user picks one.
     */
    private OnResumePositionPickListener mListener;
    private int mCategoryId;
    /**
     * Key handed back unchanged to the listener with the picked entry.
     */
    private String mKey;

    public void setOnPickListener(OnResumePositionPickListener listener) {
        this.mListener = listener;
    }

    public ResumePositionDialog(Context context) {
        // Uses the app's custom dialog style when no theme is given.
        this(context, R.style.CustomDialogStyle);
    }

    public ResumePositionDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        inflater = LayoutInflater.from(context);
        // Content is set before initView, which looks up its views in convertView.
        convertView = inflater.inflate(R.layout.dialog_list, null);
        setContentView(convertView);

        initView();
    }

    private void prepareData() {
        // If no config comes back, the adapter stays unset and show() later skips displaying the
        // dialog.
        config = DataCore.loadPostResume(mCategoryId);
        if (config != null) {
            dAdapter = new ResumePositionAdapter(mContext, config.children);
            mListView.setAdapter(dAdapter);
            mListView.setOnItemClickListener(dAdapter);
        }
    }

    // 初始化
    private void initView() {
        mCancelBtn = (TextView) convertView.findViewById(R.id.left_text_btn);
        // The list data is loaded at once in setData, so the loading area is never shown.
        convertView.findViewById(R.id.loading_container).setVisibility(View.GONE);
        mCancelBtn.setText("取消");
        mCancelBtn.setVisibility(View.VISIBLE);
        mBackBtn = (ImageView) convertView.findViewById(R.id.left_image_btn);
        // Sets the default back icon only when the app has no custom back icon configured.
        if (!ClientApplication.customBackIcon) {
            mBackBtn.setImageResource(R.drawable.ic_back_sel);
        }
        ((TextView) convertView.findViewById(R.id.center_text)).setText("职位名称");
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 返回上一级：恢复顶层列表
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back resets to config.children whatever the depth, because drill-down replaces
                // the list without keeping the parent levels.
                dAdapter.setContents(config.children);
                mListView.setAdapter(dAdapter);
                dAdapter.notifyDataSetChanged();
                mCancelBtn.setVisibility(View.VISIBLE);
                mBackBtn.setVisibility(View.GONE);
            }
        });

        // The list view is looked up last; it is first used by prepareData, which runs from
        // setData after construction.
        mListView = (ListView) convertView.findViewById(R.id.listView);

    }

    public class ResumePositionAdapter extends ContentAdapter implements
            AdapterView.OnItemClickListener {
        public ResumePositionAdapter(Context context, Vector<?> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused, and a new one is inflated only when none is offered.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.item_simple_text, parent,
                        false);
            }
            TextView titleView = (TextView) view.findViewById(R.id.text);
            ImageView imageIcon = (ImageView) view.findViewById(R.id.right_icon);
            // The entry is stored as the row's tag so onItemClick can read it back from the
            // clicked view; the arrow icon shows only for entries with sub-classes.
            if (titleView != null && mContent.get(position) instanceof CategoryClass) {
                CategoryClass data = (CategoryClass) mContent.get(position);
                if (data != null && data.subClasses != null && data.subClasses.size() > 0) {
                    imageIcon.setVisibility(View.VISIBLE);
                } else {
                    imageIcon.setVisibility(View.GONE);
                }
                if (data != null) {
                    titleView.setText(data.name);
                    view.setTag(data);
                }
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The entry comes from the row tag set in getView; a row without a tag is ignored.
            CategoryClass data = (CategoryClass) view.getTag();
            if (data != null) {
                // 有子类时进入下一级，否则回传选中项
                if (data != null && data.subClasses != null
                        && data.subClasses.size() > 0) {
                    // The adapter's contents are replaced in place to go one level down, and the
                    // depth is not recorded.
                    setContents(data.subClasses);
                    mCancelBtn.setVisibility(View.GONE);
                    mBackBtn.setVisibility(View.VISIBLE);
                } else {
                    mListener.onPickData(mKey, data);
                    dismiss();
                }
            }
        }
    }

    public interface OnResumePositionPickListener {

        void onPickData(String key, CategoryClass data);
    }

    @Override
    public void show() {

        // With no config loaded, the dialog is not shown at all; otherwise its width is set to
        // fill the parent before showing.
        if (config != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;

            super.show();
        }
    }

    /**
     * Loads the config for the given category at once, so it must be called before show.
     */
    public void setData(int catagoryId, String key) {
        this.mCategoryId = catagoryId;
        this.mKey = key;
        prepareData();
    }

}
