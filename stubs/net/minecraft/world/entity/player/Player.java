package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/// Stand-in for Minecraft's Player: a pickup delay and an experience total.
public class Player extends Entity {
    public int takeXpDelay;
    public int totalExperience;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    /**
     * Only the total changes here; Minecraft's also updates level and progress.
     */
    public void giveExperiencePoints(int amount) {
        totalExperience += amount;
    }
}
