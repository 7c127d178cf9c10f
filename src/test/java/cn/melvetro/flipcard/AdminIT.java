/*
 * Integration tests that drive a StubRun server in a temporary folder with text lines (commands,
 * joins, gives, ticks) and check the console or player output and the files written. Each test
 * begins with a fresh server and Steve online. Some stop and start again on the same folder to
 * show that the data outlasts a restart. They cover the /flipcard admin subcommands, reloading,
 * saved items used as reward and price, rewriting old board keys, the left-times switch, and UUID
 * versus name data files.
 */
package cn.melvetro.flipcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Admin commands, saved items, config migration and player data in YAML.
 */
class AdminIT {
    /**
     * Slots 19-21. card_1 takes slot 19 for one flip and rewards the item saved as sword. card_2
     * takes slots 20 and 21. Its first price is the saved sword and its second the saved gems, and
     * it rewards paper.
     */
    private static final String BOARD = """
            option:
              title: 'Mini'
              slots: [19, 20, 21]
            card_1:
              back: card1
              front: card2
              amount: 1
              prices:
                1:
                  apply: [1]
              rewards:
                1:
                  material: sword
                  rate: 1
                  edge: common
            card_2:
              back: card1
              front: card2
              amount: 2
              prices:
                1:
                  material: sword
                2:
                  material: gems
              rewards:
                1:
                  material: PAPER
                  rate: 1
            """;

    /**
     * Board in the older key layout (price/award, type, id, key, display_name, %cost%);
     * updateconfigs must rewrite it, and the expected result is asserted in
     * updateconfigsWarnsBareAndRewritesOldKeysOnConfirm.
     */
    private static final String OLD_BOARD = """
            card_1:
              name: 'C %cost%'
              price:
                1:
                  type: points
                  cost: 5
                2:
                  type: levels
                3:
                  type: exp
                4:
                  type: itemsadder
                  id: myns:ruby
              award:
                1:
                  type: vanilla
                  key: DIAMOND
                  display_name: 'Gem'
                2:
                  type: itemsadder
                  id: myns:ruby
            """;

    @TempDir
    File folder;
    /**
     * Replaced with a new StubRun when a test restarts on the same folder.
     */
    StubRun run;

    @BeforeEach
    void start() throws Exception {
        run = StubRun.started(folder);
        run.run("join Steve");
    }

    /**
     * A plain text replacement, so from must match config.yml exactly, followed by a reload so the
     * change is read.
     */
    private void setConfig(String from, String to) throws Exception {
        run.write("config.yml", run.read("config.yml").replace(from, to));
        run.run("/flipcard reload");
    }

    private String times() {
        return run.run("/flipcard gettimes Steve example");
    }

    @Test
    void helpNeedsAdminAndBadArgumentsAreRefused() {
        // A bare line runs as the console; "as Steve" runs it as the player, who lacks admin
        // rights until op.
        assertTrue(run.run("/flipcard help").contains("/flipcard givetimes <player> <id> <amount>"));
        String denied = run.run("as Steve /flipcard help");
        assertTrue(denied.contains("[Steve] [FlipCard] You do not have permission"), denied);
        assertFalse(denied.contains("Commands:"), denied);
        assertTrue(run.run("/flipcard").contains("Wrong arguments"));
        assertTrue(run.run("/flipcard bogus").contains("Wrong arguments"));
        assertTrue(run.run("op Steve", "as Steve /flipcard help").contains("[Steve] [FlipCard] Commands:"));
    }

    @Test
    void reloadSavesCachesThenReadsConfigUiAndLanguage() throws Exception {
        run.run("/flipcard settimes Steve example 4");
        run.write("ui/mini.yml", BOARD);
        // A board file written but not yet reloaded is unknown, so mini is refused as an id.
        assertTrue(run.run("/flipcard gettimes Steve mini").contains("Wrong arguments"));
        run.write("config.yml", run.read("config.yml").replace("language: english", "language: french"));
        assertTrue(run.run("/flipcard reload").contains("Rechargement terminé"));
        // Steve's 4 is on disk after reload in his UUID-named file, showing the caches were
        // written before being read again.
        assertTrue(run.read("data/" + Player.uuidOf("Steve") + ".yml").contains("example: 4"));
        // After reload the new board is known with 0 opens, and messages come from the French
        // language.
        assertTrue(run.run("/flipcard gettimes Steve mini").contains("Steve a 0 ouverture(s) de mini"));
        assertTrue(times().contains("Steve a 4 ouverture(s) de example"));
    }

