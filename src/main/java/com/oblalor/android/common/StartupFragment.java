/*
 * On creation, removes itself from its activity's support fragment manager when
 * GJApplication.sharedObject is null, as after a process restart; otherwise it stays attached.
 */
package com.oblalor.android.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.oblalor.android.GJApplication;

/**
 * 接管进程重启后的逻辑
 */
public class StartupFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (GJApplication.sharedObject == null) {
	    // 进程重启后共享数据为空，通过FragmentManager事务处理该Fragment
	    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
	}
    }

}
