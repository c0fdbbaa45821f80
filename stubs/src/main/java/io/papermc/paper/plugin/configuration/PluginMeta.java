// Stand-in for the Paper API: what a plugin's plugin.yml says of it.
package io.papermc.paper.plugin.configuration;

import java.util.List;

public interface PluginMeta {

    List<String> getAuthors();

    String getVersion();
}
