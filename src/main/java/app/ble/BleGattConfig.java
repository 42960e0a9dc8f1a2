/*
 * Builds what a BLE peripheral needs: a primary GATT service with seven characteristics, the
 * advertising settings, and two advertisement payloads. The methods keep no state, so each call
 * returns a new, independent object. The service UUID appears in both createService and
 * createServiceAdvertiseData, and the two must stay equal so that scanners filtering on the
 * advertised UUID find this service.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.os.ParcelUuid;

import java.util.UUID;

public class BleGattConfig {

	public static BluetoothGattService createService() {
		// A UUID of the form 0000xxxx-0000-1000-8000-00805f9b34fb is a 16-bit id placed on the
		// Bluetooth base UUID. The ffe1 to ffe7 characteristics below follow the same pattern.
		BluetoothGattService bluetoothGattService = new BluetoothGattService(
				UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
				, BluetoothGattService.SERVICE_TYPE_PRIMARY);

		bluetoothGattService.addCharacteristic(new BluetoothGattCharacteristic(
				UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
				, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ));

		bluetoothGattService.addCharacteristic(new BluetoothGattCharacteristic(
				UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb")
				, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));

		// A client only gets notifications after writing to the 0x2902 client characteristic
		// configuration descriptor added below, which is why that descriptor is writable.
		BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(
				UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb")
				, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

		notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(
				UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		bluetoothGattService
				.addCharacteristic(notifyCharacteristic);

		bluetoothGattService.addCharacteristic(new BluetoothGattCharacteristic(
				UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb")
				, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));

		bluetoothGattService.addCharacteristic(new BluetoothGattCharacteristic(
				UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb")
				, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ));

		bluetoothGattService.addCharacteristic(new BluetoothGattCharacteristic(
				UUID.fromString("0000ffe6-0000-1000-8000-00805f9b34fb")
				, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));

		bluetoothGattService.addCharacteristic(new BluetoothGattCharacteristic(
				UUID.fromString("0000ffe7-0000-1000-8000-00805f9b34fb")
				, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ));

		return bluetoothGattService;
	}

	public static AdvertiseSettings createAdvertiseSettings() {
		return new AdvertiseSettings.Builder()
				.setConnectable(true)
				.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
				.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
				.build();
	}

	/**
	 * Carries only the device name and TX power level; the service UUID goes in the separate
	 * payload from createServiceAdvertiseData.
	 */
	public static AdvertiseData createAdvertiseData() {
		return new AdvertiseData.Builder()
				.setIncludeDeviceName(true)
				.setIncludeTxPowerLevel(true)
				.build();
	}

	public static AdvertiseData createServiceAdvertiseData() {
		return new AdvertiseData.Builder()
				.addServiceUuid(new ParcelUuid(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")))
				.build();
	}
}
