/*
 * Builds a resource pack inside the plugin's data folder from PNG files found under texture/card,
 * texture/edge and texture/animation. loadTextures drives the flow: it collects textures, copies
 * each with moveTexture, writes model JSON through generateModel for entries ConfigManager does
 * not already hold, then passes every new model name to registerCustomModelData, which adds white
 * dye overrides and returns the number given to each name so ConfigManager can record cards, edges
 * and animations. File writes run as asynchronous scheduler tasks, while the JSON and the override
 * numbers are built on the calling thread. It then writes pack.mcmeta and, when configured,
 * schedules a delayed copy of the assets folder into another plugin's data folder.
 */
package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.util.AutoCopyResourcePack;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;

public class TextureManager
{
    /**
     * Card PNGs found by the latest loadTextures call; static and cleared at the start of each
     * call so a reload keeps no stale entries.
     */
    private static List<File> cardTextures = new ArrayList<>();
    /**
     * Edge PNGs found by the latest loadTextures call, cleared together with cardTextures.
     */
    private static List<File> edgeTextures = new ArrayList<>();

    // 贴图管理器，复制贴图文件到对应目录，生成模型文件
    public static void loadTextures()
    {
        // 清空卡牌文件索引
        cardTextures.clear();
        edgeTextures.clear();

        // 获取卡牌文件夹
        File cardDirectory = new File(FlipCard.instance.getDataFolder() + "/texture/card");
        // Creates the folder and any missing parents first, so listFiles below reads an existing
        // directory.
        if (!cardDirectory.exists())
        {
            mkDir(cardDirectory);
        }

        // Only names ending in .png are kept; any other file in the folder is ignored.
        for (File cardTexture : cardDirectory.listFiles())
        {
            if (cardTexture.getName().endsWith(".png"))
            {
                cardTextures.add(cardTexture);
            }
        }

        // Every model name that needs a custom-model-data number, added in the order cards, edges,
        // animations; that order decides which numbers each name gets.
        List<String> models = new ArrayList<>();
        // Card names new to ConfigManager, whose seven frame numbers are stored once registration
        // has run.
        List<String> customs = new ArrayList<>();
        // Maps an animation texture name to the animation it belongs to; a texture key listed
        // under two animations keeps only the last one put here.
        Map<String, String> animate = new HashMap<>();

        // 加载卡牌模型
        for (File file : cardTextures)
        {
            // Strips the extension by splitting on the literal ".png", e.g. "ace.png" gives "ace".
            String cardName = file.getName().split("\\.png")[0];
            // Copied on every load, including cards the config already knows, so the pack's
            // texture folder follows the source folder.
            moveTexture(file);
            // Only cards ConfigManager does not report yet get models and numbers; known cards
            // keep what is stored.
            if(!ConfigManager.checkCard(cardName))
            {
                customs.add(cardName);
                // Frames 0 to 5 turn the card about the Y axis in 18 degree steps: 0, 18, 36, 54,
                // 72 and 90. Frame 6 below is unturned and shifted down by 18. The loop after
                // registerCustomModelData reads back exactly these seven names, so both counts must
                // change together.
                for (int i = 0; i < 6; i++)
                {
                    // Frame models are named card plus index, e.g. "ace_3", and all seven point at
                    // the same texture "flipcard:item/ace".
                    String modelName = cardName + "_" + i;
                    generateModel(cardName, new File(modelName + ".json"), i * 18, 0, ConfigManager.getCardTranslation(), ConfigManager.getCardXScale(), ConfigManager.getCardYScale());
                    models.add(modelName);
                }
                String modelName = cardName + "_" + 6;
                generateModel(cardName, new File(modelName + ".json"), 0, -18, ConfigManager.getCardTranslation(), ConfigManager.getCardXScale(), ConfigManager.getCardYScale());
                models.add(modelName);
            }
            // Printed for every card texture, including ones skipped as already known.
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §fLoaded card texture: " +  cardName + "!");
        }

        File edgeDirectory = new File(FlipCard.instance.getDataFolder() + "/texture/edge");
        if (!edgeDirectory.exists())
        {
            mkDir(edgeDirectory);
        }

        for (File edgeTexture : edgeDirectory.listFiles())
        {
            if (edgeTexture.getName().endsWith(".png"))
            {
                edgeTextures.add(edgeTexture);
            }
        }

        List<String> edges = new ArrayList<>();

        // 加载边框模型
        for (File file : edgeTextures)
        {
            // Same extension stripping as for cards, e.g. "gold.png" gives "gold".
            String edgeName = file.getName().split("\\.png")[0];
            moveTexture(file);
            // Each new edge gets one model named after its texture, unturned and shifted up by 18,
            // using the edge translation and scales from the config.
            if(!ConfigManager.checkEdge(edgeName))
            {
                edges.add(edgeName);
                generateModel(edgeName, new File(edgeName + ".json"), 0, 18, ConfigManager.getEdgeTranslation(), ConfigManager.getEdgeXScale(), ConfigManager.getEdgeYScale());
                models.add(edgeName);
            }
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §fLoaded edge: " +  edgeName + "!");
        }

        //加载自定义动画模型
        if(ConfigManager.getAnimations() != null)
        {
            // getKeys(false) lists only direct children: each key is an animation name, and each
            // child key under it names a PNG in texture/animation along with its model settings.
            for (String name : ConfigManager.getAnimations().getKeys(false))
            {
                ConfigurationSection section = ConfigManager.getAnimations().getConfigurationSection(name);
                for (String animateTexture : section.getKeys(false))
                {
                    File texture = new File(FlipCard.instance.getDataFolder() + "/texture/animation/" + animateTexture + ".png");
                    // Textures listed in the config but absent on disk are skipped without a
                    // message, so they get no model or number.
                    if(!texture.exists()) continue;
                    moveTexture(texture);
                    if(!ConfigManager.checkAnimate(name, animateTexture))
                    {
                        animate.put(animateTexture, name);
                        // Missing settings fall back to defaults: rotation 0, y 18, z -80, x scale
                        // 4, y scale 3.8.
                        generateModel(animateTexture, new File(animateTexture + ".json"),
                                section.getConfigurationSection(animateTexture).getDouble("rotation", 0),
                                section.getConfigurationSection(animateTexture).getDouble("y_translation", 18),
                                section.getConfigurationSection(animateTexture).getDouble("z_translation", -80),
                                section.getConfigurationSection(animateTexture).getDouble("x_scale", 4),
                                section.getConfigurationSection(animateTexture).getDouble("y_scale", 3.8));
                        models.add(animateTexture);
                    }
                }
                // Printed once per animation name, after all its textures are handled.
                Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §fLoaded custom animate: " +  name + "!");
            }
        }

        // Runs after all three loops because it needs the complete list; the returned map gives
        // the number for each name in models.
        Map<String, Integer> modelData = registerCustomModelData(models);

        for (String key : customs)
        {
            List<Integer> data = new ArrayList<>();
            // Reads frames 0 through 6 inclusive, seven values in frame order, matching the names
            // built in the card loop.
            for (int i = 0; i <= 6; i++)
            {
                data.add(modelData.get(key + "_" + i));
            }
            ConfigManager.createCard(key, data);
        }
        for (String edgeName : edges)
        {
            // An edge has a single model, so one number is stored for it.
            ConfigManager.createEdge(edgeName, modelData.get(edgeName));
        }
        for (String name : animate.keySet())
        {
            String animationName = animate.get(name);
            // Each texture is stored under its animation name together with its own number.
            ConfigManager.createAnimate(animationName, name, modelData.get(name));
        }

        // pack.mcmeta is rewritten on every load so its format follows the running server.
        mcmetaOutput();

        // The copy runs only when the option is enabled and a target plugin name is set.
        if(ConfigManager.getAutoCopyResourcePack() && ConfigManager.getAutoCopyPlugin() != null)
        {
            // Scheduled asynchronously with a delay of 10 server ticks, so the copy runs off the
            // main thread.
            Bukkit.getScheduler().runTaskLaterAsynchronously(FlipCard.instance, () -> {
                try
                {
                    Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §fCopying your resource pack to " + ConfigManager.getAutoCopyPlugin() + ConfigManager.getAutoCopyPath() + "!");
                    if(!Bukkit.getPluginManager().isPluginEnabled(ConfigManager.getAutoCopyPlugin()))
                    {
                        FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: " + ConfigManager.getAutoCopyPlugin() + " is not installed in your server! Maybe its have errors when loading or you just typo!");
                        return;
                    }
                    // The configured path is appended directly to the other plugin's data folder
                    // path with no separator added, so it has to supply its own leading one, e.g.
                    // "/pack".
                    File directory = new File(Bukkit.getPluginManager().getPlugin(ConfigManager.getAutoCopyPlugin()).getDataFolder().getPath() + ConfigManager.getAutoCopyPath());
                    mkDir(directory);
                    String originPath = FlipCard.instance.getDataFolder().getPath() + "/pack/assets/";
                    // Copies the whole assets folder, textures and models together.
                    AutoCopyResourcePack.copyFolder(originPath, Bukkit.getPluginManager().getPlugin(ConfigManager.getAutoCopyPlugin()).getDataFolder().getPath() + ConfigManager.getAutoCopyPath());

                    Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §fCopy finished, don't forgot reload your ItemsAdder or Oraxen or other resource pack plugin!");
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: Can not copy resource pack to " + ConfigManager.getAutoCopyPlugin() + ConfigManager.getAutoCopyPath() + "!");
                }
            }, 10);
        }
    }

