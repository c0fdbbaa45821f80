/*
 * Builds the plugin's services on enable and wires them into the server: configuration is loaded
 * first, then messages, then the lock state, and only then are the API, portal listener, command
 * and placeholders registered. A repeating task calls checkUnlocks on the service at the
 * configured interval. reloadWelleVo repeats the reload steps in the same order and restarts that
 * task, so a changed interval takes effect without a restart. onDisable cancels the task,
 * unregisters the placeholders and withdraws the API from the services manager.
 */
package io.github.wellevo;

import io.github.wellevo.api.WelleVoApi;
import io.github.wellevo.command.WelleVoCommand;
import io.github.wellevo.config.ConfigurationService;
import io.github.wellevo.listener.PortalListener;
import io.github.wellevo.message.MessageService;
import io.github.wellevo.placeholder.PlaceholderIntegration;
import io.github.wellevo.service.WelleVoService;

import java.util.Objects;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class WelleVoPlugin extends JavaPlugin {

    private ConfigurationService configurationService;
    private MessageService messageService;
    private WelleVoService welleVoService;
    private PlaceholderIntegration placeholderIntegration;
    /**
     * Handle of the one repeating unlock check, or null when none is scheduled. It is cancelled
     * before any replacement is made, so a reload never leaves two timers running.
     */
    private BukkitTask unlockCheckerTask;

    @Override
    public void onEnable() {
        configurationService = new ConfigurationService(this);
        configurationService.reload();

        messageService = new MessageService(configurationService);
        messageService.reload();

        welleVoService = new WelleVoService(this, configurationService, messageService);
        welleVoService.initializeLockState();

        placeholderIntegration = new PlaceholderIntegration(this, configurationService, welleVoService, messageService);

        registerApi();
        registerListeners();
        registerCommand();
        placeholderIntegration.reload();
        scheduleUnlockChecker();

        getLogger().info("WelleVo enabled for Paper 26.2.");
    }

    @Override
    public void onDisable() {
        cancelUnlockChecker();

        // This stays null if onEnable stopped before constructing it, and the server may still
        // call onDisable in that case.
        if (placeholderIntegration != null) {
            placeholderIntegration.unregister();
        }

        getServer().getServicesManager().unregister(WelleVoApi.class, welleVoService);

        getLogger().info("WelleVo disabled.");
    }

    /**
     * Configuration must reload before messages and lock state because both read from
     * configurationService. The timer is rescheduled last so it picks up the new interval.
     */
    public void reloadWelleVo() {
        configurationService.reload();
        messageService.reload();
        welleVoService.initializeLockState();
        placeholderIntegration.reload();
        scheduleUnlockChecker();
    }

    private void registerApi() {
        getServer().getServicesManager().register(WelleVoApi.class, welleVoService, this, ServicePriority.Normal);
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new PortalListener(welleVoService), this);
    }

    private void registerCommand() {
        // getCommand returns null when the command is not declared in plugin.yml, and this makes
        // enabling fail with a clear message.
        PluginCommand command = Objects.requireNonNull(
                getCommand("wellevo"),
                "wellevo command is missing from plugin.yml"
        );

        WelleVoCommand commandHandler = new WelleVoCommand(this, welleVoService, messageService);
        // The same handler object serves as both executor and tab completer, so suggestions and
        // execution share the same permission checks.
        command.setExecutor(commandHandler);
        command.setTabCompleter(commandHandler);
    }

    private void scheduleUnlockChecker() {
        cancelUnlockChecker();

        // The interval is in server ticks and is used as both the first delay and the period, so
        // at 20 ticks per second a value of 100 runs the check every 5 seconds.
        long interval = configurationService.configuration().updateIntervalTicks();
        unlockCheckerTask = getServer().getScheduler().runTaskTimer(
                this,
                welleVoService::checkUnlocks,
                interval,
                interval
        );
    }

    private void cancelUnlockChecker() {
        if (unlockCheckerTask != null) {
            unlockCheckerTask.cancel();
            unlockCheckerTask = null;
        }
    }
}
