/*
 * Shows a two-level area chooser in a dialog: first the districts of a city, then the streets of
 * the chosen district, and reports the final pair to a listener. The constructor loads the city's
 * districts, and show builds the dialog once and reuses it. The adapter moves between levels by
 * swapping its items and changing the shared level field. BackClickListener and
 * BackDismissClickListener read and change the same fields to step back or close. Streets are read
 * from the local street table the first time a district is opened and are cached on that district.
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
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.lib.ui.HeaderFooterAdapter;
import com.oblalor.im.data.database.GroupLibDao;

import java.util.Vector;

public final class AreaPicker {
    /**
     * Created lazily by show and kept afterwards, so a later show reopens the same dialog at
     * whatever level it was left.
     */
    Dialog dialog;
    private Context context;
    private ListView listView;
    TextView cancelButton;
    ImageView backButton;
    private TextView titleView;
    Vector<District> districts;
    /**
     * Holds 1 while the district list is shown and 2 while the streets of selectedDistrict are
     * shown. getView, onItemClick and BackClickListener all branch on it.
     */
    int level;
    private District selectedDistrict;
    AreaListAdapter areaAdapter;
    private OnAreaSelectedListener listener;

    public interface OnAreaSelectedListener {
        void onAreaSelected(District selectedDistrict, SubDistrict subDistrict);
    }

    final class AreaListAdapter extends HeaderFooterAdapter implements AdapterView.OnItemClickListener {
        public AreaListAdapter(Context context) {
            super(context);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_text, viewGroup, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            // Level 1 rows show the arrow icon because tapping them opens another list. Level 2
            // rows hide it because a tap ends the choice.
            if (level == 1) {
                textView.setText(((District) getItem(position)).name);
                convertView.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
            } else if (level == 2) {
                textView.setText(((SubDistrict) getItem(position)).name);
                convertView.findViewById(R.id.right_icon).setVisibility(View.GONE);
            }
            return convertView;
        }

           
        @Override
            public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            if (level == 1) {
                // Picking a district moves to level 2. Its streets are loaded below only when
                // subDistricts is null or empty. A loaded list always holds at least the "-1"
                // entry, so each district is read from the database once.
                selectedDistrict = (District) getItem(position);
                level = 2;
                
                // Load the streets of the district from the database on first use
                if (selectedDistrict.subDistricts == null
                        || selectedDistrict.subDistricts.size() == 0) {
                           
                    if (selectedDistrict != null) {
                    	String districtId = selectedDistrict.key;
                        District topDistrict = selectedDistrict;
                        // A fixed entry with fullKey "-1" always leads the list, ahead of the rows
                        // read from the database.
                        Vector<SubDistrict> districtsBuffer = new Vector();
                        SubDistrict subDis = new SubDistrict();
                        subDis.fullKey = "-1";
                        subDis.name = "不限";
                        subDis.parent = topDistrict;
                        districtsBuffer.add(subDis);
                       
                        try {
                            String[] columnName = new String[]{"street_id", "street_name", "display_order", "district_id",
                                    "script_index"};
                            String selection = "district_id = ?";
                            String[] selectionArgs = new String[]{String.valueOf(districtId)};
                            Cursor cursor = GroupLibDao.GroupLibOpenHelper.getDatabase().query("street", columnName, selection,
                                    selectionArgs, null, null, "display_order ASC");
                            // The query returns a cursor positioned before its first row, so the
                            // first pass only steps onto row one, and each later pass reads a row
                            // and advances. With no matching streets, the first step lands after
                            // the last row and the list holds just the fixed entry.
                            while (!cursor.isAfterLast()) {
                                if (cursor.isBeforeFirst()) {
                                    cursor.moveToNext();
                                } else {
                                    SubDistrict subDistrict = new SubDistrict();
                                    subDistrict.fullKey = String.valueOf(cursor.getInt(cursor.getColumnIndex("street_id")));
                                    subDistrict.name = cursor.getString(cursor.getColumnIndex("street_name"));
                                    subDistrict.order = cursor.getInt(cursor.getColumnIndex("display_order"));
                                    subDistrict.index = cursor.getInt(cursor.getColumnIndex("script_index"));
                                    subDistrict.parent = topDistrict;
                                    districtsBuffer.add(subDistrict);
                                    cursor.moveToNext();
                                }
                            }
                            cursor.close();
                            // Stored only after the whole cursor has been read. A failure part way
                            // through leaves subDistricts as it was, so the next tap on that
                            // district tries the load again.
                            topDistrict.subDistricts = districtsBuffer;
                        } catch (Exception e) {
                           
                        }
                       
                    }
                    
                }
               
                
                setItems(selectedDistrict.subDistricts);
                notifyDataSetChanged();
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            } else if (level == 2) {
                SubDistrict subDistrict = (SubDistrict) getItem(position);
                // The dialog closes before the callback runs. With no listener set, the choice is
                // dropped.
                dialog.dismiss();
                if (listener != null) {
                    listener.onAreaSelected(selectedDistrict, subDistrict);
                }
            }
        }
    }

    /**
     * Opens the group database and loads the city's districts before reading city.districts. While
     * that list is null, show does nothing.
     */
    public AreaPicker(Context context, City city) {
        GroupLibDao.initGroupLibDb(context);
        this.context = context;
        GroupLibDao.loadDistricts(city, false);
        this.districts = city.districts;
    }

    public final AreaPicker setListener(OnAreaSelectedListener onAreaSelectedListener) {
        this.listener = onAreaSelectedListener;
        return this;
    }

    public final void show() {
        if (this.districts != null) {
            if (this.dialog == null) {
                this.dialog = new Dialog(this.context);
                Window window = this.dialog.getWindow();
                // Window features must be requested before setContentView, which follows.
                window.requestFeature(1);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                this.dialog.setContentView(R.layout.item_dialog_list);
                // Stretches the dialog to the full screen width.
                window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                View leftView = this.dialog.findViewById(R.id.left_text_btn);
                leftView.setVisibility(View.VISIBLE);
                leftView.setOnClickListener(new PickerDismissClickListener(this, this.dialog));
                // This is the same view as leftView, so the listener set below replaces the
                // PickerDismissClickListener. Both only dismiss the dialog.
                this.cancelButton = (TextView) this.dialog.findViewById(R.id.left_text_btn);
                this.cancelButton.setText("取消");
                this.cancelButton.setVisibility(View.VISIBLE);
                this.backButton = (ImageView) this.dialog.findViewById(R.id.left_image_btn);
                this.backButton.setImageResource(R.drawable.ic_back);
                this.titleView = (TextView) this.dialog.findViewById(R.id.center_text);
                this.titleView.setText("选择区域");
                this.areaAdapter = new AreaListAdapter(this.context);
                this.areaAdapter.setItems(this.districts);
                // A newly built dialog always starts on the district level.
                this.level = 1;
                this.cancelButton.setOnClickListener(new BackDismissClickListener(this));
                this.backButton.setOnClickListener(new BackClickListener(this));
                this.listView = (ListView) this.dialog.findViewById(R.id.listView);
                this.listView.setOnItemClickListener(this.areaAdapter);
            }
            this.listView.setAdapter(this.areaAdapter);
            this.dialog.show();
        }
    }
}
