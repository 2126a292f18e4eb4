// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO, ITEM_TOTEM_USE, UI_BUTTON_CLICK
}
