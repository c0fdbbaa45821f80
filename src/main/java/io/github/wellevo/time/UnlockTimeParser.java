/*
 * Parses an unlock time from text into an Instant, where an empty Optional means there is no timed
 * unlock. Blank input and the words never, manual or none, in any letter case, give empty. Any
 * other input is tried in turn as an ISO instant, an ISO offset date-time, a local date-time with
 * a T or a space, and a local date; the local forms are read in the given zone. Text that matches
 * none of these raises IllegalArgumentException.
 */
package io.github.wellevo.time;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Locale;
import java.util.Optional;

public final class UnlockTimeParser {

    // Strict like the ISO forms, so a date that does not exist, such as February 29 in 2027, is
    // refused instead of moved to the month's last day.
    private static final DateTimeFormatter LOCAL_DATE_TIME_SPACE = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss")
            .withResolverStyle(ResolverStyle.STRICT);

    private UnlockTimeParser() {
    }

    public static Optional<Instant> parse(String input, ZoneId zone) {
        if (input == null || input.isBlank()) {
            return Optional.empty();
        }

        String trimmed = input.trim();
        String normalized = trimmed.toLowerCase(Locale.ROOT);
        if (normalized.equals("never") || normalized.equals("manual") || normalized.equals("none")) {
            return Optional.empty();
        }

        // Each step runs only if every step before it gave empty. Text carrying Z or an offset is
        // taken at that offset; only offset-free text reaches the local forms, which use zone.
        Optional<Instant> parsed = tryParseInstant(trimmed)
                .or(() -> tryParseOffsetDateTime(trimmed))
                .or(() -> tryParseLocalDateTime(trimmed, zone))
                .or(() -> tryParseLocalDate(trimmed, zone));

        // The result is never empty at this point, because a failed parse throws. Callers
        // therefore see empty only for blank input or one of the keywords.
        return Optional.of(parsed.orElseThrow(() -> new IllegalArgumentException("Invalid unlock time: " + input)));
    }

    private static Optional<Instant> tryParseInstant(String input) {
        try {
            return Optional.of(Instant.parse(input));
        } catch (DateTimeParseException ignored) {
            return Optional.empty();
        }
    }

    private static Optional<Instant> tryParseOffsetDateTime(String input) {
        try {
            return Optional.of(OffsetDateTime.parse(input).toInstant());
        } catch (DateTimeParseException ignored) {
            return Optional.empty();
        }
    }

    private static Optional<Instant> tryParseLocalDateTime(String input, ZoneId zone) {
        try {
            // ISO form with a T, such as "2030-01-01T08:30", where seconds are optional. atZone
            // shifts a wall-clock time that falls in a daylight-saving gap forward rather than
            // rejecting it.
            return Optional.of(LocalDateTime.parse(input, DateTimeFormatter.ISO_LOCAL_DATE_TIME).atZone(zone).toInstant());
        } catch (DateTimeParseException ignored) {
        }
        try {
            // The space form needs seconds, as in "2030-01-01 08:30:00". The catch takes any
            // DateTimeException, so a strict-resolver failure also gives empty.
            return Optional.of(LocalDateTime.parse(input, LOCAL_DATE_TIME_SPACE).atZone(zone).toInstant());
        } catch (DateTimeException ignored) {
            return Optional.empty();
        }
    }

    private static Optional<Instant> tryParseLocalDate(String input, ZoneId zone) {
        try {
            // A bare date such as "2030-01-01" unlocks at the start of that day in zone.
            return Optional.of(LocalDate.parse(input).atStartOfDay(zone).toInstant());
        } catch (DateTimeParseException ignored) {
            return Optional.empty();
        }
    }
}
