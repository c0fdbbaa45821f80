/*
 * Holds the lock logic for the Nether and End. A dimension is locked while its settings are
 * enabled and either no unlock time is set or that time still lies ahead. Open, close and timer
 * changes are written through ConfigurationService, and every check re-reads the current
 * configuration instead of caching it. The lastLocked map records the last lock state seen, so
 * that checkUnlocks fires the unlock event once when a timer runs out; initializeLockState reseeds
 * it, so any state already reached at that moment is not treated as a change. A locked attempt
 * produces an action bar, a chat line throttled per player, a sound, a title and optional console
 * commands.
 */
package io.github.wellevo.service;

import io.github.wellevo.api.WelleVoApi;
import io.github.wellevo.api.WelleVoDimension;
import io.github.wellevo.api.WelleVoStatus;
import io.github.wellevo.config.CommandsSettings;
import io.github.wellevo.config.ConfigurationService;
import io.github.wellevo.config.DimensionSettings;
import io.github.wellevo.config.FireworkSettings;
import io.github.wellevo.config.LockedAttemptSettings;
import io.github.wellevo.config.ParticleSettings;
import io.github.wellevo.config.SoundSettings;
import io.github.wellevo.config.TitleSettings;
import io.github.wellevo.config.UnlockEventSettings;
import io.github.wellevo.message.MessageService;
import io.github.wellevo.message.PlaceholderRenderer;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.Plugin;

public final class WelleVoService implements WelleVoApi {
    private final Plugin plugin;
    private final ConfigurationService configurationService;
    private final MessageService messageService;
    /**
     * For each dimension, maps a player UUID to the time that player last received the
     * locked-attempt chat line. The inner maps are created in the constructor so that
     * markChatAttempt can call get without a null check.
     */
    private final Map<WelleVoDimension, Map<UUID, Instant>> chatCooldowns = new EnumMap<>(WelleVoDimension.class);
    /**
     * The last lock state observed per dimension. checkUnlocks compares it with the live state to
     * detect a change from locked to unlocked.
     */
    private final Map<WelleVoDimension, Boolean> lastLocked = new EnumMap<>(WelleVoDimension.class);

    public WelleVoService(
            Plugin plugin,
            ConfigurationService configurationService,
            MessageService messageService
    ) {
        this.plugin = plugin;
        this.configurationService = configurationService;
        this.messageService = messageService;
        for (WelleVoDimension dimension : WelleVoDimension.values()) {
            chatCooldowns.put(dimension, new HashMap<>());
        }
    }

    public void initializeLockState() {
        lastLocked.clear();
        for (WelleVoDimension dimension : WelleVoDimension.values()) {
            lastLocked.put(dimension, isLocked(dimension));
        }
    }

    public boolean shouldBlock(Player player, WelleVoDimension dimension) {
        if (!isLocked(dimension)) {
            return false;
        }
        DimensionSettings settings = settings(dimension);
        // Blocks a locked dimension unless the bypass is enabled, its node is non-blank, and the
        // player holds that node. An enabled bypass with a blank node therefore lets no one
        // through.
        return !settings.bypassPermission().enabled()
                || settings.bypassPermission().node().isBlank()
                || !player.hasPermission(settings.bypassPermission().node());
    }

    public void handleLockedAttempt(Player player, WelleVoDimension dimension) {
        WelleVoStatus status = getStatus(dimension);
        DimensionSettings settings = settings(dimension);
        // The placeholders are built once for this player and shared by the title and the
        // commands.
        Map<String, String> placeholders = messageService.placeholders(dimension, status, player);

        // The action bar goes out on every attempt. Only the chat line, and optionally the
        // commands, are throttled.
        player.sendActionBar(messageService.actionBar(dimension, status));

        // markChatAttempt both checks the cooldown and records the attempt, so it must run exactly
        // once per attempt. Its result also decides whether the commands below run.
        boolean chatAllowed = markChatAttempt(player.getUniqueId(), dimension, settings.chatCooldown());
        if (chatAllowed) {
            messageService.lockedChat(dimension, status, player).ifPresent(player::sendMessage);
        }

        playSound(player, settings.lockedAttempt().sound());
        showAttemptTitle(player, settings.lockedAttempt().title(), placeholders);
        runAttemptCommands(settings.lockedAttempt(), placeholders, chatAllowed);
    }

    public boolean open(WelleVoDimension dimension) {
        // Returns false and changes nothing when the dimension is already unlocked, which includes
        // a disabled dimension.
        boolean wasLocked = isLocked(dimension);
        if (!wasLocked) {
            return false;
        }
        // Stores the current instant as the unlock time. Any later Instant.now() is not before it,
        // so isLocked reports unlocked from here on.
        configurationService.setRuntimeState(dimension, true, Optional.of(Instant.now()));
        // Recording false before the event runs keeps the next checkUnlocks from firing the unlock
        // event a second time.
        lastLocked.put(dimension, false);
        runUnlockEvent(dimension);
        return true;
    }

