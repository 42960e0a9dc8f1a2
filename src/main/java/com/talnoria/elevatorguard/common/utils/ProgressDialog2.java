/*
 * A dialog built from one inflated layout with a title bar, an icon, a message, up to three
 * buttons, a progress area, and a list or custom view. Most setters only store values in fields.
 * show() reads them all, decides visibility, sets texts and attaches click listeners, so
 * configuration must happen before show(). Setters for the title, message, button text and image
 * also post a runnable to the handler so that the views refresh after showing. A timeout set
 * before showing is armed in onStart, delivered through timeoutHandler, and cancelled in onStop.
 */
package com.talnoria.elevatorguard.common.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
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

@SuppressLint("NewApi") public class ProgressDialog2 extends Dialog{
	
	public static final int ICON_NORMAL = R.mipmap.es_dialog_icon;
	public static final int ICON_ALERT  = R.mipmap.es_dialog_alert;
	public static final int ICON_SUCCESS = R.mipmap.es_dialog_success;
	public static final int ICON_CONFIRM = R.mipmap.es_dialog_confirm;
	public static final int ICON_LOADING = R.mipmap.es_dialog_loading;
	/**
	 * 普通对话框
	 */
	public static final int MODE_NORMAL = 0;
	/**
	 * 进度条模式
	 */
	public static final int MODE_PROGRESS = 1;
	
	/**
	 * One full turn of the icon rotation takes 2000 ms, and the rotation repeats without end.
	 */
	public static final int ANIM_DURATION = 2000;
	
	private Context context;
	private int mode = MODE_NORMAL;
	/**
	 * Applied only in MODE_PROGRESS when no message is set.
	 */
	private int messageTextSize = 14;
	private int icon;
	/**
	 * Zero means no image: show() hides the icon view.
	 */
	private int imageResId;

	private boolean animating;
	
	
	private String positiveText;
	private String negativeText;
	private String neutralText;
	private String title; 
	private CharSequence message;
	
	/**
	 * Zero or less keeps the layout's text size. show() applies only positive values.
	 */
	private int messageSize = 0;

	private View customView;
	
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnClickListener neutralListener;
	
	private boolean cancelable = false;
	/**
	 * Only the positive button reads this flag; the neutral and negative buttons always dismiss.
	 */
	private boolean autoCancel = true;
	
	private View rootView;
	private Button positiveButton;
	private Button negativeButton;
	private Button neutralButton;
	
	private LinearLayout separator1;
	
	private LinearLayout separator2;
	
	private LinearLayout progressContainer;
	private LinearLayout progressWrapper;
	private LinearLayout buttonsView;
	private LinearLayout contentLayout;
	
	private ScrollView contentScroll;
	private ImageView iconImage;
	private TextView  titleText;
	
	private RelativeLayout titleLayout=null;
	
	private TextView  messageText;
	private ProgressBarView progressView;
	private RotateAnimation rotateAnimation;
	private int maxProgress = 100;
	private int progress = 0;


	/**
	 * Zero means no timer is scheduled in onStart.
	 */
	private long timeoutMillis = 0;

	private OnTimeoutListener timeOutListener = null;
	/**
	 * Created in onStart and cancelled and cleared in onStop, so each showing gets a fresh Timer.
	 */
	private Timer timer = null;
	
	private LinearLayout listContainer;
	
	private ListView listView;
	private List<String> items;
	private AdapterView.OnItemClickListener listItemListener;
	private View.OnClickListener listItemClickListener;
	
	@SuppressLint("NewApi") 
	public ProgressDialog2(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		
		
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.es_dialog_homepager, null);
		
		positiveButton 		= (Button) rootView.findViewById(R.id.es_dialog_positiveButton);
		neutralButton 		= (Button) rootView.findViewById(R.id.es_dialog_neutralButton);
		negativeButton 		= (Button) rootView.findViewById(R.id.es_dialog_negativeButton);
		separator1 			= (LinearLayout) rootView.findViewById(R.id.es_dialog_btn_separator1);
		separator2 			= (LinearLayout) rootView.findViewById(R.id.es_dialog_btn_separator2);
		progressContainer	= (LinearLayout) rootView.findViewById(R.id.es_dialog_progress_view);
		// This uses the same id as progressContainer, so both fields refer to one view, and hiding
		// either hides the progress area.
		progressWrapper     = (LinearLayout) rootView.findViewById(R.id.es_dialog_progress_view);
		buttonsView			= (LinearLayout) rootView.findViewById(R.id.es_dialog_buttons_view);
		contentLayout		= (LinearLayout) rootView.findViewById(R.id.es_dialog_content);
		contentScroll		= (ScrollView) rootView.findViewById(R.id.es_dialog_content_scroll);
		iconImage			= (ImageView) rootView.findViewById(R.id.es_dialog_image);
		titleText			= (TextView) rootView.findViewById(R.id.es_dialog_title);
		titleLayout         = (RelativeLayout) rootView.findViewById(R.id.es_dialog_title_layout);

