/*
 * Builds a chat line by picking one random entry from each section and joining the picks with the
 * separator, preferring combinations that have not been used recently. recentOrder and
 * recentCombinations together hold a bounded least-recently-used record of combination keys: the
 * set answers membership and the deque keeps the order for eviction. A key is the chosen entry
 * indexes joined by colons. With no usable sections, the fallback text is rendered instead.
 */
package io.github.wellevo.message;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

public final class ProceduralMessageGenerator {

    /**
     * Caps the rerolls; after this many hits on recent keys, a fresh random pick is taken even if
     * it repeats.
     */
    private static final int MAX_ATTEMPTS = 32;

    private final List<List<String>> sections;
    private final String separator;
    private final int recentCacheSize;
    private final String fallback;
    private final Deque<String> recentOrder = new ArrayDeque<>();
    private final Set<String> recentCombinations = new HashSet<>();
    /**
     * Product of the section sizes: sections of 3, 4 and 2 entries give 24. Capped at
     * Long.MAX_VALUE on overflow and 0 when there are no sections.
     */
    private final long totalCombinations;

    public ProceduralMessageGenerator(List<List<String>> sections, String separator, int recentCacheSize, String fallback) {
        this.sections = sanitizeSections(sections);
        this.separator = separator == null ? " " : separator;
        this.recentCacheSize = Math.max(0, recentCacheSize);
        this.fallback = fallback == null ? "" : fallback;
        this.totalCombinations = countCombinations(this.sections);
    }

    public String generate(Map<String, String> placeholders) {
        if (sections.isEmpty() || totalCombinations <= 0L) {
            return PlaceholderRenderer.apply(fallback, placeholders);
        }

        // Prefer a combination not used recently; accept repeats once every combination has been seen
        Combination selected = null;
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            Combination candidate = nextCombination();
            // The size check accepts a repeat once the cache holds every possible key: with 24
            // combinations and a cache of 32, every candidate is accepted after all 24 have been
            // seen. With a cache smaller than the total, the set never gets that large, so repeats
            // pass only after MAX_ATTEMPTS.
            if (!recentCombinations.contains(candidate.key()) || recentCombinations.size() >= totalCombinations) {
                selected = candidate;
                break;
            }
        }
        if (selected == null) {
            selected = nextCombination();
        }

        // The fallback path returns before this, so fallback text is never recorded.
        remember(selected.key());
        return PlaceholderRenderer.apply(String.join(separator, selected.parts()), placeholders);
    }

    public long totalCombinations() {
        return totalCombinations;
    }

    private Combination nextCombination() {
        List<String> parts = new ArrayList<>(sections.size());
        StringBuilder key = new StringBuilder();
        for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
            List<String> section = sections.get(sectionIndex);
            // Sanitizing removed empty sections, so the bound passed to nextInt is always at least
            // 1.
            int entryIndex = ThreadLocalRandom.current().nextInt(section.size());
            parts.add(section.get(entryIndex));
            // Picks of entries 2, 0 and 3 give the key "2:0:3".
            if (sectionIndex > 0) {
                key.append(':');
            }
            key.append(entryIndex);
        }
        return new Combination(key.toString(), parts);
    }

    private void remember(String key) {
        if (recentCacheSize == 0) {
            return;
        }
        // A key that is already present moves to the back, so a combination chosen again stays in
        // the cache longer.
        if (recentCombinations.add(key)) {
            recentOrder.addLast(key);
        } else {
            recentOrder.remove(key);
            recentOrder.addLast(key);
        }

        // Evicts the oldest keys from both structures until the cache is back within its size.
        while (recentOrder.size() > recentCacheSize) {
            String removed = recentOrder.removeFirst();
            recentCombinations.remove(removed);
        }
    }

    /**
     * Drops null sections and null or blank entries, then removes any section left empty; the
     * result and each section are immutable copies.
     */
    private static List<List<String>> sanitizeSections(List<List<String>> rawSections) {
        if (rawSections == null || rawSections.isEmpty()) {
            return List.of();
        }

        List<List<String>> sanitized = new ArrayList<>();
        for (List<String> rawSection : rawSections) {
            if (rawSection == null) {
                continue;
            }
            List<String> entries = rawSection.stream()
                    .filter(entry -> entry != null && !entry.isBlank())
                    .toList();
            if (!entries.isEmpty()) {
                sanitized.add(List.copyOf(entries));
            }
        }
        return List.copyOf(sanitized);
    }

    private static long countCombinations(List<List<String>> sections) {
        long total = 1L;
        for (List<String> section : sections) {
            try {
                total = Math.multiplyExact(total, section.size());
            } catch (ArithmeticException exception) {
                return Long.MAX_VALUE;
            }
        }
        // No sections gives 0 rather than the empty product 1, which sends generate to the
        // fallback.
        return sections.isEmpty() ? 0L : total;
    }

    private record Combination(String key, List<String> parts) {
    }
}
