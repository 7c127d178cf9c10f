/*
 * Integration tests for prices paid through economy plug-ins and for hook plug-in items used as
 * prices and rewards. hook-items.yml is written before start and gives the vanilla material each
 * hook id appears as in the inventory. Each test builds ui/hook.yml from the board header and card
 * templates, gives Steve 5 opens, then clicks and checks balances, inventories and board output.
 * The @AfterEach stop runs after every test.
 */
package cn.melvetro.flipcard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Prices and rewards that go through the other plug-ins' stand-ins: economies and hook items. */
class HookIT {
    private static final String HOOK_ITEMS = """
            ItemsAdder:
              myns:ruby: EMERALD
            MMOItems:
              SWORD;;CUTLASS: IRON_SWORD
            Oraxen:
              amethyst: NETHER_STAR
            EcoItems:
              enchanted_stick: STICK
            EcoArmor:
              reaper;;HELMET: DIAMOND_HELMET
            MythicMobs:
              KingSword: STONE_SWORD
            """;

    /**
     * %s takes the comma-separated slot list; every board in this class shares these options.
     */
    private static final String BOARD = """
            option:
              title: '&8Hook'
              slots: [%s]
              time: 60
              timer: false
              display: false
            """;

    /** One card flipped at most once; price and reward are the lines under "1:". */
    private static final String CARD = """
            card_%d:
              name: '&fCard'
              back: card1
              front: card2
              amount: %d
              max: 1
              prices:
                1:
                  start-apply: 1
            %s
              rewards:
                1:
                  rate: 1
            %s
            """;

    @TempDir
    File folder;

    private StubRun run;

    /**
     * run stays null if a test failed before open started the server.
     */
    @AfterEach
    void stop() {
        if (run != null) run.stop();
    }

    /** Starts a server with the hook items, writes ui/hook.yml and gives Steve opens of it. */
    private void open(String slots, String cards) throws Exception {
        // Written before start so the server reads the hook items as it starts.
        Files.writeString(new File(folder, "hook-items.yml").toPath(), HOOK_ITEMS);
        run = StubRun.started(folder);
        run.write("ui/hook.yml", BOARD.formatted(slots) + cards);
        run.run("/flipcard reload", "join Steve", "/flipcard givetimes Steve hook 5");
    }

    private static String card(int n, int amount, String price, String reward) {
        // indent(6) puts each line under its "1:" key; stripTrailing drops the newline indent
        // adds, so the template's own line break follows.
        return CARD.formatted(n, amount, price.indent(6).stripTrailing(), reward.indent(6).stripTrailing());
    }

    private static String diamond() {
        return "material: DIAMOND";
    }

    @Test
    void economyPriceIsTakenOnlyWhenTheBalanceCoversIt() throws Exception {
        // Entries are plugin or plugin:currency; the part after the colon becomes economy-type.
        List<String> accounts = List.of("Vault", "PlayerPoints", "GamePoints", "CoinsEngine:coins", "UltraEconomy:gems",
                "EcoBits:crystals", "PEconomy:dollars", "RedisEconomy:vault", "RedisEconomy:gems", "RoyaleEconomy:tokens");
        StringBuilder cards = new StringBuilder();
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < accounts.size(); i++) {
            String[] account = accounts.get(i).split(":");
            String price = "economy-plugin: " + account[0] + "\namount: 30"
                    + (account.length > 1 ? "\neconomy-type: " + account[1] : "");
            cards.append(card(i + 1, 1, price, diamond()));
            // Card i + 1 takes slot 18 + i, so the ten cards fill slots 18 to 27.
            slots.append(i == 0 ? "" : ", ").append(18 + i);
        }
        open(slots.toString(), cards.toString());
        for (String account : accounts) run.run("money " + account + " Steve 100");
        run.run("as Steve /fcopen hook");
        for (int i = 0; i < accounts.size(); i++) run.run("click Steve " + (18 + i), "tick 40");
        // Each card paid 30 from its account: 100 - 30 = 70.
        for (String account : accounts) {
            String money = run.run("money " + account + " Steve");
            assertTrue(money.contains(account + " Steve: 70.0"), money);
        }
        run.run("close Steve");

