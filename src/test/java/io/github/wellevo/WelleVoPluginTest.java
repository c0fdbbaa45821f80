/*
 * Runs the whole plugin on the test server and checks its lifecycle, its timed unlock, its
 * placeholders and its saved state. Each test starts from a fresh data folder with Steve online,
 * so both dimensions begin locked with no unlock time. The restart test stops and starts the
 * plugin on the same folder, which shows that the state is written to disk and read back.
 */
package io.github.wellevo;

import io.github.wellevo.api.WelleVoApi;
import io.github.wellevo.api.WelleVoDimension;
import io.github.wellevo.api.WelleVoProvider;

import java.nio.file.Files;
import java.time.Instant;
import java.util.Optional;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WelleVoPluginTest extends RunningServer {

    @Test
    void enablingWritesTheFilesAndRegistersTheApiUntilDisabled() {
        assertTrue(Files.exists(dataFile("config.yml")));
        assertTrue(Files.exists(dataFile("messages.yml")));
        assertTrue(Files.exists(dataFile("data.yml")));
        // The default files must load without a single warning line; the message prints the whole
        // output when this fails.
        assertTrue(output.stream().noneMatch(line -> line.contains("WARNING")), output.toString());

        WelleVoApi api = WelleVoProvider.get().orElseThrow();
        assertTrue(api.isNetherLocked());
        assertTrue(api.isEndLocked());

        server.stop();
        assertEquals(Optional.empty(), WelleVoProvider.get());
    }

    @Test
    void anExpiredTimerFiresTheUnlockEventOnceOnTheScheduledCheck() throws InterruptedException {
        console("wellevo settime nether 1s");
        output.clear();
        // Twenty ticks pass well inside the one second, so the timer has not expired yet and
        // nothing may be announced.
        tick(20);
        assertEquals(0, received("Steve chat: [WelleVo] The Nether is now open!").size());

        // Ticks alone do not make the timer expire, so real time must pass beyond the one second
        // before the check can see it.
        Thread.sleep(1100);
        tick(60);
        // Sixty more ticks give the scheduled check time to run; a count of one shows the expiry
        // is announced once and not again on each later check.
        assertEquals(1, received("Steve chat: [WelleVo] The Nether is now open!").size());
        assertEquals(1, received("Steve title: Nether Unlocked").size());
        assertEquals(1, received("Firework detonated").size());
        assertTrue(server.usePortal(steve, TeleportCause.NETHER_PORTAL));
    }

    @Test
    void placeholdersShowStatusAndRemainingTime() {
        String text = "%wellevo_nether_status% %wellevo_end_remaining% %wellevo_other%";
        assertEquals("locked not scheduled %wellevo_other%", PlaceholderAPI.setPlaceholders(steve, text));

        console("wellevo open nether");
        console("wellevo settime end 3d");
        // The end timer, read a few milliseconds after it was set, still shows exactly 3d because
        // any fraction of a second rounds up.
        assertEquals("unlocked 3d %wellevo_other%", PlaceholderAPI.setPlaceholders(steve, text));
    }

    @Test
    void stateSetByCommandSurvivesARestart() throws Exception {
        console("wellevo open nether");
        console("wellevo settime end 3d");
        Instant endUnlock = WelleVoProvider.get().orElseThrow().getUnlockTime(WelleVoDimension.END).orElseThrow();

        server.stop();
        start();

        WelleVoApi api = WelleVoProvider.get().orElseThrow();
        assertFalse(api.isNetherLocked());
        assertEquals(Optional.of(endUnlock), api.getUnlockTime(WelleVoDimension.END));
        assertTrue(api.isEndLocked());
    }

    private void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tick();
        }
    }
}
