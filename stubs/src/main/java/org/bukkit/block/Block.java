// Part of a stand-in for the Minecraft server and its Bukkit API (stubs/), written for this plug-in: not a server.
package org.bukkit.block;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A place in a world; equal to every other Block at the same place. Unset places hold AIR. */
public record Block(World world, int x, int y, int z) {
    private static final Map<Block, Material> TYPES = new HashMap<>();
    private static final Map<Material, Material> DROPS = new HashMap<>();

    static {
        String[] pairs = {"COAL_ORE COAL", "IRON_ORE RAW_IRON", "GOLD_ORE RAW_GOLD", "COPPER_ORE RAW_COPPER",
                "DIAMOND_ORE DIAMOND", "EMERALD_ORE EMERALD", "LAPIS_ORE LAPIS_LAZULI", "REDSTONE_ORE REDSTONE"};
        for (String pair : pairs) {
            String[] parts = pair.split(" ");
            DROPS.put(Material.valueOf(parts[0]), Material.valueOf(parts[1]));
            DROPS.put(Material.valueOf("DEEPSLATE_" + parts[0]), Material.valueOf(parts[1]));
        }
        DROPS.put(Material.NETHER_QUARTZ_ORE, Material.QUARTZ);
        DROPS.put(Material.NETHER_GOLD_ORE, Material.GOLD_NUGGET);
    }

    public Material getType() {
        return TYPES.getOrDefault(this, Material.AIR);
    }

    public void setType(Material type) {
        TYPES.put(this, type);
        Bukkit.getServer().print("block " + getLocation() + " is now " + type);
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return new Block(world, x + dx, y + dy, z + dz);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** One item: the block itself for a Silk Touch tool, else its drop from the table or itself. */
    public Collection<ItemStack> getDrops(ItemStack tool, Player player) {
        Material type = getType();
        if (type == Material.AIR) {
            return List.of();
        }
        boolean silkTouch = tool != null && tool.containsEnchantment(Enchantment.SILK_TOUCH);
        return List.of(new ItemStack(silkTouch ? type : DROPS.getOrDefault(type, type), 1));
    }
}
