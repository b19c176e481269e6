package com.oblalor.im.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 聊天输入框下方的表情面板: 点一个表情, 把它的代码插入输入框
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {

    private EditText inputEditText;
    private final GridView faceGrid;

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        faceGrid = new GridView(context);
        // Eight codes give four columns, that is two rows. An odd count would leave the last row
        // short.
        faceGrid.setNumColumns(EmojiManager.EMOJI_CODES.length / 2);
        faceGrid.setAdapter(new FaceAdapter());
        faceGrid.setOnItemClickListener(this);
        faceGrid.setVisibility(View.GONE);
        addView(faceGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setInputEditText(EditText editText) {
        inputEditText = editText;
    }

    public final boolean isShowing() {
        return faceGrid.getVisibility() == View.VISIBLE;
    }

    public final void show() {
        faceGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 等软键盘收起后再显示表情面板
     */
    public final void showDelayed(long delay) {
        // hide() does not remove this callback, so the panel still appears if hide() is called
        // before the delay ends.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, delay);
    }

    public final void hide() {
        faceGrid.setVisibility(View.GONE);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored until setInputEditText has been called.
        if (inputEditText != null) {
            // getSelectionStart() is -1 when there is no selection, so it is clamped to 0.
            // Selected text is not replaced.
            int start = Math.max(inputEditText.getSelectionStart(), 0);
            inputEditText.getText().insert(start, EmojiManager.EMOJI_CODES[position]);
            // Rescans the whole text. Codes already shown as images are skipped.
            EmojiManager.getInstance().replaceEmoji(getContext(), inputEditText.getText());
        }
    }

    private final class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return EmojiManager.EMOJI_CODES.length;
        }

        @Override
        public Object getItem(int position) {
            return EmojiManager.EMOJI_CODES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view when it is an ImageView.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            imageView.setImageResource(EmojiManager.EMOJI_ICONS[position]);
            imageView.setContentDescription(EmojiManager.EMOJI_CODES[position]);
            return imageView;
        }
    }
}
