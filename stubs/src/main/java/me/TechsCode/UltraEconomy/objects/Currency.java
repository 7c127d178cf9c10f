// Stand-in for the UltraEconomy API: only what FlipCard calls.
package me.TechsCode.UltraEconomy.objects;

public class Currency {
    static final String PLUGIN = "UltraEconomy";
    private final String name;

    public Currency(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
