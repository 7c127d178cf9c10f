// Stand-in for the MMOItems API: only what FlipCard calls.
package net.Indyuce.mmoitems.api;

public class Type {
    private final String id;

    public Type(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
