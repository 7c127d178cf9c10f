/*
 * Runs the admin command, choosing a branch by exact match on the first argument. The branches are
 * help, reload, save, givetimes, settimes, gettimes, forceopen and a prefix match on
 * updateconfigs. Every branch needs flipcard.admin. The three count branches read or write the
 * per-player counts that fcopen spends. They are gated by the same getLeftTimes setting, and they
 * only accept ids returned by ConfigManager.getIds. A first argument that matches no branch gets
 * error-args.
 */
package cn.melvetro.flipcard.command;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.gui.MainGui;
import cn.melvetro.flipcard.manager.ConfigManager;
import cn.melvetro.flipcard.manager.LanguageManager;
import cn.melvetro.flipcard.manager.PlayerCacheManager;
import cn.melvetro.flipcard.manager.SavedItemManager;
import cn.melvetro.flipcard.util.ConfigUpdate;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;

public class Flipcard implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(command.getName().equals("flipcard")){
            if (!sender.hasPermission("flipcard.admin")) {
                sender.sendMessage(LanguageManager.getText("error-miss-permission"));
                return true;
            }
            // This check makes args[0] safe to read in every branch below.
            if (args.length < 1) {
                sender.sendMessage(LanguageManager.getText("error-args"));
                return true;
            }
            if (args[0].equals("help")) {
                sender.sendMessage(LanguageManager.getText("command-help"));
                return true;
            }
            if (args[0].equals("reload")) {
                FlipCard.reloadPlugin();
                sender.sendMessage(LanguageManager.getText("command-reload-complete"));
                return true;
            }
            if (args[0].equals("save")) {
                // Save needs exactly one extra argument, the name. Only a player can use it,
                // because it saves the item in the sender's main hand.
                if (args.length == 2) {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(LanguageManager.getText("error-only-in-game"));
                        return true;
                    }
                    SavedItemManager.saveMainHandItem((Player) sender, args[1]);
                    sender.sendMessage(LanguageManager.getText("command-save-complete"));
                    return true;
                }
                else {
                    sender.sendMessage(LanguageManager.getText("error-args"));
                    return true;
                }
            }
            // Form: givetimes <player> <id> <amount>, refused entirely while getLeftTimes is
            // false.
            if (args[0].equals("givetimes")) {
                if(!ConfigManager.getLeftTimes()){
                    sender.sendMessage(LanguageManager.getText("error-args"));
                    return true;
                }
                // The pattern accepts an optional minus sign followed by digits, so both -3 and 10
                // pass, while 1.5 or abc get error-args.
                if (args.length != 4 || !ConfigManager.getIds().contains(args[2]) || !args[3].matches("-?\\d+")) {
                    sender.sendMessage(LanguageManager.getText("error-args"));
                    return true;
                }
                // Bukkit.getPlayer looks up an online player by name, so an offline player gives
                // null and the error below.
                Player player = Bukkit.getPlayer(args[1]);
                if(player==null) {
                    sender.sendMessage(LanguageManager.getText("error-player-not-found"));
                    return true;
                }
                // The amount is added, so a negative value lowers the count: for example, 5 plus
                // -2 leaves 3. An amount that is not a whole number was refused above.
                PlayerCacheManager.getPlayerCache(player).addTimes(args[2], Integer.parseInt(args[3]));
                // The placeholders take the raw arguments, so %player% shows the name as typed and
                // %value% shows the amount as given, such as -2.
                sender.sendMessage(LanguageManager.getText("command-addtimes-success")
                        .replace("%player%", args[1])
                        .replace("%uiconfig%", args[2])
                        .replace("%value%", args[3]));
                return true;
            }
            // Form: settimes <player> <id> <value>, with the same checks as givetimes.
            if (args[0].equals("settimes")){
                if(!ConfigManager.getLeftTimes()){
                    sender.sendMessage(LanguageManager.getText("error-args"));
                    return true;
                }
                if (args.length != 4 || !ConfigManager.getIds().contains(args[2]) || !args[3].matches("-?\\d+")) {
                    sender.sendMessage(LanguageManager.getText("error-args"));
                    return true;
                }
                Player player = Bukkit.getPlayer(args[1]);
                if(player==null) {
                    sender.sendMessage(LanguageManager.getText("error-player-not-found"));
                    return true;
                }
                // The count is replaced rather than added to: a count of 5 with value 2 becomes 2,
                // and a negative value is stored as given.
                PlayerCacheManager.getPlayerCache(player).setTimes(args[2], Integer.parseInt(args[3]));
                sender.sendMessage(LanguageManager.getText("command-settimes-success")
                        .replace("%player%", args[1])
                        .replace("%uiconfig%", args[2])
                        .replace("%value%", args[3]));
                return true;
            }
            // Form: gettimes <player> <id>, with no amount, so exactly three arguments.
            if (args[0].equals("gettimes")){
                if(!ConfigManager.getLeftTimes()){
                    sender.sendMessage(LanguageManager.getText("error-args"));
                    return true;
                }
                if (args.length != 3 || !ConfigManager.getIds().contains(args[2])) {
                    sender.sendMessage(LanguageManager.getText("error-args"));
                    return true;
                }
                Player player = Bukkit.getPlayer(args[1]);
                if(player==null) {
                    sender.sendMessage(LanguageManager.getText("error-player-not-found"));
                    return true;
                }
                // The count is read without any change and sent back through the gettimes text.
                int times = PlayerCacheManager.getPlayerCache(player).getTimes(args[2]);
                sender.sendMessage(LanguageManager.getText("gettimes")
                        .replace("%times%", String.valueOf(times))
                        .replace("%player%", args[1])
                        .replace("%uiconfig%", args[2]));
                return true;
            }
            // Form: forceopen <player> <id>, with no getLeftTimes gate.
            if (args[0].equals("forceopen")){
                // Wrong arguments or an unknown id end here with no message sent.
                if (args.length != 3 || !ConfigManager.getIds().contains(args[2])) {
                    return true;
                }
                Player player = Bukkit.getPlayer(args[1]);
                if(player==null) {
                    sender.sendMessage(LanguageManager.getText("error-player-not-found"));
                    return true;
                }
                // The id was already checked against getIds, but a null config is still handled
                // with its own message.
                Configuration config = ConfigManager.getConfigById(args[2]);
                if (config == null) {
                    sender.sendMessage(LanguageManager.getText("command-main-could-not-find-config"));
                    return true;
                }
                // The GUI opens without checking or lowering the player's count, unlike fcopen.
                MainGui.openGui(player, config, args[2]);
                return true;
            }
            // Because this is a prefix match, any first argument beginning with updateconfigs
            // lands here. A bare updateconfigs only shows the warning, and the rewrite runs only
            // when the second argument is confirm.
            if (args[0].startsWith("updateconfigs")) {
                if (args.length == 1) {
                    sender.sendMessage("§x§9§8§F§B§9§8[FlipCard] §cThis is a danger work and please backward your config files!!! And make sure your config files are not being read by other plugin or software!!! Now, are you sure do this? Type /flipcard updateconfigs confirm to continue!");
                    return true;
                } else if (args[1].equals("confirm")) {
                    // The file rewrites run in an asynchronous task, off the main server thread.
                    // The command therefore returns before they finish, and the start and end
                    // messages come from that task.
                    Bukkit.getScheduler().runTaskAsynchronously(FlipCard.instance, () -> {
                        sender.sendMessage("§x§9§8§F§B§9§8[FlipCard] §fUpdating, it maybe take a while!");
                        // config.yml gets its own rename. Every call after this applies to the yml
                        // files in the ui folder.
                        ConfigUpdate.replaceStringInFile(FlipCard.instance.getDataFolder() + "/config.yml", "award:", "reward:");
                        // The calls run in sequence and each sees the text left by the ones
                        // before. So if matching is by plain text, order matters: type: itemsadder
                        // is rewritten before type: item, which is the start of its text.
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "price:", "prices:", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "award:", "rewards:", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: points", "economy-plugin: PlayerPoints", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: money", "economy-plugin: Vault", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: playerpoints", "economy-plugin: PlayerPoints", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: gamepoints", "economy-plugin: GamePoints", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: vault", "economy-plugin: Vault", "yml");
                        // Types with no new key are turned into a marker line, which is left for
                        // the owner to delete by hand.
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: mc", "# Remove this line", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: free", "free: true", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: itemsadder", "hook-plugin: ItemsAdder", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: item", "# Remove this line", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "key: ", "material: ", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: levels", "economy-type: levels", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: exp", "economy-type: exp", "yml");
                        // This runs before the command: to commands: rename. type: command has no
                        // colon after command, so that rename would not touch it anyway.
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: command", "give-item: false", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "command:", "commands:", "yml");
                        // Both id: and mi_name: become hook-item:, and both mi_type: and
                        // armor_slot: become hook-item-type:, so different old keys end up under
                        // one new name.
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "id: ", "hook-item: ", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "mi_name: ", "hook-item: ", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "mi_type: ", "hook-item-type: ", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "armor_slot: ", "hook-item-type: ", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: vanilla", "# Remove this line", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: oraxen", "hook-plugin: Oraxen", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: mmoitems", "hook-plugin: MMOItems", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: ecoitems", "hook-plugin: EcoItems", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "type: ecoarmor", "hook-plugin: EcoArmor", "yml");
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "display_name: ", "display: ", "yml");
                        // The placeholder inside text values is renamed too, so messages using
                        // %cost% read %price% afterwards.
                        ConfigUpdate.replaceStringInFolder(FlipCard.instance.getDataFolder() + "/ui/", "%cost%", "%price%", "yml");
                        // The changed files are not read in again here, so the sender is told to
                        // run reload.
                        sender.sendMessage("§x§9§8§F§B§9§8[FlipCard] §fSuccessfully update all your config files to new version format! Don't forget to use /flipcard reload to reload the plugin!");
                    });
                    return true;
                }
                // Any second argument other than confirm ends here silently.
                return true;
            }
            // A first argument that matches no branch gets the generic argument error.
            sender.sendMessage(LanguageManager.getText("error-args"));
            return true;
        }
        // Only a command name other than flipcard returns false, which makes Bukkit show the usage
        // text.
        return false;
    }
}
