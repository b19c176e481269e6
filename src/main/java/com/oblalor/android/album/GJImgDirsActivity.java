/*
 * Lists the image folders for the album screen to choose from. The dirs list is shared with
 * ImgDirAdapter and filled by LoadDirsTask, which starts at the end of onCreate. Taps on a folder
 * are handled by DirItemClickListener. Both the cancel button and the back key end in
 * finishWithCancel, which tells the album screen to close too.
 */
package com.oblalor.android.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;

import java.util.ArrayList;
import java.util.List;

public class GJImgDirsActivity extends GJActivity {
	private TextView titleText, cancelButton;
	private GridView gridView;

	ImgDirAdapter adapter;
	/**
	 * Shared by reference with the adapter, so it must be filled in place for the grid to show
	 * folders.
	 */
	List<ImgDirScanner.ImgDir> dirs = new ArrayList<ImgDirScanner.ImgDir>();

	private int photoRemain = 0;
	private int photoCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the base class has set finishedRelaunch, no layout or listeners are set up.
		if (finishedRelaunch)
			return;

		setContentView(R.layout.activity_album_dir);

		photoRemain = getIntent().getIntExtra("photoRemain", 0);
		photoCount = getIntent().getIntExtra("photoCount", 0);
		titleText = (TextView) findViewById(R.id.center_text);
		cancelButton = (TextView) findViewById(R.id.left_text_btn);
		gridView = (GridView) findViewById(R.id.myGrid);

		titleText.setText("本地相册");
		cancelButton.setText("取消");
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new ImgDirsCancelListener(this));

		adapter = new ImgDirAdapter(this, dirs);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new DirItemClickListener(this));

		// The scan runs as an AsyncTask with an empty argument array, after the adapter is
		// attached.
		new LoadDirsTask(this).execute(new String[0]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the cancel button instead of simply finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithCancel();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reports RESULT_OK with func "cancel" rather than RESULT_CANCELED, because the album screen
	 * only reads RESULT_OK results and closes itself on this value.
	 */
	final void finishWithCancel() {
		Intent intent = new Intent();
		intent.putExtra("func", "cancel");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