    // 复制贴图文件
    private static void moveTexture(File file)
    {
        // A missing source returns at once; the folder is created on the calling thread and only
        // the byte copy runs in the async task.
        if(!file.exists()) return;
        File directory = new File(FlipCard.instance.getDataFolder() + "/pack/assets/flipcard/textures/item");
        mkDir(directory);
        File newFile = new File(directory.getPath(), file.getName());
        Bukkit.getScheduler().runTaskAsynchronously(FlipCard.instance, () -> {
            // Any earlier copy is removed first so the new texture fully replaces it.
            if(newFile.exists())
            {
                newFile.delete();
            }

            FileInputStream inputStream;
            FileOutputStream outputStream;
            try
            {
                inputStream = new FileInputStream(file);
                outputStream = new FileOutputStream(newFile);
                int eachLength = 0;
                // Copies through a 1024-byte buffer, writing only the count read each pass, so the
                // final short block adds no extra bytes.
                byte[] temp = new byte[1024];
                while((eachLength = inputStream.read(temp)) != -1)
                {
                    outputStream.write(temp, 0, eachLength);
                }
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        });
    }

    // 根据数据生成模型
    private static void generateModel(String textureName, File modelFile, double rotation, double yTranslation, double zTranslation, double xScale, double yScale)
    {

        // The model uses the handheld parent, one texture layer, and a gui display transform built
        // from the arguments.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("parent", "minecraft:item/handheld");

        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", "flipcard:item/" + textureName);
        jsonObject.add("textures", textures);

        JsonObject display = new JsonObject();
        JsonObject gui = new JsonObject();
        JsonArray rotations = new JsonArray();
        // The rotation is [0, rotation, 0], so only the turn about the vertical axis varies;
        // translation becomes [0, y, z] and scale [x, y, 1]. With the animation defaults that
        // gives [0,0,0], [0,18,-80] and [4,3.8,1].
        rotations.add(0.0);
        rotations.add(rotation);
        rotations.add(0.0);
        gui.add("rotation", rotations);
        JsonArray translation = new JsonArray();
        translation.add(0.0);
        translation.add(yTranslation);
        translation.add(zTranslation);
        gui.add("translation", translation);
        JsonArray scale = new JsonArray();
        scale.add(xScale);
        scale.add(yScale);
        scale.add(1.0);
        gui.add("scale", scale);
        display.add("gui", gui);
        jsonObject.add("display", display);

        File directory = new File(FlipCard.instance.getDataFolder() + "/pack/assets/flipcard/models/item");
        mkDir(directory);

        Bukkit.getScheduler().runTaskAsynchronously(FlipCard.instance, () -> {
            // Only the name of modelFile is used; the file itself is placed under models/item.
            File newFile = new File(directory.getPath(), modelFile.getName());

            // An existing model file is left as it is, so new config values reach a model only
            // once its file has been removed.
            if(!newFile.exists())
            {
                FileOutputStream file = null;
                try
                {
                    newFile.createNewFile();
                    file = new FileOutputStream(newFile);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                OutputStreamWriter os = new OutputStreamWriter(file);
                BufferedWriter bf = new BufferedWriter(os);

                try
                {
                    bf.write(jsonObject.toString());
                    bf.flush();
                    bf.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    // 生成mcmeta文件
    public static void mcmetaOutput()
    {
        JsonObject jsonObject = new JsonObject();
        JsonObject pack = new JsonObject();
        // Matches substrings of the server version in order, so 1.16.3 to 1.16.5 are tested before
        // plain 1.16, and a version matching none of the listed ones gets 15.
        if(Bukkit.getVersion().contains("1.14"))
        {
            pack.addProperty("pack_format", 4);
        }
        else if(Bukkit.getVersion().contains("1.15"))
        {
            pack.addProperty("pack_format", 5);
        }
        else if(Bukkit.getVersion().contains("1.16.3") || Bukkit.getVersion().contains("1.16.4") || Bukkit.getVersion().contains("1.16.5"))
        {
            pack.addProperty("pack_format", 6);
        }
        else if(Bukkit.getVersion().contains("1.16"))
        {
            pack.addProperty("pack_format", 5);
        }
        else if(Bukkit.getVersion().contains("1.17"))
        {
            pack.addProperty("pack_format", 7);
        }
        else if(Bukkit.getVersion().contains("1.18"))
        {
            pack.addProperty("pack_format", 8);
        }
        else if(Bukkit.getVersion().contains("1.19"))
        {
            // Within 1.19, versions 1.19.1 and 1.19.2 get 9, 1.19.3 gets 12, 1.19.4 gets 13, and
            // any other 1.19 string falls back to 9.
            if(Bukkit.getVersion().contains("1.19.1"))
            {
                pack.addProperty("pack_format", 9);
            }
            else if(Bukkit.getVersion().contains("1.19.2"))
            {
                pack.addProperty("pack_format", 9);
            }
            else if(Bukkit.getVersion().contains("1.19.3"))
            {
                pack.addProperty("pack_format", 12);
            }
            else if(Bukkit.getVersion().contains("1.19.4"))
            {
                pack.addProperty("pack_format", 13);
            }
            else
            {
                pack.addProperty("pack_format", 9);
            }
        }
        else pack.addProperty("pack_format", 15);
        pack.addProperty("description", "FlipCard by:SampleCrew");

        jsonObject.add("pack", pack);
        // Written at the pack root, next to the assets folder.
        File newFile = new File(FlipCard.instance.getDataFolder() + "/pack/pack.mcmeta");

        Bukkit.getScheduler().runTaskAsynchronously(FlipCard.instance, () -> {
            // Removed and rewritten on each load so the file always holds the current format.
            if(newFile.exists())
            {
                newFile.delete();
            }

            FileOutputStream file = null;
            try
            {
                file = new FileOutputStream(newFile);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            OutputStreamWriter os = new OutputStreamWriter(file);
            BufferedWriter bf = new BufferedWriter(os);

            try
            {
                bf.write(jsonObject.toString());
                bf.flush();
                bf.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        });
    }

    // 生成white_dye模型文件
    private static Map<String, Integer> registerCustomModelData(List<String> models)
    {
        File directory = new File(FlipCard.instance.getDataFolder() + "/pack/assets/minecraft/models/item");
        if (!directory.exists())
        {
            mkDir(directory);
        }

        // Holds the overrides that link custom-model-data numbers on the white dye item to the
        // generated models.
        File whiteDyeFile = new File(directory.getPath(), "white_dye.json");

        JsonParser parser = new JsonParser();
        JsonObject whiteDyeJson = null;

        // On the first load the template bundled with the plugin is used; later loads parse the
        // file written before, so overrides from earlier loads carry over.
        if(!whiteDyeFile.exists())
        {
            InputStream whiteDyeResource = FlipCard.instance.getResource("white_dye.json");
            InputStreamReader reader = new InputStreamReader(whiteDyeResource);
            whiteDyeJson = (JsonObject) parser.parse(reader);
            try
            {
                whiteDyeResource.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                try (FileReader fr = new FileReader(whiteDyeFile))
                {
                    whiteDyeJson = (JsonObject) parser.parse(fr);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // New entries are appended to this array, so numbers given on earlier loads stay in place.
        JsonArray overrides = whiteDyeJson.getAsJsonArray("overrides");

        // Every call starts counting at 70000; the counter only rises, so each name gets the next
        // free number.
        int customModelData = 70000;

        Map<String, Integer> modelData = new HashMap<>();

        for (String name : models)
        {
            boolean exist = true;
            // Scans all overrides and bumps the counter on a match, rescanning until a full pass
            // finds none; entries added earlier in this call are in the array too, so no number is
            // handed out twice. Example: with 70000 and 70001 taken, the first name gets 70002,
            // and the next starts at 70002, finds it, and gets 70003.
            while (exist)
            {
                exist = false;
                int i;
                for(i = 0; i < overrides.size(); i++)
                {
                    // Each existing override is read as having a predicate with an integer
                    // custom_model_data.
                    if(overrides.get(i).getAsJsonObject().getAsJsonObject("predicate").get("custom_model_data").getAsInt() == customModelData)
                    {
                        exist = true;
                        customModelData++;
                        break;
                    }
                }
            }
            JsonObject jo = new JsonObject();
            JsonObject predicate = new JsonObject();
            predicate.addProperty("custom_model_data", customModelData);
            modelData.put(name, customModelData);

            jo.add("predicate", predicate);
            // The model path matches the file generateModel writes under flipcard/models/item.
            jo.addProperty("model", "flipcard:item/" + name);
            overrides.add(jo);
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §fGenerated " +  name + " model file with custom-model-data " + customModelData + "!");
        }
        whiteDyeJson.add("overrides", overrides);

        // Copied into an effectively final local so the async lambda can capture it.
        JsonObject finalWhiteDyeJson = whiteDyeJson;
        Bukkit.getScheduler().runTaskAsynchronously(FlipCard.instance, () -> {

            // Removed and rewritten so the file holds exactly the merged overrides.
            if(whiteDyeFile.exists())
            {
                whiteDyeFile.delete();
            }

            FileOutputStream file = null;
            try
            {
                file = new FileOutputStream(whiteDyeFile);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            OutputStreamWriter os = new OutputStreamWriter(file);
            BufferedWriter bf = new BufferedWriter(os);

            try
            {
                bf.write(finalWhiteDyeJson.toString());
                bf.flush();
                bf.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        });

        // The map covers only the names passed in this call, not overrides from earlier loads.
        return modelData;
    }

    // 文件夹生成
    public static void mkDir(File file)
    {
        // Recursively creates the parent chain first, then this folder; an existing folder ends
        // the recursion.
        if (!file.exists())
        {
            String path = file.getParentFile().getPath();
            mkDir(new File(path));
            file.mkdir();
        }
    }
}
