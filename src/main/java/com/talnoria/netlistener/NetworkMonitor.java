/*
 * Delivers network-type changes to registered Activities, Fragments or other objects by calling
 * their public methods annotated with NetworkChanged. Registering an object scans it once by
 * reflection and stores its annotated methods in a map keyed by that object; unregistering removes
 * the entry. init hooks into the platform, with a broadcast receiver on API 23 and below or a
 * ConnectivityManager network callback from API 24 on. The callback passes the type string from
 * IpAddressUtils, or "none" on loss, to notifyNetworkChanged, which moves onto the main thread and
 * invokes each stored method whose declared network type accepts that string.
 */
package com.talnoria.netlistener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import annotation.NetworkChanged;

/**
 * 网络变化监听类：
 * 1.registerActivity/registerFragment 注册监听
 * 2.unregisterActivity/unregisterFragment/unregisterObject 反注册监听
 *
 */
public class NetworkMonitor {

    /**
     * Its value is the list of annotated methods found at registration, which may be empty;
     * notifyNetworkChanged reads it only on the main thread.
     */
    private Map<Object, ArrayList<SubscriberMethod>> listenersMap = new HashMap<>();


    /**
     * 扫描所有带NetworkChanged注解的方法，返回给注册方法保存
     */
    private ArrayList<SubscriberMethod> findAnnotatedMethods(Object listener) {

        ArrayList<SubscriberMethod> subscriberMethods = new ArrayList<>();
        //寻找所有public方法
        Method[] methods = listener.getClass().getMethods();
        // The list includes public methods inherited from superclasses, so an annotated method in
        // a base class is also subscribed, while non-public annotated methods are skipped.
        for (Method m : methods) {
            NetworkChanged networkChanged = m.getAnnotation(NetworkChanged.class);
            if (networkChanged != null) {
                Type returnType = m.getGenericReturnType();
                //检查返回值类型
                if (!"void".equals(returnType.toString())) {
                    // One malformed annotated method makes the whole registration throw, so none
                    // of the object's methods are stored.
                    throw new RuntimeException(m.getName() + "返回类型必须是void");
                }

                //检查参数个数
                Class<?>[] parameterTypes = m.getParameterTypes();
                Log.i("m,name",parameterTypes.length+"");
                // Exactly one parameter is needed because invokeMethod passes the type string as
                // the only argument; its class becomes eventType and is checked again at dispatch.
                if (parameterTypes.length != 1) {
                    throw new RuntimeException(m.getName() + "返回参数只有一个");
                }
                // netType comes from the annotation's type() and decides which change strings
                // reach this method in notifyNetworkChanged.
                SubscriberMethod subscriberMethod = new SubscriberMethod(m, parameterTypes[0], networkChanged.type());
                subscriberMethods.add(subscriberMethod);
            }
        }
        return subscriberMethods;
    }

    /**
     * The JVM creates the single instance when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static NetworkMonitor instance = new NetworkMonitor();
    }

    public static NetworkMonitor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Registered with the context only on API 23 and below.
     */
    private final NetworkChangeReceiver receiver = new NetworkChangeReceiver();

    private Context context;

    private ConnectivityManager connectivityManager;

    /**
     * Stores the context for getContext and picks the platform hook by API level; the two branches
     * together cover every level.
     */
    public void init(Context context) {
        this.context=context;
        if (Build.VERSION.SDK_INT <= 23) {
            IntentFilter networkChangeFilter = new IntentFilter();
            networkChangeFilter.addAction(NetConstants.CONNECTIVITY_CHANGE_ACTION);
            context.registerReceiver(receiver, networkChangeFilter);

        }else if (Build.VERSION.SDK_INT >= 24){
            connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the service is unavailable, no callback is registered and no change is delivered
            // on these levels.
            if (connectivityManager!=null){
                connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        Log.e("tkr","onAvailable");
                    }

                    @SuppressLint("MissingPermission")
                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        super.onCapabilitiesChanged(network, networkCapabilities);
                        Log.e("tkr","onCapabilitiesChanged");
                        // Every capability change re-reads the current type and notifies, so
                        // subscribers can receive the same type several times in a row.
                        String netType=IpAddressUtils.getInstance().getNetworkType();
                        notifyNetworkChanged(netType);

                    }

                    @Override
                    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                        super.onLinkPropertiesChanged(network, linkProperties);
                        Log.e("tkr","onLinkPropertiesChanged");
                    }