    @Test
    void savedItemsAreWrittenAndUsedAsRewardAndPriceAlsoAfterRestart() throws Exception {
        run.write("ui/mini.yml", BOARD);
        run.run("/flipcard reload", "op Steve", "give Steve DIAMOND 3");
        assertTrue(run.run("as Steve /flipcard save gems").contains("[Steve] [FlipCard] The item in your main hand has been saved"));
        assertTrue(run.read("item/gems.yml").contains("type: DIAMOND"));
        assertTrue(run.run("/flipcard save gems").contains("Only a player in game"));
        assertTrue(run.run("as Steve /flipcard save").contains("Wrong arguments"));
        // Stopping and starting on the same folder shows that item/gems.yml is read back at start.
        run.stop();

        // The shipped sword (with lore) as reward, then it and the saved stack as prices, one of each taken.
        run = StubRun.started(folder);
        // Slot 19 is card_1; tick 40 lets the flip finish before the board is printed.
        String gui = run.run("join Steve", "give Steve DIAMOND 3", "/flipcard forceopen Steve mini", "click Steve 19", "tick 40", "gui Steve");
        assertTrue(gui.contains("slot 19: DIAMOND_SWORD x1 name=\"Lucky Sword\" lore=[A saved item]"), gui);
        // On close the revealed sword lands in slot 1, after the three diamonds in slot 0.
        assertTrue(run.run("close Steve", "inv Steve").contains("slot 1: DIAMOND_SWORD x1"));
        String inventory = run.run("/flipcard forceopen Steve mini", "click Steve 20", "tick 40", "click Steve 21", "tick 40", "close Steve", "inv Steve");
        // The two card_2 flips took the sword and one diamond and gave one paper each: 3 - 1 = 2
        // diamonds, 2 papers.
        assertTrue(inventory.contains("slot 0: DIAMOND x2\n  slot 1: PAPER x2\n") && !inventory.contains("SWORD"), inventory);
    }

    @Test
    void timesAreSetGivenAndReadAndBadTargetsRefused() {
        run.run("/flipcard settimes Steve example 5");
        assertTrue(times().contains("Steve has 5 opens of example"));
        assertTrue(run.run("/flipcard givetimes Steve example 2").contains("Gave 2 opens of example to Steve"));
        assertTrue(times().contains("has 7 opens"));
        // A negative grant larger than the count (7 - 9) is refused and 7 stays; -3 then goes
        // through: 7 - 3 = 4.
        run.run("/flipcard givetimes Steve example -9");
        assertTrue(times().contains("has 7 opens"));
        run.run("/flipcard givetimes Steve example -3");
        assertTrue(times().contains("has 4 opens"));
        // settimes to -2 is acknowledged, yet the stored count reads 0.
        assertTrue(run.run("/flipcard settimes Steve example -2").contains("Set Steve's opens of example to -2"));
        assertTrue(times().contains("has 0 opens"));
        // Both verbs refuse an unknown board id or a missing amount as wrong arguments, and an
        // unknown player with its own message.
        for (String verb : new String[]{"givetimes", "settimes"}) {
            assertTrue(run.run("/flipcard " + verb + " Steve nosuch 1").contains("Wrong arguments"));
            assertTrue(run.run("/flipcard " + verb + " Steve example").contains("Wrong arguments"));
            assertTrue(run.run("/flipcard " + verb + " Nobody example 1").contains("Player not found"));
        }
        assertTrue(run.run("/flipcard gettimes Steve example 1").contains("Wrong arguments"));
        assertTrue(run.run("/flipcard gettimes Nobody example").contains("Player not found"));
    }

    @Test
    void forceopenOpensTheBoardWithoutSpendingOpens() {
        run.run("/flipcard settimes Steve example 1");
        assertTrue(run.run("/flipcard forceopen Steve example", "gui Steve").contains("gui \"Flip Card\""));
        assertTrue(times().contains("has 1 opens"));
        // An unknown board id gives no prefixed message at all.
        assertFalse(run.run("/flipcard forceopen Steve nosuch").contains("[FlipCard]"));
        assertTrue(run.run("/flipcard forceopen Nobody example").contains("Player not found"));
    }

