/*
 * Lists searchable entries as ListView rows, each with a first-letter header and a name; a row
 * shows its header only where the letter differs from the row above. Taps on the name text, not on
 * the whole row, go to the callback given at construction. Rows are recycled through a holder kept
 * in the view tag. Entries that share a letter are grouped under one header only when they are
 * adjacent in the list.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.SearchableBean;

import java.util.List;

public class SearchableAdapter<T extends SearchableBean> extends BaseAdapter {

    private List<T> contacts;

    public interface OnSelectCallback<T extends SearchableBean> {

        void onSelect(T searchableBean);
    }
    private final OnSelectCallback<SearchableBean> callback ;


    public SearchableAdapter(List<T> contacts, OnSelectCallback callback) {
        this.contacts = contacts;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so a selection can only be read through the
        // callback, not through ListView item lookups.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LetterNameHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_project_select_list, null);
            holder = new LetterNameHolder();
            holder.firstLetterView = convertView.findViewById(R.id.tv_first_letter);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (LetterNameHolder)convertView.getTag();
        }
        T contact = contacts.get(position);
        holder.firstLetterView.setText(contact.firstLetter);
        // The header is made non-clickable and non-focusable each time a row is bound.
        holder.firstLetterView.setClickable(false);
        holder.firstLetterView.setFocusable(false);
        holder.nameView.setText(contact.name);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSelect(contact);
            }
        });


        if (position == 0) {
            holder.firstLetterView.setVisibility(View.VISIBLE);
        } else {
            // For example, the letters A, A, B show headers on rows 0 and 2 only. firstLetter must
            // be non-null for this equals call.
            if (contacts.get(position - 1).firstLetter.equals(contact.firstLetter)) {
                holder.firstLetterView.setVisibility(View.GONE);
            } else {
                holder.firstLetterView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class LetterNameHolder {

        private TextView firstLetterView;
        private TextView nameView;
    }
}
