/*
 * Registers "flipcard" as a PlaceholderAPI expansion, so placeholders of the form
 * %flipcard_times_player_<key>% reach onRequest with the text after "flipcard_". onRequest answers
 * from the online player's cache with getTimes for that key. persist returning true keeps the
 * expansion registered when PlaceholderAPI reloads.
 */
package cn.melvetro.flipcard.support;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.manager.PlayerCacheManager;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class PlaceholderExtensionSupport extends PlaceholderExpansion {
        private final FlipCard plugin;

        public boolean canRegister(){
            return true;
        }

        public PlaceholderExtensionSupport(FlipCard plugin){
            this.plugin = plugin;
        }

        public String getAuthor(){
            return "ExampleAuthor";
        }

        public String getIdentifier(){
            return "flipcard";
        }

        public String getVersion(){
            return "1.0.0";
        }

        public boolean persist(){
            return true;
        }

        @Override
        public String onRequest(OfflinePlayer player, String params) {
            // Offline players have no cache entry to read, so they get null, which PlaceholderAPI
            // treats as an unknown placeholder.
            if(player.getPlayer() == null){
                return null;
            }
            if(params.contains("times_player_")){
                // "times_player_" is 13 characters long, so substring(13) drops it when params
                // starts with it. For example, "times_player_daily" gives the key "daily".
                return String.valueOf(PlayerCacheManager.getPlayerCache(player.getPlayer()).getTimes(params.substring(13)));
            }
            return null;
        }
}
