/*
 * Breaking one ore or log can remove the connected group of matching blocks around it.
 * onBlockBreak checks the world, mode, tool and cooldown, cancels the player's own break, gathers
 * the group with a breadth-first search and adds it to a FIFO queue as a VeinMiningTask. A
 * repeating one-tick scheduler task then breaks the head task's blocks a batch per tick through
 * processQueuedBlock, and completeTask settles wear, experience and the message. Right-clicking an
 * ore runs the same search and shows the result as particles. Settings come from the config in
 * loadConfig, while per-player modes, cooldown times and the queued-player set live only in this
 * object's maps.
 */
package com.yourname.oreveinminer;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Registered as its own listener and as the executor of the veinminer command, so the event
 * handlers, the command and the scheduler task below all run on the main server thread and share
 * these fields.
 */
public class VeinMiner extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Block types that count as ore for the search, the highlight, and the re-check of queued
     * blocks when same-type matching is off.
     */
    private final Set<Material> oreTypes = new HashSet<>();
    /**
     * Block types that can start a tree task; the search itself then follows only the exact type
     * of the broken log.
     */
    private final Set<Material> logTypes = new HashSet<>();
    /**
     * Inventory item types that consumeFuel may use up for auto-smelting.
     */
    private final Set<Material> fuelTypes = new HashSet<>();
    /**
     * Pickaxe types read as an allow list or a deny list, depending on toolListMode; it is only
     * consulted for materials whose names already end in _PICKAXE.
     */
    private final Set<Material> toolList = new HashSet<>();
    /**
     * Stored trimmed and lowercased by loadWorldSet, so the matching in isWorldEnabled ignores
     * case.
     */
    private final Set<String> enabledWorlds = new HashSet<>();
    private final Set<String> disabledWorlds = new HashSet<>();
    /**
     * Per player, the System.currentTimeMillis value at the last accepted ore action (a queued
     * mining task or a shown highlight); trees use the separate map below.
     */
    private final Map<UUID, Long> oreCooldowns = new HashMap<>();
    private final Map<UUID, Long> treeCooldowns = new HashMap<>();
    /**
     * Modes set by command; a player without an entry acts as BOTH. Nothing here writes these
     * modes to the config.
     */
    private final Map<UUID, MiningMode> playerModes = new HashMap<>();
    /**
     * Players with a task still in miningQueue. An entry is added in enqueueMiningTask and removed
     * only in completeTask, which limits each player to one queued task.
     */
    private final Set<UUID> queuedPlayers = new HashSet<>();
    /**
     * Tasks run strictly in arrival order, and only the head task advances each tick.
     */
    private final Queue<VeinMiningTask> miningQueue = new ArrayDeque<>();
    /** True while processQueuedBlock fires a vein block's break event, which onBlockBreak then leaves alone. */
    private boolean firingVeinBlockBreak;

    /**
     * Per-player choice of which block kinds trigger vein mining. OFF disables both kinds, and
     * highlighting follows allowsOre.
     */
    private enum MiningMode {
        ORE,
        TREE,
        BOTH,
        OFF;

        public boolean allowsOre() {
            return this == ORE || this == BOTH;
        }

        public boolean allowsTree() {
            return this == TREE || this == BOTH;
        }

        /**
         * Parses command input case-insensitively, e.g. "Tree" gives TREE. Unknown text and null
         * both give null, which the mode command reports as invalid.
         */
        public static MiningMode fromInput(String value) {
            if (value == null) {
                return null;
            }
            switch (value.toLowerCase(Locale.ROOT)) {
                case "ore":
                    return ORE;
                case "tree":
                    return TREE;
                case "both":
                    return BOTH;
                case "off":
                    return OFF;
                default:
                    return null;
            }
        }
    }

    /**
     * One queued vein: the blocks still to break, in search order, plus the tool state captured
     * when it was queued. Wear is counted in currentDamage and written to the tool's meta only
     * once, in completeTask, while blocksMined and totalExp feed the final experience and message.
     */
    private static final class VeinMiningTask {
        private final UUID playerId;
        private final LinkedList<Block> blocks;
        private final boolean treeTask;
        /**
         * Exact type each block must still have when processed. It is null for ore tasks without
         * same-type matching, which then accept any configured ore.
         */
        private final Material requiredType;
        private final ItemStack tool;
        private final Random random;
        private final boolean isDamageable;
        private final Damageable damageable;
        private final int maxDurability;
        private final boolean isUnbreakable;

        /**
         * Starts at the tool's damage when queued and grows by one for each block that costs
         * durability.
         */
        private int currentDamage;
        private int blocksMined;
        private int totalExp;
        /**
         * Set once currentDamage reaches maxDurability. It stops further wear and the write-back
         * in completeTask.
         */
        private boolean toolBroken;

        private VeinMiningTask(UUID playerId, Collection<Block> blocks, boolean treeTask, Material requiredType, ItemStack tool) {
            this.playerId = playerId;
            // Copied into a LinkedList so the processor can poll blocks from the front one at a
            // time without touching the caller's set.
            this.blocks = new LinkedList<>(blocks);
            this.treeTask = treeTask;
            this.requiredType = requiredType;
            this.tool = tool;
            this.random = new Random();

            // If the meta is null, it fails both the instanceof test and the null test, so such a
            // tool counts as neither damageable nor unbreakable and takes no wear.
            ItemMeta toolMeta = tool.getItemMeta();
            this.isDamageable = toolMeta instanceof Damageable;
            this.damageable = this.isDamageable ? (Damageable) toolMeta : null;
            this.currentDamage = this.isDamageable ? this.damageable.getDamage() : 0;
            // Zero for materials without durability, and the wear checks skip a tool whose maximum
            // is not above zero.
            this.maxDurability = tool.getType().getMaxDurability();
            this.isUnbreakable = toolMeta != null && toolMeta.isUnbreakable();
        }
    }

    /**
     * Half-widths of the search box around the broken ore. With 5 and 5, blocks up to 5 away on x
     * and on z, and 5 on y, are reachable, which is an 11 by 11 by 11 box. Log searches ignore
     * both values.
     */
    private int maxHorizontalRange;
    private int maxVerticalRange;
    private boolean requireSameType;
    private boolean giveExp;
    private boolean takeDurability;
    /**
     * Cap on how many ore blocks one task breaks or one highlight shows; a vein larger than this
     * but within maxVeinSize is trimmed to it.
     */
    private int maxBlocks;
    private boolean showVeinMessage;
    private String veinMessage;
    private boolean enableHighlighting;
    private boolean sneakToVeinmine;
    private double oreCooldownSeconds;
    private double treeCooldownSeconds;
    /**
     * A vein found larger than this is refused outright rather than trimmed.
     */
    private int maxVeinSize;
    /**
     * Blocks broken per tick for the head task; loadConfig raises any value below 1 to 1 so that
     * each tick makes progress.
     */
    private int queueBatchSize;
    private boolean enableSilkTouchMode;
    /**
     * Compared case-insensitively against whitelist and blacklist; any other value lets every
     * pickaxe through.
     */
    private String toolListMode;
    private boolean enableTreeCapitator;
    /**
     * Serves as both the refusal size and the trim size for trees, so a tree is either taken whole
     * or refused.
     */
    private int treeCapitatorMaxBlocks;
    private boolean treeCapitatorSneakRequired;
    private boolean enableAutoSmelt;
    private boolean cmdReloadEnabled;
    /**
     * Read by hasCommandPermission: "default" or empty allows everyone, "op" needs operator
     * status, and anything else is a permission node.
     */
    private String cmdReloadPermission;
    private boolean cmdToggleEnabled;
    private String cmdTogglePermission;
    private boolean cmdHelpEnabled;
    private String cmdHelpPermission;
    private boolean cmdStatusEnabled;
    private String cmdStatusPermission;
    private boolean cmdModeEnabled;
    private String cmdModePermission;
    /**
     * The repeating scheduler task, or null while the queue is idle; ensureQueueProcessorRunning
     * uses null to decide whether to start one.
     */
    private BukkitTask queueProcessor;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when no file exists yet; loadConfig then fills in any
        // keys the file lacks.
        saveDefaultConfig();
        loadConfig();

        getServer().getPluginManager().registerEvents(this, this);

        // getCommand returns null when plugin.yml does not declare the command, so the executor is
        // set only when the command exists.
        if (getCommand("veinminer") != null) {
            getCommand("veinminer").setExecutor(this);
        }

        getLogger().info("VeinMiner has been enabled with scan range: " +
                maxHorizontalRange + " blocks horizontal, " +
                maxVerticalRange + " blocks vertical");
    }

    @Override
    public void onDisable() {
        // Stopping the timer first means no further batches run. The queue is then dropped, so
        // blocks still queued stay in the world, and wear counted for unfinished tasks is never
        // written to their tools.
        if (queueProcessor != null) {
            queueProcessor.cancel();
            queueProcessor = null;
        }
        miningQueue.clear();
        queuedPlayers.clear();
        getLogger().info("VeinMiner has been disabled!");
    }

    private void loadConfig() {
        FileConfiguration config = getConfig();

        // addDefault only registers fallback values. Together with copyDefaults(true) and
        // saveConfig below, any key missing from the file is written back into it with these
        // values.
        config.addDefault("max_horizontal_range", 5);
        config.addDefault("max_vertical_range", 5);
        config.addDefault("require_same_type", true);
        config.addDefault("give_exp", true);
        config.addDefault("take_durability", true);
        config.addDefault("max_blocks", 64);
        config.addDefault("show_vein_message", true);
        config.addDefault("vein_message", "&aVein mined &e%blocks% &aadditional blocks!");
        config.addDefault("enable_highlighting", true);
        config.addDefault("sneak_to_veinmine", false);
        config.addDefault("cooldown_seconds", 2.0);
        config.addDefault("max_vein_size", 128);
        config.addDefault("queue_batch_size", 8);

        config.addDefault("enable_silk_touch_mode", false);
        config.addDefault("tool_list_mode", "blacklist");
        config.addDefault("tool_list", Arrays.asList("WOODEN_PICKAXE"));

        config.addDefault("enable_tree_capitator", true);
        config.addDefault("tree_capitator_max_blocks", 64);
        config.addDefault("tree_capitator_sneak_required", false);
        config.addDefault("enable_auto_smelt", false);

        config.addDefault("enabled_worlds", Arrays.asList());
        config.addDefault("disabled_worlds", Arrays.asList());

        config.addDefault("commands.reload.enabled", true);
        config.addDefault("commands.reload.permission", "op");
        config.addDefault("commands.toggle.enabled", true);
        config.addDefault("commands.toggle.permission", "default");
        config.addDefault("commands.help.enabled", true);
        config.addDefault("commands.help.permission", "default");
        config.addDefault("commands.status.enabled", true);
        config.addDefault("commands.status.permission", "default");
        config.addDefault("commands.mode.enabled", true);
        config.addDefault("commands.mode.permission", "default");

        List<String> defaultFuels = Arrays.asList("COAL", "CHARCOAL", "COAL_BLOCK", "LAVA_BUCKET", "BLAZE_ROD");
        config.addDefault("auto_smelt_fuels", defaultFuels);

        List<String> defaultLogs = Arrays.asList(
                "OAK_LOG", "SPRUCE_LOG", "BIRCH_LOG", "JUNGLE_LOG", "ACACIA_LOG",
                "DARK_OAK_LOG", "MANGROVE_LOG", "CHERRY_LOG", "CRIMSON_STEM", "WARPED_STEM"
        );
        config.addDefault("logs", defaultLogs);

        List<String> defaultOres = Arrays.asList(
                "COAL_ORE", "DEEPSLATE_COAL_ORE",
                "IRON_ORE", "DEEPSLATE_IRON_ORE",
                "GOLD_ORE", "DEEPSLATE_GOLD_ORE",
                "DIAMOND_ORE", "DEEPSLATE_DIAMOND_ORE",
                "EMERALD_ORE", "DEEPSLATE_EMERALD_ORE",
                "LAPIS_ORE", "DEEPSLATE_LAPIS_ORE",
                "REDSTONE_ORE", "DEEPSLATE_REDSTONE_ORE",
                "COPPER_ORE", "DEEPSLATE_COPPER_ORE",
                "NETHER_GOLD_ORE", "NETHER_QUARTZ_ORE"
        );
        config.addDefault("ores", defaultOres);

        config.options().copyDefaults(true);
        saveConfig();

        // Values are copied into fields here and read from the fields everywhere else, so edits to
        // the file apply only after loadConfig runs again.
        maxHorizontalRange = config.getInt("max_horizontal_range");
        maxVerticalRange = config.getInt("max_vertical_range");
        requireSameType = config.getBoolean("require_same_type");
        giveExp = config.getBoolean("give_exp");
        takeDurability = config.getBoolean("take_durability");
        maxBlocks = config.getInt("max_blocks");
        showVeinMessage = config.getBoolean("show_vein_message");
        veinMessage = config.getString("vein_message");
        enableHighlighting = config.getBoolean("enable_highlighting");
        sneakToVeinmine = config.getBoolean("sneak_to_veinmine");
        maxVeinSize = config.getInt("max_vein_size");
        // Math.max keeps the batch size at least 1; e.g. 0 or -3 both become 1.
        queueBatchSize = Math.max(1, config.getInt("queue_batch_size", 8));
        enableSilkTouchMode = config.getBoolean("enable_silk_touch_mode");
        toolListMode = config.getString("tool_list_mode", "blacklist");
        enableTreeCapitator = config.getBoolean("enable_tree_capitator");
        treeCapitatorMaxBlocks = config.getInt("tree_capitator_max_blocks");
        treeCapitatorSneakRequired = config.getBoolean("tree_capitator_sneak_required");
        enableAutoSmelt = config.getBoolean("enable_auto_smelt");

        // The single "cooldown_seconds" value is used when the per-type keys are absent. They have
        // no defaults, so that contains is true only when the file sets them.
        double legacyCooldown = config.getDouble("cooldown_seconds", 2.0);
        oreCooldownSeconds = config.contains("ore_cooldown_seconds") ? config.getDouble("ore_cooldown_seconds") : legacyCooldown;
        treeCooldownSeconds = config.contains("tree_cooldown_seconds") ? config.getDouble("tree_cooldown_seconds") : legacyCooldown;

        cmdReloadEnabled = config.getBoolean("commands.reload.enabled");
        cmdReloadPermission = config.getString("commands.reload.permission");
        cmdToggleEnabled = config.getBoolean("commands.toggle.enabled");
        cmdTogglePermission = config.getString("commands.toggle.permission");
        cmdHelpEnabled = config.getBoolean("commands.help.enabled");
        cmdHelpPermission = config.getString("commands.help.permission");
        cmdStatusEnabled = config.getBoolean("commands.status.enabled");
        cmdStatusPermission = config.getString("commands.status.permission");
        cmdModeEnabled = config.getBoolean("commands.mode.enabled");
        cmdModePermission = config.getString("commands.mode.permission");

        // Each set is cleared and rebuilt, so a name removed from the file stops applying after a
        // reload.
        loadMaterialSet(config.getStringList("logs"), logTypes, "Invalid log type in config: ");
        loadMaterialSet(config.getStringList("auto_smelt_fuels"), fuelTypes, "Invalid fuel type in config: ");
        loadMaterialSet(config.getStringList("ores"), oreTypes, "Invalid ore type in config: ");
        loadMaterialSet(config.getStringList("tool_list"), toolList, "Invalid tool type in config: ");

        loadWorldSet(config.getStringList("enabled_worlds"), enabledWorlds);
        loadWorldSet(config.getStringList("disabled_worlds"), disabledWorlds);
    }

    /**
     * Names are matched to Material constants after upper-casing, so "iron_ore" works. An unknown
     * name is logged with the given prefix and skipped, and the rest of the list still loads.
     */
    private void loadMaterialSet(List<String> values, Set<Material> target, String warningPrefix) {
        target.clear();
        for (String name : values) {
            try {
                Material material = Material.valueOf(name.toUpperCase(Locale.ROOT));
                target.add(material);
            } catch (IllegalArgumentException e) {
                getLogger().warning(warningPrefix + name);
            }
        }
    }

    /**
     * Null and blank entries are dropped, and the rest are trimmed and lowercased, e.g. "
     * World_Nether " is stored as "world_nether".
     */
    private void loadWorldSet(List<String> worlds, Set<String> target) {
        target.clear();
        for (String worldName : worlds) {
            if (worldName == null) {
                continue;
            }
            String normalized = worldName.trim().toLowerCase(Locale.ROOT);
            if (!normalized.isEmpty()) {
                target.add(normalized);
            }
        }
    }

    /**
     * Decides whether a player's break starts a vein task. Any failed check returns before the
     * event is changed, which leaves an ordinary break. Once all checks pass, the break is
     * cancelled and the whole group, including the block the player hit, is left for the queue, so
     * that block gets the same checks, drops and wear as the rest.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Without the flag check, each block broken from the queue would start a vein task of its
        // own.
        if (event.isCancelled() || firingVeinBlockBreak) {
            return;
        }

        Player player = event.getPlayer();
        Block brokenBlock = event.getBlock();
        Material brokenType = brokenBlock.getType();

        if (!isWorldEnabled(brokenBlock.getWorld())) {
            return;
        }

        // This sneak setting applies to ores and logs alike; logs can require sneaking a second
        // time through treeCapitatorSneakRequired.
        if (sneakToVeinmine && !player.isSneaking()) {
            return;
        }

        // A type listed as both ore and log needs a mode that allows both kinds, and is then
        // handled as a log by the branch below.
        boolean isLog = logTypes.contains(brokenType);
        boolean isOre = oreTypes.contains(brokenType);
        if (!isOre && !isLog) {
            return;
        }

        UUID playerId = player.getUniqueId();
        // Players with no stored mode get BOTH.
        MiningMode playerMode = getPlayerMode(playerId);
        if (playerMode == MiningMode.OFF) {
            return;
        }

        if (isOre && !playerMode.allowsOre()) {
            return;
        }

        if (isLog && !playerMode.allowsTree()) {
            return;
        }

        // One task per player at a time. A second break while a task is pending returns here
        // before the event is cancelled, so it stays an ordinary break after the message.
        if (queuedPlayers.contains(playerId)) {
            player.sendMessage(ChatColor.RED + "You already have a queued vein mining action.");
            return;
        }

        // An empty hand never starts vein mining.
        ItemStack tool = player.getInventory().getItemInMainHand();
        if (tool == null || tool.getType() == Material.AIR) {
            return;
        }

        if (isLog) {
            if (!enableTreeCapitator) {
                return;
            }
            if (treeCapitatorSneakRequired && !player.isSneaking()) {
                return;
            }
            // A name ending in _AXE is needed, and pickaxes fail this test because their names end
            // in _PICKAXE.
            if (!isAxe(tool.getType())) {
                return;
            }
            // isOnCooldown sends the remaining-time message itself. The time is recorded later, by
            // applyCooldown, and only once a task is actually queued.
            if (isOnCooldown(player, true, "Tree mining")) {
                return;
            }
        } else {
            if (!isToolValid(tool.getType())) {
                return;
            }
            if (isOnCooldown(player, false, "Vein mining")) {
                return;
            }
        }

        // From here on, the player's own break is cancelled, and the block, its drops and
        // experience come from processQueuedBlock instead. The refusal of an oversized vein below
        // also returns after this point, so in that case the broken block stays in place.
        event.setCancelled(true);
        event.setDropItems(false);
        event.setExpToDrop(0);

        // For trees both limits take the same value, so the trimming step below never applies to
        // them.
        int maxBlocksToUse = isLog ? treeCapitatorMaxBlocks : maxBlocks;
        int maxSizeToUse = isLog ? treeCapitatorMaxBlocks : maxVeinSize;
        // Scan one block past the limit so oversized veins can be detected
        int scanLimit = maxSizeToUse + 1;

        // Insertion order is search order, beginning with the broken block, so trimming keeps the
        // blocks the fewest search steps away from it.
        Set<Block> veinBlocks = new LinkedHashSet<>();
        if (isLog) {
            findAdjacentLogs(brokenBlock, brokenType, veinBlocks, scanLimit);
        } else {
            // With requireSameType off, null makes the search accept any configured ore. The
            // broken block is also passed as the centre of the range box.
            findAdjacentOres(brokenBlock, requireSameType ? brokenType : null, veinBlocks, brokenBlock, scanLimit);
        }

        // Example with the defaults: max size 128, so the scan limit is 129. A 200-ore vein stops
        // the search at 130 blocks found, and 130 > 128 refuses it. A 100-ore vein passes this
        // check and is trimmed to max_blocks 64 below.
        if (veinBlocks.size() > maxSizeToUse) {
            player.sendMessage(ChatColor.RED + (isLog ? "Tree" : "Vein") + " is too large! Maximum size is " + maxSizeToUse + " blocks.");
            return;
        }

        if (veinBlocks.size() > maxBlocksToUse) {
            veinBlocks = veinBlocks.stream()
                    .limit(maxBlocksToUse)
                    .collect(Collectors.toCollection(LinkedHashSet::new));
        }

        // The cooldown starts when the task is queued, not when it finishes.
        applyCooldown(playerId, isLog);
        // The required type is always the broken log's type for trees. For ores it is null when
        // same-type matching is off, and processQueuedBlock then accepts any configured ore.
        enqueueMiningTask(new VeinMiningTask(
                playerId,
                veinBlocks,
                isLog,
                (requireSameType || isLog) ? brokenType : null,
                tool
        ));
    }

    /**
     * Previews a vein on right-click with the same search and limits as ore mining, without
     * breaking anything. It shares the ore cooldown, so highlighting and then mining within the
     * cooldown refuses the mining, and the reverse also holds.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!enableHighlighting || event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Block block = event.getClickedBlock();
        // Only ore types are previewed; logs are never highlighted.
        if (block == null || !oreTypes.contains(block.getType())) {
            return;
        }

        if (!isWorldEnabled(block.getWorld())) {
            return;
        }

        Player player = event.getPlayer();
        // Both OFF and TREE fail allowsOre here.
        MiningMode playerMode = getPlayerMode(player.getUniqueId());
        if (!playerMode.allowsOre()) {
            return;
        }

        ItemStack tool = player.getInventory().getItemInMainHand();
        if (tool == null || tool.getType() == Material.AIR || !isToolValid(tool.getType())) {
            return;
        }

        if (isOnCooldown(player, false, "Highlighting")) {
            return;
        }

        Set<Block> veinBlocks = new LinkedHashSet<>();
        // Same scan limit as mining, one past maxVeinSize, so the size check below can tell an
        // oversized vein from one that is exactly full.
        findAdjacentOres(block, requireSameType ? block.getType() : null, veinBlocks, block, maxVeinSize + 1);

        if (veinBlocks.size() > maxVeinSize) {
            player.sendMessage(ChatColor.RED + "Vein is too large to highlight! Maximum size is " + maxVeinSize + " blocks.");
            return;
        }

        if (veinBlocks.size() > maxBlocks) {
            veinBlocks = veinBlocks.stream()
                    .limit(maxBlocks)
                    .collect(Collectors.toCollection(LinkedHashSet::new));
        }

        for (Block veinBlock : veinBlocks) {
            // Five particles with 0.2 spread are spawned at each block's centre, half a block in
            // from its corner; only the blocks kept after trimming are shown.
            veinBlock.getWorld().spawnParticle(
                    Particle.CRIT,
                    veinBlock.getLocation().add(0.5, 0.5, 0.5),
                    5,
                    0.2,
                    0.2,
                    0.2,
                    0.01
            );
        }

        player.sendMessage(ChatColor.GOLD + "Highlighted ore vein of " + veinBlocks.size() + " blocks!");
        // The event is cancelled only after a successful highlight, so a refused click keeps its
        // normal interaction.
        event.setCancelled(true);
        applyCooldown(player.getUniqueId(), false);
    }

    /**
     * The player is marked as queued when the task joins the queue. completeTask clears the mark,
     * and the processor is started only if none is running.
     */
    private void enqueueMiningTask(VeinMiningTask task) {
        miningQueue.offer(task);
        queuedPlayers.add(task.playerId);
        ensureQueueProcessorRunning();
    }

    private void ensureQueueProcessorRunning() {
        // A non-null handle means a timer is already running, and a second timer would process the
        // queue twice per tick.
        if (queueProcessor != null) {
            return;
        }

        // Each tick mines up to queueBatchSize blocks of the head task; stops itself when the queue is empty
        queueProcessor = Bukkit.getScheduler().runTaskTimer(this, () -> {
            // peek leaves the task at the head until all its blocks are done, so it keeps being
            // processed across ticks.
            VeinMiningTask currentTask = miningQueue.peek();
            if (currentTask == null) {
                // Cancelling from inside its own run and clearing the handle lets the next enqueue
                // start a fresh timer.
                queueProcessor.cancel();
                queueProcessor = null;
                return;
            }

            // The player is looked up again each tick. If they are gone, the task is dropped
            // without breaking its remaining blocks, and completeTask with null only releases
            // their queued mark.
            Player player = Bukkit.getPlayer(currentTask.playerId);
            if (player == null || !player.isOnline()) {
                completeTask(currentTask, null);
                miningQueue.poll();
                return;
            }

            // Example: 64 blocks with batch size 8 take 8 ticks. A block that fails its checks in
            // processQueuedBlock still uses one of the batch's slots.
            for (int processed = 0; processed < queueBatchSize && !currentTask.blocks.isEmpty(); processed++) {
                Block block = currentTask.blocks.poll();
                if (block != null) {
                    processQueuedBlock(currentTask, player, block);
                }
            }

            // Completion is checked in the same tick that polls the last block, so a finished task
            // does not wait an extra tick.
            if (currentTask.blocks.isEmpty()) {
                completeTask(currentTask, player);
                miningQueue.poll();
            }
        }, 1L, 1L);
    }

    /**
     * Breaks one queued block for the player. It re-checks the block, lets other listeners veto
     * the break, then drops items, adds experience, counts wear and sets the block to air. A block
     * that fails a check is skipped without a message and is not counted in blocksMined.
     */
    private void processQueuedBlock(VeinMiningTask task, Player player, Block block) {
        // World rules are read again here, so a reload that disables the world stops the rest of a
        // running task.
        if (!isWorldEnabled(block.getWorld())) {
            return;
        }

        // The block may have changed since it was queued
        Material currentType = block.getType();
        if (task.treeTask) {
            // Tree tasks need the exact log type they started with; a log that is already gone or
            // was replaced is skipped.
            if (task.requiredType == null || !currentType.equals(task.requiredType)) {
                return;
            }
        } else {
            // Without a required type, any configured ore passes; with one, only that exact type
            // does.
            boolean validOre = task.requiredType == null
                    ? oreTypes.contains(currentType)
                    : currentType.equals(task.requiredType);
            if (!validOre) {
                return;
            }
        }

        // Each block is broken as the player would break it, so other plugins may refuse it.
        BlockBreakEvent breakEvent = new BlockBreakEvent(block, player);
        firingVeinBlockBreak = true;
        getServer().getPluginManager().callEvent(breakEvent);
        firingVeinBlockBreak = false;
        // A cancel by any listener leaves the block untouched and uncounted, and it costs no wear.
        if (breakEvent.isCancelled()) {
            return;
        }

        // Only ores give block experience, and not to a Silk Touch tool. It is summed here and
        // handed out once in completeTask.
        int expDrop = task.treeTask || task.tool.containsEnchantment(Enchantment.SILK_TOUCH) ? 0 : getOreExpDrop(currentType);
        // Example: a diamond ore adds 3 to 7 here, while iron, gold and copper ores add 0.
        task.totalExp += expDrop;

        // getDrops is given the task's tool, so that tool's enchantments shape the drops; the Silk
        // Touch check below only decides whether smelting applies.
        Collection<ItemStack> drops = block.getDrops(task.tool, player);
        // Logs, disabled auto-smelt and Silk Touch tools all drop items unchanged.
        if (task.treeTask || !enableAutoSmelt || task.tool.containsEnchantment(Enchantment.SILK_TOUCH)) {
            for (ItemStack drop : drops) {
                block.getWorld().dropItemNaturally(block.getLocation(), drop);
            }
        } else {
            for (ItemStack drop : drops) {
                ItemStack smeltedDrop = getSmeltedItem(drop);
                // The && order means non-smeltable drops never use fuel. Each smeltable stack
                // costs one fuel unit whatever its size, e.g. 2 raw iron become 2 iron ingots for
                // one coal. With no fuel left, the raw item drops instead.
                if (smeltedDrop != null && consumeFuel(player)) {
                    block.getWorld().dropItemNaturally(block.getLocation(), smeltedDrop);
                    // Smelting experience is added once per stack, not once per item.
                    task.totalExp += getSmeltExp(drop.getType());
                } else {
                    block.getWorld().dropItemNaturally(block.getLocation(), drop);
                }
            }
        }

        // Wear needs durability loss enabled, a damageable and breakable tool whose maximum is
        // above zero, and a tool not already broken by this task.
        if (takeDurability && !task.isUnbreakable && task.maxDurability > 0 && task.isDamageable && !task.toolBroken) {
            // Unbreaking level N skips damage with probability N/(N+1)
            int unbreakingLevel = task.tool.getEnchantmentLevel(Enchantment.UNBREAKING);
            boolean takeDamage = true;
            if (unbreakingLevel > 0) {
                // Example: Unbreaking III draws a number from 0 to 3, so on average one block in
                // four costs durability.
                takeDamage = task.random.nextInt(unbreakingLevel + 1) == 0;
            }

            if (takeDamage) {
                task.currentDamage++;
                // Once broken, the tool is taken from the inventory, wherever it is now, and no
                // further wear is counted. The remaining blocks are still processed.
                if (task.currentDamage >= task.maxDurability) {
                    // Example: a tool with maximum 250 at damage 248 breaks on the second block
                    // that costs durability.
                    task.toolBroken = true;
                    player.getInventory().removeItem(task.tool);
                    player.sendMessage(ChatColor.RED + "Your tool broke from mining the vein!");
                }
            }
        }

        // Silk Touch mode matters only for ore tasks with a Silk Touch tool, and every branch
        // below ends with the block set to air.
        if (!task.treeTask && enableSilkTouchMode && task.tool.containsEnchantment(Enchantment.SILK_TOUCH)) {
            Material silkTouchedBlock = getSilkTouchedBlock(currentType);
            // The Silk Touch drops above are already the ore itself, so the block is removed too.
            if (silkTouchedBlock != null) {
                block.setType(Material.AIR);
            } else {
                block.setType(Material.AIR);
            }
        } else {
            block.setType(Material.AIR);
        }

        // This count includes the player's original block, which completeTask subtracts for the
        // message.
        task.blocksMined++;
    }

    /**
     * Settles a finished or dropped task. With a player, it writes the counted wear to the tool's
     * meta and gives the summed experience. With null, as for a player who went offline, it only
     * releases the queued mark so the player can start a new task.
     */
    private void completeTask(VeinMiningTask task, Player player) {
        if (player != null) {
            // Same conditions as the per-block wear check. A broken tool is skipped because it
            // was already taken from the inventory.
            if (takeDurability && !task.isUnbreakable && task.maxDurability > 0 && task.isDamageable && !task.toolBroken) {
                task.damageable.setDamage(task.currentDamage);
                // Meta is written back to the stored tool stack once per task, so a task's wear
                // shows on the item only when the task ends.
                task.tool.setItemMeta(task.damageable);
            }

            if (task.blocksMined > 0) {
                if (giveExp) {
                    // Experience goes straight to the player instead of being dropped at the
                    // blocks.
                    player.giveExp(task.totalExp);
                }

                // The message is skipped for a single block. %blocks% counts the blocks mined
                // besides the one the player broke.
                if (showVeinMessage && task.blocksMined > 1) {
                    // Example: 12 blocks mined shows 11, and & codes in the text become colours
                    // before it goes to the action bar.
                    String msg = veinMessage.replace("%blocks%", String.valueOf(task.blocksMined - 1));
                    player.spigot().sendMessage(
                            ChatMessageType.ACTION_BAR,
                            new TextComponent(ChatColor.translateAlternateColorCodes('&', msg))
                    );
                }
            }
        }

        // This runs with or without a player, so every completed or dropped task frees its
        // player's slot.
        queuedPlayers.remove(task.playerId);
    }

    /**
     * A cooldown of zero or less never blocks. Otherwise the time since the last recorded use is
     * compared in milliseconds, and a player with no record counts as 0, which is long past.
     * Example: a 2.0 cooldown with a use 500 ms ago leaves 1500 ms, shown as 1.5 more seconds.
     */
    private boolean isOnCooldown(Player player, boolean treeTask, String actionName) {
        double cooldown = treeTask ? treeCooldownSeconds : oreCooldownSeconds;
        if (cooldown <= 0) {
            return false;
        }

        Map<UUID, Long> cooldownMap = treeTask ? treeCooldowns : oreCooldowns;
        long currentTime = System.currentTimeMillis();
        long lastUse = cooldownMap.getOrDefault(player.getUniqueId(), 0L);
        if (currentTime - lastUse >= cooldown * 1000.0) {
            return false;
        }

        double remainingTime = ((cooldown * 1000.0) - (currentTime - lastUse)) / 1000.0;
        player.sendMessage(ChatColor.RED + actionName + " is on cooldown! Wait " +
                String.format("%.1f", remainingTime) + " more seconds.");
        return true;
    }

    /**
     * Nothing is recorded while the cooldown is off, so the map for a disabled kind stays empty.
     */
    private void applyCooldown(UUID playerId, boolean treeTask) {
        double cooldown = treeTask ? treeCooldownSeconds : oreCooldownSeconds;
        if (cooldown <= 0) {
            return;
        }

        if (treeTask) {
            treeCooldowns.put(playerId, System.currentTimeMillis());
        } else {
            oreCooldowns.put(playerId, System.currentTimeMillis());
        }
    }

    /**
     * A disabled entry beats an enabled one, and an empty enabled list allows every world that is
     * not disabled. Example: enabled [world] with no disabled worlds allows world and refuses
     * world_nether.
     */
    private boolean isWorldEnabled(World world) {
        if (world == null) {
            return false;
        }
        String worldName = world.getName().toLowerCase(Locale.ROOT);
        if (disabledWorlds.contains(worldName)) {
            return false;
        }
        return enabledWorlds.isEmpty() || enabledWorlds.contains(worldName);
    }

    private MiningMode getPlayerMode(UUID playerId) {
        return playerModes.getOrDefault(playerId, MiningMode.BOTH);
    }

    /**
     * Only pickaxes qualify, and the list then narrows them. With the default blacklist of
     * WOODEN_PICKAXE, STONE_PICKAXE passes and WOODEN_PICKAXE fails; as a whitelist, the same list
     * would admit only the wooden one.
     */
    private boolean isToolValid(Material material) {
        if (material == null || !material.name().endsWith("_PICKAXE")) {
            return false;
        }

        if (toolListMode.equalsIgnoreCase("whitelist")) {
            return toolList.contains(material);
        }

        if (toolListMode.equalsIgnoreCase("blacklist")) {
            return !toolList.contains(material);
        }

        return true;
    }

    /**
     * Breadth-first search from startBlock over all 26 neighbours, diagonals included. A neighbour
     * joins if it lies within the range box around originalBlock and matches oreType, or any
     * configured ore when oreType is null. The start block is added without a type check. The
     * search returns early once foundBlocks holds more than scanLimit blocks, which is enough for
     * the caller to see an oversized vein.
     */
    private void findAdjacentOres(Block startBlock, Material oreType, Set<Block> foundBlocks, Block originalBlock, int scanLimit) {
        Queue<Block> queue = new LinkedList<>();
        Set<Block> visited = new HashSet<>();

        queue.add(startBlock);
        // Blocks are marked visited when queued, not when polled, so no block can enter the queue
        // twice.
        visited.add(startBlock);
        foundBlocks.add(startBlock);

        while (!queue.isEmpty()) {
            Block currentBlock = queue.poll();

            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) {
                            continue;
                        }

                        Block adjacent = currentBlock.getRelative(x, y, z);

                        // Distances are measured per axis from the original block, not from the
                        // current one, so the box stays fixed however far the search walks.
                        int dx = Math.abs(adjacent.getX() - originalBlock.getX());
                        int dy = Math.abs(adjacent.getY() - originalBlock.getY());
                        int dz = Math.abs(adjacent.getZ() - originalBlock.getZ());

                        if (dx <= maxHorizontalRange && dz <= maxHorizontalRange && dy <= maxVerticalRange &&
                                !visited.contains(adjacent)) {
                            Material adjType = adjacent.getType();
                            boolean isValidOre = (oreType == null && oreTypes.contains(adjType)) ||
                                    (oreType != null && adjType.equals(oreType));
                            if (isValidOre) {
                                visited.add(adjacent);
                                queue.add(adjacent);
                                foundBlocks.add(adjacent);

                                // The limit is checked right after each add, so the search can
                                // stop partway through a block's neighbours.
                                if (foundBlocks.size() > scanLimit) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A name test only: any material ending in _AXE counts, such as STONE_AXE, while
     * DIAMOND_PICKAXE ends in KAXE and fails.
     */
    private boolean isAxe(Material material) {
        if (material == null) {
            return false;
        }
        return material.name().endsWith("_AXE");
    }

    /**
     * Same 26-neighbour breadth-first search as for ores, but without a range box and with only
     * the exact logType, so the scan limit alone bounds how far it spreads. Two touching trees of
     * one wood type therefore form a single group.
     */
    private void findAdjacentLogs(Block startBlock, Material logType, Set<Block> foundBlocks, int scanLimit) {
        Queue<Block> queue = new LinkedList<>();
        Set<Block> visited = new HashSet<>();

        queue.add(startBlock);
        visited.add(startBlock);
        foundBlocks.add(startBlock);

        while (!queue.isEmpty()) {
            Block currentBlock = queue.poll();

            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) {
                            continue;
                        }

                        Block adjacent = currentBlock.getRelative(x, y, z);

                        if (!visited.contains(adjacent)) {
                            Material adjType = adjacent.getType();
                            boolean isSameLog = adjType.equals(logType);
                            if (isSameLog) {
                                visited.add(adjacent);
                                queue.add(adjacent);
                                foundBlocks.add(adjacent);

                                if (foundBlocks.size() > scanLimit) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * reloadConfig rereads the file first, because loadConfig alone would read the cached copy
     * again. Tasks already queued keep their block lists and tool state but use the new settings
     * as each block is processed.
     */
    public void reloadPlugin() {
        reloadConfig();
        loadConfig();
        getLogger().info("VeinMiner configuration reloaded!");
    }

    /**
     * Dispatches on the first argument, ignoring case. Each subcommand checks its enabled flag,
     * then whether the sender is a player where one is needed, then permission. Every path for
     * this command returns true, so Bukkit never prints the plugin.yml usage for it.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("veinminer")) {
            return false;
        }

        if (args.length == 0) {
            sender.sendMessage(ChatColor.GREEN + "VeinMiner - Usage: /veinminer [reload|toggle|help|status|mode]");
            return true;
        }

        String subCommand = args[0].toLowerCase(Locale.ROOT);
        if (subCommand.equals("reload")) {
            if (!cmdReloadEnabled) {
                sender.sendMessage(ChatColor.RED + "This command is disabled.");
                return true;
            }
            if (!hasCommandPermission(sender, cmdReloadPermission)) {
                sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }
            reloadPlugin();
            sender.sendMessage(ChatColor.GREEN + "VeinMiner configuration reloaded!");
            return true;
        }

        if (subCommand.equals("toggle")) {
            if (!cmdToggleEnabled) {
                sender.sendMessage(ChatColor.RED + "This command is disabled.");
                return true;
            }
            // reload and help also work from the console; toggle, mode and status need a player
            // because they use the sender's own mode.
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
                return true;
            }
            if (!hasCommandPermission(player, cmdTogglePermission)) {
                player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }

            UUID playerId = player.getUniqueId();
            MiningMode currentMode = getPlayerMode(playerId);
            // Toggle switches only between OFF and BOTH: ORE or TREE also turn OFF, and turning
            // back on gives BOTH, not the earlier mode.
            if (currentMode == MiningMode.OFF) {
                playerModes.put(playerId, MiningMode.BOTH);
                player.sendMessage(ChatColor.GREEN + "VeinMiner enabled (mode: BOTH)!");
            } else {
                playerModes.put(playerId, MiningMode.OFF);
                player.sendMessage(ChatColor.RED + "VeinMiner disabled (mode: OFF)!");
            }
            return true;
        }

        if (subCommand.equals("mode")) {
            if (!cmdModeEnabled) {
                sender.sendMessage(ChatColor.RED + "This command is disabled.");
                return true;
            }
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
                return true;
            }
            if (!hasCommandPermission(player, cmdModePermission)) {
                player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }

            // Without a mode argument, the current mode and the usage are shown and nothing
            // changes.
            if (args.length < 2) {
                MiningMode currentMode = getPlayerMode(player.getUniqueId());
                player.sendMessage(ChatColor.YELLOW + "Current mode: " + ChatColor.WHITE + currentMode.name().toLowerCase(Locale.ROOT));
                player.sendMessage(ChatColor.YELLOW + "Usage: " + ChatColor.WHITE + "/veinminer mode <ore|tree|both|off>");
                return true;
            }

            MiningMode requestedMode = MiningMode.fromInput(args[1]);
            if (requestedMode == null) {
                player.sendMessage(ChatColor.RED + "Invalid mode. Use: ore, tree, both, or off.");
                return true;
            }

            playerModes.put(player.getUniqueId(), requestedMode);
            player.sendMessage(ChatColor.GREEN + "VeinMiner mode set to " + requestedMode.name().toLowerCase(Locale.ROOT) + ".");
            return true;
        }

        if (subCommand.equals("help")) {
            if (!cmdHelpEnabled) {
                sender.sendMessage(ChatColor.RED + "This command is disabled.");
                return true;
            }
            if (!hasCommandPermission(sender, cmdHelpPermission)) {
                sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }

            sender.sendMessage(ChatColor.GOLD + "========== VeinMiner Help ==========");
            sender.sendMessage(ChatColor.YELLOW + "/veinminer help" + ChatColor.WHITE + " - Shows this help message");
            // Each line depends only on the subcommand's enabled flag, not on the reader's
            // permission for it.
            if (cmdToggleEnabled) {
                sender.sendMessage(ChatColor.YELLOW + "/veinminer toggle" + ChatColor.WHITE + " - Toggles mode between off and both");
            }
            if (cmdModeEnabled) {
                sender.sendMessage(ChatColor.YELLOW + "/veinminer mode <ore|tree|both|off>" + ChatColor.WHITE + " - Sets your mining mode");
            }
            if (cmdStatusEnabled) {
                sender.sendMessage(ChatColor.YELLOW + "/veinminer status" + ChatColor.WHITE + " - Shows your current vein mining status");
            }
            if (cmdReloadEnabled) {
                sender.sendMessage(ChatColor.YELLOW + "/veinminer reload" + ChatColor.WHITE + " - Reloads the configuration");
            }
            sender.sendMessage(ChatColor.GOLD + "=====================================");
            return true;
        }

        if (subCommand.equals("status")) {
            if (!cmdStatusEnabled) {
                sender.sendMessage(ChatColor.RED + "This command is disabled.");
                return true;
            }
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
                return true;
            }
            if (!hasCommandPermission(player, cmdStatusPermission)) {
                player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }

            MiningMode mode = getPlayerMode(player.getUniqueId());
            player.sendMessage(ChatColor.GOLD + "========== VeinMiner Status ==========");
            player.sendMessage(ChatColor.YELLOW + "Mode: " + ChatColor.WHITE + mode.name().toLowerCase(Locale.ROOT));
            // This reflects the world the player is standing in at the moment of the command.
            player.sendMessage(ChatColor.YELLOW + "World Allowed: " + (isWorldEnabled(player.getWorld()) ? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
            player.sendMessage(ChatColor.YELLOW + "Tree Capitator: " + (enableTreeCapitator ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
            player.sendMessage(ChatColor.YELLOW + "Auto Smelt: " + (enableAutoSmelt ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
            player.sendMessage(ChatColor.YELLOW + "Max Blocks: " + ChatColor.WHITE + maxBlocks);
            player.sendMessage(ChatColor.YELLOW + "Queue Batch Size: " + ChatColor.WHITE + queueBatchSize);
            player.sendMessage(ChatColor.YELLOW + "Ore Cooldown: " + ChatColor.WHITE + oreCooldownSeconds + "s");
            player.sendMessage(ChatColor.YELLOW + "Tree Cooldown: " + ChatColor.WHITE + treeCooldownSeconds + "s");
            player.sendMessage(ChatColor.GOLD + "======================================");
            return true;
        }

        sender.sendMessage(ChatColor.RED + "Unknown command. Use /veinminer help for available commands.");
        return true;
    }

    // "default" (or empty) allows everyone, "op" requires operator status, anything else is a permission node
    private boolean hasCommandPermission(CommandSender sender, String permission) {
        if (permission == null || permission.isEmpty() || permission.equalsIgnoreCase("default")) {
            return true;
        }
        if (permission.equalsIgnoreCase("op")) {
            return sender.isOp();
        }
        return sender.hasPermission(permission);
    }

    /**
     * nextInt(n) gives 0 to n-1, so coal yields 1 to 2, diamond and emerald 3 to 7, lapis 2 to 6,
     * redstone 1 to 6, and nether quartz and nether gold 2 to 4. Any other type yields 0.
     */
    private int getOreExpDrop(Material type) {
        Random random = new Random();
        switch (type) {
            case COAL_ORE:
            case DEEPSLATE_COAL_ORE:
                return 1 + random.nextInt(2);
            case DIAMOND_ORE:
            case DEEPSLATE_DIAMOND_ORE:
            case EMERALD_ORE:
            case DEEPSLATE_EMERALD_ORE:
                return 3 + random.nextInt(5);
            case LAPIS_ORE:
            case DEEPSLATE_LAPIS_ORE:
                return 2 + random.nextInt(5);
            case REDSTONE_ORE:
            case DEEPSLATE_REDSTONE_ORE:
                return 1 + random.nextInt(6);
            case NETHER_QUARTZ_ORE:
                return 2 + random.nextInt(3);
            case NETHER_GOLD_ORE:
                return 2 + random.nextInt(3);
            default:
                return 0;
        }
    }

    /**
     * Takes one unit from the first fuel stack in inventory order: a lava bucket becomes an empty
     * bucket, and other fuels lose one item. When no fuel is found it returns false, and the
     * caller then drops the raw item.
     */
    private boolean consumeFuel(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && fuelTypes.contains(item.getType())) {
                if (item.getType() == Material.LAVA_BUCKET) {
                    item.setType(Material.BUCKET);
                } else {
                    item.setAmount(item.getAmount() - 1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a raw drop to its smelted item with the same amount, e.g. 3 RAW_GOLD become 3
     * GOLD_INGOT; for any other drop it returns null, and that drop is left as it is.
     */
    private ItemStack getSmeltedItem(ItemStack drop) {
        Material type = drop.getType();
        Material smelted;
        switch (type) {
            case RAW_IRON:
                smelted = Material.IRON_INGOT;
                break;
            case RAW_GOLD:
                smelted = Material.GOLD_INGOT;
                break;
            case RAW_COPPER:
                smelted = Material.COPPER_INGOT;
                break;
            case ANCIENT_DEBRIS:
                smelted = Material.NETHERITE_SCRAP;
                break;
            default:
                return null;
        }
        return new ItemStack(smelted, drop.getAmount());
    }

    /**
     * Experience per smelted stack, for the same four types getSmeltedItem converts; anything else
     * gives 0.
     */
    private int getSmeltExp(Material type) {
        switch (type) {
            case RAW_IRON:
                return 1;
            case RAW_GOLD:
                return 1;
            case RAW_COPPER:
                return 1;
            case ANCIENT_DEBRIS:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Returns null for types not listed.
     */
    private Material getSilkTouchedBlock(Material oreType) {
        // Each listed ore maps to itself, so a non-null result only tells processQueuedBlock that
        // the type is one of these ores.
        switch (oreType) {
            case COAL_ORE:
                return Material.COAL_ORE;
            case DEEPSLATE_COAL_ORE:
                return Material.DEEPSLATE_COAL_ORE;
            case DIAMOND_ORE:
                return Material.DIAMOND_ORE;
            case DEEPSLATE_DIAMOND_ORE:
                return Material.DEEPSLATE_DIAMOND_ORE;
            case EMERALD_ORE:
                return Material.EMERALD_ORE;
            case DEEPSLATE_EMERALD_ORE:
                return Material.DEEPSLATE_EMERALD_ORE;
            case LAPIS_ORE:
                return Material.LAPIS_ORE;
            case DEEPSLATE_LAPIS_ORE:
                return Material.DEEPSLATE_LAPIS_ORE;
            case REDSTONE_ORE:
                return Material.REDSTONE_ORE;
            case DEEPSLATE_REDSTONE_ORE:
                return Material.DEEPSLATE_REDSTONE_ORE;
            case NETHER_QUARTZ_ORE:
                return Material.NETHER_QUARTZ_ORE;
            case NETHER_GOLD_ORE:
                return Material.NETHER_GOLD_ORE;
            case IRON_ORE:
                return Material.IRON_ORE;
            case DEEPSLATE_IRON_ORE:
                return Material.DEEPSLATE_IRON_ORE;
            case COPPER_ORE:
                return Material.COPPER_ORE;
            case DEEPSLATE_COPPER_ORE:
                return Material.DEEPSLATE_COPPER_ORE;
            case GOLD_ORE:
                return Material.GOLD_ORE;
            case DEEPSLATE_GOLD_ORE:
                return Material.DEEPSLATE_GOLD_ORE;
            default:
                return null;
        }
    }
}
