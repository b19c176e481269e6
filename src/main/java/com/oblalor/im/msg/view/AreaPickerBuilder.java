/*
 * Runs a three-step province, city and district picker inside one reusable dialog. Provinces are
 * read once in the constructor; show() builds the dialog on first use and later calls reuse it. A
 * single AreaListAdapter draws rows and handles clicks for every step, switching on the shared
 * level field: 1 lists CityResult provinces, 2 lists City entries and 3 lists District entries.
 * Cities are loaded from the city table the first time a province is picked and cached on it,
 * districts come through GroupLibDao.loadDistricts, and picking a district closes the dialog and
 * passes all three choices to the listener.
 */
package com.oblalor.im.msg.view;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.CityResult;
import com.oblalor.android.data.district.District;
import com.oblalor.android.lib.ui.HeaderFooterAdapter;
import com.oblalor.im.data.database.GroupLibDao;

import java.util.ArrayList;

public final class AreaPickerBuilder {
    /**
     * Created lazily by show() and kept for later calls; CloseDialogClickListener dismisses it
     * through this field.
     */
    Dialog dialog;
    AreaListAdapter adapter;
    /**
     * Loaded once at construction; when it is null, show() does nothing.
     */
    ArrayList<CityResult> provinces;
    /**
     * Province picked at level 1, kept so the level 3 callback can report it together with the
     * city and district.
     */
    CityResult selectedProvince;
    private OptionSelectCallback listener;
    /**
     * 当前选择级别
     */
    int level;
    private Context context;
    TextView cancelButton;
    ImageView backButton;
    private TextView titleText;
    private ListView listView;

    /**
     * The group library database is initialised first, then the province list is read from it;
     * getProvinces must return an ArrayList, or the raw cast throws.
     */
    public AreaPickerBuilder(final Context context) {
        this.context = context;
        GroupLibDao.initGroupLibDb(context);

        provinces = (ArrayList) GroupLibDao.getProvinces();
    }

    public interface OptionSelectCallback {
        /**
         * Called once per completed pick, after the dialog has been dismissed, with the choices
         * made at levels 1, 2 and 3.
         */
        void onAreaSelected(CityResult province, City city, District district);
    }

    /**
     * Returns this so the call can be chained with show(); with a null listener a district pick
     * only closes the dialog.
     */
    public AreaPickerBuilder setListener(OptionSelectCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // Without provinces there is nothing to list, so the dialog is neither built nor shown.
        if (provinces == null) {
            return;
        }

        // Dialog, adapter and views are built once; later calls only re-attach the adapter and
        // show, and the level and items stay as they were last left.
        if (dialog == null) {
            // 构造一个透明背景的 Dialog
            Dialog dialog = new Dialog(context);
            Window dialogWindow = dialog.getWindow();
            // The no-title feature has to be requested before setContentView below, or Android
            // throws.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            //setContentView
            dialog.setContentView(R.layout.item_dialog_list);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            //设置左侧按钮
            View cancelButton = dialog.findViewById(R.id.left_text_btn);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new DismissDialogClickListener(this, dialog));

            this.dialog = dialog;
            this.cancelButton = (TextView) dialog.findViewById(R.id.left_text_btn);
            this.cancelButton.setText("取消");
            this.cancelButton.setVisibility(View.VISIBLE);

            backButton = (ImageView) dialog.findViewById(R.id.left_image_btn);
            backButton.setImageResource(R.drawable.ic_back);

            titleText = (TextView) dialog.findViewById(R.id.center_text);

            adapter = new AreaListAdapter(context);
            adapter.setItems(provinces);
            // Level 1 means the adapter holds provinces, matching the items set just above; the
            // two must always change together.
            level = 1;
            // Replaces the DismissDialogClickListener set earlier on the same button; both only
            // dismiss the dialog.
            this.cancelButton.setOnClickListener(new CloseDialogClickListener(this));
            backButton.setOnClickListener(new ProvinceCityBackClickListener(this));

            listView = (ListView) dialog.findViewById(R.id.listView);
            // The adapter doubles as the click listener so a click can swap its own items when
            // moving down a level.
            listView.setOnItemClickListener(adapter);
        }

        // Set on every call, not only when the dialog is first built.
        listView.setAdapter(adapter);

