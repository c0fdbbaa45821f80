// Stand-in for the Paper API: a plugin's base class, set up from its plugin.yml as a server does.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private PluginMeta pluginMeta;
    private File dataFolder;
    private ClassLoader classLoader;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;
    private boolean enabled;

    private record Meta(List<String> getAuthors, String getVersion) implements PluginMeta {
    }

    /**
     * Reads plugin.yml through the class loader, creates its main class, and gives the plugin the
     * data folder named after it in the plugins folder.
     */
    public static JavaPlugin load(Server server, ClassLoader classLoader, File pluginsFolder)
            throws IOException, ReflectiveOperationException {
        YamlConfiguration description = new YamlConfiguration();
        try (InputStream in = classLoader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new FileNotFoundException("plugin.yml");
            }
            description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        JavaPlugin plugin = Class.forName(description.getString("main", ""), true, classLoader)
                .asSubclass(JavaPlugin.class)
                .getDeclaredConstructor()
                .newInstance();
        plugin.server = server;
        plugin.name = description.getString("name", "");
        plugin.pluginMeta = new Meta(description.getStringList("authors"), description.getString("version", ""));
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        plugin.classLoader = classLoader;
        plugin.logger = new Logger(plugin.name, null) {
            @Override
            public void log(LogRecord record) {
                Throwable thrown = record.getThrown();
                server.print("[" + getName() + "] " + record.getLevel() + ": " + record.getMessage()
                        + (thrown == null ? "" : " " + thrown));
            }
        };
        ConfigurationSection declared = description.getConfigurationSection("commands");
        if (declared != null) {
            for (String command : declared.getKeys(false)) {
                plugin.commands.put(command, new PluginCommand());
            }
        }
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final String getName() {
        return name;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs onEnable or onDisable when the state changes.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final Logger getLogger() {
        return logger;
    }

    @Override
    public final PluginMeta getPluginMeta() {
        return pluginMeta;
    }

    public final Server getServer() {
        return server;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    /**
     * Null for a command that plugin.yml does not declare.
     */
    public final PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Paper, which also sets the jar's own config.yml as defaults of the loaded
        // configuration, this stub reads only the file in the data folder, so a key missing there
        // reads as absent.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    /**
     * Copies a file of the plugin's jar or class path into the data folder.
     */
    public void saveResource(String resourcePath, boolean replace) {
        File target = new File(dataFolder, resourcePath);
        try (InputStream in = classLoader.getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            // When the file exists and replace is false, this stub skips it silently, where Paper
            // logs a warning that it already exists.
            if (replace || !target.exists()) {
                target.getParentFile().mkdirs();
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            logger.log(Level.SEVERE, "Could not save " + resourcePath + " to " + target, exception);
        }
    }
}
