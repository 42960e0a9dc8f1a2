/*
 * Builds every shop page through one fixed sequence. onCreateView inflates the layout the subclass
 * names and fills the shared preferences, phone, token and host activity fields. It then calls
 * initView, initData and afterViewCreated in that order, so subclass code can rely on those fields
 * and on built views before it loads data.
 */
package com.talnoria.elevatorguard.fragment.shopcart;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ShopActivity;
import com.talnoria.elevatorguard.common.utils.Logger;

public abstract class ShopBaseFragment extends Fragment {
    public  ShopActivity activity;
    public String token;
    public SharedPreferences prefs;
    public String mobile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(),container,false);
        prefs= YaoShiBao.getPreferences();
        mobile =AppPrefs.getUserPhone();
        token=YaoShiBao.getToken();
        // The host must be a ShopActivity; under any other host this cast throws
        // ClassCastException.
        activity=(ShopActivity) getActivity();
        initView(view);
        initData();
        afterViewCreated();
        Logger.debug(ShopBaseFragment.class.toString(),"ShopBaseFragment的onCreateView");
        return view;
    }
    @Override
    public void onResume() {
        Logger.debug(ShopBaseFragment.class.toString(),"ShopBaseFragment的onResume");
        super.onResume();
    }

    /**
     * Layout resource that onCreateView inflates without attaching it to the container.
     */
    public abstract int getLayoutId();
    public abstract void initData();
    public abstract void initView(View view);
    public abstract CharSequence getTitle();

    /**
     * 初始化数据后的操作
     */
    public abstract void afterViewCreated();

    /**
     * 加载所有的订单
     * @param activity
     */
    public abstract void loadAllOrders(ShopActivity activity);
}
