/*
 * Presents a radio control panel whose widgets pass user actions to the shared RadioMusicManager
 * instance, and whose drawing reads that manager back on every frame to decide what is shown. The
 * widgets are built once in m_7856_ and placed relative to the screen centre. Their click handlers
 * start, resume, shuffle, pause, stop or skip playback using the text in the URL field. Each
 * render pass then works out again which optional buttons are visible and which status and
 * playlist lines to draw, so the panel follows playback changes made by any caller, not only its
 * own clicks. Playlist detection is left to YouTubeExtractor.isPlaylistUrl, both when clicking and
 * when drawing.
 */
package com.prisanex.client;

import com.prisanex.youtube.YouTubeExtractor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class RadioScreen extends Screen {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("prisanex", "textures/gui/radio.png");
    
    private EditBox urlField;
    private Button playButton;
    private Button shuffleButton;
    private Button pauseButton;
    private Button stopButton;
    private Button skipNextButton;
    private Button skipPreviousButton;
    /**
     * The click handlers write this flag, and each render pass overwrites it with the manager's
     * state.
     */
    private boolean isPlaying = false;
    /**
     * Holds the field text from the last Play or Shuffle click, and Stop clears it back to empty.
     */
    private String currentUrl = "";
    
    public RadioScreen() {
        super(Component.m_237115_("gui.prisanex.radio.title"));
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Every widget is offset from this centre point; on a 320-pixel-wide screen x is 160, so
        // the four 60-wide main buttons start at 60, 130, 200 and 270, leaving 10-pixel gaps
        // between them.
        int x = this.f_96543_ / 2;
        int y = this.f_96544_ / 2;
        
        // YouTube URL input field (rendered manually in m_88315_)
        this.urlField = new EditBox(
            this.f_96547_,
            x - 100,
            y - 40,
            200,
            20,
            Component.m_237115_("gui.prisanex.radio.url")
        );
        this.urlField.m_94199_(200);
        this.urlField.m_94144_("https://music.youtube.com/watch?v=lYBUbBu4W08&si=pJxeHDiec_HAdS6v");
        this.m_7787_(this.urlField);
        
        // Play button
        this.playButton = Button.m_253074_(
            Component.m_237115_("gui.prisanex.radio.play"),
            button -> {
                // The field text is captured on every click, but the resume branch ignores it:
                // editing the URL while paused and pressing Play continues the old track instead
                // of loading the new one.
                this.currentUrl = this.urlField.m_94155_();
                RadioMusicManager manager = RadioMusicManager.getInstance();
                
                // If paused, resume instead of starting new playback
                if (manager.isPaused()) {
                    manager.resumeMusic();
                    this.isPlaying = true;
                    sendAcknowledgment("§aResuming playback...");
                } else {
                    // Acknowledge user input and start playback
                    this.isPlaying = true;
                    
                    // Check if it's a playlist
                    if (YouTubeExtractor.isPlaylistUrl(this.currentUrl)) {
                        // The acknowledgment is sent before playMusic is called, so the loading
                        // message is queued before playback is requested.
                        sendAcknowledgment("§7Loading playlist...");
                    } else {
                        sendAcknowledgment("§7Loading audio...");
                    }
                    
                    manager.playMusic(this.currentUrl);
                }
                
                // Every Play click ends with m_7379_, whether it resumed playback or started a new
                // one.
                this.m_7379_();
            }
        ).m_252987_(x - 100, y, 60, 20).m_253136_();
        this.m_142416_(this.playButton);
        
        // Shuffle button
        this.shuffleButton = Button.m_253074_(
            Component.m_237115_("gui.prisanex.radio.shuffle"),
            button -> {
                this.currentUrl = this.urlField.m_94155_();
                RadioMusicManager manager = RadioMusicManager.getInstance();
                
                // Check if it's a playlist before attempting to shuffle
                if (YouTubeExtractor.isPlaylistUrl(this.currentUrl)) {
                    sendAcknowledgment("§7Shuffling playlist...");
                    manager.shuffleAndPlay(this.currentUrl);
                } else {
                    // Shuffle is only requested for URLs the extractor recognises as playlists;
                    // any other text only produces an error line in chat and makes no manager
                    // call.
                    sendAcknowledgment("§cNot a playlist URL");
                }
                
                this.m_7379_();
            }
        ).m_252987_(x - 30, y, 60, 20).m_253136_();
        this.m_142416_(this.shuffleButton);
        
        // Hide shuffle button initially (only show for playlists)
        this.shuffleButton.f_93624_ = false;
        
        // Pause button
        this.pauseButton = Button.m_253074_(
            Component.m_237115_("gui.prisanex.radio.pause"),
            button -> {
                RadioMusicManager manager = RadioMusicManager.getInstance();
                // Pressing Pause when the manager is not playing, including when it is already
                // paused, does nothing.
                if (manager.isPlaying()) {
                    manager.pauseMusic();
                    this.isPlaying = false;
                }
            }
        ).m_252987_(x + 40, y, 60, 20).m_253136_();
        this.m_142416_(this.pauseButton);
        
        // Stop button
        this.stopButton = Button.m_253074_(
            Component.m_237115_("gui.prisanex.radio.stop"),
            button -> {
                RadioMusicManager manager = RadioMusicManager.getInstance();
                // The local URL and flag are cleared whatever state the manager was in.
                manager.stopMusic();
                this.isPlaying = false;
                this.currentUrl = "";
            }
        ).m_252987_(x + 110, y, 60, 20).m_253136_();
        this.m_142416_(this.stopButton);
        
        // Skip Previous button (for playlists)
        this.skipPreviousButton = Button.m_253074_(
            Component.m_237113_("◀◀"),
            button -> {
                RadioMusicManager manager = RadioMusicManager.getInstance();
                manager.skipPrevious();
            }
        ).m_252987_(x - 100, y + 30, 40, 20).m_253136_();
        this.m_142416_(this.skipPreviousButton);
        
        // Skip Next button (for playlists)
        this.skipNextButton = Button.m_253074_(
            Component.m_237113_("▶▶"),
            button -> {
                RadioMusicManager manager = RadioMusicManager.getInstance();
                manager.skipNext();
            }
        ).m_252987_(x + 60, y + 30, 40, 20).m_253136_();
        this.m_142416_(this.skipNextButton);
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The base render draws the background and the added widgets, so it runs first and the
        // text below is drawn over them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        int x = this.f_96543_ / 2;
        int y = this.f_96544_ / 2;
        
        // Draw title
        graphics.m_280430_(this.f_96547_, this.f_96539_, x - this.f_96547_.m_92852_(this.f_96539_) / 2, y - 80, 0xFFFFFF);
        
        // Draw URL label
        graphics.m_280430_(this.f_96547_, Component.m_237115_("gui.prisanex.radio.url"), x - 100, y - 55, 0xFFFFFF);
        
        // Render URL input field
        if (this.urlField != null) {
            this.urlField.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
        
        // Update button states based on actual playback
        RadioMusicManager manager = RadioMusicManager.getInstance();
        // State is pulled from the manager on every frame, so the local flag mirrors real playback
        // rather than what the last click assumed.
        this.isPlaying = manager.isPlaying();
        
        // Update Play button state based on pause status
        if (manager.isPaused()) {
            this.playButton.m_93666_(Component.m_237115_("gui.prisanex.radio.play"));
        }
        
        // Show/hide shuffle button based on playlist detection
        String currentUrlValue = this.urlField != null ? this.urlField.m_94155_() : "";
        boolean isPlaylistUrl = YouTubeExtractor.isPlaylistUrl(currentUrlValue);
        // Visibility follows the field text as it is typed. The shuffle button appears as soon as
        // the entered URL is recognised as a playlist and disappears when it no longer is.
        this.shuffleButton.f_93624_ = isPlaylistUrl;
        
        // Show/hide playlist navigation buttons based on playlist mode
        if (manager.isPlaylistMode()) {
            // Show playlist info
            String playlistInfo = "§bPlaylist: " + manager.getCurrentTrackIndex() + "/" + manager.getPlaylistSize();
            // The line is centred by subtracting half its pixel width from the centre, so a
            // 90-pixel-wide label starts at x - 45.
            graphics.m_280614_(this.f_96547_, Component.m_237113_(playlistInfo), 
                              x - this.f_96547_.m_92895_(playlistInfo) / 2, y + 25, 0xFFFF, false);
            
            // Show skip buttons
            this.skipPreviousButton.f_93624_ = true;
            this.skipNextButton.f_93624_ = true;
        } else {
            // Hide skip buttons
            this.skipPreviousButton.f_93624_ = false;
            this.skipNextButton.f_93624_ = false;
        }
        
        // Draw status text
        String statusText = "";
        int statusColor = 0xFFFFFF;
        // Playing takes precedence over paused. Stopped is shown only while the manager still
        // holds a non-empty URL; with no URL at all, no status line is drawn.
        if (manager.isPlaying()) {
            statusText = "§aPlaying";
            statusColor = 0x00FF00;
        } else if (manager.isPaused()) {
            statusText = "§ePaused";
            statusColor = 0xFFFF00;
        } else if (!manager.getCurrentUrl().isEmpty()) {
            statusText = "§7Stopped";
            statusColor = 0x888888;
        }
        
        if (!statusText.isEmpty()) {
            graphics.m_280614_(this.f_96547_, Component.m_237113_(statusText), 
                              x - this.f_96547_.m_92895_(statusText) / 2, y + 55, statusColor, false);
        }
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
    
    public void open() {
        Minecraft.m_91087_().m_91152_(this);
    }
    
    private void sendAcknowledgment(String message) {
        // When no player is present, the message is dropped without any output.
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_5661_(
                Component.m_237113_(message),
                false
            );
        }
    }
}
