package com.prisanex.audio;

import com.mojang.logging.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Simple audio player for streaming radio
 * 
 * Plays local files through the Java Sound API and HTTP(S) streams,
 * transcoded to PCM by FFmpeg when it is available.
 */
public class AudioPlayer {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    /**
     * A Clip for local files. HTTP streams may never end, so they get a SourceDataLine that the
     * playback thread writes as the stream arrives.
     */
    private DataLine currentLine;
    private AudioInputStream audioStream;
    private final AtomicBoolean isPlaying = new AtomicBoolean(false);
    private final AtomicBoolean isPaused = new AtomicBoolean(false);
    private Thread playbackThread;
    private String currentUrl;
    private Runnable onPlaybackComplete;
    /**
     * This is written by stop() and by the line-listener thread, so it is volatile to keep both
     * sides in view of each other's writes.
     */
    private volatile boolean completionNotified = false;
    
    /**
     * Play audio from URL or file path
     * 
     * @param audioUrlOrPath URL or local file path to audio
     * @return true if playback started successfully
     */
    public boolean play(String audioUrlOrPath) {
        // stop() clears currentUrl and kills any running FFmpeg process, so it has to run before
        // currentUrl and ffmpegProcess are set for the new track. A track that ended by itself
        // still holds its line and stream, so stop() runs for it too.
        if (isPlaying.get() || currentLine != null) {
            stop();
        }
        
        currentUrl = audioUrlOrPath;
        
        try {
            InputStream inputStream;
            boolean isStreaming = false;
            
            // Check if it's a URL or local file
            if (audioUrlOrPath.startsWith("http://") || audioUrlOrPath.startsWith("https://")) {
                // Try FFmpeg first - it's better at handling unusual streams like WebM/Opus
                LOGGER.info("Attempting to stream from URL: {}", audioUrlOrPath);
                
                // Check if FFmpeg is available
                if (isFfmpegAvailable()) {
                    LOGGER.info("FFmpeg available, using it to transcode stream to PCM...");
                    inputStream = createFfmpegStream(audioUrlOrPath);
                    if (inputStream == null) {
                        LOGGER.error("Failed to create FFmpeg stream");
                        return false;
                    }
                    isStreaming = true;
                    LOGGER.info("FFmpeg streaming pipeline established");
                } else {
                    // FFmpeg not available - try direct streaming anyway, might work for some streams
                    LOGGER.info("FFmpeg not available, attempting direct stream (may fail for WebM/Opus)...");
                    // Without FFmpeg the raw HTTP body goes straight to AudioSystem, which must
                    // recognize its container on its own.
                    URL url = new URL(audioUrlOrPath);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36");
                    connection.setRequestProperty("Accept", "*/*");
                    connection.setRequestProperty("Range", "bytes=0-");
                    // The connect timeout is 10 s and the read timeout is 30 s, so a stalled
                    // server makes connect or reads throw instead of hanging play().
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.connect();
                    inputStream = connection.getInputStream();
                    isStreaming = true;
                    LOGGER.info("Direct streaming connection established");
                }
            } else {
                // Local file - use FileInputStream
                LOGGER.info("Loading audio from file: {}", audioUrlOrPath);
                File audioFile = new File(audioUrlOrPath);
                // A missing file returns false before any stream is opened.
                if (!audioFile.exists()) {
                    LOGGER.error("Audio file does not exist: {}", audioUrlOrPath);
                    return false;
                }
                inputStream = new FileInputStream(audioFile);
            }
            
            // Wrap stream in BufferedInputStream for better performance with streams
            // AudioSystem needs mark/reset support which most streams don't have
            // For FFmpeg streams, we already have PCM, so larger buffer is OK
            int bufferSize = isStreaming ? 8192 : 4096; // Smaller buffer for non-streams
            // AudioSystem.getAudioInputStream(InputStream) needs mark/reset to probe the header,
            // and BufferedInputStream supplies that for file, HTTP and process streams.
            BufferedInputStream bufferedStream = new BufferedInputStream(inputStream, bufferSize);
            
            // Get audio input stream
            // Note: Don't close bufferedStream here - AudioSystem needs it
            AudioFormat baseFormat;
            // ffmpegProcess being non-null is what marks this as the FFmpeg path, since the direct
            // HTTP path also sets isStreaming. The fixed format here must match the -f s16le, -ar
            // 44100 and -ac 2 arguments in createFfmpegStream: 2 channels times 2 bytes gives the
            // frame size of 4. A length of -1 means the frame count is unknown.
            try {
                // For FFmpeg streams, we already have PCM - skip format detection
                if (isStreaming && ffmpegProcess != null) {
                    // FFmpeg already transcoded to PCM - use it directly
                    baseFormat = new AudioFormat(
                        AudioFormat.Encoding.PCM_SIGNED,
                        44100.0f, // Sample rate from FFmpeg
                        16,
                        2, // Stereo
                        4, // Frame size
                        44100.0f,
                        false
                    );
                    LOGGER.info("Using FFmpeg-transcoded PCM format: {} Hz, {} channels", 
                        baseFormat.getSampleRate(), baseFormat.getChannels());
                    
                    // Create audio input stream directly from PCM stream
                    // FFmpeg output is already PCM, so we can read it directly
                    audioStream = new AudioInputStream(bufferedStream, baseFormat, -1);
                } else {
                    // Get audio input stream from buffered stream
                    // AudioSystem will handle format detection internally
                    audioStream = AudioSystem.getAudioInputStream(bufferedStream);
                    baseFormat = audioStream.getFormat();
                    LOGGER.info("Audio format detected: {}, sample rate: {}, channels: {}", 
                        baseFormat.getEncoding(), baseFormat.getSampleRate(), baseFormat.getChannels());
                }
            } catch (UnsupportedAudioFileException e) {
                // If it's a stream, FFmpeg transcoding should have handled it
                // If we still get here, the stream format is truly unsupported
                if (isStreaming) {
                    // Reaching here while streaming means the direct HTTP connection was used,
                    // because the FFmpeg path skips format detection.
                    LOGGER.warn("Stream format not directly supported by Java Sound API: {}", e.getMessage());
                    LOGGER.warn("FFmpeg transcoding should have handled this. Falling back to download...");
                    // Close the stream and try to download instead
                    try {
                        bufferedStream.close();
                        if (ffmpegProcess != null && ffmpegProcess.isAlive()) {
                            ffmpegProcess.destroyForcibly();
                        }
                        // false is returned without rethrowing, so the outer catch does not log
                        // this as an error as well.
                        return false; // Let caller try downloading instead
                    } catch (IOException closeEx) {
                        return false;
                    }
                }
                // For local files the file is closed and the exception reaches the outer catch,
                // which logs it and returns false.
                bufferedStream.close();
                throw e;
            }
            
            // Create target format (PCM for better compatibility with Java Sound API)
            // Note: Some decoders (especially MP3) already output PCM, but we ensure 16-bit signed PCM
            AudioFormat targetFormat = new AudioFormat(
                AudioFormat.Encoding.PCM_SIGNED,
                baseFormat.getSampleRate() > 0 ? baseFormat.getSampleRate() : 44100.0f, // Fallback to 44.1kHz
                16, // 16-bit audio
                baseFormat.getChannels() > 0 ? baseFormat.getChannels() : 2, // Stereo fallback
                (baseFormat.getChannels() > 0 ? baseFormat.getChannels() : 2) * 2, // frame size
                baseFormat.getSampleRate() > 0 ? baseFormat.getSampleRate() : 44100.0f,
                false // little endian
            );
            
            // Convert if needed
            if (!baseFormat.matches(targetFormat)) {
                LOGGER.info("Converting audio format from {} to PCM...", baseFormat.getEncoding());
                try {
                    // Convert to PCM for Java Sound API compatibility
                    audioStream = AudioSystem.getAudioInputStream(targetFormat, audioStream);
                    LOGGER.info("Format conversion successful");
                } catch (Exception e) {
                    LOGGER.error("Failed to convert audio format: {}", e.getMessage());
                    // The stream is closed on every early failure return after it has been opened,
                    // because no clip owns it yet.
                    audioStream.close();
                    return false;
                }
            }
            
            // Get clip
            DataLine.Info info = new DataLine.Info(isStreaming ? SourceDataLine.class : Clip.class, audioStream.getFormat());
            if (!AudioSystem.isLineSupported(info)) {
                LOGGER.error("Audio format not supported: {}", audioStream.getFormat());
                audioStream.close();
                return false;
            }
            
            currentLine = (DataLine) AudioSystem.getLine(info);
            if (currentLine instanceof Clip clip) {
                // Clip.open loads the file's audio data into memory before start() can play it, and
                // the thread calling play() waits for that.
                clip.open(audioStream);
            } else {
                ((SourceDataLine) currentLine).open(audioStream.getFormat());
            }
            AudioInputStream stream = audioStream;
            
            // Start playback in separate thread
            playbackThread = new Thread(() -> {
                try {
                    isPaused.set(false);
                    
                    // Start clip
                    if (currentLine != null) {
                        // Reset completion flag for new playback
                        completionNotified = false;
                        
                        // Clip.stop() also fires STOP, both from pause() and from stop(). The
                        // isPaused, isPlaying and completionNotified checks are what separate the
                        // natural end of a track from those calls.
                        currentLine.addLineListener(event -> {
                            // Only notify on actual completion, not on manual stops
                            if (event.getType() == LineEvent.Type.STOP 
                                && !isPaused.get() 
                                && isPlaying.get()
                                && !completionNotified) {
                                // Mark as notified immediately to prevent duplicate calls
                                completionNotified = true;
                                // Let it complete naturally - enable next track auto-play
                                isPlaying.set(false);
                                LOGGER.info("Audio playback finished naturally");
                                // Notify completion listener on a separate thread after delay
                                if (onPlaybackComplete != null) {
                                    // The callback runs on its own thread after a 100 ms wait
                                    // instead of inside the line-event dispatch. It still runs if
                                    // the sleep is interrupted.
                                    new Thread(() -> {
                                        try {
                                            // Wait a bit to ensure clip is fully stopped and resources are released
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            Thread.currentThread().interrupt();
                                        }
                                        onPlaybackComplete.run();
                                    }, "PlaybackCompletion").start();
                                }
                            }
                        });
                        
                        currentLine.start();
                        LOGGER.info("Audio playback started");
                        if (currentLine instanceof SourceDataLine line) {
                            // While paused the line takes nothing, so the rest of a chunk waits
                            // for resume. stop() ends both loops.
                            byte[] buffer = new byte[line.getBufferSize()];
                            for (int n; isPlaying.get() && (n = stream.read(buffer)) > 0; ) {
                                for (int off = 0; off < n && isPlaying.get(); off += line.write(buffer, off, n - off)) {
                                    if (isPaused.get()) {
                                        Thread.sleep(100);
                                    }
                                }
                            }
                            // The end of the stream stops the line, whose STOP event reports the
                            // natural end of the track.
                            line.drain();
                            line.stop();
                        }
                        
                        // Wait for clip to finish or be stopped
                        while ((currentLine != null && currentLine.isActive()) || isPaused.get()) {
                            if (currentLine == null) break;
                            Thread.sleep(100);
                        }
                    }
                } catch (InterruptedException e) {
                    LOGGER.warn("Playback thread interrupted");
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    // A stream read that fails because stop() closed the stream is no error.
                    if (isPlaying.get()) {
                        LOGGER.error("Error during playback: {}", e.getMessage());
                    }
                    isPlaying.set(false);
                }
            });
            
            // Set before the thread runs, so that a play() or playing check right after this call
            // sees this track playing.
            isPlaying.set(true);
            playbackThread.start();
            return true;
            
        } catch (UnsupportedAudioFileException e) {
            LOGGER.error("Unsupported audio file format: {}", e.getMessage());
            return false;
        } catch (LineUnavailableException e) {
            LOGGER.error("Audio line unavailable: {}", e.getMessage());
            return false;
        } catch (IOException e) {
            LOGGER.error("IO error loading audio: {}", e.getMessage());
            return false;
        } catch (Exception e) {
            LOGGER.error("Unexpected error: {}", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Pause playback
     */
    public void pause() {
        if (currentLine != null && isPlaying.get() && !isPaused.get()) {
            // Set before stop(), whose STOP event must not be taken for the end of the track.
            isPaused.set(true);
            currentLine.stop();
            LOGGER.info("Audio paused");
        }
    }
    
    /**
     * Resume playback
     */
    public void resume() {
        if (currentLine != null && isPaused.get()) {
            currentLine.start();
            isPaused.set(false);
            LOGGER.info("Audio resumed");
        }
    }
    
    /**
     * Stop playback
     */
    public void stop() {
        isPlaying.set(false);
        isPaused.set(false);
        // These flags are set before currentLine.stop() below, because that stop fires a STOP
        // event. The completion listener then sees isPlaying false and completionNotified true, so
        // a manual stop is not reported as a finished track.
        completionNotified = true; // Prevent completion callback when manually stopping
        
        if (currentLine != null) {
            currentLine.stop();
            currentLine.close();
            currentLine = null;
        }
        if (audioStream != null) {
            try {
                audioStream.close();
            } catch (IOException e) {
                LOGGER.warn("Error closing audio stream: {}", e.getMessage());
            }
            audioStream = null;
        }
        if (playbackThread != null && playbackThread.isAlive()) {
            playbackThread.interrupt();
        }
        
        // Stop FFmpeg process if running
        if (ffmpegProcess != null && ffmpegProcess.isAlive()) {
            LOGGER.info("Stopping FFmpeg transcoding process...");
            ffmpegProcess.destroyForcibly();
            try {
                // The wait is bounded at 2 seconds, so stop() returns even if the process lingers.
                ffmpegProcess.waitFor(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ffmpegProcess = null;
        }
        
        // Clean up temporary file if it was downloaded
        if (currentUrl != null && !currentUrl.startsWith("http")) {
            try {
                File tempFile = new File(currentUrl);
                if (tempFile.exists() && tempFile.getName().startsWith("prisanex_audio_")) {
                    // Only delete temp files we created
                    tempFile.delete();
                    LOGGER.info("Cleaned up temporary audio file");
                }
            } catch (Exception e) {
                LOGGER.debug("Could not delete temp file: {}", e.getMessage());
            }
        }
        // The flags are reset again after cleanup, and currentUrl is cleared last, because the
        // temp-file check above reads it.
        isPlaying.set(false); // Will be set to true when starts playing
        isPaused.set(false);
        currentUrl = null;
        LOGGER.info("Audio stopped");
    }
    
    /**
     * Set volume (0.0 to 1.0)
     */
    public void setVolume(float volume) {
        if (currentLine != null) {
            try {
                FloatControl gainControl = (FloatControl) currentLine.getControl(FloatControl.Type.MASTER_GAIN);
                float min = gainControl.getMinimum();
                float max = gainControl.getMaximum();
                // The volume is mapped linearly across the gain range in decibels. For example,
                // with min -80 and max 6, a volume of 0.5 gives -37 dB. Values outside 0..1 fall
                // outside the range, and setValue rejects them with IllegalArgumentException,
                // which leads into the VOLUME fallback.
                float gain = min + (max - min) * volume;
                gainControl.setValue(gain);
            } catch (IllegalArgumentException e) {
                // Master gain not available - fall back to volume control
                try {
                    FloatControl volumeControl = (FloatControl) currentLine.getControl(FloatControl.Type.VOLUME);
                    volumeControl.setValue(volume);
                } catch (IllegalArgumentException ex) {
                    LOGGER.warn("Volume control not available for this audio format");
                }
            }
        }
    }
    
    /**
     * Check if currently playing
     */
    public boolean isPlaying() {
        // The isPlaying flag stays true while paused, so "playing" here excludes the paused state.
        return isPlaying.get() && !isPaused.get();
    }
    
    /**
     * Check if currently paused
     */
    public boolean isPaused() {
        return isPaused.get();
    }
    
    /**
     * Get current playback URL
     */
    public String getCurrentUrl() {
        return currentUrl;
    }
    
    /**
     * Set completion listener
     */
    public void setCompletionListener(Runnable listener) {
        this.onPlaybackComplete = listener;
    }
    
    /**
     * Get the prisanex/tools directory path
     * Returns the path to prisanex/tools in the Minecraft game directory
     */
    private String getPrisaNexToolsDir() {
        // This returns null when the tools directory does not exist. The hard-coded .minecraft
        // locations are tried only if resolving the game directory throws.
        try {
            Path gameDir = FMLPaths.GAMEDIR.get();
            String mcDir = gameDir.toAbsolutePath().toString();
            String toolsPath = mcDir + File.separator + "prisanex" + File.separator + "tools";
            File toolsDir = new File(toolsPath);
            if (toolsDir.exists() && toolsDir.isDirectory()) {
                return toolsPath;
            }
        } catch (Exception | NoClassDefFoundError e) {
            // FMLPaths not available or error - try common Minecraft directory locations
            String mcDir;
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                String appData = System.getenv("APPDATA");
                if (appData != null) {
                    mcDir = appData + File.separator + ".minecraft";
                } else {
                    mcDir = System.getProperty("user.home") + File.separator + ".minecraft";
                }
            } else {
                mcDir = System.getProperty("user.home") + File.separator + ".minecraft";
            }
            String toolsPath = mcDir + File.separator + "prisanex" + File.separator + "tools";
            File toolsDir = new File(toolsPath);
            if (toolsDir.exists() && toolsDir.isDirectory()) {
                return toolsPath;
            }
        }
        return null;
    }
    
    /**
     * Check if FFmpeg is available in system PATH or in prisanex/tools directory
     */
    private boolean isFfmpegAvailable() {
        // First, check prisanex/tools directory
        String toolsDir = getPrisaNexToolsDir();
        String ffmpegPath = null;
        
        if (toolsDir != null) {
            LOGGER.debug("Checking for portable ffmpeg in: {}", toolsDir);
            // Check for ffmpeg.exe in the tools directory
            String[] ffmpegPaths = {
                toolsDir + File.separator + "ffmpeg.exe",
                toolsDir + File.separator + "ffmpeg" + File.separator + "bin" + File.separator + "ffmpeg.exe",
                toolsDir + File.separator + "ffmpeg" + File.separator + "ffmpeg.exe",
                toolsDir + File.separator + "tools" + File.separator + "ffmpeg.exe",
                toolsDir + File.separator + "tools" + File.separator + "ffmpeg" + File.separator + "bin" + File.separator + "ffmpeg.exe",
                toolsDir + File.separator + "tools" + File.separator + "ffmpeg" + File.separator + "ffmpeg.exe"
            };
            
            // The first existing path wins, so the array order is the search priority.
            for (String path : ffmpegPaths) {
                File ffmpegExe = new File(path);
                LOGGER.debug("Checking ffmpeg path: {} (exists: {})", path, ffmpegExe.exists());
                if (ffmpegExe.exists()) {
                    ffmpegPath = path;
                    LOGGER.info("Found portable ffmpeg at: {}", path);
                    break;
                }
            }
        }
        
        // If not found in tools directory, check system PATH
        try {
            ProcessBuilder pb;
            if (ffmpegPath != null) {
                // Use portable version
                pb = new ProcessBuilder(ffmpegPath, "-version");
                LOGGER.debug("Testing FFmpeg at: {}", ffmpegPath);
            } else {
                // Use system PATH
                pb = new ProcessBuilder("ffmpeg", "-version");
                LOGGER.debug("Testing system FFmpeg in PATH");
            }
            pb.redirectErrorStream(true);
            Process checkProcess = pb.start();
            // The version check is capped at 3 seconds. A timeout is recorded as exit code -1 and
            // the process is killed below.
            boolean finished = checkProcess.waitFor(3, TimeUnit.SECONDS);
            int exitCode = finished ? checkProcess.exitValue() : -1;
            
            if (finished && exitCode == 0) {
                LOGGER.info("FFmpeg is available and working");
                return true;
            } else {
                LOGGER.debug("FFmpeg version check failed. Finished: {}, Exit code: {}", finished, exitCode);
                if (checkProcess.isAlive()) {
                    checkProcess.destroyForcibly();
                }
            }
        } catch (Exception e) {
            LOGGER.debug("FFmpeg version check exception: {}", e.getMessage());
        }
        LOGGER.warn("FFmpeg not available for streaming");
        return false;
    }
    
    /**
     * Create input stream from FFmpeg process that converts the stream to raw PCM
     * FFmpeg can handle WebM/Opus and other unusual formats
     */
    private InputStream createFfmpegStream(String streamUrl) {
        try {
            // Use FFmpeg to convert the stream to raw PCM
            // -f s16le = signed 16-bit little-endian PCM
            // -ar 44100 = sample rate
            // -ac 2 = stereo
            // -acodec pcm_s16le = PCM codec
            // - = output to stdout
            
            // Check if ffmpeg is in prisanex/tools directory (portable) or use system PATH
            String ffmpegPath = "ffmpeg"; // Default to system PATH
            // This repeats the search in isFfmpegAvailable in the same order. Keeping the two
            // lists in step means the binary that was version-checked is the one that gets
            // launched. Only ".exe" names are looked for, so without a match the "ffmpeg" on PATH
            // is used.
            String toolsDir = getPrisaNexToolsDir();
            if (toolsDir != null) {
                LOGGER.debug("Checking for portable ffmpeg in createFfmpegStream: {}", toolsDir);
                // Check for ffmpeg.exe in the tools directory
                String[] ffmpegPaths = {
                    toolsDir + File.separator + "ffmpeg.exe",
                    toolsDir + File.separator + "ffmpeg" + File.separator + "bin" + File.separator + "ffmpeg.exe",
                    toolsDir + File.separator + "ffmpeg" + File.separator + "ffmpeg.exe",
                    toolsDir + File.separator + "tools" + File.separator + "ffmpeg.exe",
                    toolsDir + File.separator + "tools" + File.separator + "ffmpeg" + File.separator + "bin" + File.separator + "ffmpeg.exe",
                    toolsDir + File.separator + "tools" + File.separator + "ffmpeg" + File.separator + "ffmpeg.exe"
                };
                
                for (String path : ffmpegPaths) {
                    File ffmpegExe = new File(path);
                    LOGGER.debug("Checking ffmpeg path in createFfmpegStream: {} (exists: {})", path, ffmpegExe.exists());
                    if (ffmpegExe.exists()) {
                        ffmpegPath = path;
                        LOGGER.info("Using portable ffmpeg: {}", path);
                        break;
                    }
                }
            }
            // The output arguments fix the PCM layout that play() assumes without probing: signed
            // 16-bit little-endian, 44100 Hz, 2 channels, written to stdout by "-".
            List<String> command = new ArrayList<>();
            command.add(ffmpegPath);
            command.add("-i");
            command.add(streamUrl);
            command.add("-f");
            command.add("s16le"); // Output format: signed 16-bit little-endian PCM
            command.add("-acodec");
            command.add("pcm_s16le");
            command.add("-ar");
            command.add("44100"); // Sample rate
            command.add("-ac");
            command.add("2"); // Stereo
            command.add("-"); // Output to stdout
            
            // stderr stays separate so that stdout carries only raw PCM. Mixing FFmpeg's text
            // output into the audio bytes would corrupt them.
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            // Don't redirect error stream - keep it separate so we can filter warnings
            processBuilder.redirectErrorStream(false);
            
            // Set environment to ensure FFmpeg can be found
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                processBuilder.environment().putAll(System.getenv());
            }
            
            Process process = processBuilder.start();
            // Kept in a field so that play() can pick the fixed PCM format and stop() can kill the
            // process.
            ffmpegProcess = process;
            
            // Monitor error stream in background (but filter out normal FFmpeg info messages)
            new Thread(() -> {
                try {
                    // The error stream is drained on its own thread so FFmpeg does not stall on a
                    // full stderr pipe. The loop ends when the process exits and the stream
                    // closes.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Only log actual errors, not normal FFmpeg progress/info messages
                        if (line.contains("error") || line.contains("Error") || line.contains("ERROR")) {
                            LOGGER.warn("FFmpeg: {}", line);
                        }
                    }
                } catch (IOException e) {
                    // Stream closed, ignore
                }
            }, "FFmpegErrorReader").start();
            
            LOGGER.info("FFmpeg process started for streaming transcoding");
            
            // Return the output stream (PCM data we can read)
            return process.getInputStream();
            
        } catch (Exception e) {
            LOGGER.error("Failed to create FFmpeg stream: {}", e.getMessage());
            return null;
        }
    }
    
    /**
     * Track FFmpeg process for cleanup
     */
    private Process ffmpegProcess = null;
}
