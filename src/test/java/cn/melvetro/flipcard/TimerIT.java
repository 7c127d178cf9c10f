/*
 * Exercises timed boards, the reward preview and /fcreopen by driving a player, Steve, through
 * StubRun with explicit tick counts. board builds a ui file with one free card. started writes
 * that file, cuts display_time from 10 to 3 in config.yml, reloads, joins Steve and gives him
 * three opens. Each test then reads gui titles, inventory and chat after given tick counts. 20
 * ticks are one second of the countdowns shown in titles: a 20-second timer reads 15 after 100
 * ticks.
 */
package cn.melvetro.flipcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimerIT {
    @TempDir
    File folder;

    /** One card of three slots, free, always a DIAMOND; OPTIONS go into the option section. */
    private static String board(String title, String options) {
        // The options text is placed verbatim under option:, so callers indent each of its lines
        // by two spaces.
        return """
                option:
                  title: '&8%s'
                  slots: [19, 20, 21]
                %s
                card_1:
                  name: '&fCard'
                  back: card1
                  front: card2
                  amount: 3
                  max: 5
                  prices:
                    1:
                      start-apply: 1
                  rewards:
                    1:
                      material: DIAMOND
                      rate: 1
                      edge: common
                """.formatted(title, options);
    }

    private StubRun started(String id, String ui) throws Exception {
        StubRun run = StubRun.started(folder);
        run.write("ui/" + id + ".yml", ui);
        run.write("config.yml", run.read("config.yml").replace("display_time: 10", "display_time: 3"));
        // Three opens cover every /fcopen in a test.
        run.run("/flipcard reload", "join Steve", "/flipcard givetimes Steve " + id + " 3");
        return run;
    }

    @Test
    void timerBoardCountsDownReopensAndTimesOut() throws Exception {
        StubRun run = started("timed", board("Timed", "  timer: true\n  time: 20"));
        String out = run.run("as Steve /fcopen timed", "tick 100", "gui Steve");
        // 100 ticks are 5 seconds, so the 20-second timer shows 20 - 5 = 15.
        assertTrue(out.contains("gui \"Timed | Time left: 15\""), out);
        // The flip of slot 19 is revealed within 40 ticks. The close hands the diamond to
        // inventory slot 0 and offers a reopen with the time left.
        out = run.run("click Steve 19", "tick 40", "close Steve", "inv Steve");
        assertTrue(out.contains("Click here to reopen it (13s left). [click: RUN_COMMAND /fcreopen timed]"), out);
        assertTrue(out.contains("slot 0: DIAMOND x1"), out);
        // Reopening keeps the flipped card and the remaining time, 13 seconds.
        out = run.run("as Steve /fcreopen timed", "gui Steve");
        assertTrue(out.contains("gui \"Timed | Time left: 13\""), out);
        assertTrue(out.contains("slot 19: DIAMOND x1"), out);
        assertTrue(out.contains("slot 20: WHITE_DYE x1 cmd=70007 name=\"Card\""), out);
        // 400 ticks are 20 seconds, more than the 13 left, so the board is closed and the reopen
        // offer expires. The diamond handed out earlier stays a single one.
        out = run.run("tick 400", "gui Steve", "inv Steve", "as Steve /fcreopen timed");
        assertTrue(out.contains("Time is up, the board has been closed."), out);
        assertTrue(out.contains("[Steve] no inventory open"), out);
        assertTrue(out.contains("slot 0: DIAMOND x1"), out);
        assertTrue(out.contains("There is no board to reopen, or its time has run out."), out);
        run.stop();
    }

    @Test
    void displayPreviewShowsRewardsThenOpensTheRealBoard() throws Exception {
        StubRun run = started("shown", board("Shown", "  display: true"));
        String out = run.run("as Steve /fcopen shown", "tick 20", "gui Steve");
        // Twenty ticks into the preview, the title counts down from display_time 3 to 2.
        assertTrue(out.contains("gui \"Shown - Preview, flipping back in: 2\""), out);
        // The preview shows the rewards in the card slots.
        assertTrue(out.contains("slot 19: DIAMOND x1") && out.contains("slot 21: DIAMOND x1"), out);
        // After the preview the player gets the shuffle title, blindness and no open inventory; 20
        // ticks later the real board shows card backs and no rewards.
        out = run.run("tick 80", "gui Steve");
        assertTrue(out.contains("title Shuffling the cards..."), out);
        assertTrue(out.contains("effect BLINDNESS"), out);
        assertTrue(out.contains("[Steve] no inventory open"), out);
        out = run.run("tick 20", "gui Steve");
        assertTrue(out.contains("gui \"Shown\":"), out);
        assertTrue(out.contains("slot 19: WHITE_DYE x1 cmd=70007 name=\"Card\""), out);
        assertFalse(out.contains("DIAMOND"), out);
        run.stop();
    }

    @Test
    void refreshIsNoCloseAndEveryRealCloseHandsOut() throws Exception {
        StubRun run = started("timed", board("Timed", "  timer: true\n  time: 5"));
        // Title refreshes re-open the board: no rewards, no reopen offer.
        String out = run.run("as Steve /fcopen timed", "click Steve 19", "tick 50", "inv Steve");
        assertFalse(out.contains("DIAMOND") || out.contains("reopen"), out);
        assertTrue(run.run("gui Steve").contains("gui \"Timed | Time left: 3\""));
        // A close straight after /fcreopen is a real close too, and the board stays shut.
        out = run.run("close Steve", "as Steve /fcreopen timed", "click Steve 20", "close Steve", "inv Steve");
        assertTrue(out.contains("slot 0: DIAMOND x2"), out);
        assertTrue(out.contains("(3s left)"), out);
        // After a real close the board does not come back by itself.
        assertTrue(run.run("tick 20", "gui Steve").contains("no inventory open"));
        // Reopened again, a card flipped, then time runs out: that reward is handed out once.
        out = run.run("as Steve /fcreopen timed", "click Steve 21", "tick 60", "inv Steve");
        assertTrue(out.contains("Time is up"), out);
        assertTrue(out.contains("slot 0: DIAMOND x3"), out);
        assertFalse(out.contains("reopen it"), out);
        run.stop();
    }

    @Test
    void reopenRefusals() throws Exception {
        StubRun run = started("timed", board("Timed", "  timer: true\n  time: 5"));
        // Refusals follow one another: no id given, a console sender, and a player who has never
        // opened the board.
        String out = run.run("as Steve /fcreopen", "/fcreopen timed", "as Steve /fcreopen timed");
        assertTrue(out.contains("[Steve] [FlipCard] Wrong arguments."), out);
        assertTrue(out.contains("[console] [FlipCard] Only a player in game can do this."), out);
        assertTrue(out.contains("[Steve] [FlipCard] There is no board to reopen"), out);
        // Closed early and left to run out: nothing to reopen.
        out = run.run("as Steve /fcopen timed", "close Steve", "tick 120", "as Steve /fcreopen timed", "gui Steve");
        assertTrue(out.contains("reopen it (5s left)"), out);
        assertTrue(out.contains("There is no board to reopen"), out);
        assertTrue(out.contains("no inventory open"), out);
        run.stop();
    }

    @Test
    void previewKeepsEachCardsRewardsAndCanBeClosedEarly() throws Exception {
        // Card 1 has three rewards of limit 1, so its three slots hold each once, in any order;
        // card 2's one slot always holds GOLD_INGOT.
        StubRun run = started("two", """
                option:
                  title: '&8Two'
                  slots: [19, 20, 21, 22]
                  display: true
                  timer: true
                  time: 20
                card_1:
                  back: card1
                  front: card2
                  amount: 3
                  prices:
                    1:
                      start-apply: 1
                  rewards:
                    1: {material: DIAMOND, rate: 1, limit: 1, edge: common}
                    2: {material: EMERALD, rate: 1, limit: 1, edge: common}
                    3: {material: APPLE, rate: 1, limit: 1, edge: common}
                card_2:
                  back: card1
                  front: card2
                  amount: 1
                  prices:
                    1:
                      start-apply: 1
                  rewards:
                    1: {material: GOLD_INGOT, rate: 1, edge: common}
                """);
        String out = run.run("as Steve /fcopen two", "tick 20", "gui Steve");
        assertTrue(out.contains("slot 22: GOLD_INGOT x1"), out);
        for (String item : new String[]{"DIAMOND", "EMERALD", "APPLE"}) {
            // Splitting on a reward gives one more part than its matches, so a length minus one of
            // 1 means it appears exactly once.
            assertEquals(1, out.split(item + " x1").length - 1, out);
        }
        // Closed early: the shuffle, and the real board 20 ticks later; its timer starts then.
        out = run.run("close Steve", "tick 19", "gui Steve");
        assertTrue(out.contains("title Shuffling the cards..."), out);
        assertTrue(out.contains("no inventory open"), out);
        out = run.run("tick 21", "gui Steve");
        // The board appears 20 ticks after the close and its 20-second timer starts with it, not
        // with the preview, so it still shows 19.
        assertTrue(out.contains("gui \"Two | Time left: 19\""), out);
        // All four cards are flipped and revealed, and each reward arrives once in the inventory
        // on the close.
        out = run.run("click Steve 19", "click Steve 20", "click Steve 21", "click Steve 22", "tick 40", "close Steve", "inv Steve");
        for (String item : new String[]{"DIAMOND", "EMERALD", "APPLE", "GOLD_INGOT"}) {
            assertTrue(out.contains(": " + item + " x1"), out);
        }
        run.stop();
    }
}