        // With 10 in each account, every 30 price fails and the balances stay at 10.
        for (String account : accounts) run.run("money " + account + " Steve 10");
        run.run("as Steve /fcopen hook");
        for (int i = 0; i < accounts.size(); i++) run.run("click Steve " + (18 + i));
        String gui = run.run("tick 2", "gui Steve");
        for (String account : accounts) {
            assertTrue(gui.contains("You cannot pay 30.0 x " + account.split(":")[0] + "."), gui);
            String money = run.run("money " + account + " Steve");
            assertTrue(money.contains(account + " Steve: 10.0"), money);
        }
    }

    @Test
    void hookItemPriceCountsOnlyThatPluginsItems() throws Exception {
        // One card with three flips, each costing 2 rubies.
        open("19, 20, 21", card(1, 3, "hook-plugin: ItemsAdder\nhook-item: myns:ruby\namount: 2", diamond()));
        run.run("give Steve ItemsAdder:myns:ruby 3");
        String inv = run.run("as Steve /fcopen hook", "click Steve 19", "tick 40", "close Steve", "inv Steve");
        // One flip took 2 of the 3 rubies, leaving 1, and the diamond reward followed on close.
        assertTrue(inv.contains("slot 0: EMERALD x1 name=\"myns:ruby\" hook=ItemsAdder:myns:ruby"), inv);
        assertTrue(inv.contains("DIAMOND x1"), inv);

        // Alex holds plain emeralds of the same material; they don't count as rubies, so the price
        // fails and nothing is taken.
        run.run("join Alex", "/flipcard givetimes Alex hook 1", "give Alex EMERALD 3", "as Alex /fcopen hook", "click Alex 19");
        String gui = run.run("tick 2", "gui Alex");
        assertTrue(gui.contains("You cannot pay 2 x myns:ruby."), gui);
        inv = run.run("close Alex", "inv Alex");
        assertTrue(inv.contains("slot 0: EMERALD x3"), inv);
        assertFalse(inv.contains("DIAMOND"), inv);
    }

    @Test
    void hookRewardHandsOutThePluginsItem() throws Exception {
        // A price amount of 0 makes the flip free; the reward is an MMOItems item given by type
        // and id.
        open("19", card(1, 1, "amount: 0", "hook-plugin: MMOItems\nhook-item-type: SWORD\nhook-item: CUTLASS"));
        String inv = run.run("as Steve /fcopen hook", "click Steve 19", "tick 40", "close Steve", "inv Steve");
        assertTrue(inv.contains("IRON_SWORD x1 name=\"SWORD;;CUTLASS\" hook=MMOItems:SWORD;;CUTLASS"), inv);
    }

    @Test
    void everyItemPluginPaysAndRewardsByItsOwnId() throws Exception {
        // Entries are plugin:id[:type]; the third part becomes hook-item-type.
        List<String> items = List.of("MMOItems:CUTLASS:SWORD", "Oraxen:amethyst", "EcoItems:enchanted_stick",
                "EcoArmor:reaper:HELMET", "MythicMobs:KingSword");
        StringBuilder cards = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            String[] item = items.get(i).split(":");
            String hook = "hook-plugin: " + item[0] + "\nhook-item: " + item[1]
                    + (item.length > 2 ? "\nhook-item-type: " + item[2] : "");
            // Price and reward of each card are the same hook item, so each flip takes one and
            // reveals another.
            cards.append(card(i + 1, 1, hook + "\namount: 1", hook));
        }
        open("19, 20, 21, 22, 23", cards.toString());
        run.run("give Steve MMOItems:SWORD;;CUTLASS", "give Steve Oraxen:amethyst", "give Steve EcoItems:enchanted_stick",
                "give Steve EcoArmor:reaper;;HELMET", "give Steve MythicMobs:KingSword", "as Steve /fcopen hook");
        for (int slot = 19; slot <= 23; slot++) run.run("click Steve " + slot, "tick 40");
        String inv = run.run("inv Steve");
        // Before close every hook item has been paid and no reward has reached the inventory yet.
        assertFalse(inv.contains("hook="), inv);
        inv = run.run("close Steve", "inv Steve");
        for (String hook : List.of("MMOItems:SWORD;;CUTLASS", "Oraxen:amethyst", "EcoItems:enchanted_stick",
                "EcoArmor:reaper;;HELMET", "MythicMobs:KingSword")) {
            assertTrue(inv.contains("hook=" + hook), inv);
        }
    }

    @Test
    void itemPriceTakesAcrossStacksInSlotOrder() throws Exception {
        open("19", card(1, 1, "hook-plugin: ItemsAdder\nhook-item: myns:ruby\namount: 66", diamond()));
        // Slot 0 holds 64 rubies, slot 1 a plain emerald and slot 2 another 3 rubies.
        run.run("give Steve ItemsAdder:myns:ruby 64", "give Steve EMERALD 1", "give Steve ItemsAdder:myns:ruby 3");
        String inv = run.run("as Steve /fcopen hook", "click Steve 19", "tick 40", "inv Steve");
        // Slot 0's 64 go first, then 2 of slot 2's 3 (64 + 2 = 66), leaving one ruby; the plain
        // emerald is untouched.
        assertFalse(inv.contains("slot 0"), inv);
        assertTrue(inv.contains("slot 1: EMERALD x1\n"), inv);
        assertTrue(inv.contains("slot 2: EMERALD x1 name=\"myns:ruby\""), inv);
    }

    @Test
    void economyErrorsRefuseTheFlipAndTakeNothing() throws Exception {
        // Slots: card 1 at 19 (unknown CoinsEngine currency), card 2 at 20 (unknown plug-in), card
        // 3 at 21 (ItemsAdder as an economy), card 4 at 22-23 (max 1), card 5 at 24.
        String cards = card(1, 1, "economy-plugin: CoinsEngine\neconomy-type: nosuch\namount: 1", diamond())
                + card(2, 1, "economy-plugin: FooEco\namount: 1", diamond())
                + card(3, 1, "economy-plugin: ItemsAdder\namount: 1", diamond())
                + card(4, 2, "economy-plugin: Vault\namount: 30", diamond())
                + card(5, 1, "economy-plugin: Vault\namount: 1", "hook-plugin: MMOItems\nhook-item-type: SWORD\nhook-item: NOPE");
        open("19, 20, 21, 22, 23, 24", cards);
        String out = run.run("money Vault Steve 100", "as Steve /fcopen hook");
        // Opening the board already reports a config error.
        assertTrue(out.contains("There is something wrong in your card configs!"), out);
        out = run.run("click Steve 19", "click Steve 20", "click Steve 21");
        assertTrue(out.contains("Can not find currency nosuch in CoinsEngine plugin!"), out);
        assertTrue(out.contains("Your server don't have FooEco plugin"), out);
        assertTrue(out.contains("hook plugin to ItemsAdder in UI config, however for now FlipCard does not support it!"), out);
        out = run.run("tick 2", "gui Steve");
        // The FooEco card shows the refusal, and none of the three cards gave diamonds.
        assertTrue(out.contains("You cannot pay 1.0 x FooEco."), out);
        assertFalse(out.contains("DIAMOND"), out);

        // Card 4 has max 1, so slot 23 is refused after slot 22 paid 30: 100 - 30 = 70.
        out = run.run("tick 40", "click Steve 22", "tick 40", "click Steve 23", "tick 2", "gui Steve");
        assertTrue(out.contains("This card has reached its maximum of 1 flips."), out);
        assertTrue(run.run("money Vault Steve").contains("Vault Steve: 70.0"));
        // Card 5 pays 1 more (70 - 1 = 69); its MMOItems reward NOPE is unknown and the inventory
        // then shows STONE x1.
        out = run.run("tick 40", "click Steve 24", "tick 40", "close Steve", "inv Steve");
        assertTrue(out.contains("STONE x1"), out);
        assertTrue(run.run("money Vault Steve").contains("Vault Steve: 69.0"));
    }
}
