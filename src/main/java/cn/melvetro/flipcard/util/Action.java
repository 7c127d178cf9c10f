/*
 * Runs a list of configured action lines for a player in order, each line chosen by its prefix:
 * messages, broadcasts, sounds, potion effects, teleports, commands and closing the inventory.
 * Message and command text goes through the language placeholders and then replacePlaceholder,
 * which fills reward fields, the player name and PlaceholderAPI values. An optional Reward
 * supplies those fields and how many times console commands repeat. Lines that need a player are
 * skipped when the player is null.
 */
package cn.melvetro.flipcard.util;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.manager.LanguageManager;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Action {
    /**
     * Null when built from the one-argument constructor; then no reward fields are replaced and
     * console commands run once.
     */
    private Reward reward;
    private List<String> actions = new ArrayList<>();
    public Action(List<String> actions, Reward reward) {
        this.actions = actions;
        this.reward = reward;
    }

    public Action(List<String> actions) {
        this.actions = actions;
        this.reward = null;
    }

    public void doAction(Player p) {

        // Only console_command lines use this count, so a reward with times 3 dispatches each
        // console command three times.
        int repeat = 1;
        if (reward != null) {
            repeat = reward.getTimes();
        }

        for (String action : actions) {
            // A line starting with none ends the whole method, so any lines after it are skipped
            // too.
            if (action.startsWith("none")) {
                return;
            }else if (action.startsWith("message: ") && p != null) {
                p.sendMessage(replacePlaceholder(FlipCard.parseColor(LanguageManager.getPlaceholder(p, (action.substring(9)))),p));
                continue;
            }else if (action.startsWith("announcement: ")) {
                // Announcements go to every online player, but placeholders are filled for p,
                // which may be null here.
                for (Player recipient : Bukkit.getOnlinePlayers()) {
                    recipient.sendMessage(replacePlaceholder(FlipCard.parseColor(LanguageManager.getPlaceholder(p, (action.substring(14)))),p));
                }
                continue;
            }else if (action.startsWith("sound: ") && p != null) {
                // Sound lines take name;;volume;;pitch, with volume and pitch defaulting to 1 when
                // left out.
                String[] args = action.substring(7).split(";;");
                if (args.length >= 1) {
                    String name = args[0];
                    float volume = 1, pitch = 1;
                    if (args.length >= 2) {volume = Float.parseFloat(args[1]);}
                    if (args.length >= 3) {pitch = Float.parseFloat(args[2]);}
                    p.playSound(p.getLocation(), name, volume, pitch);
                }
                else FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: Your sound action in UI configs can not being correctly load.");
                continue;
            } else if (action.startsWith("effect: ") && p != null) {
                try {
                    // Effect lines are name;;level;;duration, and the name is matched upper-cased,
                    // so speed finds SPEED.
                    if (PotionEffectType.getByName(action.substring(8).split(";;")[0].toUpperCase()) == null) {
                        FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: Can not found potion effect: " + action.split(";;")[0] + ".");
                        continue;
                    }
                    // Level becomes a zero-based amplifier, so speed;;2;;200 gives SPEED with
                    // amplifier 1 for 200 ticks, marked ambient and showing particles and icon.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.getByName(action.substring(8).split(";;")[0].toUpperCase()), Integer.parseInt(action.substring(8).split(";;")[2]), Integer.parseInt(action.substring(8).split(";;")[1])-1, true, true, true));
                } catch (ArrayIndexOutOfBoundsException e) {
                    FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: Your effect action in UI configs can not being correctly load.");
                }
            } else if (action.startsWith("teleport: ") && p != null) {
                try {
                    // The part count includes the piece holding the prefix, so four parts mean
                    // world;;x;;y;;z keeping the player's current yaw and pitch, and six parts
                    // also set yaw and pitch.
                    if (action.split(";;").length == 4) {
                        p.teleport(new Location(Bukkit.getWorld(action.substring(10).split(";;")[0]), Double.parseDouble(action.substring(10).split(";;")[1]), Double.parseDouble(action.substring(10).split(";;")[2]), Double.parseDouble(action.substring(10).split(";;")[3]), p.getLocation().getYaw(), p.getLocation().getPitch()));
                    } else if (action.split(";;").length == 6) {
                        p.teleport(new Location(Bukkit.getWorld(action.substring(10).split(";;")[0]), Double.parseDouble(action.substring(10).split(";;")[1]), Double.parseDouble(action.substring(10).split(";;")[2]), Double.parseDouble(action.substring(10).split(";;")[3]), Float.parseFloat(action.substring(10).split(";;")[4]), Float.parseFloat(action.substring(10).split(";;")[5])));
                    }
                    else FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: Your teleport action in UI configs can not being correctly load.");
                } catch (ArrayIndexOutOfBoundsException e) {
                    FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: Your teleport action in totem configs can not being correctly load.");
                }
            } else if (action.startsWith("console_command: ")) {
                for (int i = 0; i < repeat; i++) {
                    // Each dispatch is queued with runTask, so it runs on the server thread on a
                    // later tick rather than inside this loop.
                    Bukkit.getScheduler().runTask(FlipCard.instance, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replacePlaceholder(LanguageManager.getPlaceholder(p, (action.substring(17))),p)));
                }
            } else if (action.startsWith("player_command: ") && p != null) {
                Bukkit.getScheduler().runTask(FlipCard.instance, () -> Bukkit.dispatchCommand(p, replacePlaceholder(LanguageManager.getPlaceholder(p, (action.substring(16))),p)));
            } else if (action.equals("close") && p != null) {
                // Closing is queued the same way instead of happening at once.
                Bukkit.getScheduler().runTask(FlipCard.instance, () -> {
                    p.closeInventory();
                });
            }

        }
    }

    /**
     * Fills %display%, %amount% and %times% from the reward first, then %player%, and last hands
     * the text to PlaceholderAPI when that plugin is enabled.
     */
    private String replacePlaceholder(String s, Player p) {

        if (reward != null) {
            s = s.replace("%display%", reward.getDisplayName())
                    .replace("%amount%", String.valueOf(reward.getAmount()))
                    .replace("%times%", String.valueOf(reward.getTimes()));
        }

        // Without a player, as doAction allows for announcement and console_command lines,
        // %player% is left as written.
        if (p != null) {
            s = s.replace("%player%", p.getName());
        }

        if (FlipCard.instance.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            s = PlaceholderAPI.setPlaceholders(p,s);
        }
        return s;
    }
}
