// Part of a stand-in for the Minecraft server and its Bukkit API (stubs/), written for this plug-in: not a server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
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

    /** Takes each stack out of the hand or the inventory; the result holds those found in neither, by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> notRemoved = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (mainHand == item) {
                mainHand = null;
            } else if (!contents.removeIf(stack -> stack == item)) {
                notRemoved.put(i, item);
            }
        }
        return notRemoved;
    }

    /** The live stacks, in the order they were added; a stack whose amount fell to 0 is gone. */
    public ItemStack[] getContents() {
        contents.removeIf(item -> item.getAmount() <= 0);
        return contents.toArray(new ItemStack[0]);
    }
}
