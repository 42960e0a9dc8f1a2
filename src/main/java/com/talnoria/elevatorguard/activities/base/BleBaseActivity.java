package com.talnoria.elevatorguard.activities.base;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.bean.MyOwner_key;
import com.talnoria.elevatorguard.bean.MyVisitor_key;
import com.talnoria.elevatorguard.common.KeyUnlockController;
import com.talnoria.elevatorguard.service.BleService;
import com.talnoria.elevatorguard.service.ElevatorPlayer;

import org.json.JSONArray;

import java.util.List;

import callback.ChildClickableControl;
import connection.BaseServiceConnection;

/**
 * Base of the screens that open doors with keys: binds the BLE service and the tone player, and
 * owns the key controller (keyManager) that turns a tapped key into an unlock.
 */
public abstract class BleBaseActivity extends AppCompatActivity {
    public BleService bleService;
    public ElevatorPlayer elevatorPlayer;
    /** Visitor keys handed over before the controller had any (adopted by it once). */
    public JSONArray pendingVisitorKeys;
    public KeyUnlockController keyManager;
    /** The owner and visitor keys the screen shows. */
    public List<MyOwner_key> ownerKeyList;
    public List<MyVisitor_key> visitorKeyList;

    private final ServiceConnection bleConnection = new BaseServiceConnection() {
        @Override
        public void onServiceConnected(Service service) {
            bleService = (BleService) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    private final ServiceConnection playerConnection = new BaseServiceConnection() {
        @Override
        public void onServiceConnected(Service service) {
            elevatorPlayer = (ElevatorPlayer) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            elevatorPlayer = null;
        }
    };

    /** The view whose children are locked while a key is being sent. */
    public abstract ChildClickableControl createKeyConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, BleService.class), bleConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, ElevatorPlayer.class), playerConnection, BIND_AUTO_CREATE);
        keyManager = KeyUnlockController.create(this, createKeyConfig());
    }

    @Override
    protected void onDestroy() {
        if (keyManager != null) keyManager.release();
        keyManager = null;
        unbindService(bleConnection);
        unbindService(playerConnection);
        super.onDestroy();
    }

    public void setKeys(List<MyOwner_key> ownerKeys, List<MyVisitor_key> visitorKeys) {
        ownerKeyList = ownerKeys;
        visitorKeyList = visitorKeys;
    }

    public void setVisitorKeyArray(JSONArray visitorKeys) {
        if (keyManager != null) keyManager.setVisitorKeys(visitorKeys);
        else pendingVisitorKeys = visitorKeys;
    }
}