    @Test
    void updateconfigsWarnsBareAndRewritesOldKeysOnConfirm() throws Exception {
        run.write("ui/old.yml", OLD_BOARD);
        // A top-level award key in config.yml must come out renamed to reward on confirm.
        run.write("config.yml", run.read("config.yml") + "award: x\n");
        // Neither the bare command nor an unknown argument changes the file; both only warn.
        String warned = run.run("/flipcard updateconfigs", "/flipcard updateconfigs maybe", "tick 20");
        assertTrue(warned.contains("Type /flipcard updateconfigs confirm to continue"), warned);
        assertEquals(OLD_BOARD, run.read("ui/old.yml"));
        String done = run.run("/flipcard updateconfigs confirm", "tick 20");
        assertTrue(done.contains("Don't forget to use /flipcard reload"), done);
        String ui = run.read("ui/old.yml");
        assertTrue(ui.contains("name: 'C %price%'") && ui.contains("  prices:\n") && ui.contains("  rewards:\n"), ui);
        assertTrue(ui.contains("      economy-plugin: PlayerPoints\n      cost: 5"), ui);
        assertTrue(ui.contains("      economy-type: levels\n") && ui.contains("      economy-type: exp\n"), ui);
        // A vanilla award becomes material and display, with a "# Remove this line" comment left
        // above them.
        assertTrue(ui.contains("      # Remove this line\n      material: DIAMOND\n      display: 'Gem'"), ui);
        // Splitting on the hook block gives 3 parts only if it appears exactly twice: once for the
        // itemsadder price and once for the award.
        assertEquals(3, ui.split("      hook-plugin: ItemsAdder\n      hook-item: myns:ruby\n", -1).length, ui);
        assertTrue(run.read("config.yml").contains("\nreward: x"));
    }

    @Test
    void leftTimesFeatureOffRefusesCountsAndTabGivesNoIds() throws Exception {
        assertTrue(run.run("tab Steve /fcopen ").contains("[tab] example"));
        setConfig("use-left-times-feature: true", "use-left-times-feature: false");
        // With the feature off, every opens-count command is refused, including the player's own
        // /fcopen.
        for (String line : new String[]{"as Steve /fcopen example", "/flipcard givetimes Steve example 1",
                "/flipcard settimes Steve example 1", "/flipcard gettimes Steve example"}) {
            String out = run.run(line);
            assertTrue(out.contains("Wrong arguments"), out);
        }
        assertFalse(run.run("tab Steve /fcopen ").contains("example"));
        // forceopen does not depend on opens, so it still works with the feature off.
        assertTrue(run.run("/flipcard forceopen Steve example", "gui Steve").contains("gui \"Flip Card\""));
    }

    @Test
    void countsSurviveRejoinAndRestartInUuidOrNameFiles() throws Exception {
        run.run("/flipcard settimes Steve example 3", "quit Steve");
        // On quit the cache is written to the UUID-named file, holding only this board's count.
        assertEquals("example: 3\n", run.read("data/" + Player.uuidOf("Steve") + ".yml"));
        run.run("join Steve", "/flipcard givetimes Steve example 2");
        assertTrue(times().contains("has 5 opens"));
        run.stop();
        // Stopping the server also saves the latest count, 3 + 2 = 5.
        assertTrue(run.read("data/" + Player.uuidOf("Steve") + ".yml").contains("example: 5"));

        run = StubRun.started(folder);
        run.run("join Steve");
        assertTrue(times().contains("has 5 opens"));
        // With UUID files off, the reload writes the data under the player's name instead.
        setConfig("use-uuid-save-data: true", "use-uuid-save-data: false");
        assertTrue(run.read("data/Steve.yml").contains("example: 5"));
        run.run("/flipcard settimes Steve example 8", "quit Steve", "join Steve");
        assertTrue(times().contains("has 8 opens"));
        assertTrue(run.read("data/Steve.yml").contains("example: 8"));
    }
}
