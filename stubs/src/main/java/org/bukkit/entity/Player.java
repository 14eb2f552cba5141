// Part of a stand-in for the Minecraft server and its Bukkit API (stubs/), written for this plug-in: not a server.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    /**
     * Random for each Player object, whereas a real server keeps the same UUID for a player across
     * joins.
     */
    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private World world;
    private boolean sneaking;
    private boolean op;
    private boolean online = true;
    private int totalExperience;

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("to " + name + ": " + message);
    }

    public boolean isOnline() {
        return online;
    }

    /** The host's part: the player leaves the server. */
    public void quit() {
        online = false;
    }

    /**
     * Only the running total changes here, whereas Bukkit also updates the player's level and the
     * progress toward the next one.
     */
    public void giveExp(int amount) {
        totalExperience += amount;
        if (amount != 0) {
            Bukkit.getServer().print(name + " gains " + amount + " experience");
        }
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** No permissions plug-in runs here, so as on such a server an operator has every node. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            Bukkit.getServer().print(type + " to " + name + ": " + BaseComponent.toPlainText(components));
        }
    }
}
