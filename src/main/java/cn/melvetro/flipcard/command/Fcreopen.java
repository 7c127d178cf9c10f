/*
 * Handles fcreopen, which reopens a MainGui that CacheManager holds for this player under the
 * given key. After the permission, player and one-argument checks, it looks up the GUI and calls
 * reopen on it. If nothing is cached, the player gets reopen-fail. Unlike fcopen, it neither
 * checks getLeftTimes nor lowers any count.
 */
package cn.melvetro.flipcard.command;

import cn.melvetro.flipcard.gui.MainGui;
import cn.melvetro.flipcard.manager.CacheManager;
import cn.melvetro.flipcard.manager.LanguageManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class Fcreopen implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (command.getName().equals("fcreopen")) {
            if (!sender.hasPermission("flipcard.reopen")) {
                sender.sendMessage(LanguageManager.getText("error-miss-permission"));
                return true;
            }
            if (!(sender instanceof Player)) {
                sender.sendMessage(LanguageManager.getText("error-only-in-game"));
                return true;
            }
            Player player = (Player) sender;
            if (args.length != 1) {
                sender.sendMessage(LanguageManager.getText("error-args"));
                return true;
            }
            // A null result means no GUI is cached for this player and key, for example if none
            // was opened under that id.
            MainGui gui = CacheManager.getCache(player, args[0]);
            if(gui != null){
                gui.reopen();
            } else {
                player.sendMessage(LanguageManager.getText("reopen-fail"));
            }
            // Both outcomes return true, because a message has already been sent or the GUI
            // reopened.
            return true;
        }
        return false;
    }
}
