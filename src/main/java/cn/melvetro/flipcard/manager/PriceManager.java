package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.util.Card;
import cn.melvetro.flipcard.util.Price;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the class to manager Price.
 */
public class PriceManager {

    /**
     * This method is for getting those prices that can use (current amount).
     *
     * @param card : the card is using
     * @return the prices that apply to the current times of the card
     */
    public static List<Price> getApplyPrices(Card card) {
        List<Price> prices = card.getPrices();
        int times = card.getTimes();
        List<Price> applyPrices = new ArrayList<>();

        for (Price price : prices) {
            // A price is skipped only when times is neither listed in getApply nor at least
            // getStartApply. With apply [1, 3] and startApply 5, times 3 and 6 match and times 4
            // does not.
            if (!price.getApply().contains(times) && times < price.getStartApply())
                continue;
            applyPrices.add(price);
        }
        return applyPrices;
    }

    /**
     * This method is for getting those prices which can use (current amount and can pay).
     *
     * @param card : the card is using
     * @return a list holding at most the first price that applies and can be paid
     */
    public static List<Price> getAblePrices(Card card) {
        List<Price> applyPrices = getApplyPrices(card);
        List<Price> ablePrices = new ArrayList<>();

        for (Price price : applyPrices) {
            if (!price.checkPrice(card.getTimes(), false)) //The price also check the capacity of player.
                continue;
            // Only the first price passing the checks is taken, so list order sets priority. With
            // condition checks off, the first payable price wins.
            if (ConfigManager.getCondition()) {
                if (price.checkCondition(card.getTimes())) {
                    ablePrices.add(price);
                    break;
                }
            } else {
                ablePrices.add(price);
                break;
            }
        }
        return ablePrices;
    }

    /**
     * Returns the first payable price, else the first applying one so its explanation can still be
     * shown, else an empty Price.
     */
    public static Price getTargetPrice(Card card) {
        List<Price> ablePrices = getAblePrices(card);
        if (!ablePrices.isEmpty())
            return ablePrices.get(0);

        List<Price> applyPrices = getApplyPrices(card);
        if (applyPrices.isEmpty())
            return new Price();
        // Recomputes the same list held in applyPrices.
        return getApplyPrices(card).get(0);
    }


    /**
     * This method is to get the explanation of the price that the player should pay.
     *
     * @param card : the card is using
     * @return the explanation of the price that the player should pay
     */
    public static String getPriceExplain(Card card) {
        return getTargetPrice(card).getExplain(card.getTimes());
    }


}
