/*
 * Keeps one millisecond timestamp in an AndroidViewModel. It reads 0 until setTimeMillis is
 * called, and nothing is notified when it changes.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

public class TimeViewModel extends androidx.lifecycle.AndroidViewModel {
    private long timeMillis;

    public TimeViewModel(@NonNull Application application) {
        super(application);
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long currentMillisTime) {
        this.timeMillis = currentMillisTime;
    }
}
