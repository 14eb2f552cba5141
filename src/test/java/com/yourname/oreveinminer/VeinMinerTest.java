/*
 * Tests the VeinMiner plug-in end to end. Each test starts a Server on a fresh plugins folder,
 * sends it console lines through run, and checks the text lines the server prints into the shared
 * output list. A break does not mine the vein at once: the mining shows up in the output of a
 * later tick line, so most checks count "is now AIR" lines from a tick run. Calling start again
 * within one test builds a new server with new worlds and a new player, so earlier blocks,
 * sneaking and op are gone.
 */
package com.yourname.oreveinminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Loads VeinMiner through its plugin.yml into the server stand-in and drives it with console lines. */
class VeinMinerTest {
    /**
     * JUnit makes a new empty folder for each test, so a config.yml written in one test never
     * reaches another.
     */
    @TempDir
    File pluginsFolder;
    /**
     * Every line the server prints, with colour codes already stripped; run empties it before each
     * batch of inputs.
     */
    private final List<String> output = new ArrayList<>();
    private Server server;
    /**
     * The z of the last vein that veinMined placed; each test gets a new instance, so its first
     * vein sits at z 20.
     */
    private int nextZ;

    /** Starts the server; config lines, when given, are the plug-in's config.yml. */
    private void start(String... configLines) throws Exception {
        File config = new File(pluginsFolder, "VeinMiner/config.yml");
        // With no lines, no file exists before the start, so the plug-in saves its own defaults,
        // which the first test reads back.
        if (configLines.length > 0) {
            config.getParentFile().mkdirs();
            Files.write(config.toPath(), List.of(configLines));
        }
        server = new Server(pluginsFolder, output::add);
        server.load(getClass().getClassLoader());
    }

    private List<String> run(String... lines) {
        output.clear();
        for (String line : lines) {
            server.run(line);
        }
        // A copy, so a later run's clear does not empty a list that a test still holds.
        return new ArrayList<>(output);
    }

    private static long count(List<String> lines, String part) {
        // Counts the lines that contain the text, not how often the text occurs within a line.
        return lines.stream().filter(line -> line.contains(part)).count();
    }

    private static String lineAfter(List<String> lines, String prefix) {
        // orElseThrow fails the test with NoSuchElementException when no line has the prefix.
        return lines.stream().filter(line -> line.startsWith(prefix)).findFirst().orElseThrow().substring(prefix.length());
    }

    /** Breaks one block of a new two-block vein of the type and counts the blocks that the next tick mines. */
    private long veinMined(String type, String hold) {
        // Each call moves 20 along z (20, 40, 60 ...), so a new vein never touches an earlier one.
        nextZ += 20;
        run("set 0 64 " + nextZ + " " + type, "set 1 64 " + nextZ + " " + type, "hold " + hold, "break 0 64 " + nextZ);
        // The broken block's own AIR line, if any, falls in the cleared first run, so 2 means the
        // tick mined the whole vein and 0 means no vein mining happened.
        return count(run("tick 1"), "is now AIR");
    }

    /** Places 45 ores at height y, 9 by 5 around x 0, z 0. */
    private void slab(int y) {
        // x from -4 to 4 and z from -2 to 2 give 9 times 5, that is 45 touching blocks in one
        // vein.
        for (int x = -4; x <= 4; x++) {
            for (int z = -2; z <= 2; z++) {
                server.run("set " + x + " " + y + " " + z + " IRON_ORE");
            }
        }
    }

