/*
 * Tests the server side of Bluetooth play under Robolectric. In custom mode the server listens on
 * the UUID it was given and reports each client's table to Lua. It joins messages split across
 * reads, sends to one client or to all, and reports a client that leaves but not one it removed.
 * Other tests check that a second connection from one address replaces the first and that
 * tryDisconnect drops every client. They also check that the listening panel lists players,
 * including one who joined before it opened, and starts the game.
 */
package clc.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.ParcelUuid;
import android.widget.Button;

import clc.bluetooth.thread.Connection;
import clc.fromlua.NativeProxy;
import clc.util.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.weltetec.uncleboom.AppActivity;
import org.weltetec.uncleboom.Game;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServerTest {
    private static final String A = "00:11:22:33:44:55";
    private static final String B = "66:77:88:99:AA:BB";

    @Test
    public void customModeServerHearsClientsAndTheirMessagesAndSendsToThem() throws Exception {
        Game.start();
        NativeProxy.setUUID("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
        NativeProxy.registerServerMessageReciever(71);
        NativeProxy.registerServerConnectionLostHandler(72);
        NativeProxy.startListening(70);
        // Reads private framework fields by reflection to check that the listening socket uses the
        // UUID passed to setUUID.
        Object listening = ReflectionHelpers.getField(Peers.serverSocket(), "mSocket");
        assertEquals(ParcelUuid.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
                ReflectionHelpers.getField(listening, "mUuid"));

        BluetoothSocket a = shadowOf(Peers.serverSocket()).deviceConnected(Peers.device(A, "Ann"));
        BluetoothSocket b = shadowOf(Peers.serverSocket()).deviceConnected(Peers.device(B, "Bob"));
        // Both connections are reported to 70, in the order they were made.
        Game.waitFor(() -> Game.lua(70).size() == 2);
        assertEquals(Arrays.asList(Peers.table(A, "Ann"), Peers.table(B, "Bob")), Game.lua(70));

        // The first send holds one whole message and the start of another, and the second send
        // completes it. Lua gets "hello" at once and "{x=1}" only when its delimiter arrives, so
        // partial text is kept per client between reads.
        Peers.send(a, "hello" + Peers.DELIMITER + "{x");
        Game.waitFor(() -> Game.lua(71).size() == 1);
        Peers.send(a, "=1}" + Peers.DELIMITER);
        Game.waitFor(() -> Game.lua(71).size() == 2);
        assertEquals(Arrays.asList("hello", "{x=1}"), Game.lua(71));

        // B gets the single message and then the broadcast, in that order; A gets only the
        // broadcast.
        NativeProxy.serverSendMessageToSingleClient(B, "to bob");
        NativeProxy.serverSendMessageToAllClient("to all");
        assertEquals(Peers.envelope("to all"), Peers.received(a));
        assertEquals(Peers.envelope("to bob") + Peers.envelope("to all"), Peers.received(b));

        // A leaving client is reported to 72 as its full table, whereas the client's lost handler
        // gets a bare address.
        Peers.leave(a);
        Game.waitFor(() -> Game.lua(72).size() == 1);
        assertEquals(Peers.table(A, "Ann"), Game.lua(72).get(0));

        // The connection thread is fetched by reflection before removal, so the test can join it
        // and confirm it ended.
        Map<String, Connection> connections = ReflectionHelpers.getField(BluetoothServer.getInstance(), "connections");
        Connection bob = connections.get(B);
        // Removing B and then closing its side must end B's thread without calling 72, and later
        // broadcasts no longer reach B.
        NativeProxy.removeClientByAddress(B);
        Peers.leave(b);
        bob.join(10000);
        assertFalse(bob.isAlive());
        Game.idle();
        assertEquals("a removed client is not reported lost", 1, Game.lua(72).size());
        NativeProxy.serverSendMessageToAllClient("anyone?");
        assertEquals("", Peers.received(b));

        NativeProxy.serverStopListening();
        // Stopping clears the accept thread field, which the test reads directly.
        assertNull(ReflectionHelpers.getField(BluetoothServer.getInstance(), "acceptThread"));
    }

    @Test
    public void aSecondConnectionFromOneAddressReplacesTheFirst() throws Exception {
        Game.start();
        NativeProxy.startListening(73);
        // Both connections from one address are reported to 73, but only the second keeps that
        // address's slot, so the broadcast reaches it alone.
        BluetoothSocket first = shadowOf(Peers.serverSocket()).deviceConnected(Peers.device(A, "Ann"));
        BluetoothSocket second = shadowOf(Peers.serverSocket()).deviceConnected(Peers.device(A, "Ann"));
        Game.waitFor(() -> Game.lua(73).size() == 2);

        NativeProxy.serverSendMessageToAllClient("once");
        assertEquals("", Peers.received(first));
        assertEquals(Peers.envelope("once"), Peers.received(second));
    }

    @Test
    public void tryDisconnectDropsEveryClient() throws Exception {
        Game.start();
        NativeProxy.startListening(74);
        BluetoothSocket a = shadowOf(Peers.serverSocket()).deviceConnected(Peers.device(A, "Ann"));
        Game.waitFor(() -> Game.lua(74).size() == 1);

        // After tryDisconnect, sending to A delivers nothing and A's socket is closed.
        NativeProxy.tryDisconnect();
        NativeProxy.serverSendMessageToSingleClient(A, "gone");
        assertEquals("", Peers.received(a));
        assertFalse(a.isConnected());
    }

    @Test
    public void panelModeListsJoinedPlayersAndStartBeginsTheGame() throws Exception {
        AppActivity activity = Game.start().get();
        NativeProxy.registerServerMessageReciever(81);
        NativeProxy.showListeningPanelAndStartListening(80);
        // Showing the panel first asks for discoverability and then starts ListeningActivity; the
        // two started intents are checked in that order.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(activity).getNextStartedActivity().getAction());
        Intent panel = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListeningActivity.class.getName(), panel.getComponent().getClassName());
        ListeningActivity listening = Robolectric.buildActivity(ListeningActivity.class, panel).setup().get();
        Button start = listening.findViewById(R.id.start_button);
        // Start stays unclickable until a player has joined.
        assertFalse(start.isClickable());

        BluetoothSocket a = shadowOf(Peers.serverSocket()).deviceConnected(Peers.device(A, "Ann"));
        Game.waitFor(start::isClickable);
        assertEquals("Ann\n" + A, listening.getListView().getItemAtPosition(0));
        Peers.send(a, "ready" + Peers.DELIMITER);

        // Pressing Start calls 80 with an empty string and finishes the panel, and the message
        // sent before the press reaches 81.
        start.performClick();
        Game.waitFor(() -> Game.lua(81).size() == 1);
        assertEquals(Arrays.asList(""), Game.lua(80));
        assertEquals("ready", Game.lua(81).get(0));
        assertTrue(listening.isFinishing());
    }

    @Test
    public void panelModeListsAPlayerWhoJoinedBeforeThePanelOpened() throws Exception {
        AppActivity activity = Game.start().get();
        NativeProxy.showListeningPanelAndStartListening(82);
        // The client connects before the panel is built, yet the panel still lists it, so
        // ListeningActivity must show current clients and not only later joins.
        shadowOf(Peers.serverSocket()).deviceConnected(Peers.device(A, "Ann"));
        // The first started intent is the discoverable request, skipped here.
        shadowOf(activity).getNextStartedActivity();
        Intent panel = shadowOf(activity).getNextStartedActivity();
        ListeningActivity listening = Robolectric.buildActivity(ListeningActivity.class, panel).setup().get();
        Game.waitFor(() -> listening.getListView().getCount() == 1);
        assertEquals("Ann\n" + A, listening.getListView().getItemAtPosition(0));
    }
}
