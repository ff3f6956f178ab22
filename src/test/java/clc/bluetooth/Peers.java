package clc.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.UUID;

import org.robolectric.util.ReflectionHelpers;

/**
 * The other player's side: Robolectric's Bluetooth shadows stand for the radio and the device.
 */
final class Peers {
    static final String DELIMITER = "\n#\n";

    private Peers() {
    }

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    static String table(String address, String name) {
        return LuaTableHelper.getDeviceInfoTable(name, address);
    }

    /** The socket that the listening server accepts on. */
    static BluetoothServerSocket serverSocket() {
        Object acceptThread = ReflectionHelpers.getField(BluetoothServer.getInstance(), "acceptThread");
        return ReflectionHelpers.getField(acceptThread, "serverSocket");
    }

    /** The socket that the radio gives the client for its connection to the device. */
    static BluetoothSocket outgoing(BluetoothDevice device) throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ReflectionHelpers.setField(socket, "mDevice", device);
        return socket;
    }

    /** The other side writes to this side. */
    static void send(BluetoothSocket socket, String data) throws IOException {
        PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        feeder.write(data.getBytes());
        feeder.flush();
    }

    /** The other side goes away: it closes the stream that this side reads. */
    static void leave(BluetoothSocket socket) throws IOException {
        shadowOf(socket).getInputStreamFeeder().close();
    }

    /** What this side has written to the other so far. */
    static String received(BluetoothSocket socket) throws IOException {
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] data = new byte[sink.available()];
        sink.read(data);
        return new String(data);
    }

    static String envelope(String data) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return LuaTableHelper.getMessageTable(adapter.getName(), adapter.getAddress(), data) + DELIMITER;
    }
}
