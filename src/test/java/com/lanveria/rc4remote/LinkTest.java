package com.lanveria.rc4remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.bluetooth.BluetoothSocket;

import java.util.List;

import org.junit.Test;

public class LinkTest extends RobotHarness {
    @Test
    public void tappingTheRobotConnectsAndControlsStreamPackets() throws Exception {
        BluetoothSocket socket = connect();
        assertEquals(Integer.valueOf(R.drawable.blueyes), main.menuIconIds.get(0));
        assertEquals("RC4-test", main.menuTitles.get(0));
        assertNotNull(find(main.getWindow().getDecorView(), main.getString(R.string.connectedstat)));
        assertEquals(0, received(socket).size());

        BasicRemote remote = open(BasicRemote.class, 1);
        drag(remote.button7, 0, -20);
        List<byte[]> packets = receivedAfterTicks(socket);
        assertFalse(packets.isEmpty());
        byte[] packet = packets.get(packets.size() - 1);
        assertEquals((byte) 0xAA, packet[0]);
        assertEquals((byte) 0xAA, packet[1]);
        int sum = checksum(packet);
        assertEquals((byte) sum, packet[11]);
        assertEquals((byte) (sum >> 8), packet[12]);
    }
}