    @Test
    void startWritesEveryConfigKeyAndRegistersTheCommand() throws Exception {
        start();
        Map<String, Object> config = new Yaml().load(Files.readString(new File(pluginsFolder, "VeinMiner/config.yml").toPath()));
        // The whole key set is compared, so the file must hold exactly these 26 top-level keys;
        // the per-type cooldown keys used in the last test are not among them.
        assertEquals(Set.of("max_horizontal_range", "max_vertical_range", "require_same_type", "give_exp", "take_durability",
                "max_blocks", "show_vein_message", "vein_message", "enable_highlighting", "sneak_to_veinmine", "cooldown_seconds",
                "max_vein_size", "queue_batch_size", "enable_silk_touch_mode", "tool_list_mode", "tool_list", "enable_tree_capitator",
                "tree_capitator_max_blocks", "tree_capitator_sneak_required", "enable_auto_smelt", "enabled_worlds", "disabled_worlds",
                "commands", "auto_smelt_fuels", "logs", "ores"), config.keySet());
        assertEquals(Map.of("enabled", true, "permission", "op"), ((Map<?, ?>) config.get("commands")).get("reload"));
        assertEquals(List.of("to Steve: VeinMiner - Usage: /veinminer [reload|toggle|help|status|mode]"), run("/veinminer"));
        // Two blocks can turn to AIR on the tick only if the plug-in registered its break listener
        // at start.
        assertEquals(2, veinMined("IRON_ORE", "IRON_PICKAXE"), "the listener is registered");
    }

    @Test
    void breakingAnOreMinesItsVeinOverTheTicks() throws Exception {
        start();
        // (1,65,1) touches (1,64,0) only diagonally and still joins; (3,64,0) is two blocks away
        // and stays, so 3 of the 4 ores are mined.
        List<String> out = run("set 0 64 0 COAL_ORE", "set 1 64 0 COAL_ORE", "set 1 65 1 COAL_ORE", "set 3 64 0 COAL_ORE",
                "hold IRON_PICKAXE", "break 0 64 0");
        // The break itself changes no block; the whole vein, the broken block included, goes on
        // the next tick.
        assertEquals(0, count(out, "is now AIR"));
        out = run("tick 1", "inv");
        assertEquals(3, count(out, "drop COAL x1"));
        assertEquals(3, count(out, "is now AIR"));
        // "2 additional" is the 3 mined blocks minus the broken one.
        assertTrue(out.contains("ACTION_BAR to Steve: Vein mined 2 additional blocks!"));
        // Damage 3 is one point for each mined block.
        assertTrue(out.contains("main hand: IRON_PICKAXE x1, damage 3"));
        int exp = Integer.parseInt(lineAfter(out, "experience: "));
        assertTrue(exp >= 3 && exp <= 6, "coal ore gives 1 or 2 each: " + exp);
    }

    @Test
    void breakingALogWithAnAxeFellsTheConnectedLogsOfItsType() throws Exception {
        start();
        // (1,66,1) joins through (0,65,0) diagonally; the BIRCH_LOG on top is another type and
        // stays, so 3 oak logs drop.
        List<String> out = run("set 0 64 0 OAK_LOG", "set 0 65 0 OAK_LOG", "set 1 66 1 OAK_LOG", "set 0 66 0 BIRCH_LOG",
                "hold IRON_AXE", "break 0 64 0", "tick 1");
        assertEquals(3, count(out, "drop OAK_LOG x1"));
        assertEquals(3, count(out, "is now AIR"));
    }

    @Test
    void autoSmeltUsesOneFuelItemPerDrop() throws Exception {
        start("enable_auto_smelt: true", "cooldown_seconds: 0");
        List<String> out = run("set 0 64 0 IRON_ORE", "set 1 64 0 IRON_ORE", "give LAVA_BUCKET 1",
                "give COAL 1", "hold IRON_PICKAXE", "break 0 64 0", "tick 1", "inv");
        // Two ingots use two fuel items: the lava bucket leaves an empty BUCKET, and the one COAL
        // is used up.
        assertEquals(2, count(out, "drop IRON_INGOT x1"));
        assertTrue(out.containsAll(List.of("inventory: BUCKET x1", "experience: 2")));
        assertEquals(0, count(out, "inventory: COAL"));
        // Without fuel the raw item drops, and a drop with no smelted form takes no fuel.
        run("set 0 70 0 IRON_ORE", "break 0 70 0");
        // Both fuels are spent, so this lone ore drops RAW_IRON; even a one-block vein waits for
        // the tick.
        assertEquals(List.of("drop RAW_IRON x1 at world 0.0 70.0 0.0"), run("tick 1").subList(0, 1));
        run("give COAL 1", "set 0 80 0 COAL_ORE", "break 0 80 0");
        assertTrue(run("tick 1", "inv").containsAll(List.of("drop COAL x1 at world 0.0 80.0 0.0", "inventory: COAL x1")));
    }

