package viewmodel;

import android.app.Application;

import c.m0_2;

/**
 * Holds a millisecond value that stays 0 until set, and notifies no observers when it changes.
 */
public class TimeViewModel extends androidx.lifecycle.AndroidViewModel {
    private long timeMillis;

    public TimeViewModel(@m0_2 Application application) {
        super(application);
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long currentMillisTime) {
        this.timeMillis = currentMillisTime;
    }
}
