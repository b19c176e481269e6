package com.oblalor.android.lifeservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.api.LifeApi;
import com.oblalor.android.control.GJLifeActivity;

import java.util.List;
import java.util.Map;

/**
 * 一类生活服务（如家政）在本城市的商家：名称、电话、地址；点一家确认后拨打。
 */
public class GoodCompanyActivity extends GJLifeActivity {

    ListView listView;

    TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Return before setContentView when the base class reports an unexpected stop; no views,
        // listener or request are set up in that case.
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        setContentView(R.layout.activity_good_company);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.center_text)).setText(intent.getStringExtra("cityName")
                + intent.getStringExtra("categoryName"));
        listView = (ListView) findViewById(R.id.good_company_list);
        emptyView = (TextView) findViewById(R.id.good_company_empty);
        listView.setOnItemClickListener(new CompanyItemClickListener(this));
        // The dialog stays up until showCompanies dismisses it, which happens on success, failure
        // and empty replies alike.
        showCancelableProgress("加载中...");
        // If the starting intent leaves them out, cityScriptIndex becomes -1 and listType becomes
        // 1.
        LifeApi.requestCompanies(intent.getIntExtra("cityScriptIndex", -1), intent.getStringExtra("com"),
                intent.getIntExtra("listType", 1), new CompanyListCallback(this));
    }

    /** companies 为 null 表示请求失败 */
    final void showCompanies(List<Map<String, String>> companies) {
        dismissProgressDialog();
        // Both null and empty show the text view and leave any earlier adapter in place; only the
        // message differs.
        if (companies == null || companies.isEmpty()) {
            emptyView.setText(companies == null ? "当前网络环境不好，请稍后重试" : "暂时还没有商家");
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setAdapter(new SimpleAdapter(this, companies, R.layout.item_good_company,
                new String[] {"name", "phone", "address"},
                new int[] {R.id.good_company_name, R.id.good_company_phone, R.id.good_company_address}));
    }

    final void callCompany(String phone) {
        // ACTION_CALL dials at once without the dialer's confirm step, and it needs the call-phone
        // permission.
        startActivity(new Intent(Intent.ACTION_CALL, android.net.Uri.parse("tel:" + phone)));
    }
}
