/*
 * Runs a chat-style message board where the owner writes to one of the property projects saved in
 * preferences. Each message is sent encrypted to the server, and on success it is kept as a local
 * text file named by its send time. onCreate builds the views, reads the project list and loads
 * the newest files. loadMessages then inserts older files at the top, with loadedCount marking how
 * many are already shown, so each pull-to-refresh pages five further back. Sending runs from the
 * send button, through an optional project choice, into sendMessage, whose callback stores and
 * shows the message only when the reply code is "100". messageHandler redraws the list a second
 * after a load, delete or refresh.
 */
package com.talnoria.elevatorguard.activities.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.activities.BaseActivity;
import com.talnoria.elevatorguard.activities.ReplaceMobileActivity;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.CryptoUtils;
import com.talnoria.elevatorguard.common.utils.MessageDialog;
import com.talnoria.elevatorguard.common.utils.ProgressDialog2;
import com.talnoria.elevatorguard.common.utils.nochtools.ActivityCollector;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.widget.RTPullListView;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * appUtils, saveToken and logout are not declared here and are inherited from the BaseActivity
 * chain.
 */
public class MessageBoardActivity2 extends BaseActivity {

    //用户信息,项目id
    private SharedPreferences userPrefs, projectPrefs;

    //存储业主留言的文件夹
    private String storagePath;

    //业主手机号
    private String mobile;

    //标题栏
    private ConstraintLayout titleBar;

    //返回按钮
    private View backButton;

    //标题
    private TextView titleTextView;

    //业主留言列表
    private RTPullListView messageList;

    //留言列表数据
    List<Object> messages;

    //自定义适配器类
    private ArrayAdapter<Object> adapter;

    private static final int START_PAGE = 1;
    private static final int UNSET_FLAG = -1;
    /**
     * What codes for messageHandler: 3 redraws and scrolls to the end after a load or delete, 5
     * pages in older messages after a pull-to-refresh, and 4 is accepted but does nothing.
     */
    private static final int MSG_LOAD_DONE = 3;
    private static final int MSG_RESERVED = MSG_LOAD_DONE + 1;
    private static final int MSG_REFRESH_DONE = MSG_RESERVED + 1;




    //编辑业主留言的文本框;
    private EditText messageEditText;

    //发送按钮
    private ImageButton sendButton;
    private String token3 = "";
    private int pageIndex2 = START_PAGE;
    private JSONObject result = null;



    //物业项目id与项目名字集合
    private String projectId,projectName;
    /**
     * Parallel lists filled from the keys and values of the project_id preferences, so one index
     * picks both a project's id and its name.
     */
    private ArrayList<String> projectIds,projectNames;

    /**
     * Built in onCreate before any send can finish; every field of this pattern is fixed width, so
     * sorting the file names it produces also sorts them by time.
     */
    private SimpleDateFormat formatDateTime;
    private String editText = "";
    private String string = "";
    /**
     * Never reassigned, so every map built here has an empty publisher and the adapter draws it on
     * the sending side.
     */
    private String publisher = "";


    /**
     * Reads saved message files newest-first and prepends them to messages, skipping the newest
     * start files and stopping at index size - limit; limit is the new total shown, not a page
     * size.
     */
    private void loadMessages(int start, int limit) {

        //读取本地存储的数据的文件
        File file = new File(storagePath + "/MessageBoard/");

        // Creating the folder first gives list() a directory to read on first use.
        if (!file.exists()) {
            file.mkdir();
        }
        //业主留言文件名数组
        String[] content = file.list();

        List<String> fileList = new ArrayList<String>();

        if (content.length > 0) {
            for (int i = 0; i < content.length; i++) {
                fileList.add(content[i]);
            }
            // Names are send times, so the sorted order runs oldest to newest and the highest
            // index is the newest file.
            Collections.sort(fileList);
        }

        if (fileList.size() > 0) {

            // With 12 files, (0, 5) reads indexes 11 down to 7, then (5, 10) reads 6 down to 2 and
            // (10, 15) reads only 1 and 0; once files run out, the loop adds nothing.
            for (int i = fileList.size() - 1 - start; i >= 0 && i > fileList.size() - limit - 1; i--) {

                String str = appUtils.readFile(storagePath + "MessageBoard/", fileList.get(i).toString());


                Map<String, String> map = new HashMap<String, String>();
                // The text before the first dot is the send time, which the adapter shows and the
                // delete handler uses to rebuild the file name.
                map.put("publishtime", fileList.get(i).toString().substring(0, fileList.get(i).toString().indexOf(".")));
                map.put("content", str);
                map.put("publisher", publisher);
                // Inserting at the front while walking backwards keeps the list oldest-first, with
                // each older page landing above the rows already shown.
                messages.add(0, map);


            }
            // Set even when fewer files exist, so the next refresh starts after everything
            // requested so far.
            loadedCount = limit;
        }

    }


