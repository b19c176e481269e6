/*
 * Shows a service store's price quotation. onCreate reads the post, category and city ids from the
 * intent and queues a minor_category_list request handled by QuotationCategoryListCallback. groups
 * must be filled before setupCategoryPicker runs; it either wraps the categories in a dropdown
 * under the title or, when there is only one category, just shows its name. Picking a category
 * calls loadQuotationDetail, which sends a detail_info request for that minor_category_id, and
 * showQuotationGroups renders the returned groups through GroupAdapter. Both requests use the
 * ServiceStoreQuotation session id and show a cancelable progress while loading.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.ui.TreeNode;
import com.oblalor.android.lib.ui.DefaultTreeNode;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.model.MinorCategoryResult;
import com.oblalor.android.model.QuotationResult;
import com.oblalor.android.ui.DropdownPopup;
import com.oblalor.android.ui.DropdownWidget;
import com.oblalor.android.usertrace.UserTracer;

import java.util.ArrayList;

public class QuotationActivity extends GJLifeActivity implements View.OnClickListener {

    private PostInfo message;
    
    private View centerTextContainer;
    private TextView centerText;

    ListView listView;

    MinorCategoryPicker categoryPicker;

    ArrayList<MinorCategoryResult.MinorCategory> groups;
    
    String postId, categoryId, majorCategoryIndex, cityId;

    /**
     * Builds a one-level tree from groups, with each node carrying its MinorCategory as data under
     * an unnamed root, so groups must be set before construction.
     */
    private final class MinorCategoryPicker implements DropdownWidget.DropdownListener {
        public MinorCategoryPicker(View anchor, View dropdownAnchor) {
            mAnchorView = anchor;
            mDropdownAnchor = dropdownAnchor;

            ArrayList<TreeNode> list = new ArrayList<TreeNode>();
            for (MinorCategoryResult.MinorCategory item : groups) {
                list.add(new DefaultTreeNode(item.name, null, null, item));
            }

            mRootItem = new DefaultTreeNode(null, null, list, null);

            // The popup is built with this activity and the mask view, and this picker is
            // registered as its listener.
            mPopup = new DropdownPopup(QuotationActivity.this, findViewById(R.id.mask), null);
            mPopup.setDropdownListener(this);
            mPopup.setRootNode(mRootItem, 1);
        }
        
        public final DropdownPopup getPopup() {
            return mPopup;
        }
        
        /**
         * Passes the current selection to the popup before showing it at mDropdownAnchor with
         * mAnchorView's current width.
         */
        public final void showPopup() {
            mPopup.setSelectedNode(mSelectedItem);
            mPopup.show(mDropdownAnchor, mAnchorView.getWidth());
        }

        @Override
        public final void onItemSelected(TreeNode item, int position) {
            mPopup.dismiss();
            if (item == null || item.equals(mSelectedItem)) return;

            mSelectedItem = item;

            MinorCategoryResult.MinorCategory itemData = (MinorCategoryResult.MinorCategory) item.getData();
            setTitleText(itemData.name);
            loadQuotationDetail(itemData);
       }

        private DropdownPopup mPopup;
        private View mAnchorView;
        private View mDropdownAnchor;
        private TreeNode mRootItem;
        protected TreeNode mSelectedItem;
    }

    void setupCategoryPicker() {
        // With more than one category, the title becomes clickable with a dropdown arrow, and the
        // picker is built only once. With exactly one, only the title is set. With none, the
        // default 报价单 title stays. onClick reads categoryPicker without a null check; this holds
        // because the container listener is set only in the first branch.
        if (groups.size() > 1) {
            findViewById(R.id.title_right_drawable).setVisibility(View.VISIBLE);
            View container = findViewById(R.id.center_text_container);
            container.setOnClickListener(this);
            if (categoryPicker == null) {
                categoryPicker = new MinorCategoryPicker(container, findViewById(R.id.titlebar));
            }
        } else if (groups.size() == 1) {
            setTitleText(groups.get(0).name);
        }
    }

    void loadQuotationDetail(MinorCategoryResult.MinorCategory category) {
        // The title is set before the request is sent, so it changes immediately rather than
        // waiting for the response.
        setTitleText(category.name);
        showCancelableProgress("正在加载...");
        ApiRequest request = new ApiRequest();
        request.sessionId = "ServiceStoreQuotation";
        request.addParam("act", "detail_info");
        request.addParam("post_id", postId);
        request.addParam("category_id", categoryId);
        request.addParam("major_category_script_index", majorCategoryIndex);
        request.addParam("minor_category_id", category.id);
        request.addParam("city_id", cityId);
        request.listener = new QuotationDetailCallback(this, QuotationResult.class);
        RequestQueue.getInstance().add(request);
    }

    void showQuotationGroups(ArrayList<QuotationResult.QuotationGroup> list) {
        // Each call replaces any earlier adapter with a new GroupAdapter.
        listView.setAdapter(new GroupAdapter(list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApplicationStopedUnexpectedly) return;

        // 解析intent
        Intent intent = getIntent();
        message = (PostInfo) intent.getSerializableExtra("GJMessagePost");
        postId = intent.getStringExtra("extra_post_id");
        categoryId = intent.getStringExtra("extra_category_id");
        majorCategoryIndex = intent.getStringExtra("extra_major_category_script_index");
        cityId = intent.getStringExtra("extra_cityid");
        
        setContentView(R.layout.activity_quotation);

        centerTextContainer = findViewById(R.id.center_text_container);
        centerText = (TextView) findViewById(R.id.center_text);
        setTitleText("报价单");
        
        listView = (ListView) findViewById(R.id.lv_quotation);
        
        showCancelableProgress("正在加载...");
        ApiRequest request = new ApiRequest();
        request.sessionId = "ServiceStoreQuotation";
        request.addParam("act", "minor_category_list");
        request.addParam("post_id", postId);
        request.addParam("category_id", categoryId);
        request.addParam("major_category_script_index", majorCategoryIndex);
        request.addParam("city_id", cityId);
        request.listener = new QuotationCategoryListCallback(this, MinorCategoryResult.class);
        RequestQueue.getInstance().add(request);
    }
    
    final void setTitleText(String string) {
        // requestLayout lets the container re-measure after the title text changes width.
        centerText.setText(string);
        centerTextContainer.requestLayout();
    }

    // OnClickListener>>
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.center_text_container) {
            DropdownPopup popup = categoryPicker.getPopup();
            // The popup opens only if it was dismissed more than 500 ms ago, so a tap that arrives
            // right after a dismissal does not reopen it.
            if (SystemClock.elapsedRealtime() - popup.getLastDismissTime() > 500L) {
                categoryPicker.showPopup();
                
                // 二级分类点击统计
            	if ("5".equals(categoryId) && message != null) {
            		// Event 4203 is recorded only for category 5 and only when a post was passed
            		// in; its parameters join the ids, two post values, the login id and the
            		// customer id.
            		String params = UserTracer.join(categoryId, majorCategoryIndex,
            				message.getValue("store_puid"), message.getValue("biz_post_type"), LoginHelper.getLoginId(),
            				GJApplication.customerId);
            		GJApplication.getInstance().recordEvent(4203, params);
            	}
            }
        }
    }
    // <<OnClickListener

    // BaseAdapter>>
    private final class GroupAdapter extends BaseAdapter {
        
        /**
         * Keeps the given list as it is and reads it on every getView call.
         */
        public GroupAdapter(ArrayList<QuotationResult.QuotationGroup> groups) {
            this.groups = groups;
        }
        
        public final int getCount() {
            return groups.size();
        }

        public final Object getItem(int position) {
            return groups.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row is inflated on every call instead of reusing convertView, because item rows
         * are appended with addView and a reused row would still hold the previous group's items.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(QuotationActivity.this, R.layout.activity_quotation_group_item, null);
            final TextView title = (TextView) convertView.findViewById(R.id.group_title);
            final LinearLayout items = (LinearLayout) convertView.findViewById(R.id.group_items);
            final TextView remarks = (TextView) convertView.findViewById(R.id.group_remarks);
            for (int i = 0; i < groups.get(position).items.size(); i ++) {
                final View view = View.inflate(QuotationActivity.this, R.layout.activity_quotation_item, null);
                final TextView name = (TextView) view.findViewById(R.id.item_name);
                final TextView price = (TextView) view.findViewById(R.id.item_price);
                name.setText(groups.get(position).items.get(i).name);
                // A null price shows as --.
                if (groups.get(position).items.get(i).price != null) {
                    price.setText(groups.get(position).items.get(i).price);
                } else {
                    price.setText("--");
                }
                items.addView(view);
            }
            title.setText(groups.get(position).title);
            // The remarks line is shown with its prefix only when the text is non-empty; otherwise
            // the view is set to GONE so it takes no space.
            if (!TextUtils.isEmpty(groups.get(position).remarks)) {
                remarks.setText("备注： " + groups.get(position).remarks);
            } else {
                remarks.setVisibility(View.GONE);
            }
            return convertView;
        }
        
        private ArrayList<QuotationResult.QuotationGroup> groups;
        
    }
    // <<BaseAdapter
}
