package io.github.wellevo.config;

import java.util.List;

/**
 * Commands run by an event, plus whether they obey the chat cooldown; the list is always immutable
 * and holds no null or blank entries.
 */
public record CommandsSettings(
        boolean enabled,
        boolean respectChatCooldown,
        List<String> commands) {

    // Drop null and blank commands and keep an immutable copy.
    public CommandsSettings {
        commands = commands == null
                ? List.of()
                : List.copyOf(commands.stream()
                        .filter(command -> command != null && !command.isBlank())
                        .toList());
    }
}
