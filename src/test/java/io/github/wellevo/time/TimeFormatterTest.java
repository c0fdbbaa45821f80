/*
 * Checks how remaining durations and unlock instants are turned into text with the given zone,
 * pattern, unit count, separator and unit templates.
 */
package io.github.wellevo.time;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TimeFormatterTest {

    @Test
    void keepsTheLargestNonZeroUnitsUpToTheMaximum() {
        // 90061 seconds are 1d 1h 1m 1s, and a maximum of two keeps 1d 1h.
        assertEquals("1d 1h", formatter(2).formatRemaining(Duration.ofSeconds(90_061)));
        // 86703 seconds are 1d 0h 5m 3s; the zero hour is skipped, so the two units kept are days
        // and minutes.
        assertEquals("1d, 5m", formatter(2, ", ").formatRemaining(Duration.ofSeconds(86_703)));
        assertEquals("1d 1h 1m 1s", formatter(9).formatRemaining(Duration.ofSeconds(90_061)));
        // A maximum of zero still shows one unit.
        assertEquals("1d", formatter(0).formatRemaining(Duration.ofSeconds(90_061)));
    }

    @Test
    void anyFractionOfASecondRoundsUp() {
        assertEquals("1s", formatter(2).formatRemaining(Duration.ofMillis(200)));
        // 59.5 seconds round up to 60 and so read as a whole minute.
        assertEquals("1m", formatter(2).formatRemaining(Duration.ofMillis(59_500)));
    }

    @Test
    void expiredAndManualUnlockHaveTheirOwnTexts() {
        Instant now = Instant.parse("2026-01-01T00:00:00Z");
        assertEquals("now", formatter(2).formatRemaining(Duration.ZERO));
        // A time already past reads as the now text.
        assertEquals("now", formatter(2).formatRemaining(Optional.of(now.minusSeconds(5)), now));
        assertEquals("manual unlock", formatter(2).formatRemaining(Optional.empty(), now));
        assertEquals("manual unlock", formatter(2).formatUnlockAt(Optional.empty()));
    }

    @Test
    void unlockTimeIsShownInTheZoneOrAsAnInstantForABadPattern() {
        Instant instant = Instant.parse("2026-01-01T12:00:00Z");
        // Berlin is an hour ahead of UTC in January, so noon UTC shows as 13:00.
        assertEquals("2026-01-01 13:00", formatter(2).formatUnlockAt(Optional.of(instant)));
        TimeFormatter badPattern = new TimeFormatter(ZoneId.of("UTC"), "now", "manual unlock", "{oops}", 2, " ",
                "{value}d", "{value}h", "{value}m", "{value}s");
        // {oops} is not a valid pattern, so the instant's ISO form is shown instead.
        assertEquals("2026-01-01T12:00:00Z", badPattern.formatUnlockAt(instant));
    }

    private static TimeFormatter formatter(int maxUnits) {
        return formatter(maxUnits, " ");
    }

    private static TimeFormatter formatter(int maxUnits, String separator) {
        return new TimeFormatter(ZoneId.of("Europe/Berlin"), "now", "manual unlock", "yyyy-MM-dd HH:mm", maxUnits, separator,
                "{value}d", "{value}h", "{value}m", "{value}s");
    }
}
