/*
 * Drives the /wellevo command through the server's dispatcher, from the console, which may use
 * every subcommand, and from Steve, who starts with no permissions. Each test checks the exact
 * lines printed and then reads the API to confirm what changed, and refusals must leave the lock
 * and the unlock time untouched. Tab completion is checked through the same server and is filtered
 * by the sender's permissions.
 */
package io.github.wellevo.command;

import io.github.wellevo.RunningServer;
import io.github.wellevo.api.WelleVoApi;
import io.github.wellevo.api.WelleVoDimension;
import io.github.wellevo.api.WelleVoProvider;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WelleVoCommandTest extends RunningServer {

    @Test
    void bareCommandShowsTheHelpLines() {
        List<String> help = console("wellevo");
        assertEquals("CONSOLE chat: [WelleVo] Commands:", help.get(0));
        // Six lines: the header and five entries below it.
        assertEquals(6, help.size());
        assertTrue(help.contains("CONSOLE chat: /wellevo status - show each dimension's lock"), help.toString());
    }

    @Test
    void reloadPicksUpEditedFiles() throws Exception {
        edit("messages.yml", "Configuration reloaded.", "Files read again.");
        // The replaced text must match the indentation of the default config.yml exactly, or edit
        // changes nothing and the nether stays enabled and locked.
        edit("config.yml", "  nether:\n    enabled: true", "  nether:\n    enabled: false");

        assertTrue(console("wellevo reload").contains("CONSOLE chat: [WelleVo] Files read again."));
        // A disabled dimension is reported as not locked, and status names it disabled rather than
        // locked.
        assertFalse(api().isNetherLocked());
        assertTrue(console("wellevo status").contains("CONSOLE chat: Nether: disabled, unlock time: not scheduled"));
    }

    @Test
    void statusShowsALinePerDimension() {
        // The header comes first, then one line per dimension, nether before end.
        assertEquals(List.of(
                "CONSOLE chat: [WelleVo] Dimension status:",
                "CONSOLE chat: Nether: locked, unlock time: not scheduled",
                "CONSOLE chat: End: locked, unlock time: not scheduled"), console("wellevo status"));
    }

    @Test
    void openUnlocksWithTheEventOnceAndThenSaysAlreadyOpen() {
        List<String> opened = console("wellevo open end");
        assertTrue(opened.contains("Steve chat: [WelleVo] The End is now open!"), opened.toString());
        // Players get the broadcast ending in an exclamation mark, while the sender gets its own
        // confirmation ending in a full stop.
        assertTrue(opened.contains("CONSOLE chat: [WelleVo] The End is now open."), opened.toString());
        assertTrue(opened.contains("Steve title: End Unlocked / Portal access is now available."), opened.toString());
        assertTrue(opened.contains("Steve sound: minecraft:block.end_portal.spawn volume 1.0 pitch 1.0"), opened.toString());
        assertTrue(opened.contains("Steve particles: minecraft:end_rod x60 at world 0.0 65.0 0.0"), opened.toString());
        assertFalse(api().isEndLocked());
        // Opening one dimension leaves the other one locked.
        assertTrue(api().isNetherLocked());

        // Dimension names ignore case, and a second open only replies to the sender, with no
        // broadcast, title or effects again.
        assertEquals(List.of("CONSOLE chat: [WelleVo] The End is already open."), console("wellevo open END"));
    }

    @Test
    void closeLocksAgainWithNoUnlockTime() {
        console("wellevo open nether");
        assertEquals(List.of("CONSOLE chat: [WelleVo] The Nether is locked until opened by command."), console("wellevo close nether"));
        assertTrue(api().isNetherLocked());
        // Close also drops any timer, so the dimension waits for a command.
        assertEquals(Optional.empty(), api().getUnlockTime(WelleVoDimension.NETHER));
    }

    @Test
    void setTimeShowsTheNewUnlockTime() {
        String reply = console("wellevo settime end 12h30m").get(0);
        // The expected text is built from the stored instant: its ISO form cut to sixteen
        // characters with T replaced by a space turns 2026-01-01T12:00:00Z into 2026-01-01 12:00,
        // which matches the default UTC zone and minute pattern.
        String unlockAt = api().getUnlockTime(WelleVoDimension.END).map(instant -> instant.toString().substring(0, 16).replace('T', ' ')).orElseThrow();
        // The remaining time reads 12h 30m and not 12h 29m because the few milliseconds already
        // elapsed round up.
        assertEquals("CONSOLE chat: [WelleVo] The End unlocks at " + unlockAt + " UTC (in 12h 30m).", reply);
        assertTrue(console("wellevo status").contains("CONSOLE chat: End: locked, unlock time: " + unlockAt + " UTC"));
    }

    @Test
    void refusalsNameWhatIsWrongAndChangeNothing() {
        // Steve has no permissions at first, and the refusal names the missing node.
        assertEquals(List.of("Steve chat: [WelleVo] You lack the permission wellevo.command.open."), run(steve, "wellevo open nether"));
        steve.addPermission("wellevo.command.settime");
        // With the node granted, each bad argument gets its own message: an unknown dimension, a
        // duration with a comma, an unknown subcommand and then a missing duration.
        assertEquals(List.of("Steve chat: [WelleVo] Unknown dimension. Use nether or end."), run(steve, "wellevo settime moon 1h"));
        assertEquals(List.of("Steve chat: [WelleVo] Invalid duration. Use for example 7d, 12h, 45m or 30s."), run(steve, "wellevo settime nether 1h,30m"));
        assertEquals(List.of("Steve chat: [WelleVo] Usage: /wellevo <reload|status|open|close|settime>"), run(steve, "wellevo fly"));
        assertEquals(List.of("Steve chat: [WelleVo] Usage: /wellevo settime <nether|end> <7d|12h|45m|30s>"), run(steve, "wellevo settime nether"));
        // None of the refused commands touched the nether.
        assertTrue(api().isNetherLocked());
        assertEquals(Optional.empty(), api().getUnlockTime(WelleVoDimension.NETHER));
    }

    @Test
    void tabCompletionOffersPermittedSubcommandsThenDimensionsThenDurations() {
        // Subcommands are offered only when the sender holds their node, so Steve gets none until
        // status is granted.
        assertEquals(List.of(), server.tabComplete(steve, "wellevo "));
        steve.addPermission("wellevo.command.status");
        assertEquals(List.of("status"), server.tabComplete(steve, "wellevo "));
        assertEquals(List.of("reload", "status", "open", "close", "settime"), server.tabComplete(server.getConsoleSender(), "wellevo "));
        // Prefixes match without regard to case, so S offers status and settime in their listed
        // order.
        assertEquals(List.of("status", "settime"), server.tabComplete(server.getConsoleSender(), "wellevo S"));
        assertEquals(List.of("nether", "end"), server.tabComplete(server.getConsoleSender(), "wellevo close "));
        // Of the sample durations only 12h starts with 1.
        assertEquals(List.of("12h"), server.tabComplete(server.getConsoleSender(), "wellevo settime end 1"));
        // Status takes no arguments, so nothing is offered after it.
        assertEquals(List.of(), server.tabComplete(server.getConsoleSender(), "wellevo status "));
    }

    private WelleVoApi api() {
        return WelleVoProvider.get().orElseThrow();
    }
}
