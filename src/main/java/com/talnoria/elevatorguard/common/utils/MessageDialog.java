/*
 * Builds a styled Android dialog that can carry a title, a spinning or still image, a message, up
 * to three buttons, a list or custom view, a drawn progress bar and an optional timeout. Setters
 * only store values, and some also post a task that copies the values into the views on the thread
 * that built the dialog. show() then applies every stored value in a fixed order: the later blocks
 * override the earlier ones. The progress bar draws itself from the shared progress and
 * maxProgress fields. The timeout is a Timer armed in onStart, handed to a Handler, and cancelled
 * in onStop.
 */
package com.talnoria.elevatorguard.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructor inflates the layout and caches its views. Each setter only changes fields, so a
 * value set after show() reaches the screen only through the posted update tasks or a later
 * show().
 */
public class MessageDialog extends Dialog {

	public static final int ICON_DEFAULT = R.mipmap.es_dialog_icon;
	
	public static final int ICON_ALERT = R.mipmap.es_dialog_alert;

	public static final int ICON_SUCCESS = R.mipmap.es_dialog_success;

	public static final int ICON_CONFIRM = R.mipmap.es_dialog_confirm;

	/**
	 * Image ids like these go to setImage, and show() hides the image view when the stored image
	 * is 0.
	 */
	public static final int ICON_LOADING = R.mipmap.es_dialog_loading;

	public static final int DEFAULT_DURATION = 2000;

	public static final int MODE_NORMAL = 0;

	public static final int MODE_PROGRESS = 1;

	private Context context;

	private View contentView;

	private Button positiveButton,neutralButton,negativeButton;
	private LinearLayout separator1,separator2;
	/**
	 * progressLayout and messageProgressLayout are looked up by the same id, so both refer to one
	 * view. Hiding or showing either one changes that same view.
	 */
	private LinearLayout progressLayout,messageProgressLayout, buttonsLayout,
			contentLayout;
	private ScrollView contentScroll;
	private ImageView imageView;
	private RelativeLayout titleLayout;
	private TextView titleView, messageView;

	/**
	 * Stays null until show() runs in MODE_PROGRESS. setProgress and setMaxProgress check it for
	 * null.
	 */
	private ProgressBarView progressView;

	private RotateAnimation spinAnimation;

	// properties
	private String title, positiveText, neutralText, negativeText;

	private View customView;

	private String[] items;

	private AdapterView.OnItemClickListener itemClickListener;

	private int image;

	private CharSequence message;

	private OnClickListener positiveListener, neutralListener, negativeListener;

	private int maxProgress = 100;

	private int progress = 0;

	private int icon;

	private int dialogMode = MODE_NORMAL;

	/**
	 * Text size applied by show() to the message view only when no message is set and the dialog
	 * is in progress mode.
	 */
	private int messageTextSize = 14;

	/**
	 * Zero keeps the layout's own message size, because show() applies this value only when it is
	 * greater than zero.
	 */
	private int messageSize = 0;

	private boolean cancelable = false;

	private boolean autoCancel = true;

	private boolean imageAnimation = false;

	private ListView listView;
	
	/**
	 * Zero means no timeout, because onStart arms the timer only for a nonzero value.
	 */
	private long timeoutMillis = 0;
	
	private OnTimeOutListener timeOutListener = null;

	private Timer timer = null;
	
	/**
	 * Runs on the thread whose looper created the dialog and receives the timer's message. The
	 * dialog is dismissed here only when a timeout listener is set, and the listener runs before
	 * the dismiss.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(timeOutListener != null) {
				timeOutListener.onTimeOut(MessageDialog.this);
				MessageDialog.this.dismiss();
			}
		}
	};

	/**
	 * Bound to the constructing thread's looper. Posting the update tasks here lets setters change
	 * views even when they are called from another thread.
	 */
	final Handler handler = new Handler();