    public void close(WelleVoDimension dimension) {
        // With an empty unlock time, isLocked returns true for as long as the dimension stays
        // enabled.
        configurationService.setRuntimeState(dimension, true, Optional.empty());
        lastLocked.put(dimension, true);
    }

    public Instant setUnlockTimer(WelleVoDimension dimension, Duration duration) {
        // A zero or negative duration stores an instant that is already past, so the dimension is
        // unlocked at once. Because lastLocked is set to true below, the next checkUnlocks fires
        // the unlock event for it.
        Instant unlockAt = Instant.now().plus(duration);
        configurationService.setRuntimeState(dimension, true, Optional.of(unlockAt));
        lastLocked.put(dimension, true);
        return unlockAt;
    }

    public void checkUnlocks() {
        for (WelleVoDimension dimension : WelleVoDimension.values()) {
            boolean locked = isLocked(dimension);
            // Defaulting to the current state means a dimension with no recorded state cannot fire
            // on its first check.
            boolean previous = lastLocked.getOrDefault(dimension, locked);
            // Only the change from locked to unlocked triggers the event; a change back to locked
            // just updates the record.
            if (previous && !locked) {
                runUnlockEvent(dimension);
            }
            lastLocked.put(dimension, locked);
        }
    }

    public void clearPlayerCooldowns(UUID playerId) {
        // Removes the player from every dimension's cooldown map, so their next locked attempt
        // sends the chat line straight away.
        for (Map<UUID, Instant> cooldowns : chatCooldowns.values()) {
            cooldowns.remove(playerId);
        }
    }

    @Override
    public boolean isLocked(WelleVoDimension dimension) {
        DimensionSettings settings = settings(dimension);
        // A disabled dimension is never locked. An enabled one with no unlock time stays locked
        // until a time is set.
        if (!settings.enabled()) {
            return false;
        }
        return settings.unlockAt()
                .map(unlockAt -> Instant.now().isBefore(unlockAt))
                .orElse(true);
    }

    @Override
    public Optional<Instant> getUnlockTime(WelleVoDimension dimension) {
        return settings(dimension).unlockAt();
    }

    @Override
    public Duration getRemaining(WelleVoDimension dimension) {
        return getStatus(dimension).remaining();
    }

    @Override
    public WelleVoStatus getStatus(WelleVoDimension dimension) {
        DimensionSettings settings = settings(dimension);
        // Reading now once keeps the locked flag and the remaining time consistent; calling
        // isLocked here would take its own separate Instant.now(). For example, an unlock time 30
        // s ahead gives locked with 30 s remaining. A past or disabled entry gives zero, and so
        // does a locked entry with no unlock time.
        Instant now = Instant.now();
        boolean locked = settings.enabled()
                && settings.unlockAt().map(unlockAt -> now.isBefore(unlockAt)).orElse(true);
        Duration remaining = locked
                ? settings.unlockAt().map(unlockAt -> Duration.between(now, unlockAt)).orElse(Duration.ZERO)
                : Duration.ZERO;
        return new WelleVoStatus(dimension, settings.enabled(), locked, settings.unlockAt(), remaining);
    }

    private DimensionSettings settings(WelleVoDimension dimension) {
        return configurationService.configuration().dimension(dimension);
    }

    private boolean markChatAttempt(UUID playerId, WelleVoDimension dimension, Duration cooldown) {
        // A zero or negative cooldown turns throttling off and records nothing.
        if (cooldown.isZero() || cooldown.isNegative()) {
            return true;
        }
        Instant now = Instant.now();
        Map<UUID, Instant> dimensionCooldowns = chatCooldowns.get(dimension);
        Instant lastAttempt = dimensionCooldowns.get(playerId);
        // Example with a 5 s cooldown and a message sent at t=0: attempts before t=5 return false.
        // At exactly t=5, lastAttempt plus 5 s is not after now, so the chat line is allowed and
        // the time is reset.
        if (lastAttempt != null && lastAttempt.plus(cooldown).isAfter(now)) {
            return false;
        }
        // Only allowed attempts refresh the timestamp, so repeated refused attempts do not extend
        // the wait.
        dimensionCooldowns.put(playerId, now);
        return true;
    }

    private void playSound(Player player, SoundSettings settings) {
        if (!settings.enabled()) {
            return;
        }
        // Nothing plays when no sound is configured. Volume and pitch are passed through
        // unchanged.
        settings.sound().ifPresent(sound -> player.playSound(player.getLocation(), sound, settings.volume(), settings.pitch()));
    }

    private void showAttemptTitle(Player player, TitleSettings settings, Map<String, String> placeholders) {
        if (!settings.enabled()) {
            return;
        }
        player.showTitle(Title.title(
                messageService.render(settings.title(), placeholders),
                messageService.render(settings.subtitle(), placeholders),
                Title.Times.times(ticks(settings.fadeInTicks()), ticks(settings.stayTicks()), ticks(settings.fadeOutTicks()))
        ));
    }

