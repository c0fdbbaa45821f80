/*
 * Checks which unlock-time texts are read into an instant, which mean a manual unlock and which
 * throw.
 */
package io.github.wellevo.time;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class UnlockTimeParserTest {

    private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");

    @Test
    void eachFormIsReadAndOnlyLocalFormsTakeTheZone() {
        // An instant with Z or an offset ignores the zone, so 18:00 at +01:00 is 17:00 UTC.
        assertEquals(at("2026-07-01T18:00:00Z"), UnlockTimeParser.parse("2026-07-01T18:00:00Z", BERLIN));
        assertEquals(at("2026-07-01T17:00:00Z"), UnlockTimeParser.parse("2026-07-01T18:00:00+01:00", BERLIN));
        // Local forms use Berlin summer time, two hours ahead: 18:00 there is 16:00 UTC, and a
        // bare date means midnight, which is 22:00 UTC the day before.
        assertEquals(at("2026-07-01T16:00:00Z"), UnlockTimeParser.parse(" 2026-07-01 18:00:00 ", BERLIN));
        assertEquals(at("2026-07-01T16:00:00Z"), UnlockTimeParser.parse("2026-07-01T18:00:00", BERLIN));
        assertEquals(at("2026-06-30T22:00:00Z"), UnlockTimeParser.parse("2026-07-01", BERLIN));
    }

    @Test
    void manualWordsAndBlankMeanNoUnlockTime() {
        for (String input : new String[] {"never", "MANUAL", " none ", "", null}) {
            assertEquals(Optional.empty(), UnlockTimeParser.parse(input, BERLIN));
        }
    }

    @Test
    void unreadableTextThrows() {
        assertThrows(IllegalArgumentException.class, () -> UnlockTimeParser.parse("tomorrow", BERLIN));
        assertThrows(IllegalArgumentException.class, () -> UnlockTimeParser.parse("2026-13-01 10:00:00", BERLIN));
        // 2027 is not a leap year, so 29 February is refused instead of being moved to another
        // day.
        assertThrows(IllegalArgumentException.class, () -> UnlockTimeParser.parse("2027-02-29 10:00:00", BERLIN));
    }

    private static Optional<Instant> at(String instant) {
        return Optional.of(Instant.parse(instant));
    }
}
