/*
 * Checks what the built plugin writes into its data folder and how it reads those files back. It
 * covers bundled files on a first start, which deleted files a later start restores, and the
 * pack's custom-model-data numbering and how a reload extends it. It also covers the delayed pack
 * copy to another plugin's folder, language fallback, placeholder resolution, and refusal to
 * enable from a marked jar. Each test gets a new temporary folder, so the first StubRun.started is
 * always a first start; a later StubRun on the same folder, after stop, acts as a restart. Files
 * are edited between a stop and the next start, or before a "/flipcard reload" line.
 */
package cn.melvetro.flipcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourcesIT {
    @TempDir
    File folder;

    @Test
    void firstStartWritesFilesAndLaterStartRestoresOnlyConfigAndLanguages() throws Exception {
        // On an empty folder the start writes every bundled file listed below: config, a ui board,
        // item files, textures, a pack image and six languages.
        StubRun run = StubRun.started(folder);
        String[] files = {"config.yml", "ui/example.yml", "item/sword.yml", "item/custom_diamond.yml",
            "texture/card/card3.png", "texture/edge/rare.png", "texture/animation/chest_7.png", "pack/pack.png",
            "language/english.yml", "language/chinese.yml", "language/japanese.yml", "language/korean.yml",
            "language/french.yml", "language/spanish.yml"};
        for (String file : files) assertTrue(new File(run.data, file).isFile(), file);
        run.stop();

        // A marker appended to a ui file and a language file shows that a later start keeps the
        // user's edits rather than writing the bundled copy over them.
        run.write("ui/example.yml", run.read("ui/example.yml") + "# mine\n");
        run.write("language/english.yml", run.read("language/english.yml") + "# mine\n");
        // One file of each kind is deleted: the config, a language, an item file and a texture.
        // The asserts below show that only the config and language files come back.
        for (String file : new String[]{"config.yml", "language/french.yml", "item/sword.yml", "texture/card/card3.png"})
            assertTrue(new File(run.data, file).delete(), file);
        // The earlier run is stopped, so this is a restart of the same folder.
        run = new StubRun(folder);
        assertTrue(run.start().contains("FlipCard is enabled"));
        assertTrue(run.read("ui/example.yml").endsWith("# mine\n"));
        assertTrue(run.read("language/english.yml").endsWith("# mine\n"));
        assertTrue(new File(run.data, "config.yml").isFile());
        assertTrue(new File(run.data, "language/french.yml").isFile());
        assertFalse(new File(run.data, "item/sword.yml").exists());
        assertFalse(new File(run.data, "texture/card/card3.png").exists());
        run.stop();
    }

    @Test
    void resourcePackNumbersModelsFrom70000AndReloadNumbersANewCard() throws Exception {
        StubRun run = StubRun.started(folder);
        // The generated pack declares pack_format 15 in pack.mcmeta.
        assertTrue(run.read("pack/pack.mcmeta").contains("\"pack_format\":15"));
        String dye = run.read("pack/assets/minecraft/models/item/white_dye.json");
        // Each number from 70000 to 70031 is a custom_model_data value exactly once in the dye
        // model. indexOf equals lastIndexOf only for one or no match, and the next assert rules
        // out no match, so a reused number fails here.
        for (int cmd = 70000; cmd <= 70031; cmd++) {
            assertEquals(dye.indexOf(":" + cmd + "}"), dye.lastIndexOf(":" + cmd + "}"), "" + cmd);
            assertTrue(dye.contains(":" + cmd + "}"), dye);
        }
        // 32 numbers are used on a first start, and none past 70031.
        assertFalse(dye.contains("70032"), dye);
        String config = run.read("config.yml");
        // Each card takes seven numbers, _0 to _6, and its reward is the _6 number. For card1, cmd
        // 70007 is card1_0 and reward 70013 is 70007 + 6.
        assertTrue(config.contains("card1:\n  reward: 70013\n  material: WHITE_DYE\n  cmd: 70007\n  frame:\n  - 70007\n"), config);
        assertTrue(config.contains("  common:\n    material: WHITE_DYE\n    cmd: 70022"), config);
        assertTrue(config.contains("    chest_7:\n      material: WHITE_DYE\n      cmd: 70031"), config);
        // The common edge's number 70022 is bound in the dye model to the flipcard:item/common
        // model.
        assertTrue(dye.contains("{\"custom_model_data\":70022},\"model\":\"flipcard:item/common\"}"), dye);
        for (String model : new String[]{"card1_0", "card1_6", "card3_6", "very_very_rare", "chest_1", "chest_7"})
            assertTrue(new File(run.data, "pack/assets/flipcard/models/item/" + model + ".json").isFile(), model);
        // Each step of a card has its own model; card1_3 is turned 54 degrees about the y axis.
        assertTrue(run.read("pack/assets/flipcard/models/item/card1_3.json").contains("\"rotation\":[0.0,54.0,0.0]"));
        assertTrue(new File(run.data, "pack/assets/flipcard/textures/item/chest_7.png").isFile());
        run.stop();

        run = new StubRun(folder);
        // A second start generates nothing, and the dye model and config compare equal to the
        // first start's, so numbers stay stable across restarts.
        assertFalse(run.start().contains("Generated"));
        assertEquals(dye, run.read("pack/assets/minecraft/models/item/white_dye.json"));
        assertEquals(config, run.read("config.yml"));

        // Copying card1.png to card9.png adds a new card texture that the reload has to pick up.
        Files.copy(new File(run.data, "texture/card/card1.png").toPath(), new File(run.data, "texture/card/card9.png").toPath());
        String out = run.run("/flipcard reload", "tick 1");
        // The new card is numbered after the highest one in use: card9_0 gets 70032 and card9_6
        // gets 70032 + 6 = 70038, which also becomes its reward.
        assertTrue(out.contains("Generated card9_0 model file with custom-model-data 70032"), out);
        assertTrue(out.contains("Generated card9_6 model file with custom-model-data 70038"), out);
        // Cards that already have models are not generated again.
        assertFalse(out.contains("card1_0"), out);
        assertTrue(run.read("config.yml").contains("card9:\n  reward: 70038\n  material: WHITE_DYE\n  cmd: 70032\n"));
        assertTrue(run.read("pack/assets/minecraft/models/item/white_dye.json").contains("70038},\"model\":\"flipcard:item/card9_6\""));
        assertTrue(new File(run.data, "pack/assets/flipcard/models/item/card9_6.json").isFile());
        assertTrue(new File(run.data, "pack/assets/flipcard/textures/item/card9.png").isFile());
        run.stop();
    }

    @Test
    void autoCopyCopiesThePackTenTicksLaterOrNamesAMissingPlugin() throws Exception {
        StubRun run = StubRun.started(folder);
        // With auto-copy enabled, the reload schedules a copy of the pack into the configured
        // plugin's folder.
        String config = run.read("config.yml").replace("auto-copy-resourcepack:\n  enabled: false", "auto-copy-resourcepack:\n  enabled: true");
        run.write("config.yml", config);
        File copied = new File(folder, "plugins/ItemsAdder/contents/flipcard/minecraft/models/item/white_dye.json");
        // After nine ticks nothing has been copied yet; the tenth tick, below, does the copy.
        run.run("/flipcard reload", "tick 9");
        assertFalse(copied.exists());
        String out = run.run("tick 1");
        assertTrue(out.contains("Copying your resource pack to ItemsAdder/contents/flipcard!"), out);
        assertTrue(out.contains("Copy finished"), out);
        assertEquals(run.read("pack/assets/minecraft/models/item/white_dye.json"), Files.readString(copied.toPath()));
        // Textures go with the models, so the copied pack is complete.
        assertTrue(new File(folder, "plugins/ItemsAdder/contents/flipcard/flipcard/textures/item/card1.png").isFile());

        // With a target plugin that is not installed, the copy is refused with an error and no
        // folder is created for it.
        run.write("config.yml", config.replace("plugin: ItemsAdder", "plugin: Nexo"));
        out = run.run("/flipcard reload", "tick 10");
        assertTrue(out.contains("Error: Nexo is not installed in your server!"), out);
        assertFalse(new File(folder, "plugins/Nexo").exists());
        run.stop();
    }

    @Test
    void languagesComeFromTheirFileAndMissingKeysFromTheBundledCopy() throws Exception {
        StubRun run = StubRun.started(folder);
        String config = run.read("config.yml");
        // Each pair holds a language setting and the heading its help output must start with.
        String[][] languages = {{"french", "Commandes :"}, {"chinese", "指令列表:"}, {"japanese", "コマンド一覧:"},
            {"korean", "명령어 목록:"}, {"spanish", "Comandos:"}, {"english", "Commands:"}};
        for (String[] language : languages) {
            run.write("config.yml", config.replace("language: english", "language: " + language[0]));
            String out = run.run("/flipcard reload", "/flipcard help");
            // The trailing newline makes the heading match a whole printed line.
            assertTrue(out.contains("[FlipCard] " + language[1] + "\n"), out);
        }

        // a key missing from language/french.yml comes from the bundled copy, tem.yml
        run.write("config.yml", config.replace("language: english", "language: french"));
        // The multiline regex blanks every command-help line, leaving that key missing from the
        // file.
        run.write("language/french.yml", run.read("language/french.yml").replaceAll("(?m)^command-help:.*$", ""));
        String out = run.run("/flipcard reload", "/flipcard help");
        // The other keys still come from french.yml, while the help text comes from the bundled
        // French copy, written out as language/tem.yml.
        assertTrue(out.contains("Rechargement terminé."), out);
        assertTrue(out.contains("[FlipCard] Commandes :\n/fcopen <id> - Ouvrir un plateau"), out);
        assertTrue(new File(run.data, "language/tem.yml").isFile());

        // a language with no file and no bundled copy keeps the texts loaded last
        run.write("config.yml", config.replace("language: english", "language: klingon"));
        out = run.run("/flipcard reload");
        assertTrue(out.contains("Rechargement terminé."), out);
        run.stop();
        // tem.yml exists only while the plugin runs; stop removes it.
        assertFalse(new File(run.data, "language/tem.yml").exists());
    }

    @Test
    void placeholdersResolveForThePlayerInTitleCardAndConditions() throws Exception {
        StubRun run = StubRun.started(folder);
        // Condition checks are off in the bundled config; the price condition below needs them on.
        run.write("config.yml", run.read("config.yml").replace("check-condition: false", "check-condition: true"));
        // The title, card name, lore and price condition all use the player's open count for this
        // board. The price costs 0 exp, so only the condition can block a flip.
        run.write("ui/board.yml", """
            option:
              title: 'Opens: %flipcard_times_player_board%'
              slots: [19]
            card_1:
              name: 'Card %flipcard_times_player_board%'
              lore:
                - 'Left %flipcard_times_player_board%'
              back: card1
              front: card2
              amount: 1
              prices:
                1:
                  economy-type: exp
                  start-apply: 1
                  amount: 0
                  conditions:
                    - 'placeholder: %flipcard_times_player_board%;;>=;;5'
              rewards:
                1:
                  material: DIAMOND
                  rate: 1
                  edge: common
            """);
        // Steve gets 3 opens and /fcopen spends one, so every placeholder reads 2.
        String out = run.run("/flipcard reload", "join Steve", "/flipcard givetimes Steve board 3",
            "as Steve /fcopen board", "gui Steve");
        assertTrue(out.contains("[Steve] gui \"Opens: 2\":"), out);
        // The card shows its back, card1, whose first model number is 70007.
        assertTrue(out.contains("slot 19: WHITE_DYE x1 cmd=70007 name=\"Card 2\" lore=[Left 2]"), out);
        // A count of 2 fails the condition ">= 5", so the click is refused.
        out = run.run("click Steve 19", "tick 1", "gui Steve");
        assertTrue(out.contains("Conditions not met"), out);

        // Another 4 opens make 6 and this /fcopen spends one, so the count is 5 and the condition
        // holds. After 40 ticks the flipped slot shows its reward.
        out = run.run("close Steve", "/flipcard givetimes Steve board 4", "as Steve /fcopen board", "click Steve 19", "tick 40", "gui Steve");
        assertTrue(out.contains("[Steve] gui \"Opens: 5\":"), out);
        assertTrue(out.contains("slot 19: DIAMOND x1"), out);
        run.stop();
    }

    @Test
    void aJarWithARootTextFileOrALeakedCommentDoesNotEnable() throws Exception {
        // A text file inside a folder of the jar, docs/notes.txt, does not stop the plugin from
        // enabling.
        File good = new File(folder, "sub.jar");
        copyJar(good, "docs/notes.txt", null);
        StubRun run = new StubRun(new File(folder, "sub"), good);
        assertTrue(run.start().contains("FlipCard is enabled"));
        run.stop();

        // Each case adds one mark: a text file at the jar's root, or a zip comment. Either alone
        // disables the plugin.
        for (String[] marks : new String[][]{{"leak.txt", null}, {null, "this copy was leaked"}}) {
            File jar = new File(folder, "marked.jar");
            copyJar(jar, marks[0], marks[1]);
            // The same jar path and server folder are reused for both cases, since the disabled
            // plugin makes no data folder, as asserted below.
            File server = new File(folder, "marked");
            run = new StubRun(server, jar);
            String out = run.start();
            assertTrue(out.contains("[FlipCard] This jar file is not valid, the plugin will be disabled!"), out);
            assertTrue(out.contains("FlipCard is disabled"), out);
            out = run.run("/flipcard help");
            // The disabled plugin's commands are not registered.
            assertTrue(out.contains("Unknown command"), out);
            assertFalse(new File(server, "plugins/FlipCard").exists());
            run.stop();
        }
    }

    /** target/FlipCard.jar copied, with one more text entry and a comment when given. */
    private static void copyJar(File to, String entry, String comment) throws Exception {
        // Entries are copied by name only, so ZipOutputStream recomputes their sizes and
        // compression instead of copying the originals'.
        try (ZipFile from = new ZipFile("target/FlipCard.jar"); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(to))) {
            for (ZipEntry each : Collections.list(from.entries())) {
                out.putNextEntry(new ZipEntry(each.getName()));
                from.getInputStream(each).transferTo(out);
            }
            if (entry != null) {
                out.putNextEntry(new ZipEntry(entry));
                out.write("text".getBytes());
            }
            // The comment goes into the zip's end record, written when the stream closes.
            if (comment != null) out.setComment(comment);
        }
    }
}
