/*
 * Shows an on-screen keypad in a PopupWindow at the bottom of an activity and types into one bound
 * EditText by editing its text and cursor directly. A single shared instance comes from
 * getInstance, which binds the given field each time, and release drops it. show() picks the
 * lower-case or number layout, opens the popup, shrinks the activity content unless told not to,
 * and posts message codes to handler; handleMessage implements each code (close, reveal, hide
 * system input, hide key preview, repeat delete). onTouch receives every key press, switches among
 * four layouts tracked by keyboardMode, shows a preview over the pressed key and inserts or
 * deletes text.
 */
package r;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ResourceIds;

/**
 * 一个类似安全键盘的输入控件
 */
public final class SafeNoteKeypad implements Handler.Callback, View.OnTouchListener {
	/**
	 * The field all key presses edit; replaced by bindInput and cleared by release.
	 */
	private EditText input;
	RelativeLayout symbolLayout;
	private View safeNoteLayout;

	/**
	 * Mode-switch keys whose visibility is swapped with each layout change: key_abc2 returns to
	 * lower case and key_123 goes to the number layout, so only the one leading away from the
	 * current layout is visible.
	 */
	private View letterModeKey;
	private View numberModeKey;
	/**
	 * Preview view currently showing a pressed key, one of the four inputkey views chosen by
	 * keyboardMode in highlightKey; message 0 hides it.
	 */
	private TextView activeKey;
	/**
	 * Last key touched; its background alpha is dropped to 188 while pressed and set back to 255
	 * on the next press or by message 0.
	 */
	private TextView pressedKey;
	private View contentView;
	/**
	 * Reused buffer for the pressed key's screen x and y from getLocationOnScreen; only the x
	 * value is read, in highlightKey.
	 */
	private int[] keyLocation = new int[2];
	/**
	 * Copy of show()'s presetAdjustLayout; when false, message 1003 restores the content height
	 * that show() reduced.
	 */
	private boolean adjustLayout;
	/**
	 * True from ACTION_DOWN on a delete key until its ACTION_UP or ACTION_CANCEL; message 1001
	 * keeps repeating only while it is set.
	 */
	private boolean deleteRepeating = false;
	/**
	 * Display height in pixels read once in the constructor; contentHeight is derived from it.
	 */
	private int screenHeight;
	private int baseScreenHeight;
	private int contentHeight;
	
	/**
	 * Preview views, one per keyboardMode value 0 to 3, in the same order as the layouts below.
	 */
	private TextView lowerInputKey;
	private TextView upperInputKey;
	private TextView numberInputKey;
	private TextView symbolInputKey;
	/**
	 * Key layouts for modes 0 (lower case), 1 (upper case) and 2 (numbers); the symbol layout is
	 * the package-visible field above. Each mode change makes exactly one of the four visible.
	 */
	private RelativeLayout lowerLayout;
	private RelativeLayout upperLayout;
	private RelativeLayout numberLayout;
	/**
	 * 当前键盘模式：0:小写 1:大写 2:数字 3:符号
	 */
	private int keyboardMode = 0;

	// ----Static---------------------------------------------------
	static SafeNoteKeypad instance;
	/**
	 * Returns the shared keypad without creating one, so it is null before the first getInstance
	 * and after release.
	 */
	public static SafeNoteKeypad getCurrent() {
		return instance;
	}
	
	/**
	 * Only the first call builds the keypad, and only then are context and activity used for
	 * inflation and screen size; every call, the first included, binds editText as the field that
	 * keys edit.
	 */
	public static synchronized SafeNoteKeypad getInstance(EditText editText, Context context, Activity activity) {
		if(instance == null)
			instance = new SafeNoteKeypad(editText, context, activity);
		instance.bindInput(editText, context);
		return instance;
	}
	// ---------------------------------------------------------------

