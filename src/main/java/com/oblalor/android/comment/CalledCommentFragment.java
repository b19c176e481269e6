package com.oblalor.android.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.lib.http.HttpListener;

/** 通话点评: the calls the user rated; a row opens the rating of that service. */
public class CalledCommentFragment extends CommentListFragment {
    @Override
    int commentType() {
        // This asks GetCallCommentRecords for call ratings. ServeCommentFragment uses 1.
        return 2;
    }

    @Override
    HttpListener callback(CommentRecordActivity activity) {
        return activity.calledCommentCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run, so getListView() is set. The position indexes items, which
        // showRecords fills in step with the rows.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CommentRecordActivity) getActivity()).openCalledComment(items.get(position), position);
            }
        });
    }
}
