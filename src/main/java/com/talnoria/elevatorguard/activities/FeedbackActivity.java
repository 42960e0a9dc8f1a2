/*
 * Keeps a local history of the user's feedback messages and sends new ones to the server. Each
 * accepted message is stored as a text file named by its send time under the user's feedback
 * folder. loadMessages reads those files newest-first, in pages of five, into the shared messages
 * list, which MessageAdapter draws as chat bubbles. The handler finishes both the first load and
 * pull-to-refresh on the main thread. The send button goes through submitFeedback, whose success
 * branch writes the file and appends to the list, and a long press deletes both the file and its
 * row.
 */
package com.talnoria.elevatorguard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.CryptoUtils;
import com.talnoria.elevatorguard.common.utils.MessageDialog;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private static final int MSG_INVALID = -1;
    private static final int MSG_FIRST = 1;
    private static final int MSG_LOAD_DONE = 3;
    private static final int MSG_SEND_DONE = 4;
    private static final int MSG_REFRESH_DONE = 5;
    private String mobile;
    private String dataDir;
    private SharedPreferences preferences;
    private String nickname = "";
    /**
     * Never assigned in this class, so every entry built here carries an empty publisher and is
     * drawn on the sent side by MessageAdapter.
     */
    private String publisherId = "";
    private String sessionKey = "";
    private String token2 = "";
    private int startPage = 1;
    private JSONObject responseJson = null;
    /**
     * Number of newest stored messages already in the list; starting at 5, it is both the first
     * page size and the offset the next refresh resumes from.
     */
    private int loadedCount = 5;
    private ProgressBar progressBar = null;
private com.talnoria.elevatorguard.widget.RTPullListView listView;
private android.widget.EditText inputEdit;
private android.widget.ImageButton sendButton;

    private ArrayAdapter<Object> adapter;
    /**
     * Shared by loadMessages, the adapter and the send and delete paths; holds Map entries ordered
     * oldest first, so the newest message is the last row.
     */
    List<Object> messages;
    private SimpleDateFormat dateFormat;
private androidx.constraintlayout.widget.ConstraintLayout titleBar;
private android.widget.ImageView backButton;
    private android.widget.TextView titleText;
    private android.widget.LinearLayout footerLayout;
