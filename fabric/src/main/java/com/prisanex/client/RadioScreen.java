/*
 * Lets the player enter an audio URL for one radio block and start or stop it. init lays out a
 * text box and three buttons around the screen centre. Play accepts the text only if it starts
 * with one of two Discord CDN prefixes; it then sends a PlayRadioPayload carrying the block
 * position and also sets the URL and starts playback on the local block entity. Stop does the same
 * with a StopRadioPayload. Each frame, extractRenderState draws a title, a hint and a status line
 * read from the block entity, and closing restores the screen that was open before.
 */
package com.prisanex.client;

import com.prisanex.block.RadioBlockEntity;
import com.prisanex.network.PlayRadioPayload;
import com.prisanex.network.StopRadioPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Pantalla de la GUI del Radio - Cliente
 */
public class RadioScreen extends Screen {

    /**
     * Block entity whose URL and play state this screen reads and changes directly on the client.
     */
    private final RadioBlockEntity radioEntity;
    /**
     * Sent in both packets so the receiving side can find the same radio.
     */
    private final BlockPos blockPos;
    /**
     * Screen to return to in onClose.
     */
    private final Screen parent;

    /**
     * Widgets are rebuilt whenever init runs again, for example when the window is resized.
     */
    private EditBox urlInput;
    private Button playButton;
    private Button stopButton;
    private Button closeButton;

    public RadioScreen(RadioBlockEntity radioEntity, BlockPos pos, Screen parent) {
        super(Component.literal("Radio"));
        this.radioEntity = radioEntity;
        this.blockPos = pos;
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();

        // Every widget and text line is placed relative to this centre; with a width of 400,
        // centerX is 200 and the URL box spans x 50 to 350.
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Campo de entrada de URL
        this.urlInput = new EditBox(
            this.font,
            centerX - 150,
            centerY - 30,
            300,
            20,
            Component.literal("URL")
        );
        // Caps typed or pasted input at 500 characters.
        this.urlInput.setMaxLength(500);
        // Pre-fills the box with the radio's current URL, so reopening the screen shows what was
        // last set.
        this.urlInput.setValue(radioEntity.getAudioUrl());
        this.urlInput.setHint(Component.literal("Ingresa la URL del audio..."));
        this.addRenderableWidget(this.urlInput);

        // Botón Play
        this.playButton = Button.builder(
            Component.literal("▶ Play"),
            button -> {
                // Checks run in order: empty text only logs, while a wrong prefix also tells the
                // player in chat.
                String url = urlInput.getValue();
                if (url.isEmpty()) {
                    System.out.println("[RadioCraft GUI] ERROR: URL vacía");
                    return;
                }

                // Validar que sea de Discord CDN
                if (!isValidDiscordUrl(url)) {
                    // The § codes colour the chat lines, red for the error and yellow for the
                    // example.
                    System.out.println("[RadioCraft GUI] ERROR: URL no válida. Solo se permiten URLs de Discord CDN");
                    // Mostrar mensaje al jugador
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.sendSystemMessage(
                            Component.literal("§c[RadioCraft] Error: Solo se permiten URLs de Discord CDN"));
                        minecraft.player.sendSystemMessage(
                            Component.literal("§e[RadioCraft] Ejemplo: https://cdn.discordapp.com/attachments/..."));
                    }
                    return;
                }

                // The packet goes out before local playback starts, and local playback does not
                // wait for any reply.
                System.out.println("[RadioCraft GUI] Enviando packet PlayRadio: url=" + url);
                // Enviar al servidor para sincronizar en multiplayer
                ClientPlayNetworking.send(new PlayRadioPayload(blockPos, url));
                // Localmente reproducir también
                radioEntity.setAudioUrl(url);
                radioEntity.playAudio();
            }
        ).bounds(centerX - 100, centerY + 10, 95, 20).build();
        this.addRenderableWidget(playButton);

        // Botón Stop
        this.stopButton = Button.builder(
            Component.literal("■ Stop"),
            button -> {
                // Stop has no checks and always sends the packet, even if nothing is playing.
                System.out.println("[RadioCraft GUI] Enviando packet StopRadio");
                // Enviar al servidor para sincronizar en multiplayer
                ClientPlayNetworking.send(new StopRadioPayload(blockPos));
                // Localmente parar también
                radioEntity.stopAudio();
            }
        ).bounds(centerX + 5, centerY + 10, 95, 20).build();
        this.addRenderableWidget(stopButton);

        // Botón Cerrar
        this.closeButton = Button.builder(
            Component.literal("Cerrar"),
            button -> this.onClose()
        ).bounds(centerX - 50, centerY + 40, 100, 20).build();
        this.addRenderableWidget(closeButton);
    }

    /**
     * Status is read from the block entity on every frame, so it changes as soon as playback
     * starts or stops.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Título
        graphics.text(
            this.font,
            "Radio - Reproductor de Audio",
            centerX - this.font.width("Radio - Reproductor de Audio") / 2,
            centerY - 60,
            0xFFFFFFFF,
            true
        );

        // Indicaciones
        String instructions = "Solo URLs de Discord CDN (cdn.discordapp.com)";
        graphics.text(
            this.font,
            instructions,
            centerX - this.font.width(instructions) / 2,
            centerY - 45,
            0xFFFFA500,
            true
        );

        // Estado
        String status = radioEntity.isPlaying() ? "▶ Reproduciendo..." : "■ Detenido";
        // Colours are ARGB with full alpha: green while playing, red when stopped.
        int statusColor = radioEntity.isPlaying() ? 0xFF00FF00 : 0xFFFF0000;
        graphics.text(
            this.font,
            status,
            centerX - this.font.width(status) / 2,
            centerY + 70,
            statusColor,
            true
        );
    }

    @Override
    public void onClose() {
        // Also reached by the Close button, since its handler calls this method.
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the screen is open.
        return false;
    }

    /**
     * Valida que la URL solo sea de Discord CDN
     */
    private boolean isValidDiscordUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }

        return url.startsWith("https://cdn.discordapp.com/") ||
               url.startsWith("https://media.discordapp.net/");
    }
}