                    @Override
                    public void onLosing(Network network, int maxMsToLive) {
                        super.onLosing(network, maxMsToLive);
                        Log.e("tkr","onLosing");
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        Log.e("tkr","onLost");
                    // Loss is reported as "none", which reaches subscribers of every netType
                    // listed in notifyNetworkChanged's switch.
                    notifyNetworkChanged("none");

                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        Log.e("tkr","onUnavailable");
                    }
                });
            }

        }

    }

    /**
     * Throws until init has stored a context.
     */
    public Context getContext() {

        if (context == null) {
            throw new RuntimeException("application = null,请在application里执行NetworkManager.getInstance().init(application)");
        }
        return context;
    }

    void notifyNetworkChanged(String type) {
        // Network callbacks arrive on the connectivity thread; the map and the subscribers belong to
        // the main thread, so the change is handed on to it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The repost re-enters this method on the main thread, where the check passes and
            // dispatch runs with the same type string.
            new Handler(Looper.getMainLooper()).post(() -> notifyNetworkChanged(type));
            return;
        }

        if (!listenersMap.isEmpty()) {
            //遍历所有注册的对象
            Set<Object> objectsSet = listenersMap.keySet();
            for (Object o : objectsSet) {
                ArrayList<SubscriberMethod> subscriberMethods = listenersMap.get(o);
                if (subscriberMethods != null && subscriberMethods.size() > 0) {
                    for (SubscriberMethod subscriberMethod : subscriberMethods) {
                        //判断参数类型是否匹配，再按注解声明的网络类型分发
                        if (subscriberMethod.eventType.isAssignableFrom(type.getClass())) {
                            // Matching ignores case on the incoming type but is exact on netType:
                            // "auto" takes every change, each specific type also takes "none", and
                            // an unlisted netType such as "lte" is never called. For example, a
                            // "4G" subscriber is called for "4g" and "none" but not for "wifi".
                            switch (subscriberMethod.netType) {
                                case "auto":
                                    invokeMethod(type, o, subscriberMethod);
                                    break;
                                case "wifi":
                                    if (type.equalsIgnoreCase("wifi")||type.equalsIgnoreCase("none")) {
                                        invokeMethod(type, o, subscriberMethod);
                                    }
                                    break;
                                case "none":
                                    if (type.equalsIgnoreCase("none")) {
                                        invokeMethod(type, o, subscriberMethod);
                                    }
                                    break;
                                case "2G":
                                    if (type.equalsIgnoreCase("2G")||type.equalsIgnoreCase("none")) {
                                        invokeMethod(type, o, subscriberMethod);
                                    }
                                    break;
                                case "3G":
                                    if (type.equalsIgnoreCase("3G")||type.equalsIgnoreCase("none")) {
                                        invokeMethod(type, o, subscriberMethod);
                                    }
                                    break;
                                case "4G":
                                    if (type.equalsIgnoreCase("4G")||type.equalsIgnoreCase("none")) {
                                        invokeMethod(type, o, subscriberMethod);
                                    }
                                    break;
                                case "5G":
                                    if (type.equalsIgnoreCase("5G")||type.equalsIgnoreCase("none")) {
                                        invokeMethod(type, o, subscriberMethod);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Failures inside a subscriber arrive wrapped in InvocationTargetException and are printed,
     * not rethrown, so the remaining subscribers still get the change.
     */
    private void invokeMethod(String type, Object listener, SubscriberMethod subscriberMethod) {

            try {
                Method method = subscriberMethod.method;
                method.invoke(listener, type);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
    }

    /**
     * 注册监听对象
     * @param listener set 不允许重复添加
     */
    private void registerObject(Object listener) {

        // The lookup uses the object's equals and hashCode; registering an equal object again is
        // ignored and its methods are not scanned again.
        ArrayList<SubscriberMethod> subscriberMethods = listenersMap.get(listener);
        if (subscriberMethods == null) {
            ArrayList<SubscriberMethod> methods = findAnnotatedMethods(listener);

            // The map holds the listener until unregisterObject removes it.
            listenersMap.put(listener, methods);
        }
    }

    public void registerActivity(Activity activity){
        registerObject(activity);
    }

    public void registerFragment(Fragment fragment){
        registerObject(fragment);
    }

    public void unregisterActivity(Activity activity){
        unregisterObject(activity);
    }

    public void unregisterFragment(Fragment fragment){
        unregisterObject(fragment);
    }
    /**
     * 反注册监听对象
     * @param listener 移除订阅者
     */
    public void unregisterObject(Object listener) {
        // Removing an object that was never registered leaves the map unchanged.
        if (!listenersMap.isEmpty()) {
            listenersMap.remove(listener);
        }
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private NetworkMonitor() {
    }

}
