/*
 * Carries a Bluetooth ride-elevator request in one of two shapes: a single floor and elevator, or
 * JSON arrays of ids, floor stations and licenses.
 */
package com.talnoria.elevatorguard.bean;

import org.json.JSONArray;

public class BluetoothTakeElevatorData extends Bean {
    public String projectID;
    public String floor;
    public String elevatorID;
    public long timeDif;
    public int type;
    public long id;
    public JSONArray ids;
    public JSONArray floor_stations;
    public JSONArray licenses;

    /**
     * Single-target form; ids, floor_stations and licenses stay null.
     */
    public BluetoothTakeElevatorData(String projectID, String floor, String elevatorID, long timeDif, int type, long id) {
        this.projectID = projectID;
        this.floor = floor;
        this.elevatorID = elevatorID;
        this.timeDif = timeDif;
        this.type = type;
        this.id = id;
    }

    /**
     * Batch form; floor and elevatorID stay null and id stays 0.
     */
    public BluetoothTakeElevatorData(JSONArray ids, String projectID, JSONArray floor_stations, JSONArray licenses, long timeDif, int type) {
        this.ids = ids;
        this.projectID = projectID;
        this.floor_stations = floor_stations;
        this.licenses = licenses;
        this.timeDif = timeDif;
        this.type = type;
    }
}
