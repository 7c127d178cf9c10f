// Stand-in for the PlaceholderAPI API: only what FlipCard calls.
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;
import stub.plugins.StandIns;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        if (!canRegister() || getIdentifier() == null) {
            return false;
        }
        return StandIns.addExpansion(this);
    }
}
