/*
 * Gates entry to the Nether and the End by watching portal teleports, fire-lit portal creation and
 * eye-of-ender placement, and asking WelleVoService whether each attempt should be blocked. When
 * the service says yes, the event is cancelled and the attempt is passed to handleLockedAttempt. A
 * teleport maps to a dimension only when it leads into that dimension's environment, so trips out
 * of a locked dimension are not stopped here. The service's per-player cooldowns are cleared when
 * a player quits.
 */
package io.github.wellevo.listener;

import io.github.wellevo.api.WelleVoDimension;
import io.github.wellevo.service.WelleVoService;

import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.world.PortalCreateEvent;
import org.bukkit.inventory.ItemStack;

public final class PortalListener implements Listener {

    private final WelleVoService welleVoService;

    public PortalListener(WelleVoService welleVoService) {
        this.welleVoService = welleVoService;
    }

    /**
     * HIGHEST priority with ignoreCancelled runs this check after lower-priority handlers and
     * skips teleports one of them has already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerPortal(PlayerPortalEvent event) {
        // Empty for causes other than Nether or End portals, and for portals that lead out of
        // their target dimension.
        Optional<WelleVoDimension> dimension = dimensionFromTeleport(event);
        if (dimension.isEmpty()) {
            return;
        }

        Player player = event.getPlayer();
        if (welleVoService.shouldBlock(player, dimension.get())) {
            event.setCancelled(true);
            welleVoService.handleLockedAttempt(player, dimension.get());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPortalCreate(PortalCreateEvent event) {
        // Only portals lit by fire are checked; portals created for any other reason pass
        // untouched.
        if (event.getReason() != PortalCreateEvent.CreateReason.FIRE) {
            return;
        }

        Entity entity = event.getEntity();
        // A player igniter gets the per-player shouldBlock check; any other or absent igniter
        // falls through to the global lock check below.
        if (entity instanceof Player player) {
            if (welleVoService.shouldBlock(player, WelleVoDimension.NETHER)) {
                event.setCancelled(true);
                welleVoService.handleLockedAttempt(player, WelleVoDimension.NETHER);
            }
            return;
        }

        // With no player to check, the portal is cancelled whenever the Nether is locked at all.
        if (welleVoService.isLocked(WelleVoDimension.NETHER)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEndPortalFrameUse(PlayerInteractEvent event) {
        // getClickedBlock can be null, so it is checked before getType is called on it.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) {
            return;
        }
        if (event.getClickedBlock().getType() != Material.END_PORTAL_FRAME) {
            return;
        }

        // Only placing an eye of ender into a frame is blocked; other right clicks on frames pass.
        ItemStack item = event.getItem();
        if (item == null || item.getType() != Material.ENDER_EYE) {
            return;
        }

        Player player = event.getPlayer();
        if (welleVoService.shouldBlock(player, WelleVoDimension.END)) {
            event.setCancelled(true);
            welleVoService.handleLockedAttempt(player, WelleVoDimension.END);
        }
    }

    /**
     * MONITOR without ignoreCancelled clears the service's state after the other handlers have
     * run, on every quit.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        welleVoService.clearPlayerCooldowns(event.getPlayer().getUniqueId());
    }

    /**
     * Example: a Nether portal used in the overworld has a destination whose environment is NETHER
     * and yields NETHER; the same portal used in the Nether leads to a NORMAL world and yields
     * empty.
     */
    private Optional<WelleVoDimension> dimensionFromTeleport(PlayerPortalEvent event) {
        PlayerTeleportEvent.TeleportCause cause = event.getCause();
        if (cause == PlayerTeleportEvent.TeleportCause.NETHER_PORTAL) {
            return targetsDimension(event, World.Environment.NETHER)
                    ? Optional.of(WelleVoDimension.NETHER)
                    : Optional.empty();
        }
        if (cause == PlayerTeleportEvent.TeleportCause.END_PORTAL) {
            return targetsDimension(event, World.Environment.THE_END)
                    ? Optional.of(WelleVoDimension.END)
                    : Optional.empty();
        }
        return Optional.empty();
    }

    private boolean targetsDimension(PlayerPortalEvent event, World.Environment targetEnvironment) {
        Location to = event.getTo();
        if (to != null && to.getWorld() != null) {
            return to.getWorld().getEnvironment() == targetEnvironment;
        }

        // Without a known destination, assume the portal leads into the target unless already standing in it
        Location from = event.getFrom();
        // A missing source world counts as entering the target, so the attempt is still checked.
        World fromWorld = from.getWorld();
        return fromWorld == null || fromWorld.getEnvironment() != targetEnvironment;
    }
}