	final Runnable updateTextsTask = new Runnable(){
		@Override
		public void run() {
			updateTexts();
		}
	};

	final Runnable updateImageTask = new Runnable(){
		@Override
		public void run() {
			updateImage();
		}
	};

	/**
	 * With imageAnimation false the running animation is cleared, so a setImage call stops the
	 * spin the constructor started unless setImageAnimation(true) was called first.
	 */
	private void updateImage() {
		imageView.setImageResource(image);
		if (imageAnimation) {
			imageView.setAnimation(spinAnimation);
			spinAnimation.startNow();
		} else {
			imageView.clearAnimation();
		}
	}

	/**
	 * Copies all five text fields at once, including null ones. A field never set therefore shows
	 * as empty text on its view.
	 */
	private void updateTexts() {
		titleView.setText(title);
		messageView.setText(message);
		positiveButton.setText(positiveText);
		neutralButton.setText(neutralText);
		negativeButton.setText(negativeText);
	}

	public MessageDialog(Context context) {
		super(context, R.style.Dialog);

		this.context = context;
		// The inflated layout has no parent here. It is attached to the dialog below through
		// addContentView.
		contentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.es_dialog, null);

		positiveButton = (Button) contentView
				.findViewById(R.id.es_dialog_positiveButton);
		neutralButton = (Button) contentView
				.findViewById(R.id.es_dialog_neutralButton);
		negativeButton = (Button) contentView
				.findViewById(R.id.es_dialog_negativeButton);
		separator1 = (LinearLayout) contentView
				.findViewById(R.id.es_dialog_btn_separator1);
		separator2 = (LinearLayout) contentView
				.findViewById(R.id.es_dialog_btn_separator2);
		progressLayout = (LinearLayout) contentView
				.findViewById(R.id.es_dialog_progress_view);
		messageProgressLayout = (LinearLayout) contentView
				.findViewById(R.id.es_dialog_progress_view);
		buttonsLayout = (LinearLayout) contentView
				.findViewById(R.id.es_dialog_buttons_view);
		contentLayout = (LinearLayout) contentView
				.findViewById(R.id.es_dialog_content);
		contentScroll = (ScrollView) contentView
				.findViewById(R.id.es_dialog_content_scroll);
		imageView = (ImageView) contentView.findViewById(R.id.es_dialog_image);
		titleLayout = (RelativeLayout) contentView
				.findViewById(R.id.es_dialog_title_layout);
		titleView = (TextView) contentView.findViewById(R.id.es_dialog_title);
		messageView = (TextView) contentView
				.findViewById(R.id.es_dialog_message);

		// A 2000 ms linear turn about the view's own centre, repeated without end. It gives the
		// image its loading spin.
		spinAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(2000);
		spinAnimation.setRepeatMode(Animation.RESTART);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setInterpolator(new LinearInterpolator());

		imageView.setAnimation(spinAnimation);
		spinAnimation.startNow();

		// dialog takes 90% of the screen width
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		// Worked example: a display 1080 pixels wide gives p.width = (int)(1080*0.9) = 972.
		int width = wm.getDefaultDisplay().getWidth();

