package io.github.wellevo.message;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills {key} placeholders in message and command templates.
 */
public final class PlaceholderRenderer {

    /**
     * Braces are excluded from the key, so "{{a}}" fills only the inner "{a}" and "{}" is left
     * alone.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)}");

    private PlaceholderRenderer() {
    }

    /**
     * One pass over the template, so a value that contains braces is not filled again; an unknown
     * key stays as written.
     */
    public static String apply(String template, Map<String, String> placeholders) {
        // quoteReplacement keeps "$" and "\" in values literal; without it a value like "$5" would
        // be read as a group reference.
        return PLACEHOLDER.matcher(template).replaceAll(match ->
                Matcher.quoteReplacement(placeholders.getOrDefault(match.group(1), match.group())));
    }
}
