/*
 * Holds one annotated subscriber method with its parameter class and declared network type, as
 * filled in by NetworkMonitor's scan.
 */
package com.talnoria.netlistener;

import java.lang.reflect.Method;

public class SubscriberMethod {
    public Method method;
    public Class<?> eventType;
    public String netType;

    public SubscriberMethod(Method method, Class<?> eventType, String netType) {
       this.eventType = eventType;
        this.netType = netType;
        this.method = method;
    }
}
