package io.github.wellevo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plugin from plugin.yml into the stand-in server with a fresh plugins folder, as the
 * console does, and keeps every line the players and the console receive.
 */
public abstract class RunningServer {

    /**
     * JUnit gives each test a new folder, so files written by one test never reach the next.
     */
    @TempDir
    protected Path pluginsFolder;
    protected final List<String> output = new ArrayList<>();
    protected Server server;
    protected Player steve;

    @BeforeEach
    void startServer() throws Exception {
        start();
        steve = server.join("Steve");
    }

    @AfterEach
    void stopServer() {
        // Runs after every test, including those that already stopped and restarted the server
        // themselves.
        server.stop();
    }

    /**
     * Kept apart from startServer so a test can restart without a player joining; callers join
     * again when they need one.
     */
    protected void start() throws Exception {
        server = new Server(output::add);
        server.loadPlugin(getClass().getClassLoader(), pluginsFolder.toFile());
    }

    protected Path dataFile(String name) {
        return pluginsFolder.resolve("WelleVo").resolve(name);
    }

    /**
     * Replaces text in a file of the data folder.
     */
    protected void edit(String name, String from, String to) throws IOException {
        String text = Files.readString(dataFile(name));
        Files.writeString(dataFile(name), text.replace(from, to));
    }

    /**
     * What the line made the server print.
     */
    protected List<String> run(CommandSender sender, String line) {
        // Cleared first so the result holds only what this line printed; received() then sees the
        // same lines.
        output.clear();
        server.dispatchCommand(sender, line);
        // Copied so output printed later does not change the returned list.
        return List.copyOf(output);
    }

    protected List<String> console(String line) {
        return run(server.getConsoleSender(), line);
    }

    /**
     * The lines printed since the output was last cleared that start with the prefix.
     */
    protected List<String> received(String prefix) {
        return output.stream().filter(line -> line.startsWith(prefix)).toList();
    }
}