        dialog.show();
    }

    /**
     * getView and onItemClick both branch on level, so every level change in onItemClick is
     * followed by setItems with the matching item type.
     */
    final class AreaListAdapter extends HeaderFooterAdapter implements AdapterView.OnItemClickListener {
        public AreaListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused through convertView; each branch sets both the text and the
                // arrow visibility, so a recycled row keeps nothing from an earlier level.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_text, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.text);

            // The title is set on each row bind rather than once per level, so it follows
            // whichever level is being drawn.
            if (level == 1) {
                textView.setText(((CityResult) getItem(position)).message);
                convertView.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
                titleText.setText("请选择省份");
            } else if (level == 2) {
                textView.setText(((City) getItem(position)).cityName);
                convertView.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
                titleText.setText("请选择城市");
            } else if (level == 3) {
                textView.setText(((District) getItem(position)).name);
                // Districts are the last step, so their rows show no arrow.
                convertView.findViewById(R.id.right_icon).setVisibility(View.GONE);
                titleText.setText("请选择地区");
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            if (level == 1) {
                selectedProvince = (CityResult) getItem(position);
                //选择省
                level = 2;
                // Cities are queried only when the province has none cached; the result is stored
                // back on the province so later picks of it skip the query.
                CityResult ct = selectedProvince;
                if (ct.cities == null || ct.cities.size() == 0) {
                    if (ct != null) {
                        int PROVINCE_SCRIPT_INDEX = ct.getPage();
                        ArrayList<City> citis = new ArrayList<City>();
                        try {
                            String[] projection = new String[]{
                                    "city_name", "script_index", "display_order", "city_id", "province_script_index"
                            };

                            // Matches cities by the province's getPage() value and sorts them by
                            // display_order, e.g. a province whose getPage() returns 7 gets the
                            // rows with province_script_index '7'.
                            String where = "province_script_index = '" + PROVINCE_SCRIPT_INDEX + "'";
                            String sortOrder = "display_order ASC";
                            Cursor cursor = GroupLibDao.GroupLibOpenHelper.getDatabase()
                                    .query("city", projection, where, null, null, null, sortOrder);
                            // On an empty result moveToFirst leaves the cursor after the last row,
                            // so the loop body never runs and the list stays empty.
                            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {//利用游标遍历所有城市
                                if (cursor.isBeforeFirst()) {
                                    continue;
                                }
                                // 将查询结果转换成Model 数据
                                City city = new City();
                                city.cityName = (cursor.getString(cursor.getColumnIndex("city_name")));
                                city.scriptIndex = (cursor.getInt(cursor.getColumnIndex("script_index")));
                                city.cityIdNum = (cursor.getInt(cursor.getColumnIndex("province_script_index")));
                                city.displayOrder = (cursor.getInt(cursor.getColumnIndex("display_order")));
                                city.cityIdText = (cursor.getString(cursor.getColumnIndex("city_id")));
                                citis.add(city);//添加到城市集合
                            }
                            cursor.close();
                            // 将查出的市放入返回的省中
                            ct.cities = citis;
                        } catch (Exception e) {
                        }
                    }
                }
                // setItems swaps in the province's cities and notifyDataSetChanged redraws the
                // rows and title for level 2.
                setItems(selectedProvince.cities);
                notifyDataSetChanged();
                // Below the province level, back replaces cancel. ProvinceCityBackClickListener restores
                // cancel when it returns to level 1.
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            } else if (level == 2) {
                selectedCity = (City) getItem(position);
//                选择市
                level = 3;
                City city = selectedCity;
                // Districts are likewise loaded only when the city has none; loadDistricts has to
                // fill city.districts, which is read right after.
                if (city.districts == null || city.districts.size() == 0) {
                    GroupLibDao.loadDistricts(city, true);
                }
                setItems(selectedCity.districts);
                notifyDataSetChanged();
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            } else if (level == 3) {
                //选择区
                District selectedDistricts = (District) getItem(position);

                // Closes first, then reports; the province and city stay in their fields after the
                // callback.
                dialog.dismiss();

                if (listener != null) {
                    listener.onAreaSelected(selectedProvince, selectedCity, selectedDistricts);
                }
            }
        }
    }

    /**
     * City chosen at level 2, reported together with the district at level 3.
     */
    private City selectedCity;
}
