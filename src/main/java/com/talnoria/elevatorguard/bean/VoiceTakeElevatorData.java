/*
 * Bundles a voice elevator request: a byte code, a floor string, a license, a time difference, a
 * project id and an id. id is final, so it cannot change after the constructor runs.
 */
package com.talnoria.elevatorguard.bean;

public class VoiceTakeElevatorData extends Bean {
    public byte code;
    public String license;
    public long timeDif;
    public String projectId;
    public final String id;
    public String floor;

    public VoiceTakeElevatorData(byte code, String floor, String license, long timeDif, String projectId, String id) {
        this.code = code;
        this.floor = floor;
        this.license = license;
        this.timeDif = timeDif;
        this.projectId = projectId;
        this.id = id;
    }
}
