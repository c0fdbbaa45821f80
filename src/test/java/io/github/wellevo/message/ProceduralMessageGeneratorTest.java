/*
 * Checks that a message is built from one choice per section, joined by the separator and with its
 * placeholders filled, and that blank or null choices and sections are skipped.
 */
package io.github.wellevo.message;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ProceduralMessageGeneratorTest {

    private static final Map<String, String> PLACEHOLDERS = Map.of("dimension", "Nether");

    @Test
    void noCombinationRepeatsWhileAnUnseenOneRemains() {
        ProceduralMessageGenerator generator = new ProceduralMessageGenerator(
                List.of(List.of("The {dimension}"), Arrays.asList("is shut.", " ", null, "is closed.")), "-", 8, "");
        Set<String> messages = new HashSet<>();
        messages.add(generator.generate(PLACEHOLDERS));
        messages.add(generator.generate(PLACEHOLDERS));
        assertEquals(Set.of("The Nether-is shut.", "The Nether-is closed."), messages);
        // Once every combination is seen, repeats are allowed.
        assertEquals(true, messages.contains(generator.generate(PLACEHOLDERS)));
    }

    @Test
    void fallbackIsUsedWithoutUsableSections() {
        ProceduralMessageGenerator generator = new ProceduralMessageGenerator(
                Arrays.asList(List.of(" "), null), " ", 8, "{dimension} is locked.");
        assertEquals("Nether is locked.", generator.generate(PLACEHOLDERS));
    }
}
