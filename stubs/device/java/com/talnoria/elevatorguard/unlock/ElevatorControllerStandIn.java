// Stand-in for the elevator / door controller, a BLE device (no registry serves it): it plays the device's part of
// the GATT exchange under Robolectric's Bluetooth shadows. It advertises its name ("1" + project + lift + "A")
// to every LE scan that runs, serves ffc0 (ffc1 token, ffc2 answer, ffc3 command, ffd1/ffd2 battery), checks the
// C2 answer and decrypts the C3 command with the TEA rules the app uses, and keeps what reached it.
package com.talnoria.elevatorguard.unlock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import android.bluetooth.BluetoothGattServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.ble.CryptoConstants;
import app.ble.CryptoEngine;

public final class ElevatorControllerStandIn {
    static final UUID SERVICE = uuid("ffc0"), C1 = uuid("ffc1"), C2 = uuid("ffc2"), C3 = uuid("ffc3"),
            D1 = uuid("ffd1"), D2 = uuid("ffd2"), CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int DELTA = 0x9e3779b9;

    /** One command that reached the controller (C3 decrypted). */
    public static final class Command {
        /** 00 lift key, 01 project key, 05 several floors, 02 a setting (code and value then). */
        public int kind, code, value;
        public String projectId, elevatorId;
        public long keyId, floorMask, time;
        public boolean timed, accepted;

        /** The floor the command opens (1-based), 0 for "all floors", -1 for several. */
        public int floor() {
            if (floorMask == -1L) return 0;
            return Long.bitCount(floorMask) == 1 ? Long.numberOfTrailingZeros(floorMask) + 1 : -1;
        }
    }

    public final String projectId, elevatorId, name, mac;
    public int rssi = -60;
    /** Battery reading (12-bit ADC) sent on ffd2 when ffd1 asks for it. */
    public int batteryAdc = 0x0800;
    public final List<Command> commands = Collections.synchronizedList(new ArrayList<>());
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private final SecureRandom random = new SecureRandom();
    private final Handler air = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private boolean on;
    private byte[] token;
    private boolean authenticated;
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();

    public ElevatorControllerStandIn(String projectId, String elevatorId, String mac) {
        this.projectId = projectId;
        this.elevatorId = elevatorId;
        this.name = "1" + projectId + elevatorId + "A";
        this.mac = mac;
    }

