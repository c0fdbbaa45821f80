// Stand-in for the Paper API: a player, who prints everything it receives on one line.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender, OfflinePlayer {

    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
        // The id an offline-mode server gives the name.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    /**
     * An op has every node; anyone else only the nodes granted.
     */
    @Override
    public boolean hasPermission(String node) {
        // Bukkit withholds from ops any node declared with default false; this stub grants them
        // every node.
        return op || permissions.contains(node);
    }

    @Override
    public void sendMessage(Component message) {
        receive("chat", plain(message));
    }

    public void sendActionBar(Component message) {
        receive("action bar", plain(message));
    }

    public void showTitle(Title title) {
        receive("title", plain(title.title()) + " / " + plain(title.subtitle()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound", sound + " volume " + volume + " pitch " + pitch);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        // The offsets and extra are ignored here; on Paper they set the spread and, for most
        // particles, the speed.
        receive("particles", particle.getKey() + " x" + count + " at " + location);
    }

    private void receive(String what, String text) {
        Bukkit.getServer().print(name + " " + what + ": " + text);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
