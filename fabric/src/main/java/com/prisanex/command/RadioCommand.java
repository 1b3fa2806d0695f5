/*
 * Registers two server commands, /radioplay <url> and /radiostop, that act on the radio block
 * entity the executing player is looking at. Each handler requires a player source, finds the
 * targeted radio through getTargetedRadio, then either sets the URL and starts playback or stops
 * it. On failure it sends an error and returns 0, and on success it sends a confirmation and
 * returns 1.
 */
package com.prisanex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.prisanex.block.RadioBlockEntity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Comandos para controlar la radio desde el servidor
 */
public class RadioCommand {

    /**
     * greedyString takes the rest of the line, spaces included, so "/radioplay a b" yields the URL
     * "a b".
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /radioplay <url>
        dispatcher.register(Commands.literal("radioplay")
            .then(Commands.argument("url", StringArgumentType.greedyString())
                .executes(ctx -> playAudio(ctx, StringArgumentType.getString(ctx, "url")))
            )
        );

        // /radiostop
        dispatcher.register(Commands.literal("radiostop")
            .executes(RadioCommand::stopAudio)
        );
    }

    private static int playAudio(CommandContext<CommandSourceStack> ctx, String url) {
        // Null when the command comes from the console or another source that is not a player.
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.literal("Solo jugadores pueden usar este comando"));
            return 0;
        }

        RadioBlockEntity radio = getTargetedRadio(player);
        if (radio == null) {
            ctx.getSource().sendFailure(Component.literal("§cDebes estar mirando una radio"));
            return 0;
        }

        radio.setAudioUrl(url);
        radio.playAudio();
        // Passing false means the confirmation goes only to the sender and is not broadcast to
        // operators.
        ctx.getSource().sendSuccess(() -> Component.literal("§a✓ Reproduciendo: " + url), false);
        return 1;
    }

    private static int stopAudio(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.literal("Solo jugadores pueden usar este comando"));
            return 0;
        }

        RadioBlockEntity radio = getTargetedRadio(player);
        if (radio == null) {
            ctx.getSource().sendFailure(Component.literal("§cDebes estar mirando una radio"));
            return 0;
        }

        radio.stopAudio();
        ctx.getSource().sendSuccess(() -> Component.literal("§c■ Audio detenido"), false);
        return 1;
    }

    private static RadioBlockEntity getTargetedRadio(Player player) {
        // Casts a ray up to 5 blocks along the player's view, using partial tick 0 and ignoring
        // fluids; a miss yields a type other than BLOCK and so null.
        HitResult hitResult = player.pick(5.0, 0, false);
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hitResult;
            BlockPos pos = blockHit.getBlockPos();
            Level level = player.level();

            // Only the block entity type is checked here, not the block itself.
            if (level.getBlockEntity(pos) instanceof RadioBlockEntity radio) {
                return radio;
            }
        }
        return null;
    }
}
