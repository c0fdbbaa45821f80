/*
 * Immutable snapshot of one dimension's state. The compact constructor rejects a null dimension,
 * unlockAt or remaining. A negative remaining is clamped to zero, so an unlock time 5 seconds in
 * the past reads as zero left rather than minus 5 seconds.
 */
package io.github.wellevo.api;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

public record WelleVoStatus(
        WelleVoDimension dimension,
        boolean enabled,
        boolean locked,
        Optional<Instant> unlockAt,
        Duration remaining
) {

    public WelleVoStatus {
        if (dimension == null) {
            throw new IllegalArgumentException("dimension cannot be null");
        }
        if (unlockAt == null) {
            throw new IllegalArgumentException("unlockAt cannot be null");
        }
        if (remaining == null) {
            throw new IllegalArgumentException("remaining cannot be null");
        }
        if (remaining.isNegative()) {
            remaining = Duration.ZERO;
        }
    }
}
