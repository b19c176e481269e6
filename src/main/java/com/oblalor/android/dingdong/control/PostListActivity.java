/*
 * Hosts a post list fragment under a title-bar dropdown of post types loaded from
 * sel_post_type_test.json. onCreate reads the starting type and the chat-room flag from the intent
 * and trims the dropdown entries for user types 3 and 0. It relabels the first entry by user type
 * and installs a fresh PostListFragment tagged with the type. Switching types replaces the
 * fragment with a new instance. finish hands the collected update items back to the caller unless
 * the screen was opened from a chat room.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblalor.android.common.StartupFragment;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.ReplyInfo;
import com.oblalor.android.dingdong.post.DropdownWindow;
import com.oblalor.android.dingdong.bang.action.PostListHolder;
import com.oblalor.android.dingdong.workbench.PostListFragment;
import com.oblalor.android.lib.login.LoginUtil;

import java.io.Serializable;
import java.util.Iterator;

public class PostListActivity extends GJLifeActivity {
    /**
     * Static, so it holds the title from the most recently created instance; it is captured before
     * setTitle may relabel the selector for post type 0.
     */
    public static String currentTitle = "";
    public PostListHolder updateResult;
    public boolean fromChatRoom;
    private DropdownWindow postTypeSelector;
    private StartupFragment listFragment;
    private int userType;

    int postType;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.dingdong_activity_post_list);
        userType = LoginUtil.getUserType(this);
        postType = getIntent().getIntExtra("cur_post_type", 0);
        fromChatRoom = getIntent().getBooleanExtra("from_chat_room", false);
        updateResult = new PostListHolder();
        View titleBar = findViewById(R.id.titlebar);
        postTypeSelector = new DropdownWindow(this, "sel_post_type_test.json", postType, titleBar);
        currentTitle = postTypeSelector.titleText.getText().toString();
        // 操作vector需要判断身份
        if (userType == 3) {
            Iterator<ReplyInfo> it = postTypeSelector.getItems().iterator();
            while (it.hasNext()) {
                ReplyInfo ric = it.next();
                if (ric.getType() == 3 || ric.getType() == 4
                        || ric.getType() == 5) {
                    it.remove();
                }
            }
        } else if (userType == 0) {
            // Only the first entry whose remark is 未推广 is removed; the break leaves the loop right
            // after removal, so the shifted indices are never used.
            for (int i = 0; i < postTypeSelector.getItems().size(); ++i) {
                if ("未推广".equals(((ReplyInfo) postTypeSelector.getItems().get(i)).getRemark())) {
                    postTypeSelector.getItems().remove(i);
                    break;
                }
            }
        }
        String title = "全部帖子";
        // Types 1, 2 and 3 get their own label and any other type keeps 全部帖子; get(0) below needs
        // at least one entry left after the trimming.
        switch (userType) {
            case 1:
                title = "全部职位";
                break;
            case 2:
                title = "全部车源";
                break;
            case 3:
                title = "全部店铺";
                break;
        }
        ((ReplyInfo) postTypeSelector.getItems().get(0)).setRemark(title);
        // 帖类型是否==0
        if (postType == 0) {
            postTypeSelector.setTitle(title);
        }
        postTypeSelector.setOnSelectListener(new PostListChangeListener(this));
        listFragment = createListFragment();
        replaceFragment(listFragment, "" + postType);
    }

    /**
     * Sets postType to 0 in both the field and the selector before rebuilding, because
     * switchPostType itself does not touch the field.
     */
    public final void resetPostType(final int type) {
        postType = 0;
        postTypeSelector.setSelectedId(0);
        switchPostType(postType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // RESULT_OK with the items under update_result is set only when the holder has items and
        // the screen was not opened from a chat room; the cast requires the list's runtime type to
        // be Serializable.
        if (updateResult != null && updateResult.hasItems() && !fromChatRoom) {
            Intent intent = new Intent();
            intent.putExtra("update_result", (Serializable) updateResult.items);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Arguments are an empty bundle; the post type travels only as the fragment tag given in
     * replaceFragment.
     */
    private static PostListFragment createListFragment() {
        PostListFragment fragment = new PostListFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded explicitly to the current list fragment after the base handling.
        listFragment.onActivityResult(requestCode, resultCode, data);
    }

    public final int getPostType() {
        return postType;
    }

    public final void switchPostType(final int type) {
        listFragment = createListFragment();
        replaceFragment(listFragment, "" + type);
    }

    private void replaceFragment(final StartupFragment fragment,
                                 final String name) {
        // commit() schedules the replace asynchronously and throws IllegalStateException if called
        // after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, name).commit();
    }
}
