/*
 * Checks that both ways out of the game, exit from the menu and confirming the link screen, end
 * the game's MIDlet.
 */
package com.valroto.fisher;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Host;

public class ExitTest {

    @Test
    public void exitInTheMenuLeavesTheMidlet() throws Exception {
        MenuTest.startHeld().setState((byte) 3);
        Host.key(MenuTest.LEFT, MenuTest.SELECT);
        // Returns once the running MIDlet is no longer the game's.
        Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMidlet.getInstance());
    }

    @Test
    public void confirmOnTheLinkScreenRequestsItAndLeaves() throws Exception {
        MenuTest.startHeld().setState((byte) 18);
        Host.key(MenuTest.LEFT_SOFT);
        Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMidlet.getInstance());
    }
}
