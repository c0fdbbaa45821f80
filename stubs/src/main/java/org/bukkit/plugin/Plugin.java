// Stand-in for the Paper API: a plugin as the server and other plugins see it.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.util.logging.Logger;

public interface Plugin {

    String getName();

    Logger getLogger();

    PluginMeta getPluginMeta();
}
