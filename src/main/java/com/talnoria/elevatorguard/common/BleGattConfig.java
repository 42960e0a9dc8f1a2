/*
 * Builds the GATT service and advertising parameters for the phone acting as a peripheral. There
 * is one primary service, ffe0, with seven characteristics, ffe1 to ffe7. Read-only ones (ffe1,
 * ffe5, ffe7) and write-only ones (ffe2, ffe4, ffe6) sit around ffe3, the notify characteristic,
 * which alone carries a configuration descriptor. The advertise helpers give connectable settings
 * and either a payload with the name and TX power or one that carries only the ffe0 UUID.
 */
package com.talnoria.elevatorguard.common;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.os.ParcelUuid;

import java.util.UUID;

/**
 * BLE GATT 服务配置工具类
 */
public class BleGattConfig {
    
    /**
     * 创建配置好的BLE GATT服务
     */
    public static BluetoothGattService createGattService() {
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString(AppConstants.uuidFfe0),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);

        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString(AppConstants.uuidFfe1),
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ));

        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString(AppConstants.uuidFfe2),
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));

        // ffe3 needs the 0x2902 descriptor because a client subscribes by writing to it; without
        // the descriptor, notifications could not be turned on.
        BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(
                UUID.fromString(AppConstants.uuidFfe3),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString(AppConstants.descriptorUuid),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);

        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString(AppConstants.uuidFfe4),
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));

        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString(AppConstants.uuidFfe5),
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ));

        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString(AppConstants.uuidFfe6),
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));

        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString(AppConstants.uuidFfe7),
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ));

        return service;
    }

    /**
     * 创建BLE广播设置
     */
    public static AdvertiseSettings createAdvertiseSettings() {
        // Low-latency mode and high TX power favour quick discovery and range over battery use.
        return new AdvertiseSettings.Builder()
                .setConnectable(true)
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .build();
    }

    /**
     * 创建基本的广播数据
     */
    public static AdvertiseData createAdvertiseData() {
        // Legacy advertisements hold 31 bytes, so a long device name can leave this payload too
        // large to advertise.
        return new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .setIncludeTxPowerLevel(true)
                .build();
    }

    /**
     * 创建包含Service UUID的广播数据
     */
    public static AdvertiseData createUuidAdvertiseData() {
        // Carries only the 128-bit ffe0 UUID, 18 of the 31 legacy bytes, so scanners can filter on
        // the service.
        return new AdvertiseData.Builder()
                .addServiceUuid(new ParcelUuid(UUID.fromString(AppConstants.uuidFfe0)))
                .build();
    }
}
