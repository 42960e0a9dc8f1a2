/*
 * Receives the choice from the list dialog and stores it in the adapter's userExt under the tapped
 * row's field name, creating userExt if there was none. It then refreshes the list so that row
 * shows the new value.
 */
package com.talnoria.elevatorguard.adapter;

import com.talnoria.elevatorguard.widget.dialog.SpinnerPopup;

import org.json.JSONException;
import org.json.JSONObject;

 class OptionSelectCallback implements SpinnerPopup.OnItemSelectListener {
     final OptionClickListener clickListener;

     OptionSelectCallback(final OptionClickListener optionClickListener) {
         clickListener = optionClickListener;
     }

     @Override
     public void onItemSelected(String s) {
         try {
             if (clickListener.adapter.userExt == null) {
                 clickListener.adapter.userExt = new JSONObject();
             }
             clickListener.adapter.userExt.put(clickListener.adapter.fieldNames[clickListener.position], s);
             clickListener.adapter.notifyDataSetChanged();
         } catch (JSONException e) {
             e.printStackTrace();
         }
     }
 }