    @Test
    void silkTouchModeMinesTheOresAsBlocks() throws Exception {
        start("enable_silk_touch_mode: true");
        run("set 0 64 0 IRON_ORE", "set 1 64 0 IRON_ORE", "hold IRON_PICKAXE SILK_TOUCH:1", "break 0 64 0");
        List<String> out = run("tick 1");
        // Each ore drops itself rather than RAW_IRON, and neither place is set back to IRON_ORE.
        assertEquals(2, count(out, "drop IRON_ORE x1"));
        assertEquals(2, count(out, "is now AIR"));
        assertEquals(0, count(out, "is now IRON_ORE"));
    }

    /** Another plug-in's protection: refuses every break at x 1. */
    public static class Protection implements Listener {
        @EventHandler
        public void onBlockBreak(BlockBreakEvent event) {
            if (event.getBlock().x() == 1) {
                event.setCancelled(true);
            }
        }
    }

    @Test
    void aVeinBlockThatAnotherPluginProtectsStays() throws Exception {
        start();
        server.getPluginManager().registerEvents(new Protection(), null);
        List<String> out = run("set 0 64 0 IRON_ORE", "set 1 64 0 IRON_ORE", "set 2 64 0 IRON_ORE", "hold IRON_PICKAXE",
                "break 0 64 0", "tick 1");
        // x 2 joins the vein only through x 1, so the search still crosses the protected block;
        // only that block's break is refused, and x 0 and x 2 become AIR.
        assertEquals(2, count(out, "is now AIR"));
        assertEquals(0, count(out, "1.0 64.0 0.0 is now AIR"));
        // The one "to Steve:" line is the action bar's, so the player gets no message about the
        // refused block.
        assertEquals(1, count(out, "to Steve:"), "the action bar alone");
    }

    @Test
    void rightClickHighlightsTheVein() throws Exception {
        start();
        List<String> out = run("set 0 64 0 IRON_ORE", "set 1 65 0 IRON_ORE", "hold IRON_PICKAXE", "click 0 64 0");
        // The first two lines come from the set inputs. Each particle sits at its block's centre,
        // the block plus 0.5, so 1 65 0 gives 1.5 65.5 0.5.
        assertEquals(List.of("particle CRIT x5 at world 0.5 64.5 0.5", "particle CRIT x5 at world 1.5 65.5 0.5",
                "to Steve: Highlighted ore vein of 2 blocks!"), out.subList(2, 5));
    }

    @Test
    void playerCommands() throws Exception {
        start("cooldown_seconds: 0");
        assertEquals(7, run("/veinminer help").size());
        assertEquals(List.of("to Steve: VeinMiner disabled (mode: OFF)!"), run("/veinminer toggle"));
        assertEquals(0, veinMined("IRON_ORE", "IRON_PICKAXE"));
        assertEquals(List.of("to Steve: VeinMiner enabled (mode: BOTH)!"), run("/veinminer toggle"));
        assertEquals(List.of("to Steve: Current mode: both", "to Steve: Usage: /veinminer mode <ore|tree|both|off>"), run("/veinminer mode"));
        // ORE in capitals is accepted and reported back in lower case.
        assertEquals(List.of("to Steve: VeinMiner mode set to ore."), run("/veinminer mode ORE"));
        // In ore mode logs are not felled, while ores still are.
        assertEquals(0, veinMined("OAK_LOG", "IRON_AXE"));
        assertEquals(2, veinMined("IRON_ORE", "IRON_PICKAXE"));
        assertEquals(List.of("to Steve: Invalid mode. Use: ore, tree, both, or off."), run("/veinminer mode wood"));
        // 64 is the default max_blocks, and cooldown_seconds 0 shows as the ore cooldown.
        assertTrue(run("/veinminer status").containsAll(List.of("to Steve: Mode: ore", "to Steve: World Allowed: Yes",
                "to Steve: Max Blocks: 64", "to Steve: Ore Cooldown: 0.0s")));
    }

