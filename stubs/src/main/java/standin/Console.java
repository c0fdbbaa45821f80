// Stand-in for a Paper server's console: loads a plugin jar on its own class loader and runs it,
// twenty ticks a second, handling each line of standard input between ticks until "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public final class Console {

    private static final long TICK_NANOS = 50_000_000L;

    private Console() {
    }

    /**
     * The one argument is the plugin jar; its data folder is plugins/<name> in the working
     * directory.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out::println);
        URLClassLoader classLoader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader());
        server.loadPlugin(classLoader, new File("plugins"));

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
            }
            // The end of input stops the server as "stop" does.
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        while (true) {
            long nextTick = System.nanoTime() + TICK_NANOS;
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.strip().equals("stop")) {
                    server.stop();
                    return;
                }
                handle(server, line);
            }
            server.tick();
            long wait = nextTick - System.nanoTime();
            if (wait > 0L) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
    }

    private static void handle(Server server, String line) {
        // The last word keeps its trailing space, which tab completion needs.
        String[] words = line.stripLeading().split(" ", 3);
        try {
            // Paper's console would dispatch every line as a command; this stub instead handles
            // its own first words such as join, perm, as, portal, eye and quit, and dispatches
            // only the rest.
            switch (words[0]) {
                case "" -> {
                }
                case "join" -> server.join(words[1].strip());
                // Only a player who has joined can be made op here, while Paper's op command also
                // takes a player who is offline.
                case "op" -> player(server, words[1]).setOp(true);
                case "perm" -> player(server, words[1]).addPermission(words[2].strip());
                case "as" -> server.dispatchCommand(player(server, words[1]), words[2]);
                case "tab" -> server.print("Completions: " + server.tabComplete(
                        words[1].equals("console") ? server.getConsoleSender() : player(server, words[1]), words[2]));
                case "portal" -> server.usePortal(player(server, words[1]),
                        words[2].strip().equals("end") ? TeleportCause.END_PORTAL : TeleportCause.NETHER_PORTAL);
                case "light" -> server.lightNetherPortal(words.length > 1 ? player(server, words[1]) : null);
                case "eye" -> server.useOnEndPortalFrame(player(server, words[1]), Material.ENDER_EYE);
                case "quit" -> server.quit(player(server, words[1]));
                case "papi" -> server.print(PlaceholderAPI.setPlaceholders(player(server, words[1]), words[2]));
                default -> server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (RuntimeException exception) {
            server.print("Could not run \"" + line + "\": " + exception);
        }
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name.strip());
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name.strip());
        }
        return player;
    }
}
