// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAND(12), LOG(17), GLASS(20), TORCH(50), CHEST(54),
    APPLE(260), BOW(261, 1), ARROW(262), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), IRON_SWORD(267, 1),
    WOOD_SWORD(268, 1), STONE_SWORD(272, 1), DIAMOND_SWORD(276, 1), DIAMOND_PICKAXE(278, 1), STICK(280), BREAD(297),
    BUCKET(325, 16), WATER_BUCKET(326, 1), SNOW_BALL(332, 16), EGG(344, 16), ENDER_PEARL(368, 16);

    private final int id;
    private final int maxStackSize;

    Material(int id) {
        this(id, 64);
    }

    Material(int id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    public int getId() {
        return id;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** The material with this name, in any case, or with this numeric id; null when there is none. */
    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equalsIgnoreCase(name) || String.valueOf(material.id).equals(name)) {
                return material;
            }
        }
        return null;
    }
}