private void initView() {
        this.footerLayout = (android.widget.LinearLayout) findViewById(R.id.footer);

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity, the main thread, and can touch views even when the refresh thread posts to it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {

                case MSG_LOAD_DONE:
                    // Arrives one second after onCreate and after each delete; hides the spinner,
                    // redraws from messages and jumps to the newest row.
                    progressBar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                    listView.scrollToLastItem();
                    break;

                // Puts older messages at the top of the list and ends the pull-to-refresh
                // animation.
                case MSG_REFRESH_DONE:
                    // With loadedCount at 5 this reads the 6th to 10th newest files and raises
                    // loadedCount to 10; once the files run out nothing is added, though
                    // loadedCount still grows by five.
                    loadMessages(loadedCount, loadedCount + 5);
                    adapter.notifyDataSetChanged();

                    listView.refreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the stored messages ranked from up to to, where rank 0 is the newest and to is
     * exclusive, and prepends them so messages stays oldest first.
     */
    private void loadMessages(int from, int to) {
        File dir = new File(dataDir + "feedback/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        String[] fileNames = dir.list();
        List<String> sortedNames = new ArrayList<String>();
        if (fileNames.length > 0) {
            for (int i = 0; i < fileNames.length; i++) {
                sortedNames.add(fileNames[i]);
            }
            // File names begin with a fixed-width yyyy-MM-dd HH:mm:ss stamp, so sorting them as
            // strings also sorts them by send time, oldest first.
            Collections.sort(sortedNames);
        }
        if (sortedNames.size() > 0) {
            // Walks backwards from rank from: with 12 files, from 0 and to 5, i runs 11 down to 7
            // because the loop stops at size - to - 1 = 6, and i >= 0 ends the walk early when
            // fewer files remain.
            int i = sortedNames.size() - 1 - from;
            while (i >= 0 && i > sortedNames.size() - to - 1) {
                String content = appUtils.readFile(dataDir + "feedback/", sortedNames.get(i).toString());
                Map<String, String> entry = new HashMap<String, String>();
                // The part before the first dot is the timestamp, which delete later turns back
                // into the file name by adding .txt.
                entry.put("publishtime", sortedNames.get(i).toString().substring(0, sortedNames.get(i).toString().indexOf(".")));
                entry.put("content", content);
                entry.put("publisher", publisherId);
                // Inserting at index 0 while walking from newer to older leaves the page in
                // ascending order above the rows already shown.
                messages.add(0, entry);
                i--;
            }
            // Only updated when the folder holds at least one file.
            loadedCount = to;
        }
    }

    private class MessageAdapter extends ArrayAdapter<Object> {
        private Context context;
        private int layoutId;
        private List<Object> mData;

        public MessageAdapter(Context context, int resource, List<Object> data) {
            super(context, resource, data);
            this.context = context;
            this.layoutId = resource;
            this.mData = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call; convertView is not reused.
            LinearLayout layout = (LinearLayout) View.inflate(context, this.layoutId, null);
            Map<String, String> msg = (Map<String, String>) mData.get(position);
            //动态消息发布时间
            TextView tv_time = (TextView) layout.findViewById(R.id.tv_time);
            tv_time.setText(msg.get("publishtime").toString());
            TextView tvRes = (TextView) layout.findViewById(R.id.tv_receive);
            TextView tvSend = (TextView) layout.findViewById(R.id.tv_send);

            // Publisher 1 goes in the received bubble with the owner icon hidden; any other value,
            // including the empty string of local entries, goes in the sent bubble with the other
            // icon hidden.
            if (msg.get("publisher").toString().equals("1")) {
                tvRes.setText(msg.get("content").toString());
                tvSend.setVisibility(View.GONE);
                ImageView iv_owner = (ImageView) layout.findViewById(R.id.iv_owner);
                iv_owner.setVisibility(View.GONE);
            } else {
                tvSend.setText(msg.get("content").toString());
                tvRes.setVisibility(View.GONE);

                ImageView iv_estate = (ImageView) layout.findViewById(R.id.iv_estate);
                iv_estate.setVisibility(View.GONE);
            }

            return layout;
        }


    }

    /**
     * Returns quietly on empty content and shows a toast when there is no network; otherwise it
     * posts signed parameters and stores and shows the message only once the decrypted reply
     * carries code 100.
     */
    private void submitFeedback(String content) {
        if (content == null || content.length() < 1) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the network check, so it closes even when sending is
        // refused.
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

        if (!ApiClient.isNetworkAvailable(this)) {
            UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.checkNetworkConnection), Toast.LENGTH_SHORT);
            return;
        }
        // The token is fetched fresh for the current mobile number on every send.
        token2 = YaoShiBao.getInstance().getToken(mobile);
        String device_id = YaoShiBao.getCurrentDeviceCode();
        Map<String, String> post = new HashMap<String, String>();
        post.put("token", token2);
        post.put("device_id", device_id);
        post.put("content", content);
        post.put("mobile", mobile);
        // The map is complete before it goes to signParams, and the signed result, not post,
        // becomes the JSON request body.
        HashMap<String, String> map = CommonUtil.signParams(post);
        JSONObject json = new JSONObject(map);
        ApiClient.post(FeedbackActivity.this, ApiConstants.BASE_URL + "feedback", json.toString(), "//意见反馈", new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String response) {

                if (response != null && !"".equals(response)) {
                    try {
                        String revolved1 = "";
                        CryptoUtils cry = new CryptoUtils();
                        // The reply is decrypted before it is parsed; a failure to decrypt or
                        // parse lands in the catch blocks below and nothing is shown.
                        revolved1 = cry.decrypt(response, "YOUR_AES_KEY", "YOUR_AES_IV");
                        JSONObject jsonobject = new JSONObject(revolved1);
                        // saveToken receives every decoded reply before its code is checked,
                        // failures included.
                        saveToken(jsonobject);
                        // Only code 100 saves the message; -400 calls logout, -300 opens
                        // ReplaceMobileActivity in mode 1 with the current number, and -200, -600
                        // and -441 only show the server's msg.
                        if (jsonobject.getString("code").equals("100")) {
                            UiUtils.showToastOnUiThreadWithDuration(jsonobject.getString("msg"), Toast.LENGTH_SHORT);
                            // The send time becomes both the file name and publishtime, matching
                            // the names loadMessages parses and delete rebuilds.
                            String curDate = dateFormat.format(new java.util.Date());
                            appUtils.writeFile(dataDir + "feedback/", curDate + ".txt", content, false);
                            Map<String, String> msg = new HashMap<String, String>();
                            msg.put("publishtime", curDate);
                            msg.put("content", content);
                            msg.put("publisher", publisherId);
                            // Appended at the end because the list is oldest first, then the view
                            // scrolls to this new last row.
                            messages.add(msg);
                            adapter.notifyDataSetChanged();
                            listView.setSelection(adapter.getCount() - 1);
                        } else if (jsonobject.getString("code").equals("-400")) {
                            logout();
                        }
                        else if (jsonobject.getString("code").equals("-200")) {
                            UiUtils.showToastOnUiThreadWithDuration(jsonobject.getString("msg"), Toast.LENGTH_SHORT);
                            return;
                        }
                        else if (jsonobject.getString("code").equals("-300")) {
                            UiUtils.showToastOnUiThreadWithDuration(jsonobject.getString("msg"), Toast.LENGTH_SHORT);
                            Intent intent = new Intent(FeedbackActivity.this, ReplaceMobileActivity.class);
                            intent.putExtra("mode", 1);
                            intent.putExtra("mobile", mobile);
                            startActivity(intent);
                        } else if (jsonobject.getString("code").equals("-600")) {
                            UiUtils.showToastOnUiThreadWithDuration(jsonobject.getString("msg"), Toast.LENGTH_SHORT);
                        } else if (jsonobject.getString("code").equals("-441")) {
                            UiUtils.showToastOnUiThreadWithDuration(jsonobject.getString("msg"), Toast.LENGTH_SHORT);
                        } else {
                            // For an unrecognised code the raw code is shown instead of msg.
                            UiUtils.showToastOnUiThreadWithDuration(jsonobject.getString("code"), Toast.LENGTH_SHORT);
                            return;
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press closes the screen directly and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FeedbackActivity.this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the navigation bar height to the existing bottom padding, so each call grows it again;
     * onCreate calls it once, for the footer.
     */
    public void applyBottomInset(final android.widget.LinearLayout topbar) {
        final int bottomInset = UiUtils.KeyboardResizeHelper.getNavigationBarHeight(this);
        topbar.setPadding(topbar.getPaddingLeft(),
                topbar.getPaddingTop(),topbar.getPaddingRight(),topbar.getPaddingBottom()+bottomInset);

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Action 1 is MotionEvent.ACTION_UP: when a tap ends, CommonUtil.shouldHideKeyboard
        // decides from the event and the focused view whether to close the keyboard, and the event
        // is then dispatched normally.
        if (ev.getAction() == 1) {
            View view = getCurrentFocus();
            if (CommonUtil.shouldHideKeyboard(ev, view)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window and then to onTouchEvent rather than through
        // Activity's default dispatch.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate and setContentView.
        QMUIStatusBarHelper.translucent(this);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_board);
        UiUtils.KeyboardResizeHelper.install(this);

preferences = getSharedPreferences("user1", MODE_PRIVATE);
        mobile = com.talnoria.elevatorguard.AppPrefs.getUserPhone();
        dataDir = YaoShiBao.getUserDir();
        // Cleared here and filled again on each send.
        token2 = "";

        listView = (com.talnoria.elevatorguard.widget.RTPullListView) findViewById(R.id.pullListView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        titleBar = (ConstraintLayout) findViewById(R.id.title);

        backButton = titleBar.findViewById(R.id.iv_back);
        titleText = titleBar.findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.feedback));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
inputEdit = (android.widget.EditText) findViewById(R.id.et_send);
        sendButton = (android.widget.ImageButton) findViewById(R.id.ib_send);
         inputEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence text;
            private int selStart;
            private int selEnd;

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                text = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selStart = inputEdit.getSelectionStart();
                selEnd = inputEdit.getSelectionEnd();
                // Past 400 characters a toast is shown and the text from one before the selection
                // start to its end is deleted; typing at the end with the cursor at 401 removes
                // range 400 to 401, leaving 400 characters.
                if (text.length() > 400) {
                    UiUtils.showToastOnUiThreadWithDuration(FeedbackActivity.this.getResources().getString(R.string.please_input_outsize_prompt), Toast.LENGTH_SHORT);
                    s.delete(selStart - 1, selEnd);
                    int tempSelection = selEnd;
                    inputEdit.setText(s);
                    inputEdit.setSelection(tempSelection);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed first, so they do not count toward the same 400
                // limit the watcher enforces.
                String entered = inputEdit.getText().toString().trim();//删除字符串首尾的空格
                if (entered.length() <= 0) {
                    UiUtils.showToastOnUiThreadWithDuration(getString(R.string.message_is_empty), Toast.LENGTH_SHORT);
                    return;
                }
                if (entered.length() <= 400) {
                    submitFeedback(entered);
                    // The input is cleared as soon as the request starts, before the server
                    // replies, whatever the outcome.
                    inputEdit.setText("");
                } else {
                    UiUtils.showToastOnUiThreadWithDuration(FeedbackActivity.this.getResources().getString(R.string.please_input_outsize_prompt), Toast.LENGTH_SHORT);
                }
            }
        });

        // Must exist before loadMessages fills it and before the adapter is built on this same
        // list.
        messages = new ArrayList<Object>();

        // The first page is the five newest files, shown only when MSG_LOAD_DONE arrives a second
        // later.
        loadMessages(0, loadedCount);
        messageHandler.sendEmptyMessageDelayed(MSG_LOAD_DONE, 1000);
        adapter = new MessageAdapter(FeedbackActivity.this, R.layout.message_listview_item, messages);
listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final android.widget.AdapterView<?> adapterView, final android.view.View view, final int index, final long l) {
                String[] menus = new String[]{getResources().getString(R.string.delete_message)};
                MessageDialog dialog = new MessageDialog(FeedbackActivity.this);
                dialog.setCancelable(true);
                dialog.setItems(menus, 0, new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {
                        if (i == 0) {
                            // messages is read at index - 1, so list position 1 maps to the first
                            // message; publishtime plus .txt names the file it was loaded from.
                            String fileName = ((HashMap<String, String>) messages.get(index - 1)).get("publishtime").toString();
                            if (fileName == null || fileName.equals("")) {
                                return;
                            }
                            // The file is deleted before the row is removed, and loadedCount is
                            // left unchanged.
                            appUtils.deleteFile(dataDir + "feedback/" + fileName + ".txt");
                            messages.remove(index - 1);
                            adapter.notifyDataSetChanged();
                            messageHandler.sendEmptyMessageDelayed(MSG_LOAD_DONE, 1000);
                        }
                    }
                });
                dialog.show();

                return true;
            }
        });
        // Only the send callback uses this format, and it must stay fixed-width, because
        // loadMessages relies on string order of file names matching time order.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
listView.setonRefreshListener(new com.talnoria.elevatorguard.widget.RTPullListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Older pages are read from disk by the handler, on the main thread together with
                // the list refresh.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The background thread only posts the message; the older page appears
                        // when the handler runs it one second later.
                        messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_DONE, 1000);
                    }
                }).start();
            }

        });


// initView must run before applyBottomInset, which pads the footer that initView looks up.
initView();
        applyBottomInset(footerLayout);
}
}
