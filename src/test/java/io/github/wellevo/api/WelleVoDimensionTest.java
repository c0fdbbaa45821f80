/*
 * Checks that dimension names are parsed after trimming and without regard to case, and that other
 * text or null gives no dimension.
 */
package io.github.wellevo.api;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WelleVoDimensionTest {

    @Test
    void parseMatchesTrimmedKeysInAnyCase() {
        assertEquals(Optional.of(WelleVoDimension.NETHER), WelleVoDimension.parse(" NETHER "));
        assertEquals(Optional.of(WelleVoDimension.END), WelleVoDimension.parse("End"));
        assertEquals(Optional.empty(), WelleVoDimension.parse("the_end"));
        assertEquals(Optional.empty(), WelleVoDimension.parse(null));
    }
}
