// Part of a stand-in for the Minecraft server and its Bukkit API (stubs/), written for this plug-in: not a server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The host: loads plug-ins, keeps worlds of blocks and one player, Steve, and takes the console's
 * input lines (see the README). Every message, action-bar text, drop, particle, experience gain
 * and block change is printed as one line, without colour codes.
 */
public class Server {
    private final File pluginsFolder;
    private final Consumer<String> output;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Player player;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("to console: " + message);
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(File pluginsFolder, Consumer<String> output) {
        this.pluginsFolder = pluginsFolder;
        this.output = output;
        // Each new Server replaces the static one, so start can run twice in one test; Bukkit's
        // own setServer refuses to redefine a server once it is set.
        Bukkit.server = this;
        player = new Player("Steve", getWorld("world"));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Null unless that player is online. */
    public Player getPlayer(UUID id) {
        return player.getUniqueId().equals(id) && player.isOnline() ? player : null;
    }

    public void print(String line) {
        output.accept(line.replaceAll("(?i)\u00A7[0-9a-fk-or]", ""));
    }

    private World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** Loads the plug-in whose plugin.yml the loader holds, and enables it. */
    public void load(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(this, loader, pluginsFolder);
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void disable() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** One console line. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].startsWith("/")) {
            dispatch(player, line.trim().substring(1));
            return;
        }
        switch (words[0]) {
            case "set" -> blockAt(words).setType(Material.valueOf(words[4]));
            case "hold" -> {
                ItemStack held = player.getInventory().getItemInMainHand();
                if (held.getType() != Material.AIR) {
                    player.getInventory().addItem(held);
                }
                player.getInventory().setItemInMainHand(item(words));
            }
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[1]), Integer.parseInt(words[2])));
            case "sneak" -> player.setSneaking(words[1].equals("on"));
            case "op" -> player.setOp(words[1].equals("on"));
            case "world" -> player.setWorld(getWorld(words[1]));
            case "break" -> breakBlock(blockAt(words));
            case "click" -> pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, blockAt(words)));
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                    scheduler.tick();
                }
            }
            case "quit" -> player.quit();
            case "console" -> dispatch(console, String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
            case "inv" -> {
                ItemStack hand = player.getInventory().getItemInMainHand();
                print("main hand: " + (hand.getType() == Material.AIR ? "empty" : hand));
                for (ItemStack item : player.getInventory().getContents()) {
                    print("inventory: " + item);
                }
                print("experience: " + player.getTotalExperience());
            }
            default -> print("unknown input: " + line);
        }
    }

    private Block blockAt(String[] words) {
        return player.getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /** hold MATERIAL [ENCHANTMENT:LEVEL ...] [unbreakable]; the item held before moves to the inventory. */
    private ItemStack item(String[] words) {
        ItemStack item = new ItemStack(Material.valueOf(words[1]), 1);
        for (String word : Arrays.copyOfRange(words, 2, words.length)) {
            if (word.equals("unbreakable")) {
                ItemMeta meta = item.getItemMeta();
                meta.setUnbreakable(true);
                item.setItemMeta(meta);
            } else {
                String[] enchantment = word.split(":");
                item.addEnchantment(Enchantment.valueOf(enchantment[0]), Integer.parseInt(enchantment[1]));
            }
        }
        return item;
    }

    /** When no listener cancels the break, the block turns to AIR and drops what the hand's tool gets. */
    private void breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        // A game server also drops the event's experience and wears the held tool; this break only
        // drops items and sets AIR.
        if (event.isDropItems()) {
            for (ItemStack drop : block.getDrops(player.getInventory().getItemInMainHand(), player)) {
                block.getWorld().dropItemNaturally(block.getLocation(), drop);
            }
        }
        block.setType(Material.AIR);
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                // The executor's boolean result is dropped here, whereas Bukkit's PluginCommand
                // sends the plugin.yml usage text when onCommand returns false.
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    /** The console: java org.bukkit.Server PLUGIN.jar, then one input line at a time on standard input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out::println);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                try {
                    server.run(line);
                } catch (RuntimeException e) {
                    server.print("error: " + e);
                }
            }
        }
        server.disable();
    }
}
