// Part of a stand-in for the Minecraft server and its Bukkit API (stubs/), written for this plug-in: not a server.
package org.bukkit.event;

/** What PluginManager.callEvent hands to the listeners. */
public abstract class Event {
}