    /**
     * Receives "@" + project name + newline + text, posts it to the messageboard endpoint, and on
     * success saves the full string locally and appends it to the list.
     */
    private void sendMessage(final String message){


        // Guards direct calls; the send button has already rejected empty input.
        if(message==null||message.length()<1){
            return;
        }
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);

        // With no network, the typed text stays in the box.
        if (!ApiClient.isNetworkAvailable(this)) {

            UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.checkNetworkConnection), Toast.LENGTH_SHORT);

            return;
        }

        token3 = YaoShiBao.getInstance().getToken(mobile);
        String deviceID = YaoShiBao.getCurrentDeviceCode();

        Map<String, Object> parantMap = new HashMap<String, Object>();
        parantMap.put("token", token3);
        parantMap.put("device_id", deviceID);
        // Drops only the "@" and project name, so the server content still starts with the newline
        // before the typed text.
        parantMap.put("content", message.substring(("@"+projectName).length()));
        // The box is cleared before the reply arrives, so a failed send loses the typed text.
        messageEditText.setText("");

        parantMap.put("mobile", mobile);
        parantMap.put("project_id", projectId);

        // The plain parameters are passed to CommonUtil for encryption, and only its wrapped
        // result goes on the wire.
        HashMap encryptedMap = CommonUtil.wrapEncryptedData(parantMap);


        ApiClient.executeRequestWithDialog(this, ApiConstants.BASE_URL + "messageboard", new JSONObject(encryptedMap).toString(), "//业主留言", new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String result) {

                // An empty or missing reply is reported as a server error without touching the
                // list.
                if (result == null || "".equals(result)) {
                    UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.serverError), Toast.LENGTH_SHORT);
                    return;
                }
                try {

                    CryptoUtils des = new CryptoUtils();
                    String finalResult = des.decrypt(result, "YOUR_AES_KEY", "YOUR_AES_IV");
                    JSONObject resultJson = new JSONObject(finalResult);

                    // Runs before the code check, so a decrypted reply updates the stored token
                    // whatever its result.
                    saveToken(resultJson);

                    resultJson.getString("code");

                    // Only "100" counts as sent; the other listed codes show the server's msg, log
                    // out or open mobile replacement, and any unlisted code is ignored silently.
                    if (resultJson.getString("code").equals("100")) {
                        UiUtils.showToastOnUiThreadWithDuration("发送成功", Toast.LENGTH_SHORT);

                        String formatTime = formatDateTime.format(new Date());
                        // The file name is the send time plus ".txt", matching what loadMessages
                        // and the delete handler expect.
                        appUtils.writeFile(storagePath + "MessageBoard/", formatTime + ".txt", message, false);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("publishtime", formatTime);
                        map.put("content", message);
                        map.put("publisher", publisher);
                        messages.add(map);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the new last row so the sent message is visible.
                        messageList.setSelection(adapter.getCount() - 1);


                    } else if (resultJson.getString("code").equals("-400")) {
                        logout();
                    } else if (resultJson.getString("code").equals("-200")) {
                        UiUtils.showToastOnUiThreadWithDuration(resultJson.getString("msg"), Toast.LENGTH_SHORT);
                    } else if (resultJson.getString("code").equals("-300")) {
                        UiUtils.showToastOnUiThreadWithDuration(resultJson.getString("msg"), Toast.LENGTH_SHORT);

                        // Mode 1 and the current mobile are passed on for the replacement screen.
                        Intent inte = new Intent(MessageBoardActivity2.this, ReplaceMobileActivity.class);
                        inte.putExtra("mode", 1);
                        inte.putExtra("mobile", mobile);
                        startActivity(inte);
                    } else if (resultJson.getString("code").equals("-600")) {
                        UiUtils.showToastOnUiThreadWithDuration(resultJson.getString("msg"), Toast.LENGTH_SHORT);
                    } else if (resultJson.getString("code").equals("-441")) {
                        UiUtils.showToastOnUiThreadWithDuration(resultJson.getString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    // Decryption or parse failures are only logged, so the user sees no message
                    // either way.
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                }
            }

        });



    }



    //初始化业主留言列表界面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Registers this screen with the shared activity list.
        ActivityCollector.getInstance().addActivity(this);

        UiUtils.adaptToDefaultWidth(this);

        setContentView(R.layout.activity_message_board);

        userPrefs = getSharedPreferences("user1", Activity.MODE_PRIVATE);
        projectPrefs = getSharedPreferences("project_id", Activity.MODE_PRIVATE);

        mobile = AppPrefs.getUserPhone();

        storagePath = YaoShiBao.getStoragePath();


        token3 = "";

        //获取标题栏控件并进行相应设置
        titleBar = (ConstraintLayout) findViewById(R.id.title);
        backButton = titleBar.findViewById(R.id.iv_back);
        titleTextView = (TextView) titleBar.findViewById(R.id.tv_title);
        titleTextView.setText(getString(R.string.message_board));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageList = (RTPullListView) this.findViewById(R.id.pullListView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        //获取留言编辑文本框和发送按钮
        messageEditText = (EditText) this.findViewById(R.id.et_send);
        messageEditText.setHint("填好留言点击发送按钮选择物业");
        sendButton = (ImageButton) this.findViewById(R.id.ib_send);

        // Every key in the project_id preferences is a project id, and its value is that project's
        // name.
        Set<String> projectIdSet = projectPrefs.getAll().keySet();

        projectIds = new ArrayList<String >();
        projectNames = new ArrayList<String >();

        Iterator it = projectIdSet.iterator();
        while (it.hasNext()) {
            String key = it.next().toString();
            projectIds.add(key);
            // A project saved without a string name is shown with this placeholder.
            projectNames.add(projectPrefs.getString(key,"该物业没有名字"));
        }

        // Caps the box at 400 characters while typing.
        messageEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart  =  messageEditText.getSelectionStart();
                editEnd = messageEditText.getSelectionEnd();
                // When the text passes 400, the character before the cursor through the selection
                // end is deleted and the text is set again, and setText runs this watcher once
                // more on the shortened text.
                if(temp.length()>400){
                    UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.please_input_outsize_prompt), Toast.LENGTH_SHORT);
                    s.delete(editStart-1, editEnd);
                    int tempSelection = editEnd;
                    messageEditText.setText(s);
                    messageEditText.setSelection(tempSelection);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed text is checked and sent, so leading and trailing spaces never reach the
                // server.
                final String message = messageEditText.getText().toString().trim();
                if (message.length() <= 0) {
                    UiUtils.showToastOnUiThreadWithDuration("请输入留言内容", Toast.LENGTH_SHORT);
                    return;
                }
                if (message.length() > 400) {
                    UiUtils.showToastOnUiThreadWithDuration(getString(R.string.please_input_outsize_prompt), Toast.LENGTH_SHORT);
                    return;
                }
                // With exactly one project there is no dialog; with none or several the user must
                // pick from a list, and choosing nothing sends nothing.
                if(projectIds.size()==1){
                    projectId = projectIds.get(0);
                    projectName = projectNames.get(0);
                    sendMessage("@"+projectName+"\n"+message);
                }else {
                    ProgressDialog2 progressDialog2=new ProgressDialog2(MessageBoardActivity2.this);
                    progressDialog2.setCancelable(true);
                    progressDialog2.setTitleText("请选择一个物业");
                    progressDialog2.setItems(projectNames,0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked row's tag, after its first four characters, is the index
                            // shared by projectIds and projectNames.
                            int  i = Integer.parseInt(v.getTag().toString().substring(4));
                            projectId = projectIds.get(i);
                            projectName = projectNames.get(i);
                            sendMessage("@"+projectName+"\n"+message);
                        }
                    });
                    progressDialog2.show();
                }
            }
        });

        messages = new ArrayList<Object>();

        // loadedCount is still 5 here because field initializers run at construction, before
        // onCreate.
        loadMessages(0, loadedCount);
        // The delay lets the view settle before the first redraw hides the progress bar and
        // scrolls to the newest message.
        messageHandler.sendEmptyMessageDelayed(MSG_LOAD_DONE, 1000);

        // The adapter wraps the same messages list, so any add or remove on it only needs
        // notifyDataSetChanged.
        adapter = new MessageAdapter(this, R.layout.message_listview_item, messages);
        messageList.setAdapter(adapter);
        messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                String[] items = {getResources().getString(R.string.delete_message)};
                MessageDialog finalAlertDialog = new MessageDialog(MessageBoardActivity2.this);
                finalAlertDialog.setCancelable(true);
                finalAlertDialog.setItems(items, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view1, int position1, long id) {
                        if (position1 == 0) {
                            // Long-click positions run one ahead of messages, hence position - 1
                            // to reach the clicked map.
                            String publishTime = ((HashMap)messages.get(position - 1)).get("publishtime").toString();
                            if (publishTime != null && !publishTime.equals("")) {
                                // Deleting the file keeps the message from reappearing on the next
                                // load.
                                appUtils.deleteFile(storagePath + "MessageBoard/" + publishTime + ".txt");
                                messages.remove(position - 1);
                                adapter.notifyDataSetChanged();
                                messageHandler.sendEmptyMessageDelayed(MSG_LOAD_DONE, 1000);
                            }
                        }
                    }
                });

                finalAlertDialog.show();
                return true;
            }
        });

        // Must exist before any send succeeds, because the success callback formats the file name
        // with it.
        formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        messageList.setonRefreshListener(new RTPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The handler reads the older files a second later, on the main thread, and redraws
                // the list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_DONE, 1000);
                    }
                }).start();
            }
        });

    }


    //自定义留言列表的数据绑定类
    private class MessageAdapter extends ArrayAdapter<Object> {

        /**
         * The context and layout id are reused to inflate each row, and data is the same list as
         * messages.
         */
        private Context context;
        private int viewID;
        private List<Object> data;

        public MessageAdapter(Context context, int textViewResourceID, List<Object> data) {
            super(context, textViewResourceID, data);
            this.context = context;
            this.viewID = textViewResourceID;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout linear1;
            // Every call inflates a new row and ignores convertView, so no row is reused.
            linear1 = (LinearLayout) View.inflate(context, viewID, null);
            Map<String, String> map = new HashMap<String, String>();
            map = (Map<String, String>) data.get(position);
            TextView timeText = (TextView) linear1.findViewById(R.id.tv_time);
            timeText.setText(map.get("publishtime").toString());
            TextView receiveMessageText = (TextView) linear1.findViewById(R.id.tv_receive);
            TextView sendMessageText = (TextView) linear1.findViewById(R.id.tv_send);

            // A publisher of "1" goes in the received bubble; any other value, including the empty
            // one set here, goes in the sent bubble, and the opposite side's text and icon are
            // hidden.
            if (map.get("publisher").toString().equals("1")) {
                receiveMessageText.setText(map.get("content").toString());
                sendMessageText.setVisibility(View.GONE);
                ImageView owner = (ImageView) linear1.findViewById(R.id.iv_owner);
                owner.setVisibility(View.GONE);
            } else {
                sendMessageText.setText(map.get("content").toString());
                receiveMessageText.setVisibility(View.GONE);
                ImageView estate = (ImageView) linear1.findViewById(R.id.iv_estate);
                estate.setVisibility(View.GONE);

            }
            return linear1;

        }
    }


    //设置按返回键返回界面的事件相应监听器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A back key-down closes the screen and consumes the event; every other key goes to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    MessageBoardActivity2.this.finish();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Created with the activity, so it handles messages on the thread that built the activity,
     * where touching views and the adapter is allowed.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_RESERVED:
                    break;
                case MSG_LOAD_DONE:
                    // Reached after the first load and after each delete.
                    progressBar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    messageList.scrollToLastItem();
                    break;
                case MSG_REFRESH_DONE:
                    // Asks for five more than are shown; loadMessages skips the loadedCount rows
                    // already present and moves loadedCount up by five.
                    loadMessages(loadedCount, loadedCount+5);
                    adapter.notifyDataSetChanged();
                    // Ends the pull-to-refresh state started by the list's header.
                    messageList.refreshComplete();
                    break;


            }
        }
    };


    //每次加载五条业主留言信息
    private int loadedCount = 5;
    /**
     * Assigned in onCreate and hidden by the first MSG_LOAD_DONE.
     */
    private ProgressBar progressBar = null;






}
