/*
 * Keeps a message count in an AndroidViewModel so it outlives configuration changes while the
 * ViewModel is retained. The count starts at zero.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

public class MessageCountViewModel extends androidx.lifecycle.AndroidViewModel {
    private int messageCount = 0;

    public MessageCountViewModel(@NonNull Application application) {
        super(application);
    }

    public int getMessageCount() {
        return messageCount;
    }

    /**
     * A plain field write with no observers; readers see the new value only on their next
     * getMessageCount call.
     */
    public void setMessageCount(int msgCount) {
        this.messageCount = msgCount;
    }
}
