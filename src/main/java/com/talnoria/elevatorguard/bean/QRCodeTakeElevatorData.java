/*
 * Bundles the values for a QR-code elevator ride: license, time difference, project id, a final id
 * and a type. The constructor does not set floor or code, so they stay null and 0 until assigned.
 */
package com.talnoria.elevatorguard.bean;

public class QRCodeTakeElevatorData extends Bean {
    public String license;
    public long timeDif;
    public String projectId;
    public final String id;
    public int type;
    public String floor;
    public byte code;

    public QRCodeTakeElevatorData(String license, long timeDif, String projectId, String id, int type) {
        this.license = license;
        this.timeDif = timeDif;
        this.projectId = projectId;
        this.id = id;
        // 0 is not a valid type; fall back to 1000
        if (type == 0) {
            type = 1000;
        }
        this.type = type;
    }
}
