package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.FlipCard;

import java.io.File;

import org.bukkit.Bukkit;

/**
 * This class is to init the config and resource files.
 *
 */
public class InitManager {

    /**
     * Set by init before any resourceOutput call; resourceOutput reads it to decide whether files
     * marked first-time-only are written.
     */
    private static boolean firstTime = false;

    /**
     * This method is to init these resource files.
     *
     * @param isFirstTime : showing if it is the first-time initialization.
     */
    public static void init(boolean isFirstTime) {
        // Must be assigned before the resourceOutput calls below, since each of them reads
        // firstTime.
        firstTime = isFirstTime;

        String dataPath = FlipCard.instance.getDataFolder().getPath();

        // ==== default files ====

        // config
        resourceOutput("config.yml", new File(dataPath), false);

        // examples
        resourceOutput("ui/example.yml", new File(dataPath, "ui"), true);
        File itemFolder = new File(dataPath, "item");
        resourceOutput("item/sword.yml", itemFolder, true);
        resourceOutput("item/custom_diamond.yml", itemFolder, true);

        // ==== texture ====

        // pack
        File texturePath = new File(dataPath, "pack");
        // The pack metadata is written by TextureManager, not copied from the jar like the other
        // files.
        TextureManager.mcmetaOutput();
        resourceOutput("pack/pack.png", texturePath, false);

        // template
        texturePath = new File(dataPath, "texture/card");
        // Templates, edges and animation frames pass true, so a deleted file is restored only on a
        // first-time init.
        resourceOutput("texture/card/card1.png", texturePath, true);
        resourceOutput("texture/card/card2.png", texturePath, true);
        resourceOutput("texture/card/card3.png", texturePath, true);

        // edge
        texturePath = new File(dataPath, "texture/edge");
        resourceOutput("texture/edge/common.png", texturePath, true);
        resourceOutput("texture/edge/rare.png", texturePath, true);
        resourceOutput("texture/edge/very_rare.png", texturePath, true);
        resourceOutput("texture/edge/very_very_rare.png", texturePath, true);

        // animation
        texturePath = new File(dataPath, "texture/animation");
        resourceOutput("texture/animation/chest_1.png", texturePath, true);
        resourceOutput("texture/animation/chest_2.png", texturePath, true);
        resourceOutput("texture/animation/chest_3.png", texturePath, true);
        resourceOutput("texture/animation/chest_4.png", texturePath, true);
        resourceOutput("texture/animation/chest_5.png", texturePath, true);
        resourceOutput("texture/animation/chest_6.png", texturePath, true);
        resourceOutput("texture/animation/chest_7.png", texturePath, true);

        // ==== language ====
        File languagePath = new File(dataPath, "language");

        // Language files pass false: a missing one is restored on every init, and an existing one
        // is never overwritten.
        resourceOutput("language/english.yml", languagePath, false);
        resourceOutput("language/chinese.yml", languagePath, false);
        resourceOutput("language/japanese.yml", languagePath, false);
        resourceOutput("language/korean.yml", languagePath, false);
        resourceOutput("language/french.yml", languagePath, false);
        resourceOutput("language/spanish.yml", languagePath, false);

    }

    /**
     * Save the resource file to the path.
     *
     * @param path             : the path of source.
     * @param des              : the path of destination.
     * @param onlyOutputInInit : if this is true, it will only output in first time init.
     */
    private static void resourceOutput(String path, File des, boolean onlyOutputInInit) {
        // The directory is created even when nothing ends up being copied.
        TextureManager.mkDir(des);

        String[] texturePathSplit = path.split("/");
        // Only the last path segment is checked against des, so des must be the directory
        // saveResource writes to. For "texture/edge/rare.png" this checks "texture/edge/rare.png"
        // under the data folder. An existing file is never overwritten, whatever onlyOutputInInit
        // says.
        if (new File(des.getPath(), texturePathSplit[texturePathSplit.length - 1]).exists()) return;

        if (!onlyOutputInInit || firstTime) {
            // saveResource throws IllegalArgumentException for a resource not in the jar, so a
            // missing one is logged and skipped instead.
            if (FlipCard.instance.getResource(path) == null) {
                Bukkit.getLogger().warning(LanguageManager.getText("could-not-load-file") + path);
                return;
            }

            FlipCard.instance.saveResource(path, false);
        }
    }

}
