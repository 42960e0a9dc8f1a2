/*
 * Dialog in a transparent style whose content is the given layout, or a default shade layout when
 * the resource id is 0. The content is set in the constructor, so it exists before the dialog is
 * shown.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.talnoria.elevatorguard.R;

public class ShadeDialog extends Dialog {
	private int contentViewRes;
	public ShadeDialog(Context ctx){
		this(ctx, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public ShadeDialog(Context ctx, int resource) {
		super(ctx, R.style.transparent_dialog);
		contentViewRes = resource;
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.transparent_dialog);
		setContentView(resource == 0 ? R.layout.dialog_shade : resource);
	}

	public void setTitleResource(int id){
	}
}
