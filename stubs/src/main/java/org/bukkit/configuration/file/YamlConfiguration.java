// Stand-in for the Paper API: a configuration read from and written to YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /**
     * A missing or broken file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            configuration.loadFromString(Files.readString(file.toPath()));
        } catch (IOException | RuntimeException exception) {
            configuration.values.clear();
        }
        return configuration;
    }

    public void loadFromString(String contents) {
        values.clear();
        if (new Yaml().load(contents) instanceof Map<?, ?> map) {
            putAll(map);
        }
    }

    /**
     * The header comes first as # lines, then the values in block style.
     */
    @Override
    public String saveToString() {
        StringBuilder text = new StringBuilder();
        for (String line : options().getHeader()) {
            text.append(line.isEmpty() ? "#" : "# " + line).append('\n');
        }
        if (!values.isEmpty()) {
            DumperOptions dumperOptions = new DumperOptions();
            dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            text.append(new Yaml(dumperOptions).dump(toMap()));
        }
        return text.toString();
    }
}
