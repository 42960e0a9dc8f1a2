/*
 * Shows the phone's contacts in a sorted, letter-indexed list with live search, and returns the
 * tapped contact's lookup URI as the activity result. onCreate binds the views and calls initView,
 * which sets up the title bar and index bar, starts loading on a background executor, and installs
 * the search watcher. loadContacts fills the shared contacts list off the main thread, then posts
 * showContacts, which sorts the list and creates both adapters. Until that runs, contactAdapter
 * and searchAdapter stay null, and the index bar and search watcher check them so they do nothing.
 * A pick reaches onSelect, which sets RESULT_OK with the URI and finishes.
 */
package com.talnoria.elevatorguard.activities.home;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.adapter.home.SearchableAdapter;
import com.talnoria.elevatorguard.bean.ContactBean;
import com.talnoria.elevatorguard.common.utils.ChineseUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.widget.QuickIndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
* 选择手机通讯录好友
* */
public class ContactsSelectActivity extends AppCompatActivity implements SearchableAdapter.OnSelectCallback<ContactBean> {

  @BindView(R.id.tv_show_letter)
  public TextView tv_show_letter;
  @BindView(R.id.lv_projects)
  public ListView lv_projects;
  @BindView(R.id.et_search)
  public EditText et_search;
  @BindView(R.id.lv_find_projects)
  public ListView lv_find_projects;
  @BindView(R.id.tv_search_not_find)
  public TextView tv_search_not_find;
  @BindView(R.id.qib)
  public QuickIndexBar qib;
  @BindView(R.id.progressBar)
  public ProgressBar progressBar;