    @Test
    void reloadAppliesTheEditedConfig() throws Exception {
        start();
        File config = new File(pluginsFolder, "VeinMiner/config.yml");
        // The edit relies on the saved file holding the text max_blocks: 64; op on is needed
        // because reload asks for op.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("max_blocks: 64", "max_blocks: 7"));
        assertEquals(List.of("to Steve: VeinMiner configuration reloaded!"), run("op on", "/veinminer reload"));
        assertTrue(run("/veinminer status").contains("to Steve: Max Blocks: 7"));
    }

    @Test
    void theRangeBoxAndRequireSameTypeBoundTheVein() throws Exception {
        start("max_horizontal_range: 2", "max_vertical_range: 1");
        // The coal sits right above the start block and is left out, since blocks must match by
        // default.
        run("set 0 65 0 COAL_ORE");
        // Each arm has 4 ores, so the range box, not the arm length, ends the vein.
        for (int i = 1; i <= 4; i++) {
            run("set " + i + " 64 0 IRON_ORE", "set 0 64 " + i + " IRON_ORE", "set 0 " + (64 - i) + " 0 IRON_ORE");
        }
        List<String> out = run("set 0 64 0 IRON_ORE", "hold IRON_PICKAXE", "break 0 64 0", "tick 1");
        assertEquals(6, count(out, "is now AIR"), "x and z up to 2, y down to 63");
        // This start rewrites config.yml with this one line, so the ranges above no longer apply,
        // and the new worlds hold none of the earlier ores.
        start("require_same_type: false");
        out = run("set 0 64 0 IRON_ORE", "set 1 64 0 COAL_ORE", "set 2 64 0 STONE", "hold IRON_PICKAXE", "break 0 64 0", "tick 1");
        // After the three set lines come the iron's and then the coal's drop and AIR lines, so
        // with the key off a different ore joins the vein.
        assertEquals(List.of("drop RAW_IRON x1 at world 0.0 64.0 0.0", "block world 0.0 64.0 0.0 is now AIR",
                "drop COAL x1 at world 1.0 64.0 0.0", "block world 1.0 64.0 0.0 is now AIR"), out.subList(3, 7));
    }

    @Test
    void aVeinOverMaxVeinSizeIsRefusedAndOneOverMaxBlocksIsCut() throws Exception {
        start("max_vein_size: 3", "max_blocks: 2", "cooldown_seconds: 0");
        List<String> out = run("set 0 64 0 IRON_ORE", "set 1 64 0 IRON_ORE", "set 2 64 0 IRON_ORE", "set 3 64 0 IRON_ORE",
                "hold IRON_PICKAXE", "break 0 64 0", "tick 1");
        // Four ores exceed max_vein_size 3, so the whole break is refused, the broken block
        // included.
        assertTrue(out.contains("to Steve: Vein is too large! Maximum size is 3 blocks."));
        assertEquals(0, count(out, "is now AIR"));
        // Stone at x 3 leaves a 3-block vein, within max_vein_size, and max_blocks 2 cuts it to 2.
        out = run("set 3 64 0 STONE", "break 0 64 0", "tick 1");
        assertEquals(2, count(out, "is now AIR"));
    }

