/*
 * Shows a bottom-anchored, full-width dialog holding one wheel of hour-style entries built from a
 * comma-separated range, and reports the confirmed choice to a TimePickListener. A caller
 * constructs it, calls setData with a tag, title and range, sets the listener, then shows it. The
 * sure and cancel buttons are handled by YearPickerConfirmListener and YearPickerCancelListener,
 * which read the package-visible wheelView, tag and listener fields and write selectedValue.
 */
package com.oblalor.android.dingdong.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.wheelview.OnWheelScrollListener;
import com.oblalor.android.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public final class TimePickerDialog extends Dialog {
    /**
     * Package-visible so the confirm listener in the same package can read the wheel, tag and
     * listener and store selectedValue.
     */
    WheelView wheelView;
    String selectedValue;
    String tag;
    TimePickListener listener;
    private String[] rangeParts;
    private String rangeSpec;
    private String title;
    private View rootView;
    private TextView yearTextView;
    private TextView titleView;
    private LinearLayout yearLayout;
    private LayoutInflater inflater;

    /**
     * Builds the views through the private constructor, then anchors the window to the bottom with
     * the dialog style's animations and a transparent background.
     */
    public TimePickerDialog(Context context) {
        this(context, R.style.CustomDialogStyle);
        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialogStyle);
        window.setBackgroundDrawableResource(R.color.transparent);
    }

    private TimePickerDialog(final Context context, final int theme) {
        super(context, R.style.CustomDialogStyle);

        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.dingdong_single_layout_wheel, null);
        setContentView(rootView);

        titleView = (TextView) rootView.findViewById(R.id.yearTitleTextView);
        yearLayout = (LinearLayout) rootView.findViewById(R.id.yearLayout);
        yearTextView = (TextView) yearLayout.findViewById(R.id.yeartext);
        wheelView = (WheelView) yearLayout.findViewById(R.id.year);

        final Button sureButton = (Button) rootView.findViewById(R.id.btn_datetime_sure);
        final Button cancelButton = (Button) rootView.findViewById(R.id.btn_datetime_cancel);

        // Each button's listener holds this dialog: confirm reaches the listener, cancel only
        // dismisses.
        sureButton.setOnClickListener(new YearPickerConfirmListener(this));
        cancelButton.setOnClickListener(new YearPickerCancelListener(this));
    }

    /**
     * Expects range as five comma-separated parts: label, first number, last number, cyclic flag,
     * start index. For "h,8,10,false,1" the wheel gets "08  :  00", "09  :  00" and "10  :  00",
     * does not wrap, and starts on index 1. title must be non-null.
     */
    public void setData(final String type, final String t, final String range) {
        rangeSpec = range;
        title = t;
        this.tag = type;

        // Trims the title and removes every space, so " Start time " shows as "Starttime".
        titleView.setText(this.title.trim().replaceAll(" ", ""));
        if (rangeSpec != null) {
            rangeParts = rangeSpec.split(",");
            // Any other part count leaves the wheel as it was and changes only the title.
            if (rangeParts != null && rangeParts.length != 5) {
                return;
            }
            yearLayout.setVisibility(View.VISIBLE);
            // An empty label hides the label text view.
            if (TextUtils.isEmpty(rangeParts[0])) {
                yearTextView.setVisibility(View.GONE);
            } else {
                yearTextView.setVisibility(View.VISIBLE);
                yearTextView.setText(rangeParts[0]);
            }
            // Non-numeric bounds make parseInt throw NumberFormatException; if the first number
            // exceeds the last, the list stays empty.
            final int minYear = Integer.parseInt(rangeParts[1]);
            final int maxYear = Integer.parseInt(rangeParts[2]);
            final List<String> arry = new ArrayList<String>();
            for (int i = minYear; i <= maxYear; i++) {
                // Values below 10 get a leading zero, so 8 becomes "08  :  00" while 12 stays "12
                // :  00".
                arry.add((i < 10 ? "0" + i : i) + "  :  00");
            }
            wheelView.setViewAdapter(new StringWheelAdapter(arry));
            // parseBoolean gives true only for "true" in any letter case; any other text makes the
            // wheel non-cyclic.
            wheelView.setCyclic(Boolean.parseBoolean(rangeParts[3]));
            wheelView.addScrollingListener(new EmptyScrollListener());
            // The fifth part is an index into the list, not a number from the range.
            wheelView.setCurrentItem(Integer.parseInt(rangeParts[4]));
            wheelView.setLabel(rangeParts[0]);
        }
    }

    public void setListener(final TimePickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Widens the window to its parent's width before it appears.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        super.show();
    }

    /**
     * Satisfies OnWheelScrollListener with callbacks that do nothing.
     */
    private final class EmptyScrollListener implements OnWheelScrollListener {
        @Override
        public void onScrollingStarted(final WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(final WheelView wheel) {
        }

        @Override
        public void onScrolling(final WheelView wheel) {
        }
    }

    /**
     * Receives the tag from setData and the chosen position as a string, as built by the confirm
     * listener.
     */
    public interface TimePickListener {
        void onYearSelected(String tag, String id);
    }

}
