// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.event;

/** A page event a YouzanBrowser can be subscribed to; its key names the page message. */
public abstract class Event {
    public abstract String subscribe();
}