		messageText			= (TextView) rootView.findViewById(R.id.es_dialog_message);

		// Pivots are relative 0.5, so the icon spins about its own centre.
		rotateAnimation =  new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(ANIM_DURATION);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        iconImage.setAnimation(rotateAnimation);
        rotateAnimation.startNow();

        WindowManager WM = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);

        Point size = new Point();
        WM.getDefaultDisplay().getSize(size);
        int W = size.x;
		addContentView(rootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();



        // For example, a 1080 px wide display gives 972.
        int dialogWidth = (int)(W*0.90) ;
        lp.width = dialogWidth;

		
	}
	

	
	/**
	 * Handler() binds to the constructing thread's Looper, so posted runnables and timeout
	 * messages run there.
	 */
	final Handler handler = new Handler();

    final Runnable updateTextRunnable = new Runnable() {
        public void run() {
        	updateTexts();
        }
    };
    
    final Runnable updateImageRunnable = new Runnable() {
        public void run() {
        	updateImage();
        }
    };
	
	/**
	 * Runs through updateImageRunnable. It restarts the shared rotation when animating is set, or
	 * else stops any running animation.
	 */
	private void updateImage(){
		iconImage.setImageResource(imageResId);
		if(animating){
			iconImage.setAnimation(rotateAnimation);
	        rotateAnimation.startNow();
		}else{
			iconImage.clearAnimation();
		}
	}
	
	/**
	 * Pushes all five stored texts into their views at once, so a change to any single one
	 * refreshes them all.
	 */
	private void updateTexts(){
		titleText.setText(title);
		messageText.setText(message);
		positiveButton.setText(positiveText);
		neutralButton.setText(neutralText);
		negativeButton.setText(negativeText);
	}
	
	public void setMessage(int resId){
		this.message = context.getText(resId);
		handler.post(updateTextRunnable);
	}
	
	public void setMessage(final CharSequence message) {
		this.message = message;
		handler.post(updateTextRunnable);
	}
	
	public void setMessageSize(int size) {
		this.messageSize = size;
	}
	
	/**
	 * This overload and the button setters below only store values. The text appears when show()
	 * runs or when a later setter posts updateTextRunnable.
	 */
	public void setNegativeButton(int resId, final DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(resId);
		this.negativeListener = listener;
	}

	public void setNegativeButton(final String text, OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
 	}

	public void setNeutralButton(int resId, final DialogInterface.OnClickListener listener) {
		this.neutralText = (String) context.getText(resId);
		this.neutralListener = listener;
	}
	
	public void setNeutralButton(final String text, OnClickListener listener) {
		this.neutralText = text;
		this.neutralListener = listener;
 	}
	
	public void setPositiveButton(int resId, final DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(resId);
		this.positiveListener = listener;
 	}
	
	public void setPositiveButton(final String text, OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
 	}
	
	/**
	 * The value is kept only once show() has created progressView in MODE_PROGRESS; an earlier
	 * call is dropped. The view redraws itself continuously, so a stored value appears on the next
	 * frame.
	 */
	public void setProgress(final int progress) {
		if(progressView != null){
			this.progress = progress;
		}
	}
	/**
	 * 单选列表对话框
	 * @param items 列表项
	 * @param checkedItem 选中项，从0开始
	 * @param listener 监听器
	 */
	public void setSingleChoiceItems(List<String> items,
			final int checkedItem,AdapterView.OnItemClickListener listener) {
		// A non-null items makes show() hide the buttons and progress area and display only the
		// list.
		this.items = items;
		
		listView = new ListView(context);
		listView.setCacheColorHint(0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.custom_dialog_choice,items);   
		listView.setAdapter(adapter); 
		
		this.listItemListener = listener;
		listView.setOnItemClickListener(listItemListener);
		
		//默认选择该项
		if(checkedItem>=0){
			// The list checks the row by its position, also a row that is laid out only when
			// scrolled to.
			listView.post(new Runnable() {  
               @Override  
               public void run() {  
                  listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                  listView.setItemChecked(checkedItem, true);
               }  
           });
		}
		
		setCustomView(listView);
	}

	/*
	 * 列表对话框
	 * @param items 列表项
	 * @param listener 监听器
	 */
	public void setItems(List<String> items,
						 final int checkedItem, final View.OnClickListener listener) {
		this.items = items;

		listContainer = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listContainer.setLayoutParams(lp);
		listContainer.setOrientation(LinearLayout.VERTICAL);

		// The divider line is hidden above the first non-empty row only. For example, ["", "A",
		// "B"] gives A with no line and B with a line.
		boolean isFirst = true;

		for(int i=0; i<items.size(); i++) {
			View v = LayoutInflater.from(context).inflate(R.layout.custom_dialog_home_text, null);
			// The tag keeps the index from the full list, empty entries included. The listener can
			// therefore map a click back to items.
			v.setTag("list" + i);
			TextView message = (TextView) v.findViewById(R.id.diolag_text);
			TextView line = (TextView) v.findViewById(R.id.diolag_line);
			// An empty entry is never added to the container, so it takes no space. It still gets
			// a click listener below.
			if (!items.get(i).toString().equals("")) {
				if (isFirst) {
					line.setVisibility(View.GONE);
					isFirst = false;
				} else {
					line.setVisibility(View.VISIBLE);
				}

				message.setText(items.get(i).toString());
				listContainer.addView(v);
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
					dismiss();
				}
			});
		}

		setCustomView(listContainer);

		this.listItemClickListener = listener;
	}
	
	/**
	 * 设置超时时间（毫秒）
	 * @param timeoutMillis 超时毫秒数
	 * @param listener 超时监听器
	 */
	public void setTimeout(final long timeoutMillis, OnTimeoutListener listener) {
		// Zero and null are ignored, so an earlier value stays. onStart reads the values, so set
		// them before show().
		if(timeoutMillis != 0){
			this.timeoutMillis = timeoutMillis;
		}
		if(listener != null){
			this.timeOutListener = listener;
		}
	}
	
	public void setTitleText(String title) {
		this.title = title;
		handler.post(updateTextRunnable);
	}
	
	public void setCustomView(View view) {
		this.customView = view;
	}
	
	/**
	 * 通过反射设置对话框内部的 mShowing 标志
	 * @param dialog 对话框
	 * @param isShowing mShowing 的新值
	 */
	public void setShowing(DialogInterface dialog, boolean isShowing) {
		// The field is looked up on the superclass of the dialog's runtime class; for this class
		// that is Dialog. Any reflection failure is printed and ignored, leaving the flag
		// unchanged.
		Field field = null;
		try {
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isShowing);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns null for any value other than the three DialogInterface button constants.
	 */
	public Button getButton(int whichButton) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			return positiveButton;
		case DialogInterface.BUTTON_NEUTRAL:
			return neutralButton;
		case DialogInterface.BUTTON_NEGATIVE:
			return negativeButton;
		default:
			return null;
		}
	}
	
	public int getMode() {
		return mode;
	}
	
	@Override
	public void onBackPressed() {
		// In progress mode the back key is swallowed. Together with setMode's non-cancelable
		// setting, only code or the timeout can close the dialog.
		if (mode == MODE_PROGRESS) {
			// Do nothing
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The Timer runs its task on its own background thread, so it only sends a message. The
		// listener and dismiss() then run on the handler's thread.
		if (this.timeoutMillis != 0){
			this.timer = new Timer();
			 TimerTask task = new TimerTask(){
				 public void run() {
					Message msg = timeoutHandler.obtainMessage();
					timeoutHandler.sendMessage(msg);
                 }
             };
             this.timer.schedule(task, this.timeoutMillis);
		}
	}
	
	protected void onStop() {
		super.onStop();
		// Cancelling here stops a timeout from firing after the dialog has been dismissed. A
		// cancelled Timer cannot be scheduled again, so it is cleared.
		if (this.timer != null){
			this.timer.cancel();
			this.timer = null;
		}
	}
	
	public int getMaxProgress() {
		return maxProgress;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public View getCustomView() {
		return customView;
	}
	
	public void setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
	}
	
	/**
	 * Also sets cancel-on-touch-outside to the same flag. The field is stored because show()
	 * reapplies it.
	 */
	public void setCancelable(boolean flag) {
		super.setCanceledOnTouchOutside(flag);
		super.setCancelable(flag);
		this.cancelable = flag;
	}
	
	public void setTitle(int resId) {
		this.title = (String) context.getText(resId);
		handler.post(updateTextRunnable);
	}
	
	
	
	public void show() {
		// With no title, the whole title bar is hidden, not just the text.
		if(title!=null){
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText(title);
		}else{
			titleLayout.setVisibility(View.GONE);
		}
		
		
		if(imageResId!=0){
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setImageResource(imageResId);
		}else{
			iconImage.setVisibility(View.GONE);
		}
		
		
		if(animating){
			RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
	                Animation.RELATIVE_TO_SELF, 0.5f);
	        ra.setDuration(ANIM_DURATION);
	        ra.setRepeatMode(Animation.RESTART);
	        ra.setRepeatCount(Animation.INFINITE);
	        ra.setInterpolator(new LinearInterpolator());
	        iconImage.setAnimation(ra);
	        ra.startNow();
		}
		
		// progressWrapper is the progress area, so having no buttons hides it too. The
		// MODE_PROGRESS block below makes it visible again.
		if (positiveText == null && neutralText == null &&
			negativeText == null) {
			buttonsView.setVisibility(View.GONE);
			progressWrapper.setVisibility(View.GONE);
		}
		
		if (positiveText != null){
			positiveButton.setText(positiveText);
			// With text but no listener, the button is shown but has no click handler attached
			// here.
			if (positiveListener != null) {
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveListener.onClick(ProgressDialog2.this, DialogInterface.BUTTON_POSITIVE);
						// With autoCancel false, the positive button leaves the dialog open, so
						// the listener must dismiss it.
						if (autoCancel) {
							dismiss();
						}
					}
				});
			}
		} else {
			positiveButton.setVisibility(View.GONE);
		}
		
		if (neutralText != null){
			neutralButton.setText(neutralText);
			if (neutralListener != null) {
				neutralButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						neutralListener.onClick(ProgressDialog2.this, DialogInterface.BUTTON_NEUTRAL);
						dismiss();
					}
				});
			}
		} else {
			neutralButton.setVisibility(View.GONE);
		}
		
		
		if (negativeText != null){
			negativeButton.setText(negativeText);
			if (negativeListener != null) {
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeListener.onClick(ProgressDialog2.this, DialogInterface.BUTTON_NEGATIVE);
						dismiss();
					}
				});
			}
		} else {
			negativeButton.setVisibility(View.GONE);
		}
		
		// separator1 shows when the positive button has a neighbour, and separator2 when neutral
		// and negative are both present. For example, positive plus negative gives separator1
		// only.
		if (positiveText != null && neutralText != null &&
			negativeText != null) {
			separator1.setVisibility(View.VISIBLE);
			separator2.setVisibility(View.VISIBLE);
		} else if (positiveText == null && neutralText == null &&
			negativeText == null) {
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.GONE);
		}else if(positiveText != null && neutralText != null &&
				negativeText == null) {	
			separator1.setVisibility(View.VISIBLE);
			separator2.setVisibility(View.GONE);
		}else if(positiveText == null && neutralText != null &&
				negativeText != null) {			
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.VISIBLE);
		}else if(positiveText != null && neutralText == null &&
				negativeText != null) {			
			separator1.setVisibility(View.VISIBLE);
			separator2.setVisibility(View.GONE);
		}
		else if(positiveText != null && neutralText == null &&
				negativeText == null) {		
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.GONE);
		}else if(positiveText == null && neutralText != null &&
				negativeText == null) {		
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.GONE);
		}else if(positiveText == null && neutralText == null &&
				negativeText != null) {		
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.GONE);
		}
		// The content area is hidden only when there is neither a message nor an image. The items
		// and customView branches below show it again.
		if (message == null && imageResId == 0) {
			contentLayout.setVisibility(View.GONE);
		}
		if (message != null) {
			messageText.setText(message);
			if(messageSize > 0) {
				messageText.setTextSize(messageSize);
			}
			
		} else {
			if (mode == MODE_PROGRESS) {
				messageText.setTextSize(this.messageTextSize);
			}
		}
		
		// setSingleChoiceItems and setItems both set customView, so this block and the customView
		// block below add the same view. Each clears the content area first.
		if (items != null) {
			progressWrapper.setVisibility(View.GONE);
			buttonsView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			contentLayout.removeAllViews();
			contentLayout.addView(customView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// A new bar is built on each show(). It draws from the progress and maxProgress fields,
		// which setProgress and setMaxProgress accept only once the bar exists.
		if (mode == MODE_PROGRESS) {
			progressContainer.setVisibility(View.VISIBLE);
			progressView = new ProgressBarView(null);
			progressContainer.removeAllViews();
			progressContainer.addView(progressView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// removeAllViews drops the message and image children, so a custom view replaces them
		// rather than sitting alongside them.
		if (customView != null) {
			contentLayout.setVisibility(View.VISIBLE);
			contentLayout.removeAllViews();
			contentLayout.addView(customView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// This goes through the overridden setCancelable. The stored flag therefore replaces any
		// touch-outside setting made earlier by setMode.
		setCanceledOnTouchOutside(cancelable);
		setCancelable(cancelable);
		// The scroll's first child is expected to be a TextView. For example, a 150-character
		// message gets a fixed height of 450 px so the dialog does not grow past it.
		if (contentScroll.getVisibility() == View.VISIBLE) {
			if (((TextView)contentScroll.getChildAt(0)).getText().length() > 100 ) {
				ViewGroup.LayoutParams lp = contentScroll.getLayoutParams();
				lp.height = 450;
				contentScroll.setLayoutParams(lp);
			}
		}
		// getLayoutParams is non-null because addView just gave customView its parameters. A list
		// of 6 or more rows is capped at 450 px.
		if(customView instanceof ListView){
			if(((ListView)customView).getCount()>5){
				ViewGroup.LayoutParams lp =customView.getLayoutParams();
				lp.height = 450;
				customView.setLayoutParams(lp);
			}
		}
		
		
		super.show();
	}
	
	public void setButtonText(int whichButton, int resId) {
		setButtonText(whichButton, (String) context.getText(resId));
	}
	
	public void setButtonText(int whichButton, String text) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			this.positiveText = text;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			this.neutralText = text;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			this.negativeText = text;
			break;
		}
		// The post happens even for an unknown button constant, in which case no text changes.
		handler.post(updateTextRunnable);
	}

	/**
	 * This relies on progressContainer from the constructor. Progress mode also makes the dialog
	 * non-cancelable through the overridden setCancelable.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (mode == MODE_PROGRESS) {
			setCanceledOnTouchOutside(false);
			setCancelable(false);
			progressContainer.setVisibility(View.VISIBLE);
		} else {
			// cancelable is not changed here, so show() puts touch-outside back to the stored
			// flag.
			setCanceledOnTouchOutside(true);
			progressContainer.setVisibility(View.GONE);
		}
	}
	
	public void setIcon(int resId) {
		this.icon = resId;
	}
	
	/**
	 * The posted update sets the image and also starts or stops the rotation according to
	 * animating.
	 */
	public void setImageResId(int resId){
		this.imageResId = resId;
		handler.post(updateImageRunnable);
		
	}
	
	public void setAnimating(boolean isAnim){
		this.animating = isAnim;
		handler.post(updateImageRunnable);
	}
	
	/**
	 * 设置最大进度条
	 * @param maxProgress
	 */
	public void setMaxProgress(int maxProgress) {
		// As with setProgress, a call before show() in MODE_PROGRESS is dropped.
		if(progressView != null){
			this.maxProgress = maxProgress;
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler timeoutHandler = new Handler(){
        // With a timeout but no listener, the message does nothing and the dialog stays open.
        public void handleMessage(Message msg) {
        	if(timeOutListener != null){
        		timeOutListener.onTimeout(ProgressDialog2.this);
        		ProgressDialog2.this.dismiss();
        	}
        }
    };
	
    
    /**
     * 超时回调接口
     */
    public interface OnTimeoutListener{
    	void onTimeout(ProgressDialog2 dialog);
    }
    
	private class ProgressBarView extends View {

		public ProgressBarView(Context context) {
			super(ProgressDialog2.this.context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The track fills the full canvas width between y 30 and 50 px. The fill width is
			// width*progress/maxProgress in integer math, so for example 600*25/100 gives 150.
			int width = canvas.getWidth();
			Paint paint = new Paint();
			paint.setColor(Color.rgb(214, 217, 225));
			canvas.drawRect(0, 30, width, 50, paint);
			paint.setColor(Color.rgb(111, 64, 200));
			canvas.drawRect(0, 30, width*progress/maxProgress, 50, paint);
			paint.setColor(Color.BLACK);
			paint.setTextSize(22);  
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(progress + " / " + maxProgress, 0, 22, paint);
			// Requesting a redraw from inside onDraw keeps the bar redrawing every frame, which is
			// how new progress values appear.
			invalidate();
		}
		
	}

	public class ItemAdapter extends BaseAdapter{
		private Context context;
		private List<String> items;
		
		public ItemAdapter(List<String> items,Context context) {
			super();
			this.items = items;
			this.context = context;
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
			ViewHolder holder;
			// Recycled rows reuse the holder stored in the tag, which avoids repeating the
			// findViewById calls.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_text, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.diolag_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Empty entries get zero height so they take no space. The others get a fixed height
			// of 120 px.
			if(items.get(position).toString().equals("")){
				holder.textView.setHeight(0);
			}else{
				holder.textView.setHeight(120);
			}
			holder.textView.setText(items.get(position).toString());
			return convertView;
		}
		
		class ViewHolder{
			TextView textView;
		}
		
	}

}
