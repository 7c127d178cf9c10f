/*
 * Offers config ids for the first argument, but only while getLeftTimes is true. Otherwise it
 * returns null, which lets Bukkit fall back to its default suggestions.
 */
package cn.melvetro.flipcard.command;

import cn.melvetro.flipcard.manager.ConfigManager;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class FcopenTab implements TabCompleter {
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if(args.length==1 && ConfigManager.getLeftTimes()){
            return ConfigManager.getIds();
        } else {
            return null;
        }
    }
}
