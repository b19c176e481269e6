/*
 * Chat input bar that switches between text, voice recording, emoji, quick-reply and "more"
 * panels, and hands what the user composes to the owning IMChatRoomActivity. onFinishInflate binds
 * the child views and registers this object as the click, text-change and touch listener, so one
 * onClick dispatches on whichever view was tapped. Each button hides the other panels before
 * showing or toggling its own, and the send and voice buttons trade places depending on whether
 * the text field is empty. Photos and camera shots are started as activity-for-result requests on
 * chatRoomActivity, and voice is recorded while the record button is held, with results returned
 * through RecordCallbackAdapter.
 */
package com.oblalor.im.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.ui.PullCallback;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.audio.AudioPlayer;
import com.oblalor.audio.AudioRecorder;
import com.oblalor.im.activity.IMChatRoomActivity;
import com.oblalor.im.util.AnalyticsUtil;
import com.oblalor.im.util.ToastUtil;
import com.oblalor.im.image.ImageLoader;
import com.oblalor.im.view.emoji.EmojiManager;
import com.oblalor.im.view.emoji.FaceRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class SendMsgLayout extends LinearLayout implements
		TextWatcher, View.OnClickListener,
		View.OnTouchListener, PullCallback {
	
	/**
	 * Receives sends and the start requests for album and camera results; package-private so
	 * RecordResultTask can call sendVoice on it. It is dereferenced on voice, image, camera and
	 * send taps, so it must be set before those.
	 */
	IMChatRoomActivity chatRoomActivity;
	
	// 语音消息
	Button recordVoiceButton;
    private ImageView voiceButton;
    private ImageView emojiButton;
    private ImageView moreButton;
	
	private View          cameraButton;
    private View          imageButton;
    private FaceRelativeLayout faceLayout;
    private LinearLayout moreLayout;
    private EditText    messageEdit;
    private Button      sendTextButton;
    private View postButton;
    
    protected View      quickButton;
    protected ListView quickMsgList;
    protected View quickMsgLayout;
    private AudioRecorder audioRecorder;
    /**
     * Set to the file the camera app is asked to write to, just before the capture request starts.
     */
    private String                    imagePath;
    
    protected boolean       enabled         = true;
    /**
     * True while the soft keyboard is believed open: onRefresh sets it and onCancel clears it, and
     * while it is true the emoji panel waits 300 ms before showing.
     */
    private boolean         keyboardShown   = false;
    

    public SendMsgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SendMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageEdit = (EditText) findViewById(R.id.send_msg_edittext);
        messageEdit.clearFocus();
        sendTextButton= (Button) findViewById(R.id.send_text);
        voiceButton = (ImageView) findViewById(R.id.send_voice_button);
        moreButton = (ImageView) findViewById(R.id.send_more_button);
        emojiButton = (ImageView) findViewById(R.id.send_emoji_button);
        recordVoiceButton = (Button) findViewById(R.id.record_voice);
        moreLayout = (LinearLayout) findViewById(R.id.send_more);
        faceLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        imageButton = findViewById(R.id.send_image_button);
        cameraButton = findViewById(R.id.send_camera_button);
        // The camera entry is forced visible whatever the layout declares.
        cameraButton.setVisibility(VISIBLE);
        postButton = findViewById(R.id.send_post_button);
        // Links the emoji panel to the text field it edits.
        faceLayout.setInputEditText(messageEdit);
        
        quickMsgList = (ListView) findViewById(R.id.quick_msg);
        quickMsgLayout = findViewById(R.id.send_quick_msg_layout);
        quickButton = findViewById(R.id.send_quick_button);

        // Registering as a TextWatcher drives emoji conversion in onTextChanged and the send/voice
        // button swap in afterTextChanged.
        messageEdit.addTextChangedListener(this);

        messageEdit.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        sendTextButton.setOnClickListener(this);
        // The record button takes raw touches rather than clicks, so recording can follow the
        // press and the release.
        recordVoiceButton.setOnTouchListener(this);
        
        // Starts in text mode without opening the keyboard; this also records the text-mode stat.
        showTextInput(false);
        
    }

    /**
     * The bar's single click handler: it compares the tapped view by identity and runs only the
     * matching branch.
     */
    @Override
    public void onClick(View view) {
        if (view == messageEdit) {
        	// Tapping the text field only logs an analytics event and leaves focus and keyboard
        	// handling to the EditText.
        	MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendtext_start");
        	
        } else if (view == emojiButton) {
        	// An emoji tap leaves voice mode for text mode and closes the more and quick-reply
        	// panels before toggling the emoji panel.
        	voiceButton.setImageResource(R.drawable.icon_voice);
            recordVoiceButton.setVisibility(View.GONE);
            messageEdit.setVisibility(View.VISIBLE);
            moreButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_open));
            moreLayout.setVisibility(View.GONE);
            quickMsgLayout.setVisibility(View.GONE);
            // When text is present, the send button replaces the voice button, matching the rule
            // in afterTextChanged.
            if (!TextUtils.isEmpty(messageEdit.getText().toString())) {
            	sendTextButton.setVisibility(View.VISIBLE);
            	voiceButton.setVisibility(View.GONE);
            }
            if (faceLayout.isShowing()) {
            	faceLayout.hide();
            } else {
            	// If the keyboard is believed open, the panel is shown after a 300 ms delay
            	// instead of at once.
            	if (keyboardShown) {
            		faceLayout.showDelayed(300L);
            	}else {
            		faceLayout.show();
            	}
            }
        	
        } else if (view == moreButton) {
        	messageEdit.setVisibility(View.VISIBLE);
        	voiceButton.setImageResource(R.drawable.icon_voice);
            recordVoiceButton.setVisibility(View.GONE);
            quickMsgLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(messageEdit.getText().toString())) {
            	sendTextButton.setVisibility(View.VISIBLE);
            	voiceButton.setVisibility(View.GONE);
            }
            faceLayout.hide();
            hideKeyboard();
            // isShown also needs every ancestor to be visible, so while this bar is hidden the tap
            // always takes the opening path.
            if (!moreLayout.isShown()) {
            	moreButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_close));
            	moreLayout.setVisibility(View.VISIBLE);
            	MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendother");
            }else {
				moreButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_open));
				moreLayout.setVisibility(View.GONE);
			}
            
        } else if (view == voiceButton) {
        	// Voice is offered only when the activity allows sending; otherwise a toast says
        	// strangers cannot use voice.
        	if (chatRoomActivity.canSendMessage()) {
        		// The voice button toggles: from record mode it returns to text input and toggles
        		// the keyboard, otherwise it enters record mode.
        		if (recordVoiceButton.isShown()) {
					showTextInput(true);
				} else {
					voiceButton.setImageResource(R.drawable.icon_keyboard);
					recordVoiceButton.setVisibility(View.VISIBLE);
					// The voice button is forced visible even if typed text had hidden it, since
					// it now shows the keyboard icon as the way back.
					voiceButton.setVisibility(View.VISIBLE);
					messageEdit.setVisibility(View.GONE);
					sendTextButton.setVisibility(View.GONE);
					moreButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_open));
					moreLayout.setVisibility(View.GONE);
					quickMsgLayout.setVisibility(View.GONE);
					faceLayout.hide();
					hideKeyboard();
					// 统计
					AnalyticsUtil.recordStat(12026, "1");
				}
			}else {
				ToastUtil.showToast("陌生人不能使用语音");
			}
            
        } else if (view == quickButton) {
        	voiceButton.setImageResource(R.drawable.icon_voice);
            recordVoiceButton.setVisibility(View.GONE);
            messageEdit.setVisibility(View.VISIBLE);
            moreButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_open));
            moreLayout.setVisibility(View.GONE);
            faceLayout.hide();
            if (!TextUtils.isEmpty(messageEdit.getText().toString())) {
            	sendTextButton.setVisibility(View.VISIBLE);
            	voiceButton.setVisibility(View.GONE);
            }
            hideKeyboard();
            MobclickAgent.onEvent(GJApplication.getInstance(), "message_chatdetail_quicktreplyicon_bn");
            // The quick-reply list flips between visible and gone on each tap.
            if (quickMsgLayout.getVisibility() == View.VISIBLE) {
				quickMsgLayout.setVisibility(View.GONE);
			}else {
				quickMsgLayout.setVisibility(View.VISIBLE);
			}
            
        } else if (view == imageButton) {
            // The album needs mounted external storage; without it a toast shows the insert_sdcard
            // string and nothing opens.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                try {
                	// 使用反射获取图片界面，不引用包名来引用类
            		Class cls = Class.forName("com.oblalor.android.album.GJAlbumActivity");
            		Intent intent = new Intent(chatRoomActivity, cls);
                    // Extras configure the album: 0 photos already chosen, a remaining count of
                    // 10, a %1$s toast template for the limit, a send-button label, an opening
                    // animation and a source id of 2001.
                    intent.putExtra("photoCount", 0);
                    intent.putExtra("photoRemain", 10);
                    intent.putExtra("toast", "最多只能发送%1$s张图片");
                    intent.putExtra("RequestSetSendBtnName" , "发送照片");
                    intent.putExtra("extra_open_anim_in", R.anim.activity_push_up_in);
                    intent.putExtra("from_id", 2001);
                    // Request code 4 identifies the album result when it returns to
                    // chatRoomActivity.
                    chatRoomActivity.startActivityForResult(intent, 4);// 启动相册
                } catch (ActivityNotFoundException e) {
                    Logger.debug("imchat", e.getMessage());
                    ToastUtil.showToast("未找到系统相册");
                } catch (ClassNotFoundException e) {
                    Logger.debug("imchat", e.getMessage());
                    ToastUtil.showToast("未找到系统相册");
                }
            } else {
                ToastUtil.showToast(getResources().getString(
                        R.string.insert_sdcard));
            }
        } else if (view == cameraButton) {
            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without mounted storage the camera branch does nothing and shows no message.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                	// Names the photo after the current time down to the second plus .jpg; picDir
                	// is joined to it by plain concatenation, so it must end with a path
                	// separator.
                	CharSequence string = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
                	String str = string+(".jpg");
                	File f = new File(ImageLoader.picDir);
                	if(!f.exists())
                		f.mkdirs();
                	imagePath = ImageLoader.picDir+str;
                	File file = new File(imagePath);
                    // EXTRA_OUTPUT asks the camera app to save the photo to imagePath, and request
                    // code 3 marks the camera result.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    chatRoomActivity.startActivityForResult(takePictureIntent, 3);// 启动摄像
                }
            } catch (Exception e) {
                // Any failure here, such as no camera app being present, is only printed, and the
                // user sees no message.
                e.printStackTrace();
            }
        } else if (view == sendTextButton) {
            String message = messageEdit.getText().toString();
            // Empty text shows a toast and sends nothing.
            if (TextUtils.isEmpty(message)) {
                ToastUtil.showToast("发送内容不能为空。");
                return;
            }
            // Text made only of newlines or whitespace is rejected with a separate toast; "\n\n",
            // for example, becomes empty once newlines are removed. Text that is not blank is sent
            // unchanged, newlines included.
            String s =message.replaceAll("\n", "");
            boolean isEmpty = TextUtils.isEmpty(s)||TextUtils.isEmpty(message.trim());
            if (isEmpty) {
            	ToastUtil.showToast(getResources().getString(R.string.string_send_huan_hang));
            	return ;
			}
            chatRoomActivity.sendText(message);
            // Clearing the field fires afterTextChanged, which brings the voice button back.
            messageEdit.setText("");
        }
    }

    /**
     * Hold-to-record: a press starts recording and a release or cancel stops it; returning true
     * consumes every event, so the button does no click handling of its own.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Logger.debug("audio_msg", "down");
            AnalyticsUtil.recordStat(12027);
    		recordVoiceButton.setText(getContext().getString(R.string.stop_record));
    		recordVoiceButton.setSelected(true);
            // Any voice playback is stopped before recording starts and is logged as interrupted
            // by sending voice.
            if (AudioPlayer.getInstance().isPlaying()) {
                AnalyticsUtil.onEventWithParam("im_userdetail_voice_stop", "中断方式", "发送语音");
                AudioPlayer.getInstance().finish();
            }
            // The finished recording comes back through RecordCallbackAdapter, which posts it to
            // the UI thread.
            audioRecorder.start(getContext(), true, new RecordCallbackAdapter(this));
            break;
        case MotionEvent.ACTION_MOVE:
            Logger.debug("audio_msg", "move");
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:           
            Logger.debug("audio_msg", "up");
            recordVoiceButton.setText(getContext().getString(R.string.start_record));
    		recordVoiceButton.setSelected(false);
            // stop is called only while recording is still running, so a release at any other time
            // just resets the button.
            if (!audioRecorder.isRecording())
                break;
            else {
                audioRecorder.stop();
                break;
            } 
        default:
            break;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    	// Passes the whole field text to EmojiManager after every change, with the application
    	// context.
    	EmojiManager.getInstance().convertEmoji(GJApplication.getInstance(), messageEdit.getText());
    }
    
	@Override
	public void afterTextChanged(Editable editable) {
		// Buttons swap only when the field moves between empty and non-empty, judged by the send
		// button's current visibility, so typing more characters leaves them alone.
		if (!TextUtils.isEmpty(editable) && sendTextButton.getVisibility() == View.GONE) {
			sendTextButton.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(editable) && sendTextButton.getVisibility() == View.VISIBLE) {
			sendTextButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets the bar to text mode: it hides the record button and every panel, focuses the field,
	 * optionally toggles the keyboard, and always records stat 12026 with "2".
	 */
	private void showTextInput(boolean showKeyboard) {
		voiceButton.setImageResource(R.drawable.icon_voice);
		recordVoiceButton.setVisibility(View.GONE);
		messageEdit.setVisibility(View.VISIBLE);
		moreButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_more_open));
		moreLayout.setVisibility(View.GONE);
		quickMsgLayout.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(messageEdit.getText().toString())) {
			sendTextButton.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
		}
		faceLayout.hide();
		messageEdit.requestFocus();

		if (showKeyboard) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's state, so it opens the keyboard only when the
			// keyboard is currently closed.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}

		// 统计
		AnalyticsUtil.recordStat(12026, "2");

	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through the field's window token; flag 0 puts no limit on how the
		// keyboard must have been shown.
		imm.hideSoftInputFromWindow(messageEdit.getApplicationWindowToken(), 0);
	}

	/**
	 * Marks the keyboard open and returns to text mode without toggling the keyboard.
	 */
	@Override
	public final void onRefresh() {
		keyboardShown = true;
		showTextInput(false);
	}

	/**
	 * Marks the keyboard closed, so the next emoji tap shows the panel at once.
	 */
	@Override
	public final void onCancel() {
		keyboardShown = false;
	}

}
