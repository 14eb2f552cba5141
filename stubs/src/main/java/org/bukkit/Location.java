// Part of a stand-in for the Minecraft server and its Bukkit API (stubs/), written for this plug-in: not a server.
package org.bukkit;

public record Location(World world, double x, double y, double z) {

    public Location add(double dx, double dy, double dz) {
        return new Location(world, x + dx, y + dy, z + dz);
    }

    @Override
    public String toString() {
        return world.getName() + " " + x + " " + y + " " + z;
    }
}
