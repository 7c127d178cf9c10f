/*
 * Decides whether a player meets one configured requirement and supplies the text to show when
 * they do not. The section's "type" is lowercased once: "none" and any unrecognised type pass,
 * "placeholder" compares a PlaceholderAPI value with "value" using "sign", and "permission" checks
 * a permission node. GetExplain prefers the section's colour-parsed "fail-message" and otherwise
 * uses a language entry for the type. The no-argument constructor gives an always-passing
 * condition with no section.
 */
package cn.melvetro.flipcard.util;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.manager.LanguageManager;
import cn.melvetro.flipcard.support.PlaceholderAPISupport;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class Condition {
    private ConfigurationSection section;
    private String type;
    public Condition(ConfigurationSection section){
        this.section=section;
        this.type=section.getString("type","none").toLowerCase();
    }
    /**
     * Leaves section null, which CheckCondition and GetExplain never reach because type "none"
     * returns before the section is read.
     */
    public Condition(){
        this.type="none";
    }
    public boolean CheckCondition(Player player){
        if((this.type.equals("none")))
            return true;
        if((this.type.equals("placeholder"))){
            return GetPlaceholderCondition(player);
        }
        if((this.type.equals("permission"))){
            return GetPermissionCondition(player);
        }
        // Unknown types are treated as met.
        return true;
    }
    public String GetExplain(){
        if((this.type.equals("placeholder"))){
            if(section.getString("fail-message")!=null)
                return FlipCard.parseColor(section.getString("fail-message"));
            return LanguageManager.getText("condition-placeholder-cost");
        }
        if((this.type.equals("permission"))){
            if(section.getString("fail-message")!=null)
                return FlipCard.parseColor(section.getString("fail-message"));
            return LanguageManager.getText("condition-permission-cost");
        }
        return LanguageManager.getText("condition-none");
    }
    public boolean GetPlaceholderCondition(Player player){
        // Without PlaceholderAPI a placeholder condition always fails, unlike an incomplete entry,
        // which passes.
        if (!PlaceholderAPISupport.isPlaceholderAPILoaded())
            return false;
        String placeholder=section.getString("placeholder");
        String sign=section.getString("sign");
        String value=section.getString("value");
        // An entry missing any of the three keys is treated as met.
        if(placeholder==null || sign==null|| value==null)
            return true;

        // "==" compares the resolved placeholder as text and "*=" checks that it contains the
        // value. ">=", ">", "<=", "<" and "=" compare both sides as numbers, and text that is not
        // a number fails. An unrecognised sign passes.
        if(sign.equals("==")){
            placeholder= PlaceholderAPI.setPlaceholders(player,placeholder);
            if(!(placeholder.equals(value)))return false;
        }
        if(sign.equals("*=")){
            placeholder=PlaceholderAPI.setPlaceholders(player,placeholder);
            if(!(placeholder.contains(value)))return false;
        }
        if(sign.equals(">=")){
            // With placeholder "%player_level%", sign ">=" and value "10", a player whose
            // placeholder resolves to "12" passes and one at "8" fails.
            placeholder=PlaceholderAPI.setPlaceholders(player,placeholder);
            if(!(StringMath.toNumber(placeholder)>=StringMath.toNumber(value)))return false;
        }
        if(sign.equals(">")){
            placeholder=PlaceholderAPI.setPlaceholders(player,placeholder);
            if(!(StringMath.toNumber(placeholder)>StringMath.toNumber(value)))return false;
        }
        if(sign.equals("<=")){
            placeholder=PlaceholderAPI.setPlaceholders(player,placeholder);
            if(!(StringMath.toNumber(placeholder)<=StringMath.toNumber(value)))return false;
        }
        if(sign.equals("<")){
            placeholder=PlaceholderAPI.setPlaceholders(player,placeholder);
            if(!(StringMath.toNumber(placeholder)<StringMath.toNumber(value)))return false;
        }
        if(sign.equals("=")){
            placeholder=PlaceholderAPI.setPlaceholders(player,placeholder);
            if(!(StringMath.toNumber(placeholder)==StringMath.toNumber(value)))return false;
        }
        return true;
    }
    public boolean GetPermissionCondition(Player player){

        String permission=section.getString("permission");
        // A missing permission key passes.
        if(permission==null)return true;
        return player.hasPermission(section.getString("permission"));
    }
}
