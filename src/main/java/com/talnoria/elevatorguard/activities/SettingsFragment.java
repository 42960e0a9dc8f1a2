/*
 * Shows the user's profile page: the stored name and phone are shown with most characters masked,
 * eight menu entries open other screens, and a logout button ends the session. onCreateView reads
 * two SharedPreferences stores and wires the list click handler and the logout dialog. onResume
 * builds a fresh list adapter each time the fragment becomes visible. The click handler switches
 * on list position, so its cases must stay in the same order as the labels built in onResume.
 */
package com.talnoria.elevatorguard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.find.KeysActivity;
import com.talnoria.elevatorguard.activities.service.SettingActivity;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.service.MyServices;
import com.talnoria.elevatorguard.widget.CommonDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.SpUtils;

public class SettingsFragment extends Fragment {
    private View rootView;
    private Button logoutButton;
    private CommonUtil sessionManager;
    private SharedPreferences userPrefs;
    private ListView menuList;
    private JSONArray jsonItems;
    private String cachedKey;
    private boolean enabled = true;

    /**
     * Only its emptiness is tested here: an empty store blocks menu entries 2 to 5, and its stored
     * values are never read.
     */
    private SharedPreferences projectPrefs;
    private String pendingText = "";

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // user1 supplies the user name below and is the store cleared on logout; project_id is
        // only checked for whether it has any entries.
        userPrefs = getActivity().getSharedPreferences("user1", Context.MODE_PRIVATE);
        projectPrefs = getActivity().getSharedPreferences("project_id", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        sessionManager = CommonUtil.getInstance();

        // 标题栏 - 禁用返回
        setupHeader(rootView);

        final Activity activity = getActivity();

        TextView userName = rootView.findViewById(R.id.settings_tv_name);
        String name = SpUtils.getString(userPrefs, "user_name", "");
        String maskedName = "";
        // Keeps only the last character and writes one star for each other character, so "abcde"
        // becomes "****e". A name of zero or one character is shown unchanged.
        if (name.length() > 1) {
            for (int i = 0; i < name.length() - 1; i++) {
                maskedName += "*";
            }
            maskedName += name.substring(name.length() - 1, name.length());
        } else {
            maskedName = name;
        }
        userName.setText(maskedName);

        // 设置电话号码，中间四位显示为星号
        TextView userPhone = rootView.findViewById(R.id.settings_tv_phone);
        String phone = AppPrefs.getUserPhone();
        String maskedPhone;
        // Keeps the first (length - 4) / 2 characters, then four stars, then everything after
        // those four hidden characters. An 11-digit 12345678901 gives star 7 and star / 2 = 3, so
        // the result is "123****8901". A 5-character value keeps only its last character after the
        // stars, and four or fewer characters are shown unmasked.
        if (phone.length() > 4) {
            int star = phone.length() - 4;
            maskedPhone = phone.substring(0, star / 2) + "****" + phone.substring(star / 2 + 4, phone.length());
        } else {
            maskedPhone = phone;
        }
        userPhone.setText(maskedPhone);

        menuList = rootView.findViewById(R.id.settings_lv);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // Positions follow the label order built in onResume. Indices 2 to 5 first check
                // that project_id has entries, and if it is empty they only show a short toast.
                // Any other position does nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                        break;
                    case 2:
                        if (projectPrefs.getAll().size() == 0) {
                            UiUtils.showToastOnUiThreadWithDuration("抱歉，您还没有钥匙", Toast.LENGTH_SHORT);
                        } else {
                            startActivity(new Intent(getActivity(), KeysActivity.class));
                        }
                        break;
                    case 3:
                        if (projectPrefs.getAll().size() == 0) {
                            UiUtils.showToastOnUiThreadWithDuration("抱歉，您还没有钥匙", Toast.LENGTH_SHORT);
                        } else {
                            startActivity(new Intent(getActivity(), com.talnoria.elevatorguard.fragment.main.activity.VisitorRecordActivity.class));
                        }
                        break;
                    case 4:
                        if (projectPrefs.getAll().size() == 0) {
                            UiUtils.showToastOnUiThreadWithDuration("抱歉，您还没有钥匙", Toast.LENGTH_SHORT);
                        } else {
                            startActivity(new Intent(getActivity(), FeedbackActivity.class));
                        }
                        break;
                    case 5:
                        if (projectPrefs.getAll().size() == 0) {
                            UiUtils.showToastOnUiThreadWithDuration("抱歉，您还没有钥匙", Toast.LENGTH_SHORT);
                        } else {
                            startActivity(new Intent(getActivity(), com.talnoria.elevatorguard.activities.find.MessageBoardActivity2.class));
                        }
                        break;
                    case 6:
                        startActivity(new Intent(getActivity(), AboutActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(getActivity(), ShopActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

        logoutButton = (Button) rootView.findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teardown runs only from the confirm option's listener.
                CommonDialog dialog = new CommonDialog(activity);
                dialog.setContentText(getResources().getString(R.string.confirm_logoff));
                dialog.setConfirmOption(getResources().getString(R.string.logoff), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 注销时，需结束掉服务
                        activity.stopService(new Intent(getActivity(), MyServices.class));

                        String userId = YaoShiBao.getCurrentUser();
                        sessionManager.deleteUserFiles(userId);

                        // commit writes synchronously, so the cleared user1 store is saved before
                        // this activity finishes and the login screen starts.
                        userPrefs.edit().clear().commit();

                        // The new-task and clear-task flags remove every activity in the task, so
                        // pressing back on the login screen cannot return to this logged-in page.
                        activity.finish();
                        activity.startActivity(new Intent(activity, LoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)); // 关闭所有Activity，立即进入登录页
                    }
                });
                dialog.show();
            }
        });

        return rootView;
    }

    private void setupHeader(View rootView) {
        // 禁用返回按钮
        rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
        // 标题设为“我”
        TextView title = rootView.findViewById(R.id.tv_title);
        title.setText(R.string.my);
    }

    /**
     * Adapter over a plain string array rather than the JSONObject items its type names. The
     * superclass is given no data, so getCount is overridden to report the array length and
     * getView reads each label directly from the array. Each call inflates a new row layout and
     * puts the label at that index into expand_item_text.
     */
    public class ArrowItemAdapter extends ArrayAdapter<JSONObject> {
        // 上下文环境
        private Context context;
        // ListView中每一项的布局文件的Id
        private int ItemId;
        private String[] stringArray;

        public ArrowItemAdapter(Context context, int ItemId, String[] stringArray) {
            super(context, ItemId);
            this.context = context;
            this.ItemId = ItemId;
            this.stringArray = stringArray;
        }

        public int getCount() {
            return stringArray.length;
        }

        // 获取view，显示在ListView里面
        public View getView(int position, View convertView, ViewGroup parent) {
            // 每一项的relativeLayout布局
            RelativeLayout myView = (RelativeLayout) View.inflate(context, ItemId, null);
            TextView textView = (TextView) myView.findViewById(R.id.expand_item_text);
            textView.setText(stringArray[position]);

            return myView;
        }
    }

    /**
     * Rebuilds the eight labels and a new adapter on every resume. Their order is the position
     * mapping that the click handler in onCreateView relies on, and the last label is a literal
     * rather than a resource string.
     */
    public void onResume() {
        String[] listItems = new String[]{getString(R.string.personal_info),
                getString(R.string.setting),
                getString(R.string.find_keys),
                getString(R.string.kit_key),
                getString(R.string.feedback),
                getString(R.string.message_board),
                getString(R.string.about),
                "去商城"};
        ArrowItemAdapter adapter = new ArrowItemAdapter(getActivity(), R.layout.arrow_listview_item, listItems);
        menuList.setAdapter(adapter);

        super.onResume();
    }
}
