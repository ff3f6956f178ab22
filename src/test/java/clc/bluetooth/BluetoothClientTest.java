/*
 * Tests the client side of Bluetooth play under Robolectric. In custom mode Lua starts a search
 * and gets each found device as a table; it then connects by address, exchanges messages and hears
 * about a lost connection. A connect that fails must reach the failure callback. In panel mode the
 * result of SearchingActivity drives the connect. Game runs pending work and returns the values
 * each Lua function id was called with.
 */
package clc.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import clc.fromlua.NativeProxy;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.weltetec.uncleboom.AppActivity;
import org.weltetec.uncleboom.Game;

@RunWith(RobolectricTestRunner.class)
public class BluetoothClientTest {
    private static final String HOST = "00:11:22:33:44:55";

    /** The radio reports a device found, then the end of the search. */
    private static void discover(BluetoothDevice device) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Game.idle();
    }

    @Test
    public void customModeClientFindsConnectsAndTalksToTheServer() throws Exception {
        Game.start();
        // Function 90 hears each found device as a table, and 91 hears the end of the search as an
        // empty string.
        NativeProxy.startSearching(90, 91);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        discover(Peers.device(HOST, "Host"));
        assertEquals(Arrays.asList(Peers.table(HOST, "Host")), Game.lua(90));
        assertEquals(Arrays.asList(""), Game.lua(91));

        NativeProxy.registerClientMessageReciever(93);
        NativeProxy.registerClientConnectionLostHandler(94);
        // The host's socket is set up before connectToServer runs; the test then uses it as the
        // server's end.
        BluetoothSocket socket = Peers.outgoing(Peers.device(HOST, "Host"));
        // 92 receives the host's table on success, and 95 is the failure callback, which must stay
        // uncalled here.
        NativeProxy.connectToServer(HOST, 92, 95);
        Game.waitFor(() -> Game.lua(92).size() == 1);
        assertEquals(Peers.table(HOST, "Host"), Game.lua(92).get(0));

        // Text up to the delimiter is one message, and Lua gets it without the delimiter.
        Peers.send(socket, "go" + Peers.DELIMITER);
        Game.waitFor(() -> Game.lua(93).size() == 1);
        assertEquals("go", Game.lua(93).get(0));
        NativeProxy.clientSendMessageToServer("ready");
        // What the client sends arrives wrapped as Peers.envelope builds it, not as the raw text.
        assertEquals(Peers.envelope("ready"), Peers.received(socket));

        // When the server side leaves, 94 gets the host's address as a plain string, not a table.
        Peers.leave(socket);
        Game.waitFor(() -> Game.lua(94).size() == 1);
        assertEquals(HOST, Game.lua(94).get(0));
        assertTrue(Game.lua(95).isEmpty());
    }

    @Test
    public void aConnectThatFailsTellsLua() throws Exception {
        Game.start();
        // Closing the prepared socket first makes the connect fail, so 99 is called and 98 never
        // is.
        Peers.outgoing(Peers.device(HOST, "Host")).close();
        NativeProxy.startSearching(96, 97);
        NativeProxy.connectToServer(HOST, 98, 99);
        Game.waitFor(() -> Game.lua(99).size() == 1);
        assertTrue(Game.lua(98).isEmpty());
    }

    @Test
    public void panelModeConnectsTheDevicePicked() throws Exception {
        AppActivity activity = Game.start().get();
        NativeProxy.showSearchingPanalAndStartSearching();
        // Panel mode starts SearchingActivity for a result. The test builds that activity from the
        // same intent and later hands its result back to the game activity itself.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        SearchingActivity searching = Robolectric.buildActivity(SearchingActivity.class, request.intent).setup().get();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothSocket socket = Peers.outgoing(Peers.device(HOST, "Host"));
        discover(socket.getRemoteDevice());
        // The row text is name, newline, address, as SearchingActivity adds it.
        assertEquals("Host\n" + HOST, searching.getListView().getItemAtPosition(0));

        shadowOf(searching.getListView()).performItemClick(0);
        assertTrue(searching.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(searching).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(searching).getResultIntent());

        // The connect finishes asynchronously, so the test waits for the success toast instead of
        // asserting at once.
        Game.waitFor(() -> "connect success,please wait for start".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(socket.isConnected());
    }
}
