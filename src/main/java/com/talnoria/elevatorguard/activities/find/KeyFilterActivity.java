/*
 * Builds two single-choice lists from the keys in the intent. buildings is filled once in
 * onCreate, and showUnits rebuilds units whenever a building is tapped, each time starting on the
 * "全部" row. Both lists read the same keys list through distinct, which removes duplicate names and
 * keeps their first-seen order. confirmSelection reads the checked rows, uses "全部" for any missing
 * choice, and returns them.
 */
package com.talnoria.elevatorguard.activities.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.KeyBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Key filter: picks a building and then a unit among the keys passed in ("commonKeys" and/or
 * "noCommonKeys", Parcelable KeyBean lists). "全部" (all) heads both lists. Confirming returns
 * result code 1 with the texts "buildSelected" and "unitSelected"; back returns nothing.
 */
public class KeyFilterActivity extends AppCompatActivity {

    public static final String ALL = "全部";
    public static final int RESULT_FILTER = 1;

    private final List<KeyBean> keys = new ArrayList<>();
    private final List<String> buildings = new ArrayList<>();
    private final List<String> units = new ArrayList<>();
    private ArrayAdapter<String> unitAdapter;
    private ListView buildList;
    private ListView unitList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_filter);
        ((TextView) findViewById(R.id.tv_title)).setText("筛选");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView confirm = findViewById(R.id.tv_right);
        confirm.setText("确定");
        confirm.setVisibility(android.view.View.VISIBLE);
        confirm.setOnClickListener(v -> confirmSelection());

        Intent intent = getIntent();
        // Either extra may be absent, and addKeys skips a null list, so keys holds the common keys
        // first and then the others.
        addKeys(intent.<KeyBean>getParcelableArrayListExtra("commonKeys"));
        addKeys(intent.<KeyBean>getParcelableArrayListExtra("noCommonKeys"));

        buildings.add(ALL);
        // Example: keys with build_num "1", "2", "1", "" give ["全部", "1", "2"].
        buildings.addAll(distinct(null, true));
        buildList = findViewById(R.id.lv_filter_build);
        buildList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        buildList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, buildings));
        buildList.setItemChecked(0, true);
        // Tapping a building refills the unit list for it. Tapping "全部" leaves only "全部" among the
        // units.
        buildList.setOnItemClickListener((parent, view, position, id) -> showUnits(buildings.get(position)));

        unitList = findViewById(R.id.lv_filter_unit);
        unitList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        unitAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, units);
        unitList.setAdapter(unitAdapter);
        // The first call shows just "全部", because no building is chosen yet.
        showUnits(ALL);
    }

    private void addKeys(List<KeyBean> list) {
        if (list != null) {
            keys.addAll(list);
        }
    }

    /** Building names (or, for one building, its unit names) in first-seen order, blanks left out. */
    private List<String> distinct(String building, boolean wantBuildings) {
        Set<String> names = new LinkedHashSet<>();
        for (KeyBean key : keys) {
            // In unit mode the name comes from unit_num, but the building match below still checks
            // build_num, so a unit is listed only under its own building.
            String name = wantBuildings ? key.build_num : key.unit_num;
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Example: for building "1" and keys (1,A), (2,B), (1,A), (1,C), the result is [A, C].
            if (wantBuildings || TextUtils.equals(building, key.build_num)) {
                names.add(name);
            }
        }
        return new ArrayList<>(names);
    }

    private void showUnits(String building) {
        units.clear();
        units.add(ALL);
        if (!ALL.equals(building)) {
            units.addAll(distinct(building, false));
        }
        unitAdapter.notifyDataSetChanged();
        // Clearing the choices first drops the old checked row before row 0 is checked, because
        // that row could point past the end of the new, shorter list.
        unitList.clearChoices();
        unitList.setItemChecked(0, true);
    }

    private void confirmSelection() {
        int buildPosition = buildList.getCheckedItemPosition();
        int unitPosition = unitList.getCheckedItemPosition();
        // A position outside the list, such as -1 when nothing is checked, falls back to "全部".
        String build = buildPosition >= 0 && buildPosition < buildings.size() ? buildings.get(buildPosition) : ALL;
        String unit = unitPosition >= 0 && unitPosition < units.size() ? units.get(unitPosition) : ALL;
        Intent data = new Intent();
        data.putExtra("buildSelected", build);
        data.putExtra("unitSelected", unit);
        setResult(RESULT_FILTER, data);
        finish();
    }
}
