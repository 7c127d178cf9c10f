/*
 * Builds the cards of a GUI config for one player by reading sections card_1, card_2 and so on
 * until the first missing number, so a gap ends the list; e.g. with card_1, card_2 and card_4 only
 * two cards are read. Returns null rather than an empty list when card_1 is absent.
 */
package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.util.Card;

import java.util.ArrayList;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class CardManager {

    public static ArrayList<Card> getCards(Configuration config, Player player){

        int i = 1;

        ConfigurationSection section = config.getConfigurationSection("card_" + String.valueOf(i));
        ArrayList<Card> cards = new ArrayList<>();
        while(section != null){
            cards.add(new Card(section, player));
            i++;
            section = config.getConfigurationSection("card_" + String.valueOf(i));
        }

        if(cards.isEmpty())
        return null;
        else return cards;

    }

}
