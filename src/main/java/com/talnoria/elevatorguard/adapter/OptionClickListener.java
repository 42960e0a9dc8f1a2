/*
 * Handles a tap on one personal-info row. It splits the row's "selected" string at commas into the
 * choices and shows them in the activity's list dialog, titled with the row's "property". The pick
 * goes to an OptionSelectCallback, and a JSON error only prints its stack trace.
 */
package com.talnoria.elevatorguard.adapter;

import android.view.View;

import org.json.JSONException;

 class OptionClickListener implements View.OnClickListener {
     final PersonalInfoAdapter adapter;
     final int position;

     OptionClickListener(final PersonalInfoAdapter personalInfoAdapter, final int j) {
         adapter = personalInfoAdapter;
         position = j;
     }

     @Override
     public void onClick(final View view) {
         try {
             String[] options = adapter.attributes.getJSONObject(position).getString("selected").split(",");
             adapter.activity.showListDialog(adapter.attributes.getJSONObject(position).getString("property"), options, new OptionSelectCallback(this));
         } catch (JSONException e) {
             e.printStackTrace();
         }
     }
 }
