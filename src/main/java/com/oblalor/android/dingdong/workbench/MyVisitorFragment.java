package com.oblalor.android.dingdong.workbench;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.chat.SayHelloManager;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.ui2.VisitorAdapter;
import com.oblalor.android.dingdong.visitor.VisitorManager;
import com.oblalor.android.dingdong.visitor.VisitorMessage;
import com.oblalor.android.dingdong.visitor2.VisitorListLoader;
import com.oblalor.android.dingdong.visitor2.VisitorNotifier;

import java.util.Vector;

/**
 * 我的访客: 本地保存的访客列表, 打开时向服务器取新访客.
 */
public class MyVisitorFragment extends Fragment implements VisitorNotifier.NotifyListener, Runnable {

    /**
     * 访客和聊天列表打开的聊天页面.
     */
    public static String chatRoomActivityName = "com.oblalor.android.dingdong.control.DingDongIMChatRoomActivity";

    private VisitorAdapter adapter;

    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_visitor, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        // This fragment is passed as the Runnable, so the adapter and notifier callbacks can rerun
        // the database load.
        adapter = new VisitorAdapter(activity, this);
        // SayHelloManager holds this adapter until onDestroy clears it.
        SayHelloManager.getInstance().setAdapter(adapter);
        emptyView = getView().findViewById(R.id.my_visitor_empty);
        ((ListView) getView().findViewById(R.id.my_visitor_list)).setAdapter(adapter);
        // The locally saved visitors are shown first. The server request follows, and its results
        // arrive through the listener.
        run();
        VisitorNotifier.getInstance(null).addListener(this);
        VisitorListLoader.getInstance().requestVisitors(activity);
    }

    /**
     * 从数据库载入访客.
     */
    @Override
    public final void run() {
        // Every call reloads the whole list from the database. A null result becomes an empty
        // list, so the adapter never gets null.
        Vector<VisitorMessage> visitors = VisitorManager.getInstance().getVisitors();
        adapter.setVisitors(visitors != null ? visitors : new Vector<VisitorMessage>());
        updateEmptyView();
    }

    @Override
    public final void onVisitor(VisitorMessage message) {
        // The message itself is ignored. The callback may come off the UI thread, so the reload is
        // posted to it.
        getActivity().runOnUiThread(this);
    }

    @Override
    public final void onVisitors(Vector<VisitorMessage> messages) {
        getActivity().runOnUiThread(this);
    }

    public final void updateEmptyView() {
        // The empty layout shows exactly when the adapter has no rows.
        emptyView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // These undo the registrations from onActivityCreated, so the managers keep no reference
        // to a destroyed fragment.
        SayHelloManager.getInstance().setAdapter(null);
        VisitorNotifier.getInstance(null).removeListener(this);
        super.onDestroy();
    }
}
