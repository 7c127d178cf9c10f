/*
 * Handles the fcopen command, which spends one of the player's stored counts for a config id to
 * open its GUI. The checks run in a fixed order: the getLeftTimes setting, the permission, that
 * the sender is a player, and exactly one id argument. Then the config is looked up by that id. If
 * the player's count for the id is above zero, it is lowered by one and MainGui opens. Otherwise
 * the player gets open-fail.
 */
package cn.melvetro.flipcard.command;

import cn.melvetro.flipcard.gui.MainGui;
import cn.melvetro.flipcard.manager.ConfigManager;
import cn.melvetro.flipcard.manager.LanguageManager;
import cn.melvetro.flipcard.manager.PlayerCacheManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class Fcopen implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (command.getName().equals("fcopen")) {
            // When getLeftTimes is false, the command is refused with the generic argument error
            // before the permission is checked.
            if (!ConfigManager.getLeftTimes()) {
                sender.sendMessage(LanguageManager.getText("error-args"));
                return true;
            }
            if (!sender.hasPermission("flipcard.open")) {
                sender.sendMessage(LanguageManager.getText("error-miss-permission"));
                return true;
            }
            if (!(sender instanceof Player)) {
                sender.sendMessage(LanguageManager.getText("error-only-in-game"));
                return true;
            }
            Player player = (Player) sender;
            // The single argument is the config id, which is also the key for the player's count.
            if (args.length != 1) {
                sender.sendMessage(LanguageManager.getText("error-args"));
                return true;
            }
            Configuration config = ConfigManager.getConfigById(args[0]);
            if (config == null) {
                sender.sendMessage(LanguageManager.getText("command-main-could-not-find-config"));
                return true;
            }

            // A count of zero or below fails, so nothing is spent. A count of 3 becomes 2 before
            // the GUI opens.
            if(PlayerCacheManager.getPlayerCache(player).getTimes(args[0]) > 0){
                PlayerCacheManager.getPlayerCache(player).addTimes(args[0], -1);
                MainGui.openGui(player, config, args[0]);
                return true;
            } else {
                sender.sendMessage(LanguageManager.getText("open-fail"));
                return true;
            }
        }
        // Returning false makes Bukkit show the command's usage. Only a command name other than
        // fcopen reaches it.
        return false;
    }
}
