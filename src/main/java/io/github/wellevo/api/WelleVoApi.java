/*
 * Read-only view of each dimension's lock state, published through the server's services manager.
 * All default methods derive from isLocked, so an implementation supplies only isLocked,
 * getUnlockTime, getRemaining and getStatus.
 */
package io.github.wellevo.api;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

public interface WelleVoApi {

    boolean isLocked(WelleVoDimension dimension);

    default boolean isUnlocked(WelleVoDimension dimension) {
        return !isLocked(dimension);
    }

    default boolean isNetherLocked() {
        return isLocked(WelleVoDimension.NETHER);
    }

    default boolean isEndLocked() {
        return isLocked(WelleVoDimension.END);
    }

    Optional<Instant> getUnlockTime(WelleVoDimension dimension);

    Duration getRemaining(WelleVoDimension dimension);

    WelleVoStatus getStatus(WelleVoDimension dimension);
}
