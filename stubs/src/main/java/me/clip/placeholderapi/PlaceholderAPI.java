// Stand-in for the PlaceholderAPI API: only what FlipCard calls.
package me.clip.placeholderapi;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;
import stub.plugins.StandIns;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (pos < text.length()) {
            int open = text.indexOf('%', pos);
            int close = open < 0 ? -1 : text.indexOf('%', open + 1);
            if (close < 0) {
                out.append(text, pos, text.length());
                break;
            }
            out.append(text, pos, open);
            String replacement = resolve(player, text.substring(open + 1, close));
            if (replacement != null) {
                out.append(replacement);
                pos = close + 1;
            } else {
                // keep the token as it is; its closing '%' may open the next one
                out.append(text, open, close);
                pos = close;
            }
        }
        return out.toString();
    }

    private static String resolve(OfflinePlayer player, String token) {
        if (token.isEmpty()) {
            return null;
        }
        int split = token.indexOf('_');
        String identifier = split < 0 ? token : token.substring(0, split);
        String params = split < 0 ? "" : token.substring(split + 1);
        PlaceholderExpansion expansion = StandIns.expansion(identifier);
        return expansion == null ? null : expansion.onRequest(player, params);
    }
}
