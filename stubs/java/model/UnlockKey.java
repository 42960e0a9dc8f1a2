// Stand-in for the BLE lock SDK's key model (com.ble.lock, not served by any registry).
package model;

/** The key data the SDK sends to a lock. */
public class UnlockKey {
    public final String projectID;
    public final String floor;
    public final String elevatorID;
    public final long timeDif;
    public final int type;
    public final long id;

    public UnlockKey(String projectID, String floor, String elevatorID, long timeDif, int type, long id) {
        this.projectID = projectID;
        this.floor = floor;
        this.elevatorID = elevatorID;
        this.timeDif = timeDif;
        this.type = type;
        this.id = id;
    }
}