		super.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = (int) (width*0.9);
	}

	/**
	 * Sets the max progress; only applies once the progress view exists.
	 */
	public void setMaxProgress(int max) {
		// Before show() builds the progress view in progress mode, the new maximum is dropped and
		// the old value stays. The default is 100.
		if (progressView != null) {
			this.maxProgress = max;
		}
	}

	/**
	 * Sets the content message.
	 *
	 * @param message
	 *            the dialog content text
	 */
	public void setMessage(int message) {
		// getText resolves the resource id against the dialog's context. The posted task then
		// writes it to the message view.
		this.message = context.getText(message);
		handler.post(updateTextsTask);
	}

	/**
	 * Sets the content message.
	 *
	 * @param message
	 *            the dialog content text
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
		handler.post(updateTextsTask);
	}

	/**
	 * Sets the content message size.
	 *
	 * @param messageSize
	 *            the dialog content message size
	 */
	public void setMessageSize(int messageSize) {
		this.messageSize = messageSize;
	}

	/**
	 * Callback for the negative button.
	 *
	 * @param negativeButtonText
	 *            the callback text
	 * @param listener
	 *            the callback listener
	 */
	public void setNegativeButton(int negativeButtonText,
								  OnClickListener listener) {
		// The text is kept for show(), which sets the button label and its click wrapper. Only
		// setButtonText also updates a label that is already on screen.
		this.negativeText = (String) context.getText(negativeButtonText);
		this.negativeListener = listener;
	}

	/**
	 * Callback for the negative button.
	 *
	 * @param negativeButtonText
	 *            the callback text
	 * @param listener
	 *            the callback listener
	 */
	public void setNegativeButton(String negativeButtonText,
								  OnClickListener listener) {
		this.negativeText = negativeButtonText;
		this.negativeListener = listener;
	}

	/**
	 * Callback for the neutral button.
	 *
	 * @param neutralButtonText
	 *            the callback text
	 * @param listener
	 *            the callback listener
	 */
	public void setNeutralButton(int neutralButtonText,
								 OnClickListener listener) {
		this.neutralText = (String) context.getText(neutralButtonText);
		this.neutralListener = listener;
	}

	/**
	 * Callback for the neutral button.
	 *
	 * @param neutralButtonText
	 *            the callback text
	 * @param listener
	 *            the callback listener
	 */
	public void setNeutralButton(String neutralButtonText,
								 OnClickListener listener) {
		this.neutralText = neutralButtonText;
		this.neutralListener = listener;
	}

	/**
	 * Callback for the positive button.
	 *
	 * @param positiveButtonText
	 *            the callback text
	 * @param listener
	 *            the callback listener
	 */
	public void setPositiveButton(int positiveButtonText,
								  OnClickListener listener) {
		this.positiveText = (String) context.getText(positiveButtonText);
		this.positiveListener = listener;
	}

	/**
	 * Callback for the positive button.
	 *
	 * @param positiveButtonText
	 *            the callback text
	 * @param listener
	 *            the callback listener
	 */
	public void setPositiveButton(String positiveButtonText,
								  OnClickListener listener) {
		this.positiveText = positiveButtonText;
		this.positiveListener = listener;
	}

	/**
	 * Sets a custom content progress.
	 *
	 * @param progress
	 *            the progress int
	 */
	public void setProgress(int progress) {
		if (progressView != null) {
			this.progress = progress;
		}
	}
	/**
	 * Callback for the single choice list.
	 *
	 * @param items
	 *            the list of string items to display
	 * @param listener
	 *            the callback listener for selection
	 */
	public void setSingleChoiceItems(String items[], int checkedIndex,
									 AdapterView.OnItemClickListener listener) {
		this.items = items;

		listView = new ListView(context);
		// A cache colour hint of 0 is passed so that scrolling draws no solid background behind
		// the rows.
		listView.setCacheColorHint(0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.custom_dialog_choice, items);

		listView.setAdapter(adapter);
		this.itemClickListener = listener;

		// A negative index leaves nothing checked. The list checks the row by its position, also a
		// row that is laid out only when scrolled to.
		if (checkedIndex >= 0) {
			// A copy of the index is kept in a final local so the posted Runnable can capture it.
			final int index = checkedIndex;
			listView.post(new Runnable() {
				public void run() {
					listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					listView.setItemChecked(index, true);
				}
			});
		}
		setCustomView(listView);
	}

	/**
	 * Callback for the list items.
	 *
	 * @param items
	 *            the list of string items to display
	 * @param listener
	 *            the callback listener for selection
	 */
	public void setItems(String items[], int which,
						 AdapterView.OnItemClickListener listener) {

		// A non-null items array is what makes show() place the list in the content area and wrap
		// the click listener so that it dismisses.
		this.items = items;

		listView = new ListView(context);
		listView.setCacheColorHint(0);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.custom_dialog_text, items);

		listView.setAdapter(adapter);

		this.itemClickListener = listener;

		setCustomView(listView);
	}


	/**
	 * A zero delay or a null listener leaves the earlier value as it was. The delay is read only
	 * when onStart arms the timer, so a call made while the dialog is showing counts from the next
	 * start.
	 */
	public void setTimeout(long millis,OnTimeOutListener listener) {
		if(millis != 0) {
			this.timeoutMillis = millis;
		}
		if(listener != null) {
			this.timeOutListener = listener;
		}
	}

	/**
	 * Sets the title text.
	 */
	public void setTitleText(String title) {
		this.title = title;
		handler.post(updateTextsTask);
	}

	/**
	 * Sets a custom content view for the content frame.
	 */
	public void setCustomView(View customView) {
		this.customView = customView;
	}

	public void setShowing(DialogInterface dialog, boolean flag) {
		try {
			Field field = null;
			// The field is looked up on the direct superclass of the dialog's runtime class. For a
			// MessageDialog instance that superclass is Dialog.
			Class superclass = dialog.getClass().getSuperclass();
			field = superclass.getDeclaredField("mShowing");
			field.setAccessible(true);

			// A missing or inaccessible field lands in the catch block, which prints the stack
			// trace and leaves the flag unchanged.
			field.set(dialog, flag);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the button from the specified button.
	 *
	 * @param buttonNo
	 *            the button showing
	 * @return the button
	 */
	public Button getButton(int buttonNo) {
		// Matches the DialogInterface button constants. Any other number returns null.
		switch (buttonNo) {
		case DialogInterface.BUTTON_POSITIVE:
			return positiveButton;
		case DialogInterface.BUTTON_NEGATIVE:
			return negativeButton;
		case DialogInterface.BUTTON_NEUTRAL:
			return neutralButton;
		}
		return null;
	}



	@Override
	public void onBackPressed() {
		// In progress mode Back is ignored whatever cancelable is set to, so only code can close
		// the dialog.
		if (dialogMode != MODE_PROGRESS)
			super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		if(this.timeoutMillis != 0) {
			this.timer = new Timer();
			// The task runs on the Timer's background thread. It only sends a message, so the
			// listener and dismiss run on timeoutHandler's thread.
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					android.os.Message msg = timeoutHandler.obtainMessage();
					timeoutHandler.sendMessage(msg);
				}
			};
			// A one-shot schedule. A new Timer is made on each start, so showing the dialog again
			// starts the countdown afresh.
			this.timer.schedule(timerTask, timeoutMillis);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here keeps a pending timeout from firing after the dialog has stopped.
		// Nulling the field lets the next onStart create a new Timer.
		if(this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	/**
	 * Gets the dialog mode from the MessageDialog.
	 */
	public int getDialogMode() {
		return dialogMode;
	}

	/**
	 * Gets the max progress from the MessageDialog.
	 */
	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * Gets the current progress from the MessageDialog.
	 */
	public int getProgress() {
		return progress;
	}

	public View getCustomView() {
		return customView;
	}

	/**
	 * Sets whether the dialog is cancelable or not.
	 *
	 * @param cancelable
	 *            the dialog is cancelable or not
	 */
	@Override
	public void setCancelable(boolean cancelable) {
		// Touching outside and the Back key are tied to one flag. The stored copy is what show()
		// reapplies.
		super.setCanceledOnTouchOutside(cancelable);
		super.setCancelable(cancelable);
		this.cancelable = cancelable;
	}

	/**
	 * Set a title for the dialog.
	 *
	 * @param title
	 *            the dialog title
	 */
	@Override
	public void setTitle(int title) {
		this.title = (String) context.getText(title);
		handler.post(updateTextsTask);
	}

	

	/**
	 * Applies the configured title, image, buttons and content, then shows the dialog.
	 */
	@Override
	public void show() {

		// show() takes its values from the stored fields, not from what is on screen. A null title
		// hides the whole title row.
		if (title != null) {
			titleLayout.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleLayout.setVisibility(View.GONE);
		}

		if (image != 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(image);
		} else {
			imageView.setVisibility(View.GONE);
		}

		// Builds a fresh spin with the same settings as the constructor's. It runs only when
		// animation was asked for and does not clear an animation that is already running.
		if (imageAnimation) {
			Animation spinAnimation = new RotateAnimation(0f, 360f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			spinAnimation.setDuration(2000);
			spinAnimation.setRepeatMode(Animation.RESTART);
			spinAnimation.setRepeatCount(Animation.INFINITE);
			spinAnimation.setInterpolator(new LinearInterpolator());

			imageView.setAnimation(spinAnimation);
			spinAnimation.startNow();
		}

		// With no button text at all, the button row is hidden. So is the progress view that
		// shares an id with messageProgressLayout, though the progress-mode block below shows it
		// again.
		if (positiveText == null && neutralText == null
				&& negativeText == null) {
			buttonsLayout.setVisibility(View.GONE);
			messageProgressLayout.setVisibility(View.GONE);
		}

		// A button with text but no listener stays visible, but clicking it neither calls back nor
		// dismisses.
		if (positiveText != null) {
			positiveButton.setText(positiveText);
			if (positiveListener != null) {
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
						// Only the positive button checks autoCancel. The neutral and negative
						// wrappers below always dismiss after their callback.
						if (autoCancel) {
							dismiss();
						}
					}
				});
			}
		} else {
			positiveButton.setVisibility(View.GONE);
		}

		if (neutralText != null) {
			neutralButton.setText(neutralText);
			if (neutralListener != null) {
				neutralButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						neutralListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEUTRAL);
						dismiss();
					}
				});
			}
		} else {
			neutralButton.setVisibility(View.GONE);
		}

		if (negativeText != null) {
			negativeButton.setText(negativeText);
			if (negativeListener != null) {
				negativeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
						dismiss();
					}
				});
			}
		} else {
			negativeButton.setVisibility(View.GONE);
		}

		// Taken case by case: separator1 shows when the positive button is present together with
		// at least one other button. separator2 shows only when the neutral and negative buttons
		// are both present. For example, positive and negative alone give separator1 visible and
		// separator2 gone.
		if ((positiveText != null) && (neutralText != null)
				&& (negativeText != null)) {
			separator1.setVisibility(View.VISIBLE);
			separator2.setVisibility(View.VISIBLE);

		} else if ((positiveText == null) && (neutralText == null)
				&& (negativeText == null)) {
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.GONE);
		} else if ((positiveText != null) && (neutralText != null)
				&& (negativeText == null)) {
			separator1.setVisibility(View.VISIBLE);
			separator2.setVisibility(View.GONE);
		} else if ((positiveText == null) && (neutralText != null)
				&& (negativeText != null)) {
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.VISIBLE);
		} else if ((positiveText != null) && (neutralText == null)
				&& (negativeText != null)) {
			separator1.setVisibility(View.VISIBLE);
			separator2.setVisibility(View.GONE);
		} else if ((positiveText != null) && (neutralText == null)
				&& (negativeText == null)) {
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.GONE);
		} else if ((positiveText == null) && (neutralText != null)
				&& (negativeText == null)) {
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.GONE);
		} else if ((positiveText == null) && (neutralText == null)
				&& (negativeText != null)) {
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.GONE);
		}
		// The content area is hidden only when both the message and the image are missing. The
		// items and customView blocks below can make it visible again.
		if ((message == null) && (image == 0)) {
			contentLayout.setVisibility(View.GONE);
		}

		if (message != null) {
			messageView.setText(message);
			if (messageSize > 0) {
				messageView.setTextSize(messageSize);
			}
		} else {
			// With no message, the progress-mode size is applied to the message view, whose text
			// is whatever updateTexts last wrote.
			if (dialogMode == MessageDialog.MODE_PROGRESS) {
				messageView.setTextSize(messageTextSize);
			}
		}

		// Puts customView, the list built by setItems or setSingleChoiceItems, into the content
		// area and drops what was there before. Buttons and the progress view are hidden in list
		// mode.
		if (items != null) {
			messageProgressLayout.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			contentLayout.removeAllViews();
			contentLayout.addView(customView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			if (itemClickListener != null) {
				// The listener is attached to listView, the list the item setters built, and it
				// dismisses after the caller's callback. Choosing a row closes the dialog.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						itemClickListener.onItemClick(parent, view, position,
								id);
						dismiss();
					}
				});
			}

		}

		// This comes after the blocks that hide messageProgressLayout, so in progress mode the bar
		// stays visible. A new bar view is built on each show and replaces any earlier one.
		if (dialogMode == MODE_PROGRESS) {
			progressLayout.setVisibility(View.VISIBLE);
			// The argument is ignored, because ProgressBarView's constructor always passes the
			// dialog's own context to View.
			progressView =  new ProgressBarView(null);
			progressLayout.removeAllViews();
			progressLayout.addView(progressView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// Any custom view, a list included, replaces the content children here. This is also what
		// makes the content area visible for a view set through setCustomView alone.
		if (customView != null) {
			contentLayout.setVisibility(View.VISIBLE);
			contentLayout.removeAllViews();
			contentLayout.addView(customView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// These run last among the settings, so they override setDialogMode. A normal-mode dialog
		// that is not cancelable stays closed to outside touches even though
		// setDialogMode(MODE_NORMAL) enabled them.
		setCanceledOnTouchOutside(cancelable); // whether touching outside the dialog bounds dismisses it
		setCancelable(cancelable); // whether the Back button dismisses the dialog

		// cap the height of long content
		if(contentScroll.getVisibility()==View.VISIBLE){
			// The first child of the scroll view is taken to be the message TextView. Past 100
			// characters its height is fixed at 450 pixels, and the scroll view handles the rest.
			final TextView message = (TextView)contentScroll.getChildAt(0);
			if(message.getText().length()>100){
				ViewGroup.LayoutParams contentScrollLayout = contentScroll.getLayoutParams();
				contentScrollLayout.height = (int)(450);
				contentScroll.setLayoutParams(contentScrollLayout);
			}
		}

		// A list with more than five rows is capped at 450 pixels high. The layout params exist
		// because the view was added to contentLayout above.
		if(customView instanceof ListView){
			ListView cv = (ListView) customView;
			if(cv.getCount()>5){
				ViewGroup.LayoutParams p1 = customView.getLayoutParams();
				p1.height = 450;
				customView.setLayoutParams(p1);
			}
		}

		super.show();

	}

	/**
	 * Sets whether the positive button dismisses the dialog after its callback.
	 *
	 * @param autoCancel
	 *            true or false
	 */
	public void setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
	}

	/**
	 * Sets the buttonText from the specified button.
	 *
	 * @param buttonNO
	 *            the button showing
	 * @param buttonText
	 *            the button text
	 */
	public void setButtonText(int buttonNO, int buttonText) {
		setButtonText(buttonNO, (String) context.getText(buttonText));
	}

	/**
	 * Sets the buttonText from the specified button.
	 *
	 * @param buttonNO
	 *            the button showing
	 * @param buttonText
	 *            the button text
	 */
	public void setButtonText(int buttonNO, String buttonText) {
		switch (buttonNO) {
		case DialogInterface.BUTTON_POSITIVE:
			positiveText = buttonText;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			negativeText = buttonText;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			neutralText = buttonText;
			break;
		}
		handler.post(updateTextsTask);
	}

	/**
	 * Sets a custom content dialog mode.
	 *
	 * @param dialogMode
	 *            the MODE_NORMAL or MODE_PROGRESS
	 */
	public void setDialogMode(int dialogMode) {
		this.dialogMode = dialogMode;

		// Progress mode locks the dialog by disabling both outside touch and Back, through the
		// overridden setCancelable. Normal mode re-enables outside touch only, and show() may
		// override that later.
		if (dialogMode == MODE_PROGRESS) {
			setCanceledOnTouchOutside(false);
			setCancelable(false);
			progressLayout.setVisibility(View.VISIBLE);
		} else {
			setCanceledOnTouchOutside(true);
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores an icon resource id.
	 *
	 * @param icon
	 *            the resource id int
	 */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * Sets the content image.
	 *
	 * @param image
	 *            the resource id int
	 */
	public void setImage(int image) {
		this.image = image;
		// The image view updates on the handler's thread. show() still decides whether the view is
		// visible, based on whether the id is zero.
		handler.post(updateImageTask);
	}

	/**
	 * Sets whether the content image spins.
	 *
	 * @param isAnimation
	 *            true or false
	 */
	public void setImageAnimation(boolean isAnimation) {
		this.imageAnimation = isAnimation;
		handler.post(updateImageTask);
	}

	/**
	 * Draws the bar straight from the outer dialog's progress and maxProgress fields, so
	 * setProgress needs no call into this view.
	 */
	private class ProgressBarView extends View {
		public ProgressBarView(Context context) {
			super(MessageDialog.this.context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// The bar is drawn in canvas pixels: a grey track from y 30 to 50 across the full
			// width, then the filled part, then the "progress / max" label with its baseline at y
			// 22.
			int maxWidth = canvas.getWidth();
			int currentWidth = 0;

			Paint p = new Paint();
			p.setColor(Color.rgb(214, 217, 225));
			canvas.drawRect(0, 30, maxWidth, 50, p);

			p.setColor(Color.rgb(111, 64, 200));
			// Integer arithmetic, multiplying before dividing. Worked example: a width of 600,
			// progress 25 and max 100 give 600*25/100 = 150. maxProgress must not be zero, since
			// it is the divisor.
			currentWidth = (maxWidth * progress) / maxProgress;
			canvas.drawRect(0, 30, currentWidth, 50, p);

			p.setColor(Color.BLACK);
			p.setTextSize(22);
			p.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(progress + " / " + maxProgress, 0, 22, p);

			// Invalidating inside onDraw asks for another frame every time. New progress values
			// therefore appear without any other trigger.
			invalidate();
		}
	}

	/**
	 * An adapter over a list of strings that recycles row views through a tag holder.
	 */
	public class DialogTextAdapter extends BaseAdapter {

		private Context context;

		private List<String> items;

		public DialogTextAdapter(List<String> datas, Context mContext) {
			items = datas;
			context = mContext;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextHolder holder = null;
			// A new row is inflated only when there is no recycled view. Otherwise the cached
			// TextView is taken from the tag, which skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_dialog_text, null);
				holder = new TextHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.diolag_text);
				convertView.setTag(holder);
			} else {
				holder = (TextHolder) convertView.getTag();
			}
			// An empty string gets a height of 0, so it takes no space. Any other string gets a
			// row height of 100 pixels. Both branches set the height because recycled rows keep
			// their old height.
			if (items.get(position).toString().equals("")) {
				holder.text.setHeight(0);
			} else {
				holder.text.setHeight(100);
			}

			holder.text.setText(items.get(position).toString());

			return convertView;
		}

		class TextHolder {
			TextView text;
		}
	}


	/**
	 * Called on timeoutHandler's thread once the delay set by setTimeout has run out. The dialog
	 * dismisses itself right after the callback.
	 */
	public interface OnTimeOutListener {
		public void onTimeOut(MessageDialog dialog);
	}

}
