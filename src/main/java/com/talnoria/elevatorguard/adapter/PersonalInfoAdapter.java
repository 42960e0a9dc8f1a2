/*
 * Lists one row per attribute of a JSON response, pairing each attribute's "property" label with
 * the user's current value for its field or a fixed placeholder. The constructor reads the
 * "arrtibute_label" array, the optional user_ext object and a parallel array of field names, so
 * row i uses attributes entry i and fieldNames[i]. Tapping a row's label opens its options through
 * OptionClickListener. OptionSelectCallback writes the pick into userExt and calls
 * notifyDataSetChanged so getView redraws it.
 */
package com.talnoria.elevatorguard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.PersonalInfoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * desc   : 用户信息编辑页面的详细条目显示列表适配器。
 * </pre>
 */
public class PersonalInfoAdapter extends BaseAdapter {
    final PersonalInfoActivity activity;
    JSONArray attributes;
    public JSONObject userExt;
    public String[] fieldNames;
    InfoViewHolder holder;
    private SharedPreferences preferences;

    /**
     * A JSONException stops reading partway; if the attribute array itself is missing, attributes
     * stays null and getCount reports no rows.
     */
    public PersonalInfoAdapter(PersonalInfoActivity personalInfoActivity, JSONObject res) {
        activity = personalInfoActivity;
        try {
            attributes = res.getJSONArray("arrtibute_label");
            // A missing or JSON-null user_ext becomes null, which getView treats as no values yet.
            userExt = res.isNull("user_ext") ? null : res.getJSONObject("user_ext");
            fieldNames = new String[attributes.length()];
            for (int i = 0; i < fieldNames.length; i++) {
                fieldNames[i] = attributes.getJSONObject(i).getString("field");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return attributes == null ? 0 : attributes.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return attributes.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When the entry can't be read as an object, the position itself is returned as a boxed
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        String option = null;

        // A new row inflates the layout and stores its holder as the view tag; a recycled row gets
        // the holder back from the tag instead of looking up its views again.
        if (view == null) {
            preferences = parent.getContext().getSharedPreferences("personal_info", Context.MODE_PRIVATE);

            view = View.inflate(parent.getContext(), R.layout.item_info_edit, null);
            holder = new InfoViewHolder();

            holder.labelLayout = (RelativeLayout) view.findViewById(R.id.rl_label);

            holder.infoText = (TextView) view.findViewById(R.id.tv_info);
            holder.optionText = (TextView) view.findViewById(R.id.tv_option);

            view.setTag(holder);
        } else {
            holder = (InfoViewHolder) view.getTag();
        }

        try {
            holder.infoText.setText(attributes.getJSONObject(position).getString("property"));

            // A value is shown only when userExt exists and holds a non-null entry for this row's
            // field; otherwise the placeholder text is shown.
            option = userExt != null && !userExt.isNull(fieldNames[position]) ? userExt.getString(fieldNames[position]) : "未填写";
            holder.optionText.setText(option);

            // A new listener is set on each call, so a recycled row opens the options for the
            // position it now shows.
            holder.labelLayout.setOnClickListener(new OptionClickListener(this, position));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    public static class InfoViewHolder {
        TextView infoText, optionText;
        RelativeLayout labelLayout;
    }

}
