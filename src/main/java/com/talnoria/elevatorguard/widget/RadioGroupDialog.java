/*
 * Shows a centered floor picker with one radio button per JSON item, labelled from its "floornum",
 * and reports the choice through a positive-button listener. Callers construct it, call
 * setSubmitButton and optionally setDismissVisible, then show. show attaches the submit click only
 * if a listener is set at that moment, so setSubmitButton must come first. getSelectedPosition
 * maps the checked button back to its index in the items list.
 */
package com.talnoria.elevatorguard.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talnoria.elevatorguard.R;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioGroupDialog extends Dialog {
    private Context context;
    private View contentView;
    private Button submitButton;
    private Button dismissButton;
    /**
     * View id of the last checked button, written by the group's change listener.
     */
    private int selectedId;
    private RadioGroup radioGroup;
    private DialogInterface.OnClickListener confirmListener;
    /**
     * Builds the whole view here, so the public setters can be used right after construction.
     */
    public RadioGroupDialog(Context context, List<JSONObject> items, int selectedPosition) {
        super(context, R.style.Dialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater
                .inflate(R.layout.radio_group_dialog_layout, null);
        //获取屏幕宽度
        WindowManager manager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        //设置位置位于中央
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // 90% of the default display width, e.g. 1080 px gives 972.
        params.width = (int) (width * 0.9);
        radioGroup=(RadioGroup)contentView.findViewById(R.id.rg);

        for (int i=0;i<items.size();i++){
            RadioButton radioButton=new RadioButton(RadioGroupDialog.this.context);
            try {
                // If "floornum" is missing, the button is still added with no text, so button
                // indexes keep matching item indexes.
                radioButton.setText(items.get(i).getString("floornum")+"层");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            radioGroup.addView(radioButton);
            // Checked after addView so the RadioGroup, which tracks its children, records it as
            // checked; a selectedPosition outside the list checks nothing.
            if(i==selectedPosition){
                radioButton.setChecked(true);
            }

        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedId=checkedId;
            }
        });
        dismissButton = (Button) contentView.findViewById(R.id.btn_dismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioGroupDialog.this.dismiss();
            }
        });
        submitButton = (Button) contentView.findViewById(R.id.btn_submit);
    }
    public void setDismissVisible(boolean bool) {
        if (!bool) {
            dismissButton.setVisibility(View.GONE);
        }
    }
    /**
     * Uses reflection to write the "mShowing" field declared in the dialog's superclass; any
     * failure is only printed.
     */
    public void setShowing(DialogInterface dialog, boolean isShowing) {
        try {
            Field fid = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            fid.setAccessible(true);
            fid.set(dialog, isShowing);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Compares each child's id with the group's checked id and returns that child's index; it
     * returns 0 if nothing is checked or the group is empty.
     */
    public int getSelectedPosition(){
        int position=0;
        for(int i=0;i<radioGroup.getChildCount();i++){
            int checkId=radioGroup.getCheckedRadioButtonId();
            int id=radioGroup.getChildAt(i).getId();
            if(radioGroup.getChildAt(i).getId()==radioGroup.getCheckedRadioButtonId()){
                position=i;
                break;
            }
        }
        return position;
    }
    public void setSubmitButton(String SCmessage,DialogInterface.OnClickListener confirmListener){
        submitButton.setText(SCmessage);
        this.confirmListener=confirmListener;
    }
    /**
     * position must be a valid child index, because the child is cast to RadioButton straight
     * away.
     */
    public void selectItem(int position){
        View view=radioGroup.getChildAt(position);
        ((RadioButton) view).setChecked(true);
    }
    @Override
    public void show() {
        if(confirmListener!=null){
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it can still read getSelectedPosition;
                    // it receives BUTTON_POSITIVE as which.
                    RadioGroupDialog.this.confirmListener.onClick(RadioGroupDialog.this,DialogInterface.BUTTON_POSITIVE);
                    RadioGroupDialog.this.dismiss();
                }
            });
        }
        super.show();

    }
}
