package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/// Stand-in for Minecraft's ExperienceOrb, with none of the game's own merging or splitting:
/// `value` experience a unit, `count` units, taken one a touch.
public class ExperienceOrb extends Entity {
    private int age;
    public int value;
    private int count = 1;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /**
     * Only ages and scans here; Minecraft's tick also moves the orb.
     */
    public void tick() {
        age++;
        scanForEntities();
    }

    private void scanForEntities() {
    }

    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount > 0) {
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
        }
    }

    public void playerTouch(Player player) {
        if (player instanceof ServerPlayer serverPlayer && player.takeXpDelay == 0) {
            player.takeXpDelay = 2;
            player.giveExperiencePoints(repairPlayerItems(serverPlayer, value));
            if (--count == 0) {
                discard();
            }
        }
    }

    /// No gear is damaged here, so all of it is left over.
    private int repairPlayerItems(ServerPlayer player, int value) {
        return value;
    }

    public int getValue() {
        return value;
    }
}
