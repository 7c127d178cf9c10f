/*
 * Integration tests for the player side of a board: opening with /fcopen or forceopen, flipping
 * cards by clicks, paying prices and receiving rewards when the board closes. Each test loads
 * board b and has Steve online. Some tests write further boards to check rewards that can't be
 * given, limits, rate conditions, auto close, auto claim and price conditions. Ticks advance the
 * server so flips and timed messages complete before the board, the inventory or the output is
 * read.
 */
package cn.melvetro.flipcard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Opening a board, flipping cards, paying and collecting rewards.
 */
class BoardIT {
    /**
     * Cards take the slots in order by amount: card_1 19-20, card_2 21, card_3 22. card_1's second
     * flip costs 2 levels and it gives 2 or 3 diamonds. card_2 gives no item but runs two
     * commands. card_3 gives 4 emeralds, with times 3 and two actions, one naming an unknown
     * effect.
     */
    private static final String BOARD = """
            option:
              title: '&8Board'
              slots: [19, 20, 21, 22]
            card_1:
              name: '&fCard'
              back: card1
              front: card2
              amount: 2
              prices:
                1:
                  apply: [1]
                2:
                  economy-type: levels
                  start-apply: 2
                  amount: 2
              rewards:
                1:
                  material: DIAMOND
                  amount: 2~3
                  rate: 1
                  edge: rare
            card_2:
              back: card1
              front: card3
              amount: 1
              prices:
                1:
                  apply: [1]
              rewards:
                1:
                  material: PAPER
                  give-item: false
                  commands:
                    - 'flipcard givetimes %player% b 1'
                    - 'kill %player%'
                  rate: 1
            card_3:
              animate: chest
              amount: 1
              prices:
                1:
                  apply: [1]
              rewards:
                1:
                  material: EMERALD
                  amount: 4
                  times: 3
                  rate: 1
                  commands: ['flipcard gettimes %player% b']
                  actions:
                    - 'effect: nosuch;;1;;20'
                    - 'message: &aYou found %display% %times% times!'
            """;

    @TempDir
    File folder;
    StubRun run;

    @BeforeEach
    void start() throws Exception {
        run = StubRun.started(folder);
        run.write("ui/b.yml", BOARD);
        run.run("/flipcard reload", "join Steve");
    }

