package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

/// Stand-in for Minecraft's EntityType: a kind of entity and its size.
public class EntityType<T extends Entity> {
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = new EntityType<>(0.5, 0.5);
    public static final EntityType<Player> PLAYER = new EntityType<>(0.6, 1.8);

    final double width;
    final double height;

    private EntityType(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
