/*
 * Parses /wellevo arguments and dispatches on the first one to one handler per subcommand. Each
 * handler checks its permission first, then the argument count, then parses the dimension and any
 * duration before calling the service. After any change, the handler reads the status again so the
 * reply's placeholders show the new state. Every reply is built from a MessageService key. Tab
 * completion offers only the subcommands the sender may use.
 */
package io.github.wellevo.command;

import io.github.wellevo.WelleVoPlugin;
import io.github.wellevo.api.WelleVoDimension;
import io.github.wellevo.api.WelleVoStatus;
import io.github.wellevo.message.MessageService;
import io.github.wellevo.service.WelleVoService;
import io.github.wellevo.time.DurationParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles /wellevo subcommands; each one checks its own permission before validating arguments.
 */
public final class WelleVoCommand implements CommandExecutor, TabCompleter {

    /**
     * One permission node per subcommand. Each node both gates execution and decides whether the
     * subcommand appears in tab completion.
     */
    private static final String PERMISSION_RELOAD = "wellevo.command.reload";
    private static final String PERMISSION_STATUS = "wellevo.command.status";
    private static final String PERMISSION_OPEN = "wellevo.command.open";
    private static final String PERMISSION_CLOSE = "wellevo.command.close";
    private static final String PERMISSION_SETTIME = "wellevo.command.settime";

    private final WelleVoPlugin plugin;
    private final WelleVoService welleVoService;
    private final MessageService messageService;

    public WelleVoCommand(
            final WelleVoPlugin plugin,
            final WelleVoService welleVoService,
            final MessageService messageService
    ) {
        this.plugin = plugin;
        this.welleVoService = welleVoService;
        this.messageService = messageService;
    }

    @Override
    public boolean onCommand(
            final CommandSender sender,
            final Command command,
            final String label,
            final String[] args
    ) {
        // A bare /wellevo shows the help text instead of a usage error.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing with Locale.ROOT lets "RELOAD" dispatch. An unknown subcommand gets a usage
        // line built from the label the sender typed, so an alias is echoed back as used.
        final String subcommand = args[0].toLowerCase(Locale.ROOT);
        switch (subcommand) {
            case "reload" -> handleReload(sender, args);
            case "status" -> handleStatus(sender, args);
            case "open" -> handleOpen(sender, args);
            case "close" -> handleClose(sender, args);
            case "settime" -> handleSetTime(sender, args);
            default -> sendUsage(sender, "/" + label + " <reload|status|open|close|settime>");
        }

        // Always returning true stops Bukkit from also sending the plugin.yml usage text, since
        // every error here is already reported through a message key.
        return true;
    }

    @Override
    public List<String> onTabComplete(
            final CommandSender sender,
            final Command command,
            final String alias,
            final String[] args
    ) {
        // For a sender holding only the status and open permissions who types "o", the list is
        // [status, open] and filtering leaves [open].
        if (args.length == 1) {
            final List<String> subcommands = new ArrayList<>();
            addIfPermitted(sender, subcommands, "reload", PERMISSION_RELOAD);
            addIfPermitted(sender, subcommands, "status", PERMISSION_STATUS);
            addIfPermitted(sender, subcommands, "open", PERMISSION_OPEN);
            addIfPermitted(sender, subcommands, "close", PERMISSION_CLOSE);
            addIfPermitted(sender, subcommands, "settime", PERMISSION_SETTIME);
            return filter(subcommands, args[0]);
        }

        // Dimension keys are offered as the second argument only for the three subcommands that
        // take one.
        if (args.length == 2 && List.of("open", "close", "settime").contains(args[0].toLowerCase(Locale.ROOT))) {
            return filter(List.of("nether", "end"), args[1]);
        }

        // These are sample durations in the units DurationParser accepts for settime.
        if (args.length == 3 && args[0].equalsIgnoreCase("settime")) {
            return filter(List.of("7d", "12h", "45m", "30s"), args[2]);
        }

        // Returning an empty list rather than null means no completions are offered, because
        // Bukkit falls back to player names on null.
        return List.of();
    }

    private void handleReload(final CommandSender sender, final String[] args) {
        if (!requirePermission(sender, PERMISSION_RELOAD)) {
            return;
        }

        // reload takes no arguments, so "/wellevo reload now" gets the usage message instead of
        // reloading.
        if (args.length != 1) {
            sendUsage(sender, "/wellevo reload");
            return;
        }

        plugin.reloadWelleVo();
        sender.sendMessage(messageService.command("reloaded", Map.of()));
    }

