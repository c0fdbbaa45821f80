/*
 * Turns text such as "1d 2h30m" into a positive Duration by adding up number-and-unit tokens for
 * days, hours, minutes and seconds, in any letter case. Some inputs give an empty Optional instead
 * of an exception: blank input, stray text before, between or after tokens, a zero amount, an
 * amount too big for a long, or a sum that overflows.
 */
package io.github.wellevo.time;

import java.time.Duration;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DurationParser {

    /**
     * A token is digits, optional whitespace, then one unit letter. Whitespace between tokens is
     * allowed by the filler check in parse, not by this pattern.
     */
    private static final Pattern TOKEN = Pattern.compile("(\\d+)\\s*([dhms])", Pattern.CASE_INSENSITIVE);

    private DurationParser() {
    }

    public static Optional<Duration> parse(String input) {
        if (input == null || input.isBlank()) {
            return Optional.empty();
        }

        String normalized = input.trim().toLowerCase(Locale.ROOT);
        Matcher matcher = TOKEN.matcher(normalized);
        Duration total = Duration.ZERO;
        int lastEnd = 0;
        boolean matched = false;
        while (matcher.find()) {
            // Text between the previous token's end and this token's start must be whitespace
            // only, so "5x 2h" and "2h,3m" are refused.
            String filler = normalized.substring(lastEnd, matcher.start());
            if (!filler.isBlank()) {
                return Optional.empty();
            }
            long amount;
            try {
                amount = Long.parseLong(matcher.group(1));
            } catch (NumberFormatException exception) {
                return Optional.empty();
            }
            // A zero amount is refused outright, so "0h 5m" is invalid even though its total would
            // be positive.
            if (amount == 0) {
                return Optional.empty();
            }
            String unit = matcher.group(2);
            Duration part;
            try {
                part = switch (unit) {
                    case "d" -> Duration.ofDays(amount);
                    case "h" -> Duration.ofHours(amount);
                    case "m" -> Duration.ofMinutes(amount);
                    case "s" -> Duration.ofSeconds(amount);
                    default -> throw new IllegalStateException("Unsupported duration unit: " + unit);
                };
                // The same unit may repeat and is summed, so "1h1h" is two hours. For "1d 2h30m"
                // the total is 86400 + 7200 + 1800 = 95400 seconds. Overflow in ofDays or plus
                // lands in the catch below.
                total = total.plus(part);
            } catch (ArithmeticException exception) {
                return Optional.empty();
            }
            lastEnd = matcher.end();
            matched = true;
        }
        // Anything after the last token, such as "2h abc", fails the whole input. The matched flag
        // rejects input that has no token at all.
        String tail = normalized.substring(lastEnd);
        if (!matched || !tail.isBlank() || total.isZero() || total.isNegative()) {
            return Optional.empty();
        }
        return Optional.of(total);
    }
}
