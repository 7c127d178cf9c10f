// Stand-in for the CoinsEngine API: only what FlipCard calls.
package su.nightexpress.coinsengine.api.currency;

public class Currency {
    private final String id;

    public Currency(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