    @Test
    void fcopenSpendsOneOpenAndRefusesWhatItMust() {
        // One open is given so the first /fcopen succeeds and the second finds none.
        run.run("/flipcard givetimes Steve b 1");
        assertTrue(run.run("as Steve /fcopen b", "gui Steve").contains("gui \"Board\""));
        assertTrue(run.run("close Steve", "as Steve /fcopen b").contains("You have no opens left"));
        assertTrue(run.run("/fcopen b").contains("[console] [FlipCard] Only a player in game"));
        assertTrue(run.run("as Steve /fcopen nosuch").contains("No board config found"));
        assertTrue(run.run("as Steve /fcopen").contains("Wrong arguments"));
        // "-flipcard.open" takes the permission away from Steve.
        assertTrue(run.run("perm Steve -flipcard.open", "as Steve /fcopen b").contains("You do not have permission"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aFlipPaysRevealsTheRolledRewardAndARefusalTakesNothing() throws Exception {
        run.run("/flipcard forceopen Steve b", "click Steve 19", "tick 40");
        // The expected cmd values are read from the card2 reward entry and the rare edge entry of
        // config.yml instead of being written here.
        Map<String, Object> config = new Yaml().load(run.read("config.yml"));
        Object face = ((Map<String, Object>) config.get("card2")).get("reward");
        Object edge = ((Map<String, Map<String, Object>>) config.get("edge")).get("rare").get("cmd");
        String gui = run.run("gui Steve");
        // Slot 10 is one row above the card (19 - 9) and slot 28 one row below (19 + 9).
        assertTrue(gui.contains("slot 10: WHITE_DYE x1 cmd=" + face), gui);
        assertTrue(gui.matches("(?s).*slot 19: DIAMOND x[23]\n.*"), gui);
        assertTrue(gui.contains("slot 28: WHITE_DYE x1 cmd=" + edge), gui);

        // With 0 levels, card_1's 2-level second price fails: slot 20 stays face down and shows
        // the refusal.
        String refused = run.run("xp Steve 0 0", "click Steve 20", "tick 4", "gui Steve");
        assertTrue(refused.contains("slot 20: WHITE_DYE x1") && refused.contains("You cannot pay 2.0"), refused);
        // After the message clears, nothing was taken and the level is still 0.
        assertTrue(run.run("tick 20", "xp Steve").contains("level 0"));
        // With 5 levels the flip pays 2, leaving 5 - 2 = 3.
        assertTrue(run.run("xp Steve 5 0", "click Steve 20", "tick 40", "xp Steve").contains("level 3"));
        assertTrue(run.run("gui Steve").matches("(?s).*slot 20: DIAMOND x[23]\n.*"));
    }

    @Test
    void closingHandsOutEachRevealedRewardOnceAndDropsWhatDoesNotFit() {
        // Slot 19 is card_1's first flip, 21 card_2 and 22 card_3.
        run.run("/flipcard forceopen Steve b", "click Steve 19", "click Steve 21", "click Steve 22", "tick 40");
        String closed = run.run("close Steve");
        // card_2's first command runs as the console with %player% filled in.
        assertTrue(closed.contains("[console] /flipcard givetimes Steve b 1"), closed);
        assertTrue(closed.contains("You found EMERALD 3 times!"), closed);
        // The kill line is not run; the player is told that reward commands starting with kill are
        // refused.
        assertTrue(closed.contains("[Steve] [FlipCard] Reward commands starting with kill"), closed);
        assertFalse(closed.contains("/kill"), closed);
        String inventory = run.run("inv Steve");
        // card_2's paper is not given because give-item is false.
        assertTrue(inventory.matches("(?s).*slot 0: DIAMOND x[23]\n  slot 1: EMERALD x4\n.*"), inventory);
        assertFalse(inventory.contains("PAPER"), inventory);
        // The givetimes run by card_2 raised the count from 0 to 1; forceopen spent none.
        assertTrue(run.run("/flipcard gettimes Steve b").contains("Steve has 1 opens"));
        assertFalse(run.run("close Steve").contains("EMERALD"));

        // 58 more emeralds make slot 1 hold 4 + 58 = 62, and 36 stone stacks fill every other
        // slot, so only 2 of the next 4 emeralds fit.
        run.run("give Steve EMERALD 58");
        for (int i = 0; i < 36; i++) run.run("give Steve STONE 64");
        String full = run.run("/flipcard forceopen Steve b", "click Steve 22", "tick 40", "close Steve");
        // The 2 that don't fit are dropped at the player's location and he is told so.
        assertTrue(full.matches("(?s).*dropped at world[^\n]*: EMERALD x2\n.*") && full.contains("EMERALD x2 was dropped at your feet"), full);
        assertTrue(run.run("inv Steve").contains("slot 1: EMERALD x64"));
    }

    @Test
    void forceopenFromTheConsoleSpendsNoOpen() {
        run.run("/flipcard givetimes Steve b 1");
        assertTrue(run.run("/flipcard forceopen Steve b", "gui Steve").contains("gui \"Board\""));
        assertTrue(run.run("/flipcard gettimes Steve b").contains("Steve has 1 opens"));
        assertTrue(run.run("/flipcard forceopen Nobody b").contains("Player not found"));
    }

    @Test
    void limitsUnknownMaterialsMissingPricesAndRateDefaultsKeepTheBoardWorking() throws Exception {
        // Slots: card_1 19-20, card_2 21, card_3 22, card_4 23, card_5 24. card_2's price material
        // is unknown, card_3 has no prices and card_4 rewards AIR. For card_5, the vip rate
        // condition uses an unknown placeholder, so default '50+50' competes with dirt's 0.001.
        run.write("ui/f.yml", """
                option:
                  title: F
                  slots: [19, 20, 21, 22, 23, 24]
                card_1:
                  back: card1
                  front: card2
                  amount: 2
                  prices:
                    1:
                      start-apply: 1
                  rewards:
                    1:
                      material: DIAMOND
                      limit: 1
                      rate: 1
                card_2:
                  back: card1
                  front: card2
                  amount: 1
                  prices:
                    1:
                      material: NOSUCH
                      start-apply: 1
                  rewards:
                    1:
                      material: GOLD_INGOT
                      rate: 1
                card_3:
                  back: card1
                  front: card2
                  amount: 1
                  rewards:
                    1:
                      material: GOLD_INGOT
                      rate: 1
                card_4:
                  back: card1
                  front: card2
                  amount: 1
                  prices:
                    1:
                      start-apply: 1
                  rewards:
                    1:
                      material: AIR
                      commands: ['say %display% for %player%']
                      rate: 1
                card_5:
                  back: card1
                  front: card2
                  amount: 1
                  prices:
                    1:
                      start-apply: 1
                  rewards:
                    1:
                      material: DIRT
                      rate: 0.001
                    2:
                      material: EMERALD
                      rates:
                        vip: 100
                        default: '50+50'
                      rates-conditions:
                        vip:
                          - 'placeholder: %nosuch_value%;;>=;;1'
                """);
        run.run("/flipcard reload", "/flipcard forceopen Steve f");
        String gui = run.run("click Steve 19", "click Steve 20", "click Steve 21", "click Steve 22", "tick 4", "gui Steve");
        // An unknown price material and a card without prices both refuse the flip, the latter
        // with an Error text.
        assertTrue(gui.matches("(?s).*slot 21: [^\n]*You cannot pay.*slot 22: [^\n]*You cannot pay Error\\.\\].*"), gui);
        gui = run.run("tick 40", "click Steve 23", "click Steve 24", "tick 40", "gui Steve");
        // Both flips of card_1 give one diamond each.
        assertTrue(gui.contains("slot 19: DIAMOND x1\n  slot 20: DIAMOND x1\n"), gui);
        assertTrue(gui.contains("slot 24: EMERALD x1\n"), gui);
        // The AIR reward gives no item, but its command still runs with %display% as AIR.
        assertTrue(run.run("close Steve").contains("[console] /say AIR for Steve"));
    }

    @Test
    void totalMaxAutoCloseAndAutoClaimOfFreeCards() throws Exception {
        // Three flips of one card, with total_max 1 and auto_close on.
        run.write("ui/c.yml", """
                option:
                  title: C
                  slots: [19, 20, 21]
                  total_max: 1
                  auto_close: true
                  close_animal: true
                card_1:
                  back: card1
                  front: card2
                  amount: 3
                  prices:
                    1:
                      start-apply: 1
                  rewards:
                    1:
                      material: DIAMOND
                      rate: 1
                """);
        // Two free flips with auto_claim_free_rewards on.
        run.write("ui/d.yml", """
                option:
                  title: D
                  slots: [19, 20]
                  auto_claim_free_rewards: true
                card_1:
                  back: card1
                  front: card2
                  amount: 2
                  prices:
                    1:
                      start-apply: 1
                  rewards:
                    1:
                      material: GOLD_INGOT
                      rate: 1
                """);
        run.run("/flipcard reload", "/flipcard forceopen Steve c", "click Steve 19", "tick 2");
        // The second flip is refused by total_max 1.
        assertTrue(run.run("click Steve 20", "tick 4", "gui Steve").contains("maximum of 1 flips"));
        // After 200 ticks the board has closed on its own and only the one diamond was handed out.
        String closed = run.run("tick 200", "gui Steve", "inv Steve");
        assertTrue(closed.contains("no inventory open") && closed.contains("slot 0: DIAMOND x1\n"), closed);
        assertFalse(closed.contains("DIAMOND x2"), closed);

        // Closing without any click still gives both free flips' gold, 2 ingots, in slot 1 after
        // the diamond in slot 0.
        run.run("/flipcard forceopen Steve d", "close Steve");
        assertTrue(run.run("inv Steve").contains("slot 1: GOLD_INGOT x2"));
    }

    @Test
    void conditionsAreCheckedBeforeThePriceWhenCheckConditionIsOn() throws Exception {
        // card_1's level price carries a world condition and a permission condition; card_2's
        // condition reads an unknown placeholder.
        run.write("ui/e.yml", """
                option:
                  title: E
                  slots: [19, 20, 21]
                card_1:
                  back: card1
                  front: card2
                  amount: 2
                  prices:
                    1:
                      economy-type: levels
                      start-apply: 1
                      amount: 1
                      conditions:
                        - 'world: world_nether;;world_the_end'
                        - 'permission: flip.e'
                  rewards:
                    1:
                      material: DIAMOND
                      rate: 1
                card_2:
                  back: card1
                  front: card2
                  amount: 1
                  prices:
                    1:
                      start-apply: 1
                      conditions:
                        - 'placeholder: %nosuch_value%;;>=;;1'
                  rewards:
                    1:
                      material: DIAMOND
                      rate: 1
                """);
        run.write("config.yml", run.read("config.yml").replace("check-condition: false", "check-condition: true"));
        run.run("/flipcard reload", "xp Steve 5 0", "/flipcard forceopen Steve e");
        // In the overworld without the permission, the condition check refuses the flip.
        assertTrue(run.run("click Steve 19", "tick 4", "gui Steve").contains("Conditions not met"));
        // The nether meets the world condition, but the permission is still missing.
        assertTrue(run.run("tick 20", "world Steve world_nether", "click Steve 19", "tick 4", "gui Steve").contains("Conditions not met"));
        // With the permission as well, the flip pays 1 level: 5 - 1 = 4.
        run.run("tick 20", "perm Steve flip.e", "click Steve 19", "tick 40");
        assertTrue(run.run("xp Steve").contains("level 4"));
        // The unknown placeholder fails card_2's condition.
        assertTrue(run.run("click Steve 21", "tick 4", "gui Steve").matches("(?s).*slot 21: [^\n]*Conditions not met.*"));
    }
}
