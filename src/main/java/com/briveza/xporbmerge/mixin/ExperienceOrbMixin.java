package com.briveza.xporbmerge.mixin;

import com.briveza.xporbmerge.MergeableOrb;
import com.briveza.xporbmerge.OrbMerging;
import com.briveza.xporbmerge.XpOrbMergeCommon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ExperienceOrb.class)
public abstract class ExperienceOrbMixin extends Entity implements MergeableOrb {
    @Shadow public int value;
    @Shadow private int count;
    @Shadow private int age;

    private ExperienceOrbMixin(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public long xp_orb_merge$total() {
        // Long product: a cap value times a large count overflows int.
        return (long) this.value * this.count;
    }

    @Override
    public int xp_orb_merge$count() {
        return this.count;
    }

    @Override
    public int xp_orb_merge$age() {
        return this.age;
    }

    @Override
    public void xp_orb_merge$set(int value, int count, int age) {
        this.value = value;
        this.count = count;
        this.age = age;
    }

    /// Merges nearby orbs every time an orb scans for nearby entities -- the vanilla anchor
    /// for this is `scanForEntities()`.
    @Inject(method = "scanForEntities", at = @At("TAIL"))
    private void xp_orb_merge$mergeNearby(CallbackInfo ci) {
        var self = (ExperienceOrb) (Object) this;
        // Merging only on the server; subclass and removed orbs are skipped.
        if (!XpOrbMergeCommon.isActive() || !(level() instanceof ServerLevel level) || !OrbMerging.isPlainOrb(self)) {
            return;
        }

        List<ExperienceOrb> group = new ArrayList<>();
        // Self goes first so it is the orb that survives a merge.
        group.add(self);
        group.addAll(level.getEntities(EntityTypeTest.forClass(ExperienceOrb.class),
                getBoundingBox().inflate(XpOrbMergeCommon.MERGE_RADIUS),
                orb -> orb != self && OrbMerging.isPlainOrb(orb)));

        // Skipping already-merged groups avoids re-sending packets every scan.
        if (!OrbMerging.isMerged(group)) {
            OrbMerging.merge(level, group);
        }
    }

    /// Folds an incoming award into an orb already at the spot if that keeps it within the
    /// orb value cap (see `OrbMerging.addTo`). Otherwise spawns one full cap orb carrying the
    /// full units as its count, plus one orb for the remainder.
    @Inject(method = "award", at = @At("HEAD"), cancellable = true)
    private static void xp_orb_merge$awardAsOne(ServerLevel level, Vec3 pos, int amount, CallbackInfo ci) {
        if (!XpOrbMergeCommon.isActive()) {
            return;
        }
        // Vanilla's splitting award is replaced entirely whenever the mod is active, even for zero
        // amounts.
        ci.cancel();
        if (amount <= 0) {
            return;
        }

        // Only orbs inside a one-block box around the award point are candidates.
        List<ExperienceOrb> here = level.getEntities(EntityTypeTest.forClass(ExperienceOrb.class), AABB.ofSize(pos, 1, 1, 1), OrbMerging::isPlainOrb);
        for (var orb : here) {
            // The first orb with room takes the whole amount; the award is never split between
            // existing orbs.
            if (OrbMerging.addTo(level, orb, amount)) {
                return;
            }
        }

        // Example: amount 70000 spawns a cap orb with count 2 and a 4466 orb.
        if (amount >= XpOrbMergeCommon.MAX_ORB_VALUE) {
            var full = new ExperienceOrb(level, pos.x(), pos.y(), pos.z(), XpOrbMergeCommon.MAX_ORB_VALUE);
            ((MergeableOrb) full).xp_orb_merge$set(XpOrbMergeCommon.MAX_ORB_VALUE, amount / XpOrbMergeCommon.MAX_ORB_VALUE, 0);
            level.addFreshEntity(full);
        }

        if (amount % XpOrbMergeCommon.MAX_ORB_VALUE > 0) {
            level.addFreshEntity(new ExperienceOrb(level, pos.x(), pos.y(), pos.z(), amount % XpOrbMergeCommon.MAX_ORB_VALUE));
        }
    }

    /// Clears the player's XP pickup delay, so orbs are taken as soon as they're touched.
    @Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
    private void xp_orb_merge$noPickupWait(Player player, CallbackInfo ci) {
        if (!XpOrbMergeCommon.isActive() || !(player instanceof ServerPlayer)) {
            return;
        }
        // Cancelling stops vanilla from crediting an orb that is already gone.
        if (isRemoved()) {
            // A pickup sweep (see below) may already have absorbed this orb.
            ci.cancel();
            return;
        }
        // Without this, vanilla's pickup delay would let only one orb per delay through, defeating
        // the sweep.
        player.takeXpDelay = 0;
    }

    /// When a player touches one orb, touch every other orb within pickup range too on the
    /// same server tick -- so collecting one orb collects the pile.
    @Inject(method = "playerTouch", at = @At("TAIL"))
    private void xp_orb_merge$pickUpTheRest(Player player, CallbackInfo ci) {
        // The flag stops each triggered touch from starting a nested sweep.
        if (!XpOrbMergeCommon.isActive() || xp_orb_merge$sweeping || !(player instanceof ServerPlayer)) {
            return;
        }

        // While riding, reach covers both player and vehicle, matching vanilla's player pickup
        // box.
        AABB reach = player.isPassenger() && !player.getVehicle().isRemoved()
                ? player.getBoundingBox().minmax(player.getVehicle().getBoundingBox()).inflate(1, 0, 1)
                : player.getBoundingBox().inflate(1, 0.5, 1);

        var self = (ExperienceOrb) (Object) this;
        xp_orb_merge$sweeping = true;
        try {
            for (var orb : player.level().getEntitiesOfClass(ExperienceOrb.class, reach, orb -> orb != self && OrbMerging.isPlainOrb(orb))) {
                // Earlier touches in this loop can remove orbs still in the list.
                if (!orb.isRemoved()) {
                    orb.playerTouch(player);
                }
            }
        } finally {
            // Cleared in finally so an exception can't leave sweeping stuck on.
            xp_orb_merge$sweeping = false;
        }
    }

    /// Feeds values larger than any vanilla orb to the repair logic in pieces of at most
    /// vanilla's largest orb value, summing what each piece leaves over.
    @Inject(method = "repairPlayerItems", at = @At("HEAD"), cancellable = true)
    private void xp_orb_merge$repairInVanillaPieces(ServerPlayer player, int value, CallbackInfoReturnable<Integer> cir) {
        // Vanilla's repair math is only fed values no larger than its biggest orb.
        if (value <= XpOrbMergeCommon.VANILLA_MAX_ORB_VALUE) {
            // Values a vanilla orb can carry are left to vanilla.
            return;
        }

        int left = 0;
        int rest = value;
        // Example: value 6000 goes in as 2477, 2477, 1046.
        while (rest > 0) {
            int piece = Math.min(rest, XpOrbMergeCommon.VANILLA_MAX_ORB_VALUE);
            rest -= piece;
            // Each piece's leftover is summed, as if separate orbs had been picked up in turn.
            left += repairPlayerItems(player, piece);
        }
        cir.setReturnValue(left);
    }

    /// Set while a pickup sweep runs, so the touches it triggers don't start another sweep.
    @Unique
    private static boolean xp_orb_merge$sweeping;

    @Shadow
    private int repairPlayerItems(ServerPlayer player, int value) { throw new AssertionError(); }
}
