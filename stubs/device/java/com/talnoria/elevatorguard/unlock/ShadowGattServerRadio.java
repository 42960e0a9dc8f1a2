// Part of the elevator controller stand-in (see ElevatorControllerStandIn): a shadow that lets a GATT server notify the phone.
package com.talnoria.elevatorguard.unlock;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothStatusCodes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import java.util.function.BiConsumer;

/**
 * Robolectric's GATT server shadow with notifications carried over the air: what the phone's GATT server notifies
 * reaches the connected device (the controller stand-in's listener) instead of failing.
 */
@Implements(BluetoothGattServer.class)
public class ShadowGattServerRadio extends ShadowBluetoothGattServer {
    static volatile BiConsumer<BluetoothGattCharacteristic, byte[]> listener;

    @Implementation
    protected boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic,
                                                  boolean confirm) {
        return notifyCharacteristicChanged(device, characteristic, confirm, characteristic.getValue()) == BluetoothStatusCodes.SUCCESS;
    }

    @Implementation
    protected int notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic,
                                              boolean confirm, byte[] value) {
        BiConsumer<BluetoothGattCharacteristic, byte[]> l = listener;
        if (l == null || value == null || !isConnectedToDevice(device)) return BluetoothStatusCodes.ERROR_UNKNOWN;
        l.accept(characteristic, value.clone());
        return BluetoothStatusCodes.SUCCESS;
    }
}
