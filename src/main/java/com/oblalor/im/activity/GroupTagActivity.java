/*
 * Lets the user edit a group's tag list and pick from suggested tags. The current tags arrive as a
 * "tag" string list in the launching intent and are shown in one grid, while a second grid shows
 * the options list, which starts empty. Both grids use TagAdapter, which keeps a reference to the
 * list it is given, so changes to tags or options appear once the adapter is notified. New tags
 * come back through onActivityResult into addTag, which enforces a limit and rejects duplicates,
 * and requestTagLabels registers GroupTagResultCallback for the group label action. Header and
 * input-button clicks share one GroupTagClickListener.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.msg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class GroupTagActivity extends BaseActivity
{
    // View, UI
    RelativeLayout inputLayout;
    private MyGridView selectedGrid;
    MyGridView optionGrid;
    ScrollView scrollView;
    LinearLayout optionLoadingLayout;
    TextView optionTitle;
    private Button inputButton;
    private TextView selectedCountText;

    private TagAdapter selectedAdapter;
    TagAdapter optionAdapter;

    Context context;

    ArrayList<String> tags;
    List<String> options = new ArrayList<String>();
    /**
     * One listener instance serves the header right text, the input button and the option title,
     * so it must tell these views apart itself.
     */
    private View.OnClickListener clickListener = new GroupTagClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_tag);
        context = this;

        // Binds every view field; the adapters and refreshSelectedTags below depend on these
        // lookups having run first.
        initViews();

        setCenterText("群标签");
        setRightText("确定");
        setRightClickListener(clickListener);
        leftImageButton.setVisibility(ImageView.VISIBLE);

        // The launching intent must supply this list: refreshSelectedTags and addTag call
        // tags.size() with no null check.
        tags = getIntent().getStringArrayListExtra("tag");
        // The selected adapter shares this same list object, so adding to tags is visible to the
        // grid without copying.
        selectedAdapter = new TagAdapter(context, tags, 1);
        selectedGrid.setAdapter(selectedAdapter);

        optionAdapter = new TagAdapter(context, options, 0);
        optionGrid.setAdapter(optionAdapter);

        refreshSelectedTags();
        requestTagLabels();
    }

    @Override
    public final void initViews()
    {
        super.initViews();
        scrollView = (ScrollView)findViewById(R.id.group_tag_sv);
        inputButton = (Button)findViewById(R.id.group_tag_input_btn);
        inputButton.setOnClickListener(clickListener);
        inputLayout = (RelativeLayout)findViewById(R.id.group_tag_input_ll);
        selectedGrid = (MyGridView)findViewById(R.id.group_tag_selected_gv);
        selectedCountText = (TextView)findViewById(R.id.group_tag_selected_tv);
        optionGrid = (MyGridView)findViewById(R.id.group_tag_option_gv);
        optionTitle = (TextView)findViewById(R.id.group_tag_option_tv);
        optionLoadingLayout = (LinearLayout)findViewById(R.id.group_tag_option_loading_ll);
        optionTitle.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    public final void refreshSelectedTags()
    {
        // The count shown is the live list size, e.g. three tags pass 3 as the format argument of
        // group_tag_count.
        selectedCountText.setText(context.getString(R.string.group_tag_count, Integer.valueOf(tags.size())));
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The input layout is shown again whatever the result code; data is read only on
        // RESULT_OK.
        inputLayout.setVisibility(LinearLayout.VISIBLE);
        if (resultCode == RESULT_OK)
        {
            addTag(data.getStringExtra("tag"));
        }
    }

    final void addTag(String tag)
    {
        if (!TextUtils.isEmpty(tag))
        {
            // All spaces are removed before the checks, so " a b " is stored and compared as "ab".
            String s = tag.replaceAll(" ", "");
            // The limit is checked before the duplicate test: with 10 tags already present, even a
            // repeated tag gets the limit message.
            if (tags.size() >= 10)
            {
                showToast("您的标签数已达到最大，不能继续添加");
            }
            else if (tags.contains(s))
            {
                showToast("您已添加该标签，不能重复添加");
            }
            else
            {
                tags.add(s);
                refreshSelectedTags();
            }
        }
    }

    final void requestTagLabels()
    {
        Intent intent = new Intent();
        intent.setAction("com.oblalor.im.logic.ClusterLogic.action.getGroupLabel");
        // Result handling is delegated to GroupTagResultCallback, which receives this activity.
        registerAction(intent, new GroupTagResultCallback(this));
    }

    /**
     * Mode 1 renders the selected list and mode 0 renders the options list; the mode is fixed at
     * construction.
     */
    final class TagAdapter extends BaseAdapter
    {
        final GroupTagActivity activity = GroupTagActivity.this;
        private int mode;
        private List<String> items;
        private LayoutInflater inflater;
        private Context context;

        public TagAdapter(Context context, List<String> items, int mode)
        {
            this.context = context;
            this.items = items;
            this.mode = mode;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getCount()
        {
            return items.size();
        }

        @Override
        public final Object getItem(int position)
        {
            // Returns the boxed position, not the tag text; getView reads the text from items
            // directly.
            return position;
        }

        @Override
        public final long getItemId(int position)
        {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            TagViewHolder viewHolder = null;
            // A recycled row already carries its TagViewHolder as its tag, so the child view
            // lookups happen only once per row view.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_tag_selected, null);
                viewHolder = new TagViewHolder();
                viewHolder.label = (TextView)convertView.findViewById(R.id.item_tag_tv);
                viewHolder.deleteIcon = (ImageView)convertView.findViewById(R.id.item_tag_delete_iv);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (TagViewHolder)convertView.getTag();
            }

            String tag = items.get(position);
            viewHolder.label.setText(tag);
            // mode 1: selected tags with a delete icon; otherwise selectable options
            if (mode == 1)
            {
                viewHolder.label.setBackgroundResource(R.drawable.bg_group_tag);
                viewHolder.deleteIcon.setVisibility(ImageView.VISIBLE);
                // Listeners are created on every bind so a recycled row acts on its current
                // position rather than the one it was first built for.
                viewHolder.deleteIcon.setOnClickListener(new GroupTagRemoveListener(this, position));
                TextView label = viewHolder.label;
                viewHolder.deleteIcon.setOnTouchListener(new GroupTagTouchListener(this, label));
            }
            else
            {
                viewHolder.label.setBackgroundResource(R.drawable.se_group_tag_item);
                // The option row's listener captures the tag text, not the position.
                viewHolder.label.setOnClickListener(new GroupTagItemClickListener(this, tag));
            }

            return convertView;
        }
    }

    private static final class TagViewHolder
    {
        TextView label;
        ImageView deleteIcon;
    }

}