    @Test
    void cooldownsAndOneQueuedActionAtATime() throws Exception {
        start("ore_cooldown_seconds: 60", "tree_cooldown_seconds: 60");
        run("set 0 64 0 IRON_ORE", "set 1 64 0 IRON_ORE", "set 0 64 5 IRON_ORE", "set 0 64 10 IRON_ORE", "set 1 64 10 IRON_ORE");
        // The second break comes before any tick, while the first vein still waits in the queue.
        assertTrue(run("hold IRON_PICKAXE", "break 0 64 0", "break 0 64 5")
                .contains("to Steve: You already have a queued vein mining action."));
        List<String> out = run("tick 1", "break 0 64 10", "tick 1");
        assertEquals(1, count(out, "to Steve: Vein mining is on cooldown! Wait "));
        assertEquals(3, count(out, "is now AIR"), "the vein, then only the broken block");
        assertEquals(2, veinMined("OAK_LOG", "IRON_AXE"), "trees have their own cooldown");
        // hold prints nothing, so get(0) is the click's reply. No highlight came before it in this
        // test, yet it is refused on cooldown.
        assertTrue(run("hold IRON_PICKAXE", "click 1 64 10").get(0).startsWith("to Steve: Highlighting is on cooldown!"));
    }

    @Test
    void onlyPickaxesOfTheToolListVeinMineAndOnlyAxesFell() throws Exception {
        start("cooldown_seconds: 0");
        // The default list keeps WOODEN_PICKAXE out, and each tool kind works only on its own kind
        // of block.
        assertEquals(0, veinMined("IRON_ORE", "WOODEN_PICKAXE"));
        assertEquals(0, veinMined("IRON_ORE", "IRON_AXE"));
        assertEquals(0, veinMined("OAK_LOG", "IRON_PICKAXE"));
        // The lower-case entry still matches DIAMOND_PICKAXE, and a pickaxe not on the whitelist
        // stops working.
        start("cooldown_seconds: 0", "tool_list_mode: WHITELIST", "tool_list: [diamond_pickaxe]");
        assertEquals(0, veinMined("IRON_ORE", "IRON_PICKAXE"));
        assertEquals(2, veinMined("IRON_ORE", "DIAMOND_PICKAXE"));
    }

    @Test
    void enabledAndDisabledWorlds() throws Exception {
        // ' World ' matches the default world named world, so names are trimmed and compared
        // without case. nether is on both lists and stays off, and mine is on neither list.
        start("cooldown_seconds: 0", "disabled_worlds: [Nether]", "enabled_worlds: [' World ', nether]");
        assertEquals(2, veinMined("IRON_ORE", "IRON_PICKAXE"));
        run("world nether");
        assertEquals(0, veinMined("IRON_ORE", "IRON_PICKAXE"));
        run("world mine");
        assertEquals(0, veinMined("IRON_ORE", "IRON_PICKAXE"));
    }

    @Test
    void sneakingRules() throws Exception {
        start("cooldown_seconds: 0", "sneak_to_veinmine: true");
        // With sneak_to_veinmine on, standing still stops tree felling as well.
        assertEquals(0, veinMined("OAK_LOG", "IRON_AXE"));
        run("sneak on");
        assertEquals(2, veinMined("IRON_ORE", "IRON_PICKAXE"));
        // The new player is not sneaking; this key makes trees, but not ores, wait for sneaking.
        start("cooldown_seconds: 0", "tree_capitator_sneak_required: true");
        assertEquals(2, veinMined("IRON_ORE", "IRON_PICKAXE"));
        assertEquals(0, veinMined("OAK_LOG", "IRON_AXE"));
        run("sneak on");
        assertEquals(2, veinMined("OAK_LOG", "IRON_AXE"));
    }