	private SafeNoteKeypad(EditText editText, Context context, Activity activity) {
		// A third of the display height, the space allowed for the keypad when computing
		// contentHeight below.
		int height = activity.getWindowManager().getDefaultDisplay().getHeight()/3;
		contentView = activity.findViewById(android.R.id.content);
		screenHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();		
		bindInput(editText, context);
		LayoutInflater inflater = (LayoutInflater) context
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		// Only the key_input_popup view inside the inflated layout becomes the popup's content;
		// the popup spans the full width and wraps its height.
		if (cachedView == null) {
			View kv = inflater.inflate(ResourceIds.getResourceId("mini_key_input_popup","layout"),
					null);
			cachedView = kv.findViewById(ResourceIds.getResourceId("key_input_popup","id"));
		}
		popupView = cachedView;
		popup = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The handler is built with this keypad; the codes posted to it are implemented in
		// handleMessage.
		handler = new PopupMessageHandler(this);
		View v = popupView;

		// Every key, mode switch, delete, enter and space key gets this object as touch listener,
		// so all key handling runs through onTouch; every listened view except layout_safeNote
		// must be a TextView, because onTouch casts it.
		v.findViewById(ResourceIds.getResourceId("key0","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key1","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key2","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key3","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key4","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key5","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key6","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key7","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key8","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key9","id")).setOnTouchListener(this);			
		v.findViewById(ResourceIds.getResourceId("key_a","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_b","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_c","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_d","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_e","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_f","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_g","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_h","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_i","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_j","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_k","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_l","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_m","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_n","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_o","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_p","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_q","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_r","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_s","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_t","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_u","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_v","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_w","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_x","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_y","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_z","id")).setOnTouchListener(this);

		v.findViewById(ResourceIds.getResourceId("key_A","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_B","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_C","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_D","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_E","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_F","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_G","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_H","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_I","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_J","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_K","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_L","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_M","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_N","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_O","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_P","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_Q","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_R","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_S","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_T","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_U","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_V","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_W","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_X","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_Y","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_Z","id")).setOnTouchListener(this);
				
		v.findViewById(ResourceIds.getResourceId("key_del1","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_del2","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_del3","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_del4","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_abc1","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_abc2","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_ABC","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_123","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_more","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_more2","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_enter","id")).setOnTouchListener(this);
		
		v.findViewById(ResourceIds.getResourceId("key_symbol_1","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_2","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_3","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_4","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_5","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_6","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_7","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_8","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_9","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_10","id")).setOnTouchListener(this);
		
		v.findViewById(ResourceIds.getResourceId("key_symbol_11","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_12","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_13","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_14","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_15","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_16","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_17","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_18","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_19","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_20","id")).setOnTouchListener(this);
		
		v.findViewById(ResourceIds.getResourceId("key_symbol_21","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_22","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_23","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_24","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_25","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_26","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_27","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_28","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_29","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_30","id")).setOnTouchListener(this);
		
		v.findViewById(ResourceIds.getResourceId("key_symbol_31","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_32","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_33","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_34","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_35","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_36","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_37","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_38","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_39","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_40","id")).setOnTouchListener(this);
		
		v.findViewById(ResourceIds.getResourceId("key_symbol_41","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_42","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_43","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_symbol_44","id")).setOnTouchListener(this);
		
		v.findViewById(ResourceIds.getResourceId("key_dot","id")).setOnTouchListener(this);
		v.findViewById(ResourceIds.getResourceId("key_dou","id")).setOnTouchListener(this);
		
				
		v.findViewById(ResourceIds.getResourceId("key_space","id")).setOnTouchListener(this);
		// The safety tip area is listened to as well, so touching it also hides it, since onTouch
		// sets it to GONE on every ACTION_DOWN.
		v.findViewById(ResourceIds.getResourceId("layout_safeNote","id")).setOnTouchListener(this);
		
		((TextView) popupView.findViewById(ResourceIds.getResourceId("key_symbol_1","id"))).setText("@");
		((TextView) popupView.findViewById(ResourceIds.getResourceId("key_symbol_2","id"))).setText("#");
		((TextView) popupView.findViewById(ResourceIds.getResourceId("key_symbol_3","id"))).setText("$");
		((TextView) popupView.findViewById(ResourceIds.getResourceId("key_symbol_4","id"))).setText("%");
		((TextView) popupView.findViewById(ResourceIds.getResourceId("key_symbol_5","id"))).setText("&");
		
		// The four preview views that highlightKey moves over the pressed key, chosen by
		// keyboardMode.
		lowerInputKey = (TextView) popupView.findViewById(ResourceIds.getResourceId("inputkey1","id"));
		upperInputKey = (TextView) popupView.findViewById(ResourceIds.getResourceId("inputkey2","id"));
		numberInputKey = (TextView) popupView.findViewById(ResourceIds.getResourceId("inputkey3","id"));
		symbolInputKey = (TextView) popupView.findViewById(ResourceIds.getResourceId("inputkey4","id"));
		
		lowerLayout = (RelativeLayout) popupView.findViewById(ResourceIds.getResourceId("layout_wordKey_abc","id"));
		upperLayout = (RelativeLayout) popupView.findViewById(ResourceIds.getResourceId("layout_wordKey_ABC","id"));
		numberLayout = (RelativeLayout) popupView.findViewById(ResourceIds.getResourceId("layout_wordKey_num","id"));
		symbolLayout = (RelativeLayout) popupView.findViewById(ResourceIds.getResourceId("layout_wordKey_symbol","id"));
		
		numberModeKey = popupView.findViewById(ResourceIds.getResourceId("key_123","id"));
		letterModeKey = popupView.findViewById(ResourceIds.getResourceId("key_abc2","id"));
		
		safeNoteLayout = popupView.findViewById(ResourceIds.getResourceId("layout_safeNote","id"));
		
		// The two heights start equal, so show() sets the content height to contentHeight.
		baseScreenHeight = screenHeight;
		
		// On displays taller than 800 pixels the content keeps two thirds of the screen, e.g. 1200
		// gives height 400 and contentHeight 800.
		if (screenHeight > 800) {
			contentHeight = screenHeight - height;
		} else {
			// Smaller displays also give up half of the safety tip's layout height; e.g. 720
			// pixels with a 60-pixel tip gives 720 - 240 - 30 = 450.
			contentHeight = screenHeight - height-(safeNoteLayout.getLayoutParams().height>>1);
		}
		
	}
	