    private void handleStatus(final CommandSender sender, final String[] args) {
        if (!requirePermission(sender, PERMISSION_STATUS)) {
            return;
        }

        if (args.length != 1) {
            sendUsage(sender, "/wellevo status");
            return;
        }

        sender.sendMessage(messageService.command("status-header", Map.of()));
        // Sends one status line per enum constant, in declaration order: nether, then end.
        for (final WelleVoDimension dimension : WelleVoDimension.values()) {
            final WelleVoStatus status = welleVoService.getStatus(dimension);
            sender.sendMessage(messageService.command(
                    "status-line",
                    messageService.placeholders(dimension, status, null)
            ));
        }
    }

    private void handleOpen(final CommandSender sender, final String[] args) {
        if (!requirePermission(sender, PERMISSION_OPEN)) {
            return;
        }

        if (args.length != 2) {
            sendUsage(sender, "/wellevo open <nether|end>");
            return;
        }

        final Optional<WelleVoDimension> dimension = WelleVoDimension.parse(args[1]);
        if (dimension.isEmpty()) {
            sender.sendMessage(messageService.command("invalid-dimension", Map.of()));
            return;
        }

        // open reports whether the state actually changed, and that picks the "opened" or
        // "already-open" reply. The status is fetched after the call so the placeholders show the
        // result.
        final boolean changed = welleVoService.open(dimension.get());
        final WelleVoStatus status = welleVoService.getStatus(dimension.get());
        sender.sendMessage(messageService.command(
                changed ? "opened" : "already-open",
                messageService.placeholders(dimension.get(), status, null)
        ));
    }

    private void handleClose(final CommandSender sender, final String[] args) {
        if (!requirePermission(sender, PERMISSION_CLOSE)) {
            return;
        }

        if (args.length != 2) {
            sendUsage(sender, "/wellevo close <nether|end>");
            return;
        }

        final Optional<WelleVoDimension> dimension = WelleVoDimension.parse(args[1]);
        if (dimension.isEmpty()) {
            sender.sendMessage(messageService.command("invalid-dimension", Map.of()));
            return;
        }

        // The return value of close is not checked, so the reply is always "closed".
        welleVoService.close(dimension.get());
        final WelleVoStatus status = welleVoService.getStatus(dimension.get());
        sender.sendMessage(messageService.command(
                "closed",
                messageService.placeholders(dimension.get(), status, null)
        ));
    }

    private void handleSetTime(final CommandSender sender, final String[] args) {
        if (!requirePermission(sender, PERMISSION_SETTIME)) {
            return;
        }

        if (args.length != 3) {
            sendUsage(sender, "/wellevo settime <nether|end> <7d|12h|45m|30s>");
            return;
        }

        final Optional<WelleVoDimension> dimension = WelleVoDimension.parse(args[1]);
        if (dimension.isEmpty()) {
            sender.sendMessage(messageService.command("invalid-dimension", Map.of()));
            return;
        }

        // An unparseable duration such as "7x" gives an empty Optional and the "invalid-duration"
        // reply, and the timer is left unchanged.
        final Optional<Duration> duration = DurationParser.parse(args[2]);
        if (duration.isEmpty()) {
            sender.sendMessage(messageService.command("invalid-duration", Map.of()));
            return;
        }

        // The status is read after the timer is set, so the "time-set" reply shows the new unlock
        // time and remaining duration.
        welleVoService.setUnlockTimer(dimension.get(), duration.get());
        final WelleVoStatus status = welleVoService.getStatus(dimension.get());
        sender.sendMessage(messageService.command(
                "time-set",
                messageService.placeholders(dimension.get(), status, null)
        ));
    }

    /**
     * When the permission is missing, this sends "no-permission" with the node as a placeholder
     * and returns false. Callers then return without any further output.
     */
    private boolean requirePermission(final CommandSender sender, final String permission) {
        if (sender.hasPermission(permission)) {
            return true;
        }

        sender.sendMessage(messageService.command("no-permission", Map.of("permission", permission)));
        return false;
    }

    private void sendUsage(final CommandSender sender, final String usage) {
        sender.sendMessage(messageService.command("invalid-usage", Map.of("usage", usage)));
    }

    private void sendHelp(final CommandSender sender) {
        sender.sendMessage(messageService.command("help-header", Map.of()));
        // "help-lines" resolves to a list, and each entry goes out as a separate chat message
        // after the header.
        for (final Component line : messageService.commandList("help-lines", Map.of())) {
            sender.sendMessage(line);
        }
    }

    private void addIfPermitted(
            final CommandSender sender,
            final List<String> target,
            final String subcommand,
            final String permission
    ) {
        if (sender.hasPermission(permission)) {
            target.add(subcommand);
        }
    }

    /**
     * Only the typed prefix is lowercased, and every candidate here is already lowercase, so
     * matching is case-insensitive: "SE" becomes "se" and matches "settime".
     */
    private List<String> filter(final List<String> values, final String prefix) {
        final String lowerPrefix = prefix.toLowerCase(Locale.ROOT);
        return values.stream()
                .filter(value -> value.startsWith(lowerPrefix))
                .toList();
    }
}
