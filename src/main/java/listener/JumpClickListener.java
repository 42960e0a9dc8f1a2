/*
 * Click listener that passes the stored activity and Jump to UiUtils.handleJump each time the view
 * is clicked.
 */
package listener;

import android.app.Activity;
import android.view.View;

import com.talnoria.elevatorguard.bean.DataPoint;
import com.talnoria.elevatorguard.bean.Jump;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.database.bean.BjDspClickLog;

public class JumpClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Jump jump;
    private final DataPoint dataPoint;

    public JumpClickListener(Activity activity, Jump jump, DataPoint dataPoint) {
        this.activity = activity;
        this.jump = jump;
        this.dataPoint = dataPoint;
    }

    @Override
    public void onClick(View v) {
        // A new BjDspClickLog is created on every click, so no call shares a log object, and the
        // final argument is passed as null.
        UiUtils.handleJump(activity, jump, new BjDspClickLog(), null);
    }
}
