package com.oblalor.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.jobs.data.ResumeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Lists the user's resumes to pick one for sending: two buttons (left sends, right creates a new
 * resume) or, with the two-button row hidden, a single send button. A pick goes to the listener.
 */
public class ResumeDialog extends Dialog {

    public interface ResumeDialogListener {
        public void onResumeSelected(ResumeInfo resume);
    }

    public final View twoButtonLayout;
    public final Button leftButton;
    public final Button rightButton;
    public final View singleButtonLayout;
    public final Button singleButton;
    ResumeDialogListener listener;

    public ResumeDialog(Activity activity) {
        super(activity);
        // requestFeature must come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_resume);
        twoButtonLayout = findViewById(R.id.resume_two_button_layout);
        leftButton = (Button) findViewById(R.id.resume_left_button);
        rightButton = (Button) findViewById(R.id.resume_right_button);
        singleButtonLayout = findViewById(R.id.resume_single_button_layout);
        singleButton = (Button) findViewById(R.id.resume_single_button);
    }

    public void setListener(ResumeDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Titles keep the order of resumes, so a list position maps straight to resumes.get(position).
     * Choosing which button row shows is left to callers through the public fields.
     */
    public void setup(Activity activity, String title, String leftText, String rightText, final Vector<ResumeInfo> resumes) {
        ((TextView) findViewById(R.id.resume_dialog_title)).setText(title);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        List<String> titles = new ArrayList<String>();
        for (ResumeInfo resume : resumes) {
            titles.add(resume.title);
        }
        ListView list = (ListView) findViewById(R.id.resume_list);
        // Single choice keeps the tapped row checked. Each tap is also reported at once.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, a tap only checks the row.
                if (listener != null) {
                    listener.onResumeSelected(resumes.get(position));
                }
            }
        });
    }
}
