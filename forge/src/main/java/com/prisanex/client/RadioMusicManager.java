package com.prisanex.client;

import com.mojang.logging.LogUtils;
import com.prisanex.audio.AudioPlayer;
import com.prisanex.youtube.YouTubeExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

/**
 * Client-side singleton that drives one AudioPlayer and resolves YouTube links through
 * YouTubeExtractor. Extraction, track advance and skip jobs all run on one worker thread, so they
 * execute one at a time in the order they were submitted.
 */
public class RadioMusicManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private static RadioMusicManager instance;
    
    private final AudioPlayer audioPlayer;
    private final ExecutorService executorService;
    private String currentYouTubeUrl = "";
    private String currentAudioUrl = "";
    
    // Playlist management
    private List<String> playlistQueue = new ArrayList<>();
    /**
     * -1 means no track is selected. Otherwise it is a zero-based index into playlistQueue.
     */
    private int currentPlaylistIndex = -1;
    private boolean isPlaylistMode = false;
    
    // While set, track completion does not advance the playlist
    private boolean isTransitioning = false;
    
    /**
     * Raised by every new play and by stop. A job that finishes after it has changed was asked
     * for before, and drops its result.
     */
    private volatile int playRequest = 0;
    
    private RadioMusicManager() {
        this.audioPlayer = new AudioPlayer();
        // A single thread keeps the queued jobs in order. It is a daemon thread, so it never keeps
        // the JVM alive on exit.
        this.executorService = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "RadioMusicManager");
            t.setDaemon(true);
            return t;
        });
        
        // Set up completion listener for playlist progression
        audioPlayer.setCompletionListener(() -> {
            // Advance only while a playlist is active and a track is selected. stopMusic turns
            // playlist mode off and sets the index to -1, so a completion after a stop does
            // nothing here.
            if (isPlaylistMode && currentPlaylistIndex >= 0 && !isTransitioning) {
                // Automatically move to next track
                executorService.submit(() -> {
                    try {
                        // Small delay to ensure clean transition
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // Restore the interrupt flag for the executor. The advance still runs.
                        Thread.currentThread().interrupt();
                    }
                    // Runs on the worker thread, after any extraction already queued ahead of it.
                    playNextInPlaylist();
                });
            }
        });
    }
    
    /**
     * Created lazily on the first call.
     */
    public static RadioMusicManager getInstance() {
        if (instance == null) {
            instance = new RadioMusicManager();
        }
        return instance;
    }
    
    /**
     * Play a YouTube URL or playlist in order
     */
    public void playMusic(String youtubeUrl) {
        // Null, empty and whitespace-only input only produce a chat error. Playback and state are
        // left untouched.
        if (youtubeUrl != null && !youtubeUrl.trim().isEmpty()) {
            playRequest++;
            // Stop any current audio before starting new one
            if (audioPlayer.isPlaying() || audioPlayer.isPaused()) {
                // stopMusic clears the playlist state and the stored URL, and posts "Music
                // stopped" to chat.
                stopMusic();
            }
            
            currentYouTubeUrl = youtubeUrl.trim();
            
            // Check if yt-dlp is available
            if (!YouTubeExtractor.isYtDlpAvailable()) {
                String instructions = YouTubeExtractor.getInstallationInstructions();
                LOGGER.error("yt-dlp is not installed. {}", instructions);
                sendMessageToPlayer("§cError: yt-dlp is not installed!");
                sendMessageToPlayer("§7" + instructions);
                return;
            }
            
            // Check if it's a playlist URL
            if (YouTubeExtractor.isPlaylistUrl(currentYouTubeUrl)) {
                LOGGER.info("Detected playlist URL: {}", currentYouTubeUrl);
                sendMessageToPlayer("§7Extracting playlist...");
                
                // Load playlist in order (not shuffled)
                loadPlaylist(currentYouTubeUrl, false);
            } else {
                // Single video - play normally
                isPlaylistMode = false;
                // Cleared here as well, because stopMusic only ran if audio was playing or paused.
                // Leftover playlist state would make a failed single video jump into the old
                // queue.
                playlistQueue.clear();
                currentPlaylistIndex = -1;
                
                LOGGER.info("Extracting audio from YouTube URL: {}", currentYouTubeUrl);
                sendMessageToPlayer("§7Extracting audio from YouTube...");
                
                playSingleVideo(currentYouTubeUrl);
            }
        } else {
            LOGGER.error("YouTube URL is empty");
            sendMessageToPlayer("§cError: Please enter a valid YouTube URL");
        }
    }
    
    /**
     * Shuffle and play a YouTube playlist
     */
    public void shuffleAndPlay(String youtubeUrl) {
        // Same validation as playMusic. A URL that is not a playlist is rejected instead of being
        // played.
        if (youtubeUrl != null && !youtubeUrl.trim().isEmpty()) {
            playRequest++;
            // Stop any current audio before starting new one
            if (audioPlayer.isPlaying() || audioPlayer.isPaused()) {
                stopMusic();
            }
            
            currentYouTubeUrl = youtubeUrl.trim();
            
            // Check if yt-dlp is available
            if (!YouTubeExtractor.isYtDlpAvailable()) {
                String instructions = YouTubeExtractor.getInstallationInstructions();
                LOGGER.error("yt-dlp is not installed. {}", instructions);
                sendMessageToPlayer("§cError: yt-dlp is not installed!");
                sendMessageToPlayer("§7" + instructions);
                return;
            }
            
            // Check if it's a playlist URL
            if (YouTubeExtractor.isPlaylistUrl(currentYouTubeUrl)) {
                LOGGER.info("Shuffling playlist URL: {}", currentYouTubeUrl);
                sendMessageToPlayer("§7Extracting playlist...");
                
                // Load and shuffle the playlist
                loadPlaylist(currentYouTubeUrl, true);
            } else {
                sendMessageToPlayer("§cError: Not a playlist URL");
            }
        } else {
            LOGGER.error("YouTube URL is empty");
            sendMessageToPlayer("§cError: Please enter a valid YouTube URL");
        }
    }
    
    /**
     * Load playlist URLs and optionally shuffle
     */
    private void loadPlaylist(String playlistUrl, boolean shuffle) {
        int request = playRequest;
        // The listing runs on the worker. The thenAccept block runs on the thread that completes
        // the future, not on the game thread.
        CompletableFuture.supplyAsync(() -> {
            return YouTubeExtractor.extractPlaylistUrls(playlistUrl);
        }, executorService).thenAccept(videoUrls -> {
            if (request != playRequest) {
                return;
            }
            if (videoUrls != null && !videoUrls.isEmpty()) {
                // The returned list replaces the queue and is shuffled in place below, so it must
                // allow element replacement.
                playlistQueue = videoUrls;
                
                // Shuffle if requested
                if (shuffle) {
                    Collections.shuffle(playlistQueue);
                    LOGGER.info("Shuffled playlist with {} tracks", playlistQueue.size());
                    sendMessageToPlayer("§aShuffled playlist: " + playlistQueue.size() + " tracks");
                } else {
                    LOGGER.info("Loaded playlist with {} tracks", playlistQueue.size());
                    sendMessageToPlayer("§aLoaded playlist: " + playlistQueue.size() + " tracks");
                }
                
                isPlaylistMode = true;
                // Index 0 is track 1. Display code adds 1.
                currentPlaylistIndex = 0;
                
                // Start playing first track
                String firstVideoUrl = playlistQueue.get(0);
                LOGGER.info("Playing track 1/{}: {}", playlistQueue.size(), firstVideoUrl);
                sendMessageToPlayer("§7Playing track 1/" + playlistQueue.size() + "...");
                
                // playSingleVideo queues its extraction behind this block on the same worker.
                playSingleVideo(firstVideoUrl);
            } else {
                LOGGER.error("Failed to extract playlist URLs");
                sendMessageToPlayer("§cError: Could not extract playlist");
                sendMessageToPlayer("§7Make sure the playlist URL is valid");
            }
        }).exceptionally(throwable -> {
            LOGGER.error("Error during playlist extraction: {}", throwable.getMessage());
            sendMessageToPlayer("§cError: " + throwable.getMessage());
            return null;
        });
    }
    
    /**
     * Play the next track in the playlist
     */
    private void playNextInPlaylist() {
        // Reached after a stop or a finished playlist has emptied the queue. It resets everything
        // to the idle state.
        if (!isPlaylistMode || playlistQueue.isEmpty()) {
            LOGGER.info("Playlist finished or invalid");
            isPlaylistMode = false;
            playlistQueue.clear();
            currentPlaylistIndex = -1;
            sendMessageToPlayer("§7Playlist finished");
            return;
        }
        
        // The index moves before the bounds check. For example, with 3 tracks at index 2 it
        // becomes 3, and the playlist ends.
        currentPlaylistIndex++;
        
        if (currentPlaylistIndex >= playlistQueue.size()) {
            // End of playlist
            LOGGER.info("Playlist finished");
            isPlaylistMode = false;
            playlistQueue.clear();
            currentPlaylistIndex = -1;
            sendMessageToPlayer("§7Playlist finished");
            return;
        }
        
        String nextVideoUrl = playlistQueue.get(currentPlaylistIndex);
        LOGGER.info("Playing track {}/{}: {}", currentPlaylistIndex + 1, playlistQueue.size(), nextVideoUrl);
        
        sendMessageToPlayer("§7Playing track " + (currentPlaylistIndex + 1) + "/" + playlistQueue.size() + "...");
        
        // On failure, playSingleVideo calls back into this method. Unplayable tracks are skipped
        // one after another until one plays or the list runs out.
        playSingleVideo(nextVideoUrl);
    }
    
    /**
     * Play a single YouTube video
     */
    private void playSingleVideo(String videoUrl) {
        int request = playRequest;
        // Extract and play audio, streaming first
        CompletableFuture.supplyAsync(() -> {
            return YouTubeExtractor.extractAudioUrl(videoUrl);
        }, executorService).thenAccept(audioUrl -> {
            if (request != playRequest) {
                return;
            }
            if (audioUrl != null && !audioUrl.isEmpty()) {
                currentAudioUrl = audioUrl;
                LOGGER.info("Audio URL extracted successfully, starting playback...");
                
                // Check if it's a streaming URL or downloaded file
                boolean isStream = audioUrl.startsWith("http://") || audioUrl.startsWith("https://");
                
                // Acknowledge streaming/downloading immediately
                if (isStream) {
                    sendMessageToPlayer("§7Streaming audio...");
                } else {
                    sendMessageToPlayer("§7Loading audio...");
                }
                
                // Play the extracted audio
                boolean success = audioPlayer.play(audioUrl);
                if (success) {
                    if (isPlaylistMode) {
                        sendMessageToPlayer("§aNow playing: Track " + (currentPlaylistIndex + 1) + "/" + playlistQueue.size());
                    } else {
                        sendMessageToPlayer("§aNow playing: " + videoUrl);
                    }
                } else {
                    // If streaming failed, try download fallback as last resort
                    if (isStream) {
                        LOGGER.info("Streaming failed (format may not be supported), attempting download fallback...");
                        sendMessageToPlayer("§7Streaming failed, downloading instead...");
                        // The download is queued on the worker, behind any job already waiting
                        // there.
                        CompletableFuture.supplyAsync(() -> {
                            return YouTubeExtractor.extractAudioUrlWithDownload(videoUrl);
                        }, executorService).thenAccept(downloadedFile -> {
                            if (request != playRequest) {
                                return;
                            }
                            if (downloadedFile != null && !downloadedFile.isEmpty()) {
                                currentAudioUrl = downloadedFile;
                                boolean downloadSuccess = audioPlayer.play(downloadedFile);
                                if (downloadSuccess) {
                                    if (isPlaylistMode) {
                                        sendMessageToPlayer("§aNow playing: Track " + (currentPlaylistIndex + 1) + "/" + playlistQueue.size());
                                    } else {
                                        sendMessageToPlayer("§aNow playing: " + videoUrl);
                                    }
                                } else {
                                    sendMessageToPlayer("§cError: Failed to play audio. Check logs for details.");
                                    if (isPlaylistMode) {
                                        playNextInPlaylist();
                                    }
                                }
                            } else {
                                sendMessageToPlayer("§cError: Could not download audio");
                                if (isPlaylistMode) {
                                    playNextInPlaylist();
                                }
                            }
                        });
                    } else {
                        sendMessageToPlayer("§cError: Failed to play audio. Check logs for details.");
                        if (isPlaylistMode) {
                            playNextInPlaylist();
                        }
                    }
                }
            } else {
                LOGGER.error("Failed to extract audio URL from YouTube");
                sendMessageToPlayer("§cError: Could not extract audio from YouTube URL");
                // In playlist mode a failed extraction moves on to the next track instead of
                // ending playback.
                if (isPlaylistMode) {
                    // Try next track in playlist
                    playNextInPlaylist();
                } else {
                    sendMessageToPlayer("§7Make sure the URL is valid and the video is available");
                }
            }
        }).exceptionally(throwable -> {
            LOGGER.error("Error during audio extraction: {}", throwable.getMessage());
            sendMessageToPlayer("§cError: " + throwable.getMessage());
            // Same rule for thrown errors: in playlist mode the next track is tried.
            if (isPlaylistMode) {
                // Try next track in playlist
                playNextInPlaylist();
            }
            return null;
        });
    }
    
    public void pauseMusic() {
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            sendMessageToPlayer("§7Music paused");
        }
    }
    
    public void resumeMusic() {
        if (audioPlayer.isPaused()) {
            audioPlayer.resume();
            sendMessageToPlayer("§aMusic resumed");
        }
    }
    
    public void stopMusic() {
        // Resets all playback and playlist state to idle: empty URLs, playlist mode off, index -1.
        // Jobs still pending drop their results.
        playRequest++;
        isTransitioning = false; // Reset transition flag
        audioPlayer.stop();
        currentYouTubeUrl = "";
        currentAudioUrl = "";
        isPlaylistMode = false;
        playlistQueue.clear();
        currentPlaylistIndex = -1;
        sendMessageToPlayer("§7Music stopped");
    }
    
    public void skipNext() {
        if (isPlaylistMode && !playlistQueue.isEmpty()) {
            // Check if there's a next track
            if (currentPlaylistIndex >= playlistQueue.size() - 1) {
                sendMessageToPlayer("§7No next track available");
                return;
            }
            
            // Stop current audio completely before moving to next
            audioPlayer.stop();
            
            int request = playRequest;
            // Small delay to ensure clean transition
            executorService.submit(() -> {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // A stop or a new play in the meantime has emptied or replaced the list
                if (request != playRequest) {
                    return;
                }
                
                // Move to next track
                currentPlaylistIndex++;
                String videoUrl = playlistQueue.get(currentPlaylistIndex);
                LOGGER.info("Skipping to track {}/{}: {}", currentPlaylistIndex + 1, playlistQueue.size(), videoUrl);
                sendMessageToPlayer("§7Playing track " + (currentPlaylistIndex + 1) + "/" + playlistQueue.size() + "...");
                playSingleVideo(videoUrl);
            });
            
            sendMessageToPlayer("§7Skipped to next track");
        } else {
            sendMessageToPlayer("§7Not in playlist mode");
        }
    }
    
    public void skipPrevious() {
        if (isPlaylistMode && !playlistQueue.isEmpty()) {
            // Check if there's a previous track
            if (currentPlaylistIndex <= 0) {
                sendMessageToPlayer("§7No previous track available");
                return;
            }
            
            // Stop current audio completely before moving to previous
            audioPlayer.stop();
            
            int request = playRequest;
            // Small delay to ensure clean transition
            executorService.submit(() -> {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // A stop or a new play in the meantime has emptied or replaced the list
                if (request != playRequest) {
                    return;
                }
                
                // Move to previous track
                currentPlaylistIndex--;
                String videoUrl = playlistQueue.get(currentPlaylistIndex);
                LOGGER.info("Skipping to track {}/{}: {}", currentPlaylistIndex + 1, playlistQueue.size(), videoUrl);
                sendMessageToPlayer("§7Playing track " + (currentPlaylistIndex + 1) + "/" + playlistQueue.size() + "...");
                playSingleVideo(videoUrl);
            });
            
            sendMessageToPlayer("§7Skipped to previous track");
        } else {
            sendMessageToPlayer("§7Not in playlist mode");
        }
    }
    
    public boolean isPlaylistMode() {
        return isPlaylistMode;
    }
    
    public int getPlaylistSize() {
        return playlistQueue.size();
    }
    
    public int getCurrentTrackIndex() {
        // Index -1 is shown as 0.
        return currentPlaylistIndex + 1; // Return 1-based index for display
    }
    
    public void setVolume(float volume) {
        // Clamped to 0..1. For example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
        audioPlayer.setVolume(Math.max(0.0f, Math.min(1.0f, volume)));
    }
    
    public boolean isPlaying() {
        return audioPlayer.isPlaying();
    }
    
    public boolean isPaused() {
        return audioPlayer.isPaused();
    }
    
    public String getCurrentUrl() {
        return currentYouTubeUrl;
    }
    
    /**
     * The message is dropped when f_91074_ is null.
     */
    private void sendMessageToPlayer(String message) {
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_5661_(
                Component.m_237113_(message), 
                false
            );
        }
    }
    
    /**
     * Stops first so all state is reset. The executor then accepts no new jobs but lets queued
     * ones finish.
     */
    public void shutdown() {
        stopMusic();
        executorService.shutdown();
    }
}
