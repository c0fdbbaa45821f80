// Stand-in for the Paper API: a configuration that is saved to a file, with a header.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    private final Options options = new Options();

    public Options options() {
        return options;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        // Bukkit creates missing parent folders first; here a missing folder ends in an
        // IOException.
        Files.writeString(file.toPath(), saveToString());
    }

    public static final class Options {

        private List<String> header = List.of();

        public List<String> getHeader() {
            return header;
        }

        public Options setHeader(List<String> header) {
            this.header = List.copyOf(header);
            return this;
        }
    }
}
