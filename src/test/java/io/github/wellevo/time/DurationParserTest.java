/*
 * Checks the duration syntax of number-and-unit tokens for days, hours, minutes and seconds, and
 * each way it refuses input by giving an empty result.
 */
package io.github.wellevo.time;

import java.time.Duration;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DurationParserTest {

    @Test
    void tokensAreSummedWhateverTheirOrderCaseOrSpacing() {
        assertEquals(Optional.of(Duration.ofMinutes(90)), DurationParser.parse(" 1h 30M "));
        assertEquals(Optional.of(Duration.ofHours(2)), DurationParser.parse("1h1h"));
        // 1d, 2h, 3m and 4s are 86400 + 7200 + 180 + 4 = 93784 seconds, and a space between number
        // and unit is allowed.
        assertEquals(Optional.of(Duration.ofSeconds(93_784)), DurationParser.parse("4s 3m 2 h 1d"));
    }

    @Test
    void zeroAmountsAreRefused() {
        // A single zero token refuses the whole text even when the total would be positive.
        assertEquals(Optional.empty(), DurationParser.parse("1h0m"));
        assertEquals(Optional.empty(), DurationParser.parse("0s"));
    }

    @Test
    void textBetweenOrAfterTokensOrWithoutUnitsIsRefused() {
        assertEquals(Optional.empty(), DurationParser.parse("1h,30m"));
        assertEquals(Optional.empty(), DurationParser.parse("5m foo"));
        assertEquals(Optional.empty(), DurationParser.parse("in 5m"));
        assertEquals(Optional.empty(), DurationParser.parse("90"));
        assertEquals(Optional.empty(), DurationParser.parse(" "));
    }

    @Test
    void overflowIsRefusedInsteadOfThrown() {
        // A number too long for a long, days multiplied past the range and a sum past it each give
        // an empty result rather than an exception.
        assertEquals(Optional.empty(), DurationParser.parse("99999999999999999999s"));
        assertEquals(Optional.empty(), DurationParser.parse("9223372036854775807d"));
        assertEquals(Optional.empty(), DurationParser.parse("9223372036854775807s 1s"));
    }
}
