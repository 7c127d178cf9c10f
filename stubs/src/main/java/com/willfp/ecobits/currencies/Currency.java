// Stand-in for the EcoBits API: only what FlipCard calls.
package com.willfp.ecobits.currencies;

public class Currency {
    static final String PLUGIN = "EcoBits";
    private final String id;

    public Currency(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
