/*
 * Shows a list of identity types read from a bundled JSON asset and lets the user pick one, while
 * the back key asks before leaving. onCreate stores the "extra_from" int in fromType, initialises
 * LoginUtil and gets its rows from loadIdentityTypes. The item click listener is attached even
 * when no adapter was set.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.GJDdApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.api.KeyValueResponse;
import com.oblalor.android.dingdong.model.ReplyInfo;
import com.oblalor.android.dingdong.ui2.LoginUserAdapter;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.StreamUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择身份界面
 */
public class SelectIdentityActivity extends GJActivity {

    /**
     * Stays -1 when the launching intent carries no "extra_from" value.
     */
    int fromType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_login_user_list);

        Intent intent = getIntent();
        fromType = intent.getIntExtra("extra_from", -1);
        ((TextView) findViewById(R.id.center_text)).setText("选择管理身份");

        LoginUtil.init(this);
        ListView headerListView = (ListView) findViewById(R.id.lv_sel_login_user);
        List<ReplyInfo> identityTypes = loadIdentityTypes();
        // loadIdentityTypes returns null when the asset cannot be read or parsed, and the list is
        // then left without an adapter.
        if (null != identityTypes && identityTypes.size() > 0) {
            headerListView.setAdapter(new LoginUserAdapter(this, identityTypes, false));
        }
        headerListView.setOnItemClickListener(new SelectIdentityItemClickListener(this));
    }

    private List<ReplyInfo> loadIdentityTypes() {
        ArrayList<ReplyInfo> userList = null;
        AssetManager assetManager = getResources().getAssets();

        String jsonResponse = null;
        try {
            // The sdkInitialized flag chooses which of the two bundled asset files supplies the
            // identity list.
            if (GJDdApplication.sdkInitialized) {
                jsonResponse = StreamUtils.readString(assetManager.open("select_identity_type.json"));
            } else {
                jsonResponse = StreamUtils.readString(assetManager.open("select_identity_type2.json"));
            }
            KeyValueResponse authKeyResponse = new KeyValueResponse(jsonResponse);
            userList = authKeyResponse.getItems();
        } catch (Exception e2) {
        }

        // Any exception from opening, reading or parsing is swallowed, so this returns null on
        // failure and callers must check for it.
        return userList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean result = true;

        // The back key is always consumed, so leaving happens only through the confirm dialog's
        // listener. Other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAlertDialog("确定要退出示例应用吗？", new SelectIdentityExitListener(this));
        } else {
            result = false;
        }

        return result;
    }
}
