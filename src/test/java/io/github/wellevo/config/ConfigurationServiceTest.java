/*
 * Starts the plugin with a config.yml full of bad or unusual values and checks that each bad value
 * is reported as a warning and replaced by its fallback, while names written in enum style, with
 * dots or with dashes still resolve. It then shows the fallbacks at work: the default chat
 * cooldown, a skipped sound and a firework with only the valid colour.
 */
package io.github.wellevo.config;

import io.github.wellevo.RunningServer;
import io.github.wellevo.api.WelleVoDimension;
import io.github.wellevo.api.WelleVoProvider;

import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigurationServiceTest extends RunningServer {

    /**
     * Each nether entry holds a bad value except the working sound and particles, and the end
     * entries try spellings that must resolve.
     */
    private static final String CONFIG = """
            settings:
              time-zone: Mars/Olympus
            dimensions:
              nether:
                unlock-at: tomorrow
                chat-cooldown: soon
                locked-attempt:
                  sound: {enabled: true, name: ENTITY_NOPE}
                unlock-event:
                  sound: {enabled: true, name: UI_TOAST_CHALLENGE_COMPLETE}
                  particles: {enabled: true, type: end-rod}
                  fireworks: {enabled: true, type: ROCKET, colors: ['#GGGGGG', '#00FF00']}
              end:
                unlock-event:
                  sound: {enabled: true, name: BLOCK_END_PORTAL_SPAWN}
                  particles: {enabled: true, type: End.Rod}
            """;

    @Test
    void badValuesFallBackWithAWarningAndEnumStyleNamesResolve() throws Exception {
        // The plugin is stopped first so that the replaced file is what the next start reads.
        server.stop();
        Files.writeString(dataFile("config.yml"), CONFIG);
        // Cleared so that the warnings checked below come from this start only.
        output.clear();
        start();
        // start joins no player, so Steve joins again for the portal checks.
        steve = server.join("Steve");

        // PT5S is the ISO form of the five-second fallback cooldown.
        for (String warning : List.of(
                "Invalid settings.time-zone: Mars/Olympus. Falling back to UTC.",
                "Invalid unlock time at dimensions.nether.unlock-at: tomorrow. Falling back to manual unlock.",
                "Invalid duration at dimensions.nether.chat-cooldown: soon. Falling back to PT5S.",
                "Unknown sound: ENTITY_NOPE. The configured sound effect will be skipped.",
                "Invalid color: #GGGGGG. Expected #RRGGBB.",
                "Unknown firework type: ROCKET. Falling back to BALL.")) {
            assertTrue(output.contains("[WelleVo] WARNING: " + warning), warning);
        }
        assertEquals(Optional.empty(), WelleVoProvider.get().orElseThrow().getUnlockTime(WelleVoDimension.NETHER));

        output.clear();
        server.usePortal(steve, TeleportCause.NETHER_PORTAL);
        server.usePortal(steve, TeleportCause.NETHER_PORTAL);
        // Two attempts within the five-second fallback cooldown give one chat line, and the
        // unknown sound is skipped instead of played.
        assertEquals(1, received("Steve chat").size());
        assertEquals(List.of(), received("Steve sound"));

        // BLOCK_END_PORTAL_SPAWN and End.Rod resolve to the same keys as the defaults in the
        // command test.
        assertTrue(console("wellevo open end").containsAll(List.of(
                "Steve sound: minecraft:block.end_portal.spawn volume 1.0 pitch 1.0",
                "Steve particles: minecraft:end_rod x60 at world 0.0 65.0 0.0")), output.toString());
        // end-rod resolves like End.Rod, and the enum-style sound name turns into its dotted key.
        assertTrue(console("wellevo open nether").containsAll(List.of(
                "Steve sound: minecraft:ui.toast.challenge_complete volume 1.0 pitch 1.0",
                "Steve particles: minecraft:end_rod x60 at world 0.0 65.0 0.0")), output.toString());
        // The ticks let the nether firework launch and detonate.
        for (int tick = 0; tick < 20; tick++) {
            server.tick();
        }
        // The bad colour is dropped and ROCKET falls back to BALL, leaving one BALL effect with
        // #00FF00 only.
        assertTrue(output.contains("Firework detonated at world 0.0 65.0 0.0: power 1, [FireworkEffect[type=BALL, "
                + "flicker=true, trail=true, colors=[#00FF00], fadeColors=[]]]"), output.toString());
    }
}