  /**
   * Filled by loadContacts on the background thread and sorted in showContacts; the index bar
   * relies on that sorted order.
   */
  private List<ContactBean> contacts;
  /**
   * Backs the search adapter; the watcher clears and refills this same list, so the adapter keeps
   * pointing at it.
   */
  private List<ContactBean> searchResults;
  /**
   * Backs lv_projects; null until showContacts runs, and the index bar treats that as "no data
   * yet".
   */
  private SearchableAdapter<ContactBean> contactAdapter;
  /**
   * Backs lv_find_projects; null until showContacts runs, so typing before the load finishes is
   * ignored.
   */
  private SearchableAdapter searchAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    UiUtils.setStatusBarStyle(getWindow(),false,true);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contacts_select);

    UiUtils.KeyboardResizeHelper.install(this);

    ButterKnife.bind(this);
    String from=getIntent().getStringExtra("from");

    initView();
  }

  private void initView(){
    setupTitleBar();
    setupQuickIndex();
    // initData only schedules the load and returns at once, so setupSearch runs before any contact
    // exists.
    initData();
    setupSearch();
  }

  private void initData(){
    // Runs loadContacts on the app executor so the contacts query does not block the main thread.
    YaoShiBao.getInstance().getExecutor().execute(this::loadContacts);
  }

  private void setupSearch() {
    et_search.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        Logger.debug("ProjectSelectActivity", "et_search:beforeTextChanged="+s.toString());
      }

      @Override
      public void afterTextChanged(Editable s) {
        Logger.debug("ProjectSelectActivity", "et_search:afterTextChanged="+s.toString());
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.debug("ProjectSelectActivity", "et_search:onTextChanged="+s.toString());
        String keyword = s.toString();

        // Guards against typing before showContacts, when contacts and searchResults may not exist
        // yet.
        if (searchAdapter == null) {
          return;
        }
        // Cleared on every change, so each keystroke rebuilds the results from scratch.
        searchResults.clear();

        if (!keyword.equals("")) {
          for (int idx = 0; idx < contacts.size(); idx++) {
            ContactBean contactBean = contacts.get(idx);
            // A case-insensitive substring match on the name is tried first; the checks below
            // apply only to contacts whose name does not contain the keyword.
            if (contactBean.name.toUpperCase().contains(keyword.toUpperCase())) {
              searchResults.add(contactBean);
            } else {
              // keyword is non-empty here, so charAt(0) is safe; a keyword whose first character
              // ChineseUtils.isChinese accepts matches by name only.
              if (!ChineseUtils.isChinese(keyword.charAt(0))) {
                // A single letter matches by firstLetter, e.g. "z" matches every contact whose
                // firstLetter is "Z"; a longer keyword such as "zs" matches when suoXie or pinyin
                // contains "ZS".
                if (keyword.length() == 1) {
                  if (contactBean.firstLetter.equals(keyword.toUpperCase())) {
                    searchResults.add(contactBean);
                  }
                } else {
                  if (contactBean.suoXie.contains(keyword.toUpperCase())) {
                    searchResults.add(contactBean);
                  } else if (contactBean.pinyin.contains(keyword.toUpperCase())) {
                    searchResults.add(contactBean);
                  }
                }
              }
            }
          }
          // Both branches show the result list; they differ only in the hint, which appears when
          // nothing matched.
          if (searchResults.size() > 0) {
            lv_projects.setVisibility(View.GONE);
            lv_find_projects.setVisibility(View.VISIBLE);

            tv_search_not_find.setVisibility(View.GONE);
          } else {
            lv_projects.setVisibility(View.GONE);
            lv_find_projects.setVisibility(View.VISIBLE);

            tv_search_not_find.setVisibility(View.VISIBLE);
            tv_search_not_find.setText(R.string.search_not_contacts_hint);
          }
          searchAdapter.notifyDataSetChanged();
        } else {
          lv_projects.setVisibility(View.VISIBLE);
          lv_find_projects.setVisibility(View.GONE);

          tv_search_not_find.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Runs on the main thread through runOnUiThread, after loadContacts has filled contacts.
   */
  private void showContacts(){

    if (contacts.size() > 0) {
      tv_search_not_find.setVisibility(View.GONE);

      lv_projects.setVisibility(View.VISIBLE);
      lv_find_projects.setVisibility(View.GONE);
      et_search.setVisibility(View.VISIBLE);
      qib.setVisibility(View.VISIBLE);

      // Sorting happens before the adapter is built, because the index bar jumps to the first
      // matching position and needs contacts grouped by letter.
      Collections.sort(contacts);
      contactAdapter = new SearchableAdapter<ContactBean>(contacts, this);
      lv_projects.setAdapter(contactAdapter);

      searchAdapter = new SearchableAdapter<ContactBean>(searchResults, this);
      lv_find_projects.setAdapter(searchAdapter);
    } else {
      tv_search_not_find.setVisibility(View.VISIBLE);
      tv_search_not_find.setText("您不属于任何小区");

      lv_projects.setVisibility(View.GONE);
      lv_find_projects.setVisibility(View.GONE);
      et_search.setVisibility(View.GONE);
      qib.setVisibility(View.GONE);
    }

    // Hidden in both branches, so the spinner stops once loading ends, even when no contact was
    // found.
    progressBar.setVisibility(View.GONE);
  }

  private void setupQuickIndex() {
    qib.setOnLetterChangedListener(new QuickIndexBar.OnLetterChangedListener() {
      @Override
      public void onLetterChanged(String letter) {
        tv_show_letter.setVisibility(View.VISIBLE);
        tv_show_letter.setText(letter);

        //遍历联系人，得到每一个联系人的首字母和letter比对，一样的话，就让listview跳转到对应的位置。
        for (int i = 0; contactAdapter != null && i < contacts.size(); i++) {
          ContactBean project = contacts.get(i);
          if (project.firstLetter.equals(letter)) {
            lv_projects.setSelection(i);
            break;
          }
        }
      }

      @Override
      public void onLetterReleased() {
        // Keeps the letter visible for 200 ms after release; the Handler is created on the main
        // thread, so run executes there.
        new Handler().postDelayed(new Runnable()
        {
          public void run()
          {
            tv_show_letter.setVisibility(View.GONE);
          }
        }, 200);
      }
    });
  }

  private void setupTitleBar(){
    UiUtils.initTitleBar(findViewById(R.id.title), "选择联系人", true, false, null, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
          finish();
        }
      }
    }, null);
  }

  /**
   * 加载手机联系人
   */
  private void loadContacts(){
    // Both lists are created here on the background thread, or reused if they already exist,
    // before showContacts ever runs.
    if(contacts==null){
      contacts=new ArrayList<>();
    }else{
      contacts.clear();
    }

    if(searchResults==null){
      searchResults=new ArrayList<>();
    }else{
      searchResults.clear();
    }

      ContentResolver contentResolver = getContentResolver();
      Uri uri = ContactsContract.Contacts.CONTENT_URI;
      // Queries all columns of every contact row; a null cursor leaves contacts empty, and
      // showContacts then shows the empty hint.
      Cursor cursorA = contentResolver.query(uri, null, null, null, null);
      if (cursorA != null) {
        if (cursorA.getCount() > 0 && cursorA.moveToFirst()) {
          do {
            int nameIndex = cursorA.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            int idIndex = cursorA.getColumnIndex(ContactsContract.Contacts._ID);
            int lookupIndex = cursorA.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);

            String name = cursorA.getString(nameIndex);
            long id = cursorA.getLong(idIndex);
            String lookUpKey = cursorA.getString(lookupIndex);

            // Each row becomes a lookup URI built from its _ID and LOOKUP_KEY, which onSelect
            // later hands back to the caller.
            Uri uriLookUp = ContactsContract.Contacts.getLookupUri(id, lookUpKey);

            ContactBean contactBean = new ContactBean(name, uriLookUp);
            contacts.add(contactBean);
          } while (cursorA.moveToNext());
        }
        // Closed only after the loop has read every row.
        cursorA.close();
      }

    // View changes must run on the main thread, so showContacts is posted there instead of being
    // called directly.
    runOnUiThread(this::showContacts);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // On finger-up, hides the soft keyboard when CommonUtil.isTouchOutsideEditText reports the
    // touch outside the focused field, then dispatches the event normally.
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      View v = getCurrentFocus();
      if(CommonUtil.isTouchOutsideEditText(ev, v)){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager!=null){
          inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
      return super.dispatchTouchEvent(ev);
    }
    // All other actions go to the window first and fall back to onTouchEvent when the window does
    // not consume them.
    if (getWindow().superDispatchTouchEvent(ev)) {
      return true;
    }
    return onTouchEvent(ev);
  }

  @Override
  public void onSelect(final ContactBean contactBean) {
    // The result carries the contact's lookup URI as its data, together with RESULT_OK.
    Intent i=new Intent();
    i.setData(contactBean.lookupUri);
    setResult(RESULT_OK,i);
    finish();
  }

}