    private void runAttemptCommands(
            LockedAttemptSettings settings,
            Map<String, String> placeholders,
            boolean chatAllowed
    ) {
        if (!settings.commands().enabled()) {
            return;
        }
        // With respectChatCooldown set, commands run only on attempts that also sent the chat
        // line, so both share one throttle.
        if (settings.commands().respectChatCooldown() && !chatAllowed) {
            return;
        }
        runConsoleCommands(settings.commands(), placeholders);
    }

    private void runUnlockEvent(WelleVoDimension dimension) {
        WelleVoStatus status = getStatus(dimension);
        DimensionSettings dimensionSettings = settings(dimension);
        UnlockEventSettings unlockEvent = dimensionSettings.unlockEvent();
        // Built with a null player because the unlock event concerns the whole server. This one
        // map feeds every unlock command.
        Map<String, String> placeholders = messageService.placeholders(dimension, status, null);

        if (unlockEvent.broadcastEnabled()) {
            Bukkit.broadcast(messageService.unlockBroadcast(dimension, status));
        }

        // Title, sound, particles and firework are applied to each online player in turn. The
        // helpers each check their own enabled flag.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (unlockEvent.title().enabled()) {
                player.showTitle(Title.title(
                        messageService.unlockTitle(dimension, status),
                        messageService.unlockSubtitle(dimension, status),
                        Title.Times.times(
                                ticks(unlockEvent.title().fadeInTicks()),
                                ticks(unlockEvent.title().stayTicks()),
                                ticks(unlockEvent.title().fadeOutTicks())
                        )
                ));
            }
            playSound(player, unlockEvent.sound());
            spawnParticles(player, unlockEvent.particles());
            launchFirework(player, unlockEvent.fireworks());
        }

        if (unlockEvent.commands().enabled()) {
            runConsoleCommands(unlockEvent.commands(), placeholders);
        }
    }

    private void spawnParticles(Player player, ParticleSettings settings) {
        // A count of zero or less is treated like disabled.
        if (!settings.enabled() || settings.count() <= 0) {
            return;
        }
        settings.particle().ifPresent(particle -> {
            // Raised one block so the effect appears around the player's body rather than at their
            // feet.
            Location location = player.getLocation().add(0.0D, 1.0D, 0.0D);
            // The horizontal offset is used for both x and z, so the spread is the same along both
            // axes. Player.spawnParticle shows the particles only to this player.
            player.spawnParticle(
                    particle,
                    location,
                    settings.count(),
                    settings.horizontalOffset(),
                    settings.verticalOffset(),
                    settings.horizontalOffset(),
                    settings.speed()
            );
        });
    }

    private void launchFirework(Player player, FireworkSettings settings) {
        if (!settings.enabled()) {
            return;
        }
        Location location = player.getLocation().add(0.0D, 1.0D, 0.0D);
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // spawnEntity returns a plain Entity. The pattern check leaves the rocket unconfigured if
        // the result is not a Firework.
        Entity entity = world.spawnEntity(location, EntityType.FIREWORK_ROCKET);
        if (!(entity instanceof Firework firework)) {
            return;
        }
        FireworkMeta meta = firework.getFireworkMeta();
        meta.setPower(settings.power());
        meta.addEffect(FireworkEffect.builder()
                .with(settings.type())
                .flicker(settings.flicker())
                .trail(settings.trail())
                .withColor(settings.colors())
                .withFade(settings.fadeColors())
                .build());
        firework.setFireworkMeta(meta);
        // Detonate after one second so the rocket bursts near the player
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Skips rockets that already burst before the delay ended.
            if (!firework.isDetonated()) {
                firework.detonate();
            }
        }, 20L);
    }

    private void runConsoleCommands(CommandsSettings settings, Map<String, String> placeholders) {
        if (!settings.enabled()) {
            return;
        }
        for (String rawCommand : settings.commands()) {
            // Placeholders are applied before slashes are stripped, so a value that begins with a
            // slash is stripped as well. Commands that come out blank are skipped rather than
            // dispatched.
            String command = stripLeadingSlash(PlaceholderRenderer.apply(rawCommand, placeholders));
            if (!command.isBlank()) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            }
        }
    }

    private String stripLeadingSlash(String command) {
        // Trims the command, then removes any number of leading slashes along with the whitespace
        // after each one; for example, "  / /say hi " becomes "say hi".
        String stripped = command.strip();
        while (stripped.startsWith("/")) {
            stripped = stripped.substring(1).stripLeading();
        }
        return stripped;
    }

    private Duration ticks(int ticks) {
        // Converts ticks at 50 ms each, the standard 20 per second, and clamps negative values to
        // zero; for example, 20 ticks give 1000 ms and -5 give 0. Multiplying by 50L makes the
        // arithmetic long, so a large int cannot overflow.
        return Duration.ofMillis(Math.max(0, ticks) * 50L);
    }
}
