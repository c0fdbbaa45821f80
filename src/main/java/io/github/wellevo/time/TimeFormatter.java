/*
 * Renders lock times as text. A remaining duration becomes up to maxUnits nonzero parts of days,
 * hours, minutes and seconds, joined by separator. An unlock instant is formatted through a
 * configured pattern in the given zone. Each unit text is a template in which "{value}" is
 * replaced by the count. In both Optional overloads an empty instant means a manual unlock and
 * yields manualUnlockText.
 */
package io.github.wellevo.time;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class TimeFormatter {

    private final ZoneId zoneId;
    private final String expiredText;
    private final String manualUnlockText;
    private final DateTimeFormatter unlockAtFormatter;
    private final int maxUnits;
    private final String separator;
    private final String daysFormat;
    private final String hoursFormat;
    private final String minutesFormat;
    private final String secondsFormat;

    public TimeFormatter(
            ZoneId zoneId,
            String expiredText,
            String manualUnlockText,
            String unlockAtPattern,
            int maxUnits,
            String separator,
            String daysFormat,
            String hoursFormat,
            String minutesFormat,
            String secondsFormat
    ) {
        this.zoneId = zoneId;
        this.expiredText = expiredText;
        this.manualUnlockText = manualUnlockText;
        // Clamps to 1 through 4, the number of units available, so 0 becomes 1 and 7 becomes 4.
        this.maxUnits = Math.max(1, Math.min(4, maxUnits));
        this.separator = separator;
        this.daysFormat = daysFormat;
        this.hoursFormat = hoursFormat;
        this.minutesFormat = minutesFormat;
        this.secondsFormat = secondsFormat;
        // Built once here. A pattern that DateTimeFormatter.ofPattern rejects falls back to the
        // ISO instant form, so a bad pattern does not fail construction.
        this.unlockAtFormatter = buildFormatter(unlockAtPattern, zoneId);
    }

    public String formatRemaining(Optional<Instant> unlockAt, Instant now) {
        // Duration.between(now, instant) is zero or negative once the unlock time has passed,
        // which the overload below renders as expiredText.
        return unlockAt.map(instant -> formatRemaining(Duration.between(now, instant))).orElse(manualUnlockText);
    }

    public String formatRemaining(Duration duration) {
        if (duration.isZero() || duration.isNegative()) {
            return expiredText;
        }

        long seconds = duration.getSeconds();
        // A fractional second is rounded up, so 0.3 s shows as one second, and 59.5 s becomes 60
        // s, which is one minute.
        if (duration.getNano() > 0) {
            seconds += 1;
        }

        long days = seconds / 86_400;
        seconds %= 86_400;
        long hours = seconds / 3_600;
        seconds %= 3_600;
        long minutes = seconds / 60;
        seconds %= 60;

        List<String> parts = new ArrayList<>(maxUnits);
        // Units are taken largest first and zero units are skipped. With maxUnits 2, 86,707 s (1
        // d, 0 h, 5 m, 7 s) gives the day and minute parts and drops the seconds.
        append(parts, days, daysFormat);
        append(parts, hours, hoursFormat);
        append(parts, minutes, minutesFormat);
        append(parts, seconds, secondsFormat);

        if (parts.isEmpty()) {
            return secondsFormat.replace("{value}", "1");
        }

        return String.join(separator, parts.subList(0, Math.min(maxUnits, parts.size())));
    }

    public String formatUnlockAt(Optional<Instant> unlockAt) {
        return unlockAt.map(this::formatUnlockAt).orElse(manualUnlockText);
    }

    public String formatUnlockAt(Instant unlockAt) {
        try {
            return unlockAtFormatter.format(unlockAt);
        } catch (DateTimeException exception) {
            // If the pattern needs a field the zoned instant cannot supply, the result falls back
            // to ISO-8601 instant text instead of throwing.
            return DateTimeFormatter.ISO_INSTANT.format(unlockAt);
        }
    }

    private void append(List<String> parts, long value, String format) {
        // Once parts holds maxUnits entries, every smaller unit that follows is dropped.
        if (value > 0 && parts.size() < maxUnits) {
            parts.add(format.replace("{value}", Long.toString(value)));
        }
    }

    private static DateTimeFormatter buildFormatter(String pattern, ZoneId zoneId) {
        try {
            return DateTimeFormatter.ofPattern(pattern).withZone(zoneId);
        } catch (IllegalArgumentException exception) {
            return DateTimeFormatter.ISO_INSTANT.withZone(zoneId);
        }
    }
}