	/**
	 * After this the next getInstance builds a new keypad, and handleMessage returns false at once
	 * for messages still queued, because instance is null.
	 */
	public final void release()
	{
		input = null;
		appContext = null;
		instance = null;
	}

	/**
	 * The application context is kept rather than the given one; it serves message 1002's input
	 * method lookup and highlightKey's drawables.
	 */
	private void bindInput(EditText v, Context c) {
		input = v;
		appContext = c.getApplicationContext();
		// The field's key listener and on-key listener are both replaced by objects holding this
		// keypad, in place of any listeners set before.
		input.setKeyListener(new SystemKeyBlocker(this));
		input.setOnKeyListener(new HardwareKeyListener(this));
	}

	/**
	 * numberMode starts on the number layout instead of lower case; presetAdjustLayout true leaves
	 * the activity content height untouched here and in message 1003.
	 */
	public final void show(View target, boolean numberMode, boolean presetAdjustLayout) {
		if (!this.showing) {
            if(!this.showing) {
                if(numberMode) {
                	keyboardMode = 2;
                	lowerLayout.setVisibility(View.INVISIBLE);
                	upperLayout.setVisibility(View.INVISIBLE);
                	numberLayout.setVisibility(View.VISIBLE);
                	symbolLayout.setVisibility(View.INVISIBLE);
                	numberModeKey.setVisibility(View.INVISIBLE);
                	letterModeKey.setVisibility(View.VISIBLE);
                	safeNoteLayout.setVisibility(View.VISIBLE);
                } else {
                	keyboardMode = 0;
                	lowerLayout.setVisibility(View.VISIBLE);
                	upperLayout.setVisibility(View.INVISIBLE);
                	numberLayout.setVisibility(View.INVISIBLE);
                	symbolLayout.setVisibility(View.INVISIBLE);
                	numberModeKey.setVisibility(View.VISIBLE);
                	letterModeKey.setVisibility(View.INVISIBLE);
                	safeNoteLayout.setVisibility(View.VISIBLE);
                }
           }
			// Drops a close queued by an earlier hide() so it cannot dismiss the popup being shown
			// now.
			handler.removeMessages(1003);
			this.showing = true;	
			try{
				// An exception from showing the popup is only logged; showing stays true and the
				// messages below are still sent.
				popup.showAtLocation(target, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
			}catch(Exception e)
			{
				Log.d("ShowInputLayout","show excption");
			}
			
			adjustLayout = presetAdjustLayout;
			// 1002: 隐藏系统输入法  1004: 显示键盘视图
			handler.sendEmptyMessage(1002);
			handler.sendEmptyMessage(1004);
			// The content view is resized only when the caller did not set presetAdjustLayout;
			// message 1003 sets it back to MATCH_PARENT when the popup closes.
			if (!presetAdjustLayout) {
				if (screenHeight >= baseScreenHeight) {
					contentView.getLayoutParams().height = contentHeight;
				} else {
					contentView.getLayoutParams().height = screenHeight+contentHeight;
				}
				contentView.requestLayout();			
			}
		}
	}

	/**
	 * True between show() and hide(); show() does nothing while it is set.
	 */
	boolean showing;

	public final boolean isShowing() {
		return this.showing;
	}

	public final void hide() {
		// The flag is cleared at once, but the popup is closed later by message 1003. A show()
		// called in between removes that message, so the popup stays open.
		this.showing = false;
		if (popup != null && popup.isShowing()) {
			// 1003: 关闭键盘弹窗
			handler.sendEmptyMessage(1003);
		}
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// Messages posted before release() are ignored, and false is returned for them.
		if (instance == null)
			return false;
		switch (msg.what) {
		case 1003:
			// Closes the popup; when show() resized the content, its height goes back to filling
			// the parent.
			popupView.setVisibility(View.INVISIBLE);				
			popup.dismiss();
			if (!adjustLayout) {
				contentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;				
				try {
					contentView.requestLayout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		case 1004:
			popupView.setVisibility(View.VISIBLE);							
			return true;
		case 1002:
			// The system soft keyboard is hidden using the bound field's window token; with no
			// application context false is returned and nothing is done.
			if(appContext!=null) {
				InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(input!=null)
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
			} else {
				return false;
			}					
			return true;
			
		case 0:
			// 隐藏按键提示
			synchronized (this) {
				// activeKey is set only by highlightKey, which runs after pressedKey is set, so
				// pressedKey is not null here.
				if (activeKey != null) {
					activeKey.setVisibility(View.INVISIBLE);	
					pressedKey.getBackground().setAlpha(255);
					pressedKey.invalidate();
				}
			}
			return true;
		case 1001:
			// 长按删除键时连续删除
			if(deleteRepeating) {
				if(input!=null) {
					// Deletes one character before the cursor each run; the first run comes 300 ms
					// after the press, then every 200 ms.
					int pos = input.getSelectionStart();
					deleteCharBefore(pos);
				}				
				// Re-posts itself every 200 ms for as long as deleteRepeating stays true.
				// ACTION_UP or ACTION_CANCEL on a delete key clears the flag and removes the queued
				// message, which ends the loop.
				handler.sendEmptyMessageDelayed(1001,200);			
			}
			return true;
		}
		// Any other message code is left unhandled.
		return false;
	}
	
	/**
	 * Application context from the bound field; cleared by release, after which message 1002 does
	 * nothing.
	 */
	Context appContext;
	
	private PopupWindow popup;

	private Handler handler;

	private View cachedView;

	private View popupView;

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only down, up and cancel are consumed; other actions such as moves return false.
		boolean consumed = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int pos = 0;
			consumed = true;
			
			//隐藏安全提示
			safeNoteLayout.setVisibility(View.GONE);
			
			// Restores the previous key's full opacity before a new key is marked as pressed.
			if (pressedKey != null)
				pressedKey.getBackground().setAlpha(255);
			
			// Touching the tip area changes no text and no mode; it only hides the tip above.
			if(v!=safeNoteLayout) {
				pressedKey = (TextView) v;
				pressedKey.getBackground().setAlpha(188);
				pressedKey.invalidate();
				
				// The four delete keys all delete the character before the selection start; with a
				// range selected only one character before its start is removed.
				if(v.getId() == ResourceIds.getResourceId("key_del1","id")||v.getId() == ResourceIds.getResourceId("key_del2","id")
						||v.getId() == ResourceIds.getResourceId("key_del4","id")||v.getId() == ResourceIds.getResourceId("key_del3","id")) {
					pos = input.getSelectionStart();
					deleteCharBefore(pos);
					
					v.getLocationOnScreen(keyLocation);
					highlightKey("", v.getId(), keyLocation);
				} else if(v.getId() == ResourceIds.getResourceId("key_space","id")) {
					pos = input.getSelectionStart();
					insertText(" ", pos);
					v.getLocationOnScreen(keyLocation);
					highlightKey("", v.getId(), keyLocation);
				} else if(v.getId() == ResourceIds.getResourceId("key_ABC","id")) {
					// keyboardMode is changed before highlightKey runs, so the preview is drawn on
					// the preview view of the layout just switched to.
					keyboardMode = 1;					
					lowerLayout.setVisibility(View.INVISIBLE);
					upperLayout.setVisibility(View.VISIBLE);
					numberLayout.setVisibility(View.INVISIBLE);
					symbolLayout.setVisibility(View.INVISIBLE);
					
					numberModeKey.setVisibility(View.VISIBLE);
					letterModeKey.setVisibility(View.INVISIBLE);
					
					v.getLocationOnScreen(keyLocation);
					highlightKey("",v.getId(),keyLocation);
				} else if(v.getId() == ResourceIds.getResourceId("key_abc1","id")||v.getId() == ResourceIds.getResourceId("key_abc2","id")) {
					keyboardMode = 0;
					lowerLayout.setVisibility(View.VISIBLE);
					upperLayout.setVisibility(View.INVISIBLE);
					numberLayout.setVisibility(View.INVISIBLE);
					symbolLayout.setVisibility(View.INVISIBLE);
					
					numberModeKey.setVisibility(View.VISIBLE);
					letterModeKey.setVisibility(View.INVISIBLE);
				
					// Only key_abc2 shows a label in its preview; key_abc1 uses an empty label
					// with its own background.
					if(v.getId() == ResourceIds.getResourceId("key_abc2","id")){
						v.getLocationOnScreen(keyLocation);
						highlightKey("abc",v.getId(),keyLocation);
					} else {
						v.getLocationOnScreen(keyLocation);
						highlightKey("",v.getId(),keyLocation);
					}										
				} else if(v.getId() == ResourceIds.getResourceId("key_123","id")||v.getId() == ResourceIds.getResourceId("key_symbol_more2","id")) {
					keyboardMode = 2;
					lowerLayout.setVisibility(View.INVISIBLE);
					upperLayout.setVisibility(View.INVISIBLE);
					numberLayout.setVisibility(View.VISIBLE);
					symbolLayout.setVisibility(View.INVISIBLE);
					
					numberModeKey.setVisibility(View.INVISIBLE);
					letterModeKey.setVisibility(View.VISIBLE);

					// key_123 shows "123" in its preview and key_symbol_more2 shows its more
					// label; both lead to the number layout.
					if(v.getId() == ResourceIds.getResourceId("key_123","id"))
					{
						v.getLocationOnScreen(keyLocation);
						highlightKey("123",v.getId(),keyLocation);
					}else{
						v.getLocationOnScreen(keyLocation);
						highlightKey("更多",v.getId(),keyLocation);
					}
					
				}  else if(v.getId() == ResourceIds.getResourceId("key_symbol_more","id")) {
					keyboardMode = 3;
					lowerLayout.setVisibility(View.INVISIBLE);
					upperLayout.setVisibility(View.INVISIBLE);
					numberLayout.setVisibility(View.INVISIBLE);
					symbolLayout.setVisibility(View.VISIBLE);
					
					numberModeKey.setVisibility(View.INVISIBLE);
					letterModeKey.setVisibility(View.VISIBLE);
					
					v.getLocationOnScreen(keyLocation);
					highlightKey("更多",v.getId(),keyLocation);
				} else if(v.getId() == ResourceIds.getResourceId("key_enter","id")) {
					// Enter closes the keypad without inserting anything.
					this.hide();
				} else {

					// Every other key types its own label, with surrounding spaces trimmed, at the
					// selection start; e.g. label "a" with cursor 3 inserts at index 3.
					v.getLocationOnScreen(keyLocation);
					highlightKey(pressedKey.getText().toString().trim(), v.getId(), keyLocation);
					
					pos = input.getSelectionStart();
					insertText(pressedKey.getText().toString().trim(),pos);					
				}
			}				
			
			// Starts delete repeat: message 1001 first runs after 300 ms, then re-posts itself
			// every 200 ms until release of the key.
			if(v.getId() == ResourceIds.getResourceId("key_del1","id")||v.getId() == ResourceIds.getResourceId("key_del2","id")
					||v.getId() == ResourceIds.getResourceId("key_del4","id")||v.getId() == ResourceIds.getResourceId("key_del3","id")) {
				deleteRepeating = true;
				handler.sendEmptyMessageDelayed(1001, 300);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// 延迟隐藏按键提示
			handler.sendEmptyMessageDelayed(0, 200);
			consumed = true;
			
			// Releasing or cancelling a delete key stops the repeat by clearing the flag and
			// removing any queued 1001.
			if(v.getId() == ResourceIds.getResourceId("key_del1","id")||v.getId() == ResourceIds.getResourceId("key_del2","id")
					||v.getId() == ResourceIds.getResourceId("key_del4","id")||v.getId() == ResourceIds.getResourceId("key_del3","id")) {
				deleteRepeating = false;	
				handler.removeMessages(1001);
			}
			
		}
		return consumed;
	}

	/**
	 * pos must be greater than 0, so a cursor at the start or a selection start of -1 deletes
	 * nothing. The whole text is replaced: e.g. "abcd" with pos 2 gives "a" + "cd" = "acd" and the
	 * cursor moves to 1.
	 */
	private void deleteCharBefore(int pos) {
		if (input.getText() != null && input.getTextSize() > 0) {
			String value = input.getText().toString();
			if (value != null && value.length() > 0&&pos>0) {
				String text = value.substring(0, pos - 1) + value.substring(pos, value.length());
				input.setText(text);
				setCursorPosition(input, pos-1);
			}

		}
	}

	/**
	 * Any pos outside 0 to length, such as -1, puts the cursor at the end; insertText passes -1
	 * for that.
	 */
	private static void setCursorPosition(EditText editText, int pos) {
		Editable editable = editText.getText();
		int len = editable.length();
		if (pos >= 0 && pos <= len) {
			Selection.setSelection(editable, pos);
		} else {
			Selection.setSelection(editable, len);
		}
	}

	/**
	 * Shows text on the preview view of the current keyboardMode, with a background chosen by
	 * keyId, moved to the pressed key's screen x; message 0 hides it again.
	 */
	private void highlightKey(String text, int keyId, int[] keyLocation) {
		text = text.trim();

		// A mode outside 0 to 3 leaves activeKey as the view picked last time.
		if(keyboardMode == 0)
			activeKey = lowerInputKey;
		else if(keyboardMode == 1)
			activeKey = upperInputKey;
		else if(keyboardMode == 2)
			activeKey = numberInputKey;
		else if(keyboardMode == 3)
			activeKey = symbolInputKey;
	
		// Mode and delete keys get their own pressed-state background; letter, number and symbol
		// keys share button_show.
		if(keyId == ResourceIds.getResourceId("key_abc1", "id")) {
			activeKey.setBackgroundDrawable(appContext.getResources().getDrawable(ResourceIds.getResourceId("button_abc1_on","drawable")));		
		} else if(keyId == ResourceIds.getResourceId("key_ABC", "id")) {
			activeKey.setBackgroundDrawable(appContext.getResources().getDrawable(ResourceIds.getResourceId("button_abc_on","drawable")));
		} else if(keyId == ResourceIds.getResourceId("key_del1", "id")||keyId == ResourceIds.getResourceId("key_del2", "id")
				||keyId == ResourceIds.getResourceId("key_del3", "id")||keyId == ResourceIds.getResourceId("key_del4", "id")) {
			activeKey.setBackgroundDrawable(appContext.getResources().getDrawable(ResourceIds.getResourceId("button_del_on","drawable")));
		} else if(keyId == ResourceIds.getResourceId("key_space", "id")) {
			activeKey.setBackgroundDrawable(appContext.getResources().getDrawable(ResourceIds.getResourceId("button_space_on","drawable")));
			// The space preview is set 80 pixels wide.
			activeKey.setWidth(80);
		} else {
			activeKey.setBackgroundDrawable(appContext.getResources().getDrawable(ResourceIds.getResourceId("button_show","drawable")));		
		}		

		// The preview is aligned with the pressed key through layout rules and its left margin
		// taken from the key's screen x.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activeKey.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_LEFT,keyId);
		lp.addRule(RelativeLayout.ALIGN_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, keyId);
		lp.leftMargin = keyLocation[0];

		// Placing the view directly moves it at once, without waiting for the next layout pass.
		activeKey.layout(lp.leftMargin, lp.topMargin, lp.leftMargin+activeKey.getWidth(), lp.topMargin+activeKey.getHeight());
		activeKey.setText(text);
		// Labels longer than one character, such as "abc" or "123", use size 15; single characters
		// use size 35.
		if(text.length()>1)
			activeKey.setTextSize(15);
		else
			activeKey.setTextSize(35);	
		activeKey.setVisibility(View.VISIBLE);
	}

	/**
	 * Inserts text at pos and puts the cursor just after it; e.g. "acd" with "b" at pos 1 gives
	 * "abcd" with the cursor at 2.
	 */
	private void insertText(String text, int pos) {	
		if(input.getText()!=null) {			
			if(input.getText().toString()!=null&&pos>=0) {
				// The text is inserted at pos, and the cursor position also depends on pos.
				input.getText().insert(pos, text);
				setCursorPosition(input, pos + text.length());				
			}					
			else {
				// A negative pos appends the text and moves the cursor to the end.
				input.getText().append(text);	
				setCursorPosition(input, -1);
			}							
					
		} else {
			input.getText().append(text);	
			setCursorPosition(input, -1);
		}	
	}
}