    /** Switches the controller on: it answers connections and advertises every 100 ms. */
    public ElevatorControllerStandIn powerOn() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        on = true;
        air.post(this::advertise);
        return this;
    }

    public void powerOff() {
        on = false;
        air.removeCallbacksAndMessages(null);
    }

    public Command lastCommand() {
        synchronized (commands) {
            return commands.isEmpty() ? null : commands.get(commands.size() - 1);
        }
    }

    /**
     * Peripheral mode: the phone advertises "4" + project + lift + "S" and serves ffe0. The controller that hears
     * its own name connects, writes its token frame on ffe2, takes the 60-byte frame the phone notifies on ffe3,
     * and writes ffe6 once it opened.
     */
    public synchronized void answerPhone(BluetoothGattServer phone) {
        if (!("4" + projectId + elevatorId + "S").equals(adapter.getName()) || phone == null
                || phone.getService(uuid("ffe0")) == null) {
            events.add("no phone");
            return;
        }
        token = new byte[8];
        random.nextBytes(token);
        command.reset();
        ShadowBluetoothGattServer link = org.robolectric.shadow.api.Shadow.extract(phone);
        BluetoothGattService service = phone.getService(uuid("ffe0"));
        ShadowGattServerRadio.listener = (c, value) -> onPhoneNotify(link, service, c, value);
        link.notifyConnection(device);
        events.add("connect");
        link.notifyOnCharacteristicWriteRequest(device, 1, service.getCharacteristic(uuid("ffe2")), false, true, 0,
                frame(0xe2, token));
    }

    private synchronized void onPhoneNotify(ShadowBluetoothGattServer link, BluetoothGattService service,
                                            BluetoothGattCharacteristic c, byte[] value) {
        if (!uuid("ffe3").equals(c.getUuid())) return;
        command.write(value, 0, value.length);
        if (command.size() < 60) return;
        byte[] f = command.toByteArray();
        command.reset();
        byte[] expect = new CryptoEngine().encrypt(reverse(token), 0, CryptoConstants.KEY_A, 32);
        boolean ok = (f[0] & 0xff) == 0x55 && (f[1] & 0xff) == 0xaa && (f[3] & 0xff) == 0xc1
                && f[58] == xor(f, 58) && java.util.Arrays.equals(reverse(java.util.Arrays.copyOfRange(f, 8, 16)), expect);
        if (!ok) {
            events.add("e3 refused");
            return;
        }
        commands.add(parse(decrypt(java.util.Arrays.copyOfRange(f, 17, 57), reverse(token))));
        events.add("e3 command");
        link.notifyOnCharacteristicWriteRequest(device, 2, service.getCharacteristic(uuid("ffe6")), false, true, 0,
                new byte[]{1});
        events.add("e6 opened");
    }

    /** One advertising event: every running LE scan of the phone hears the name. */
    private void advertise() {
        if (!on) return;
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, rssi, scanRecord());
        }
        air.postDelayed(this::advertise, 100);
    }

    private byte[] scanRecord() {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(2); r.write(0x01); r.write(0x06);
        r.write(3); r.write(0x03); r.write(0xc0); r.write(0xff);
        r.write(n.length + 1); r.write(0x09); r.write(n, 0, n.length);
        return r.toByteArray();
    }

    /** A central connected: a fresh token on C1, the service to discover, and the link up. */
    private synchronized void onNewGattConnection(BluetoothGatt gatt) {
        if (!on) return;
        token = new byte[8];
        random.nextBytes(token);
        authenticated = false;
        command.reset();
        events.add("connect");

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c1 = new BluetoothGattCharacteristic(C1,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c1.setValue(frame(0xc1, token));
        service.addCharacteristic(c1);
        for (UUID u : new UUID[]{C2, C3, D1}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(u, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        BluetoothGattCharacteristic d2 = new BluetoothGattCharacteristic(D2,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        d2.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(d2);

        ShadowBluetoothGatt link = shadowOf(gatt);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(d2);
        link.setGattCallback(new Air(link.getGattCallback(), d2));
        link.notifyConnection(mac);
    }

    /** 18-byte frame: 55 AA 11 kind | 00 x4 | 8 bytes | xor | 00. */
    private static byte[] frame(int kind, byte[] eight) {
        byte[] f = new byte[18];
        f[0] = 0x55; f[1] = (byte) 0xaa; f[2] = 0x11; f[3] = (byte) kind;
        System.arraycopy(eight, 0, f, 8, 8);
        f[16] = xor(f, 16);
        return f;
    }

    private static byte xor(byte[] b, int n) {
        byte x = 0;
        for (int i = 0; i < n; i++) x ^= b[i];
        return x;
    }

    /** What the controller does with a write; returns the GATT status it answers. */
    private synchronized int onWrite(UUID uuid, byte[] value) {
        if (C2.equals(uuid)) {
            // The answer must be the reversed token under the root key, in a C2 frame, its bytes reversed.
            byte[] expect = new CryptoEngine().encrypt(reverse(token), 0, CryptoConstants.KEY_A, 32);
            authenticated = value.length == 18 && (value[0] & 0xff) == 0x55 && (value[1] & 0xff) == 0xaa
                    && (value[3] & 0xff) == 0xc2 && value[16] == xor(value, 16)
                    && java.util.Arrays.equals(reverse(java.util.Arrays.copyOfRange(value, 8, 16)), expect);
            events.add(authenticated ? "c2 ok" : "c2 refused");
            return authenticated ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION;
        }
        if (C3.equals(uuid)) {
            if (!authenticated) {
                events.add("c3 refused");
                return BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION;
            }
            command.write(value, 0, value.length);
            if (command.size() >= 40) {
                commands.add(parse(decrypt(command.toByteArray(), reverse(token))));
                events.add("c3 command");
                command.reset();
            }
            return BluetoothGatt.GATT_SUCCESS;
        }
        if (D1.equals(uuid)) {
            events.add("d1 " + (value.length > 0 ? value[0] : -1));
            return authenticated ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION;
        }
        return BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
    }

    private Command parse(byte[] m) {
        Command c = new Command();
        c.kind = m[3];
        if (c.kind == 2) {
            // a setting: code, section, section setting, project at 8..10, value from 12
            c.code = m[4];
            c.value = m[12];
            c.projectId = hex(m, 8, 3);
            c.timed = (m[32] & 0xff) == 0xaa;
            c.time = c.timed ? le(m, 28) : 0;
            c.accepted = m[0] == 1 && m[1] == 1 && m[2] == 1 && c.projectId.equalsIgnoreCase(projectId);
            return c;
        }
        c.projectId = hex(m, 5, 3);
        c.elevatorId = hex(m, 9, 3);
        c.keyId = le(m, 12);
        for (int i = 20; i < 28; i++) c.floorMask = c.floorMask << 8 | (m[i] & 0xff);
        c.timed = (m[32] & 0xff) == 0xaa;
        c.time = c.timed ? le(m, 28) : 0;
        boolean header = m[0] == 1 && m[1] == 1 && m[2] == 1;
        c.accepted = header && c.projectId.equalsIgnoreCase(projectId)
                && (c.kind == 1 || c.elevatorId.equalsIgnoreCase(elevatorId));
        return c;
    }

    /** Inverse of the app's CryptoUtil.encrypt: TEA (32 rounds) with the token key, then with key B, per block. */
    static byte[] decrypt(byte[] enc, byte[] revToken) {
        int[] keyA = {CryptoConstants.KEY_A[0], CryptoConstants.KEY_A[1], (int) le(revToken, 0), (int) le(revToken, 4)};
        byte[] msg = new byte[40];
        for (int i = 0; i < 5; i++) {
            byte[] b = teaDecrypt(teaDecrypt(java.util.Arrays.copyOfRange(enc, i * 8, i * 8 + 8), keyA), CryptoConstants.KEY_B);
            for (int j = 0; j < 8; j++) msg[7 - j + i * 8] = b[j];
        }
        return msg;
    }

    static byte[] teaDecrypt(byte[] v, int[] k) {
        int v0 = (int) le(v, 0), v1 = (int) le(v, 4), sum = DELTA * 32;
        for (int i = 0; i < 32; i++) {
            v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
            v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
            sum -= DELTA;
        }
        return new byte[]{(byte) v0, (byte) (v0 >> 8), (byte) (v0 >> 16), (byte) (v0 >> 24),
                (byte) v1, (byte) (v1 >> 8), (byte) (v1 >> 16), (byte) (v1 >> 24)};
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    private static String hex(byte[] b, int at, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = at; i < at + n; i++) s.append(String.format("%02X", b[i] & 0xff));
        return s.toString();
    }

    private static byte[] reverse(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) r[i] = b[b.length - 1 - i];
        return r;
    }

    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    /** The radio link: passes the phone's GATT events through and lets the controller answer writes. */
    private final class Air extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;
        private final BluetoothGattCharacteristic d2;

        Air(BluetoothGattCallback phone, BluetoothGattCharacteristic d2) {
            this.phone = phone;
            this.d2 = d2;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) events.add("disconnect");
            phone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            phone.onCharacteristicRead(gatt, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            phone.onCharacteristicWrite(gatt, c, onWrite(c.getUuid(), value));
            if (D1.equals(c.getUuid()) && authenticated && value.length > 0 && value[0] == 1) {
                byte[] reading = {(byte) (batteryAdc >> 8), (byte) batteryAdc};
                d2.setValue(reading);
                phone.onCharacteristicChanged(gatt, d2, reading);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(gatt, descriptor, status);
        }
    }
}
