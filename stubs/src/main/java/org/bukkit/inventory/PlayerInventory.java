// Part of a stand-in for the Minecraft server and its Bukkit API (stubs/), written for this plug-in: not a server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
    private ItemStack mainHand;
    private final List<ItemStack> contents = new ArrayList<>();

    /** An AIR stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        return mainHand == null ? new ItemStack(Material.AIR, 0) : mainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = item;
    }

    public void addItem(ItemStack item) {
        contents.add(item);
    }

    /** The live stacks, in the order they were added; a stack whose amount fell to 0 is gone. */
    public ItemStack[] getContents() {
        contents.removeIf(item -> item.getAmount() <= 0);
        return contents.toArray(new ItemStack[0]);
    }
}