    @Test
    void toolWear() throws Exception {
        start("cooldown_seconds: 0");
        slab(64);
        // Six ticks finish all 45 blocks, as the golden pickaxe's count below shows; at one point
        // per block, Unbreaking must have skipped some wear.
        List<String> out = run("hold DIAMOND_PICKAXE UNBREAKING:3", "break 0 64 0", "tick 6", "inv");
        int damage = Integer.parseInt(lineAfter(out, "main hand: DIAMOND_PICKAXE x1, damage "));
        assertTrue(damage < 45, "Unbreaking skips some wear: " + damage);
        slab(80);
        // The line ends at x1 with no damage part, so the unbreakable pickaxe took no wear.
        assertTrue(run("hold IRON_PICKAXE unbreakable", "break 0 80 0", "tick 6", "inv").contains("main hand: IRON_PICKAXE x1"));
        slab(96);
        out = run("hold GOLDEN_PICKAXE", "break 0 96 0", "tick 6", "inv");
        assertTrue(out.containsAll(List.of("to Steve: Your tool broke from mining the vein!", "main hand: empty")));
        // The tool breaks partway, yet all 45 blocks are still mined.
        assertEquals(45, count(out, "is now AIR"));
        // The worn tool breaks, not the item held after switching.
        slab(112);
        // After the first tick, hold IRON_AXE moves the golden pickaxe into the inventory; the
        // remaining wear still breaks it there, and the axe ends undamaged.
        out = run("hold GOLDEN_PICKAXE", "break 0 112 0", "tick 1", "hold IRON_AXE", "tick 6", "inv");
        assertTrue(out.contains("main hand: IRON_AXE x1"));
        assertEquals(0, count(out, "inventory: GOLDEN_PICKAXE"));
    }

    @Test
    void aPlayerWhoLeavesForfeitsTheRestOfTheVein() throws Exception {
        start("queue_batch_size: 1");
        // A batch of 1 mines one block per tick, so tick 1 clears one of the three ores.
        assertEquals(1, count(run("set 0 64 0 COAL_ORE", "set 1 64 0 COAL_ORE", "set 2 64 0 COAL_ORE", "hold IRON_PICKAXE",
                "break 0 64 0", "tick 1"), "is now AIR"));
        // The reply is exactly these two lines: no block changes after the quit, and there is no
        // wear or experience for the block mined before it.
        assertEquals(List.of("main hand: IRON_PICKAXE x1", "experience: 0"), run("quit", "tick 3", "inv"));
    }

    @Test
    void commandSwitchesPermissionsAndConsole() throws Exception {
        // toggle is switched off, and status gets its own permission.
        start("commands:", "  toggle: {enabled: false}", "  status: {permission: veinminer.status}");
        assertEquals(List.of("to Steve: This command is disabled."), run("/veinminer toggle"));
        assertEquals(0, count(run("/veinminer help"), "toggle"));
        String refused = "to Steve: You do not have permission to use this command.";
        // Reload keeps its default op permission, and Steve is not op yet.
        assertEquals(List.of(refused), run("/veinminer reload"));
        assertEquals(List.of(refused), run("/veinminer status"));
        // As op, Steve also passes the status permission and gets all 10 lines.
        assertEquals(10, run("op on", "/veinminer status").size());
        // The console passes every permission, but mode needs a player.
        assertEquals(List.of("to console: This command can only be used by players."), run("console veinminer mode ore"));
        assertEquals(List.of("to console: VeinMiner configuration reloaded!"), run("console veinminer reload"));
    }

    @Test
    void theLegacyCooldownAppliesUnlessThePerTypeKeysAreSet() throws Exception {
        start("cooldown_seconds: 5");
        assertTrue(run("/veinminer status").containsAll(List.of("to Steve: Ore Cooldown: 5.0s", "to Steve: Tree Cooldown: 5.0s")));
        // The per-type keys win over cooldown_seconds, and 0.5 shows that fractions of a second
        // are kept.
        start("cooldown_seconds: 5", "ore_cooldown_seconds: 1", "tree_cooldown_seconds: 0.5");
        assertTrue(run("/veinminer status").containsAll(List.of("to Steve: Ore Cooldown: 1.0s", "to Steve: Tree Cooldown: 0.5s")));
    }
}
