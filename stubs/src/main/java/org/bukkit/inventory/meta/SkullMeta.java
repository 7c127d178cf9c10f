// Stand-in for the Bukkit API: a player head's meta; its profile is set by reflection, as on a server.
package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;

public class SkullMeta extends ItemMeta {
    private GameProfile profile;

    private void setProfile(GameProfile profile) {
        this.profile = profile;
    }

    @Override
    public String toString() {
        return profile == null ? "" : profile.getProperties().get("textures").getValue();
    }
}
