package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.FlipCard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * This class is to formal the language texts in plugin. This class will load the yml file in config,
 * file name will be "(language name).yml", from the plugin's language folder.
 */
public class LanguageManager {
    /**
     * Keeps its previous value (null on the first load) when the configured language file is not
     * in the folder; getText then falls back to the bundled copy.
     */
    public static Configuration langFile;
    /**
     * Same path outputTemFile writes to. It starts non-null, so the first loadLanguage deletes a
     * tem.yml left over from an earlier run.
     */
    private static File tem = new File(FlipCard.instance.getDataFolder() + "/language/tem.yml");

    /**
     * This method is to load language file, it will find the corresponding file name in the plugin's
     * language folder and load it as Configuration, then copy the bundled resource of that language
     * to a temporary file.
     */
    public static void loadLanguage() {
        // Files.copy in outputTemFile fails when the target exists, so the old copy is removed
        // first.
        if (tem != null) deleteTemFile();

        String language = ConfigManager.getLanguage();

        File f = new File(FlipCard.instance.getDataFolder().getPath() + "/language", language + ".yml");
        if (f.exists())
            langFile = YamlConfiguration.loadConfiguration(f);

        outputTemFile();
    }

    /**
     * Get the text from the language YAML file.
     *
     * @param path the path of the text in YAML file
     * @return the text from YAML file, if the key is not exist, will return empty String.
     */
    public static String getText(String path) {
        // If the language file is absent, langFile stays null and this reload, with its fresh tem
        // copy, runs on every call.
        if (langFile == null) loadLanguage();

        String text = "";
        if (langFile != null) text = langFile.getString(path);

        // A missing key falls back to the bundled resource. If that also lacks it, the result is
        // "".
        if (text == null)
            return FlipCard.parseColor(getTextFromResource(path));

        return FlipCard.parseColor(text);
    }

    /**
     * Get the placeholder in text, if the PlaceholderAPI is not enabled, it will just
     * return the origin text rather than change the text.
     *
     * @param player : the player that the placeholder represent.
     * @param text   : changeable text.
     * @return : the text that changed by the placeholders. If the PlaceholderAPI is not
     * enabled, it will just return the origin text rather than change the text.
     */
    public static String getPlaceholder(Player player, String text) {

        // PlaceholderAPI is only touched while that plugin is enabled.
        if (FlipCard.instance.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return PlaceholderAPI.setPlaceholders(player, text);
        }

        return text;
    }

    /**
     * Output the tem file.
     */
    private static void outputTemFile() {
        if (tem != null) deleteTemFile();

        InputStream langSrc = FlipCard.instance.getResource("language/" + ConfigManager.getLanguage() + ".yml");
        // With no bundled file for this language, tem stays null and getTextFromResource returns
        // "".
        if (langSrc == null) return;
        tem = new File(FlipCard.instance.getDataFolder() + "/language/tem.yml");
        try (langSrc) {
            Files.copy(langSrc, tem.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is to delete the tem file copied from resource.
     */
    public static void deleteTemFile() {
        if (tem == null) return;

        tem.delete();
        tem = null;
    }

    /**
     * Get the text from the resource language files.
     *
     * @param path : the key that want to get the text.
     * @return the text from YAML file, if the key is not exist, will return empty String.
     */
    private static String getTextFromResource(String path) {
        // no bundled resource exists for the configured language
        if (tem == null) return "";

        // Re-parsed from disk on every lookup.
        Configuration lang = YamlConfiguration.loadConfiguration(tem);

        String text = lang.getString(path);
        if (text != null) return text;

        return "";
    }

    /**
     * This method is to get one text and let the variable (%) formally deal with it. For example,
     * varHandle("This is %my% book", "my", "your"), will return String "This is your book".
     *
     * @param text   : the origin text.
     * @param VarRep : the variable though the "use on" filed.
     * @param VarStr : the String of the variable represent.
     * @return the dealt result.
     */
    public static String varHandle(String text, String VarRep, String VarStr) {
        // VarRep is used as a regular expression. split drops trailing empty strings, so a "." is
        // appended to keep a trailing %VarRep%. For varHandle("a %x%", "x", "b"), "a %x%." splits
        // into ["a ", "."], which builds "a b." and returns "a b".
        String[] textSplit = (text + ".").split("%" + VarRep + "%");

        StringBuilder result = new StringBuilder(textSplit[0]);
        for (int i = 1; i < textSplit.length; i++) {
            result.append(VarStr);
            result.append(textSplit[i]);
        }

        // Removes the "." appended above.
        return result.substring(0, result.length() - 1);
    }

}
