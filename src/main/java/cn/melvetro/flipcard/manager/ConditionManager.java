/*
 * Selects which of a card's conditions to show a player and returns its explanation text.
 * GetTargetCondition walks the card's conditions in order and returns the first one the player
 * fails. When all pass it returns the first condition, and when the card has no list it returns a
 * new Condition.
 */
package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.util.Card;
import cn.melvetro.flipcard.util.Condition;

import java.util.List;

import org.bukkit.entity.Player;

public class ConditionManager {

    public static List<Condition> GetAllCondition(Card card){
        return card.getConditions();
    }

    public static Condition GetTargetCondition(Player player, Card card){
        if(GetAllCondition(card) == null){
            return new Condition();
        }
        for(Condition c: GetAllCondition(card)){
            if (!c.CheckCondition(player)){
                return c;
            }
        }
        return GetAllCondition(card).get(0);
    }

    public static String GetConditionExplain(Player player, Card card){
        return GetTargetCondition(player, card).GetExplain();
    }
}
