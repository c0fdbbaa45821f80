/*
 * Checks how the plugin guards a locked dimension: travel through its portals, lighting a nether
 * portal and placing an eye of ender in an end portal frame are stopped, with feedback by action
 * bar, chat, sound and title. Bypass nodes are granted per dimension, and trips back from an open
 * dimension pass. The chat feedback waits for a cooldown that ends when the player quits.
 */
package io.github.wellevo.listener;

import io.github.wellevo.RunningServer;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static org.bukkit.event.player.PlayerTeleportEvent.TeleportCause.END_PORTAL;
import static org.bukkit.event.player.PlayerTeleportEvent.TeleportCause.NETHER_PORTAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PortalListenerTest extends RunningServer {

    @Test
    void lockedDimensionStopsTravelWithFeedbackWhileOpenAndReturnTripsPass() {
        // Cleared so that the join lines do not count.
        output.clear();
        assertFalse(server.usePortal(steve, NETHER_PORTAL));
        assertEquals(List.of("Steve action bar: Nether is locked. Time left: not scheduled"), received("Steve action bar"));
        // Only the prefix is matched, so the chat wording itself is not pinned.
        assertEquals(1, received("Steve chat: [WelleVo] ").size());
        assertEquals(List.of("Steve sound: minecraft:entity.enderman.teleport volume 1.0 pitch 0.8"), received("Steve sound"));
        assertEquals(List.of("Steve title: Nether is locked / Time left: not scheduled"), received("Steve title"));

        console("wellevo open nether");
        assertTrue(server.usePortal(steve, NETHER_PORTAL));
        // After a trip into the open nether, closing it does not trap Steve: the trip back passes
        // and he ends in the world named world.
        console("wellevo close nether");
        assertTrue(server.usePortal(steve, NETHER_PORTAL));
        assertEquals("world", steve.getWorld().getName());
    }

    @Test
    void bypassNodeLetsOnlyItsHolderThrough() {
        Player alex = server.join("Alex");
        alex.addPermission("wellevo.bypass.end");
        // Each bypass node covers one dimension, so Alex passes into the end but not into the
        // nether.
        assertTrue(server.usePortal(alex, END_PORTAL));
        assertFalse(server.usePortal(steve, END_PORTAL));
        assertFalse(server.usePortal(alex, NETHER_PORTAL));
    }

    @Test
    void lightingANetherPortalIsCancelledWhileTheNetherIsLocked() {
        output.clear();
        assertFalse(server.lightNetherPortal(steve));
        assertEquals(1, received("Steve action bar").size());
        // A lighting with no player is cancelled too.
        assertFalse(server.lightNetherPortal(null));

        console("wellevo open nether");
        assertTrue(server.lightNetherPortal(steve));
        assertTrue(server.lightNetherPortal(null));
    }

    @Test
    void onlyAnEyeOfEnderIsKeptOutOfALockedEndPortalFrame() {
        assertFalse(server.useOnEndPortalFrame(steve, Material.ENDER_EYE));
        // Other items used on the frame are not blocked.
        assertTrue(server.useOnEndPortalFrame(steve, Material.STONE));
        console("wellevo open end");
        assertTrue(server.useOnEndPortalFrame(steve, Material.ENDER_EYE));
    }

    @Test
    void lockedChatWaitsForTheCooldownAndQuittingClearsIt() {
        output.clear();
        server.usePortal(steve, NETHER_PORTAL);
        server.usePortal(steve, NETHER_PORTAL);
        assertEquals(2, received("Steve action bar").size());
        // Each attempt shows the action bar, but the chat line waits out the cooldown.
        assertEquals(1, received("Steve chat").size());

        server.quit(steve);
        steve = server.join("Steve");
        // Quitting cleared the cooldown, so the rejoined Steve gets a chat line at once.
        server.usePortal(steve, NETHER_PORTAL);
        assertEquals(2, received("Steve chat").size());
    }
}
