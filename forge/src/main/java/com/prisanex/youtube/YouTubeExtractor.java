package com.prisanex.youtube;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * All members are static and the class keeps no state. Each public entry point repeats the
 * executable lookup, which may start several processes per call.
 */
public class YouTubeExtractor {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * This bare name is resolved through the system PATH when the process starts.
     */
    private static final String YT_DLP_COMMAND = "yt-dlp";
    
    // Pattern to extract YouTube video/playlist ID
    private static final Pattern YOUTUBE_URL_PATTERN = Pattern.compile(
        "(?:https?://)?(?:www\\.|music\\.)?(?:youtube\\.com/(?:watch\\?.*[&?]v=|playlist\\?.*list=)|youtu\\.be/)([a-zA-Z0-9_-]{11}|[a-zA-Z0-9_-]+)"
    );
    
    /**
     * Checks if the given URL is a YouTube playlist URL.
     */
    public static boolean isPlaylistUrl(String youtubeUrl) {
        // This is a plain substring test with no host check. A watch URL carrying "&list=" counts
        // as a playlist, so a single video opened from a playlist returns true. Null returns
        // false.
        return youtubeUrl != null && 
               (youtubeUrl.contains("playlist?list=") || 
                youtubeUrl.contains("&list=") || 
                youtubeUrl.contains("?list="));
    }
    
    /**
     * Extracts all video URLs from a YouTube playlist.
     * 
     * @param playlistUrl YouTube playlist URL
     * @return List of video URLs, or empty list if extraction fails
     */
    public static List<String> extractPlaylistUrls(String playlistUrl) {
        List<String> videoUrls = new ArrayList<>();
        
        // Non-playlist input gives an empty list, the same result as a failed extraction.
        if (!isPlaylistUrl(playlistUrl)) {
            return videoUrls;
        }
        
        // Try to find yt-dlp command with all fallback methods
        List<String[]> commandsToTry = new ArrayList<>();
        
        // First try: Radio Mod tools folder (portable yt-dlp.exe)
        String toolsDir = getPrisaNexToolsDir();
        if (toolsDir != null) {
            LOGGER.info("Checking for portable yt-dlp in: {}", toolsDir);
            // Try yt-dlp.exe directly in tools folder
            String[] portablePaths = {
                toolsDir + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "yt-dlp" + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "yt_dlp" + File.separator + "yt-dlp.exe"
            };
            
            // Only the first existing portable path is queued. If that copy then fails its version
            // check, the other portable paths are never tried and the loop moves on to PATH.
            for (String portablePath : portablePaths) {
                File ytdlpExe = new File(portablePath);
                LOGGER.debug("Checking portable path: {} (exists: {})", portablePath, ytdlpExe.exists());
                if (ytdlpExe.exists()) {
                    LOGGER.info("Found portable yt-dlp for playlist extraction at: {}", portablePath);
                    commandsToTry.add(new String[]{portablePath});
                    break; // Prefer first found portable version
                }
            }
        } else {
            LOGGER.debug("Radio Mod tools directory not found");
        }
        
        // Second try: Direct yt-dlp command in system PATH
        commandsToTry.add(new String[]{YT_DLP_COMMAND});
        
        // Third try: Python module (if Python is in PATH)
        String pythonPath = findPythonExecutable();
        // When a Python executable was located, the bare python, python3 and py names are not
        // tried at all.
        if (pythonPath != null) {
            commandsToTry.add(new String[]{pythonPath, "-m", "yt_dlp"});
        } else {
            commandsToTry.add(new String[]{"python", "-m", "yt_dlp"});
            commandsToTry.add(new String[]{"python3", "-m", "yt_dlp"});
            commandsToTry.add(new String[]{"py", "-m", "yt_dlp"});
        }
        
        // Try each command to find a working one
        List<String> workingCommand = null;
        for (String[] cmdParts : commandsToTry) {
            try {
                ProcessBuilder pb = new ProcessBuilder();
                // Merging stderr into stdout lets one reader drain both streams, so the failure
                // text from a version check appears in the debug log.
                pb.redirectErrorStream(true);
                if (System.getProperty("os.name").toLowerCase().contains("win")) {
                    pb.environment().putAll(System.getenv());
                }
                
                List<String> versionCmd = new ArrayList<>();
                for (String part : cmdParts) {
                    versionCmd.add(part);
                }
                versionCmd.add("--version");
                
                Process checkProcess = pb.command(versionCmd).start();
                // The timed wait comes before the read, so a check that hangs is killed after five
                // seconds and its output then ends.
                boolean finished = checkProcess.waitFor(5, TimeUnit.SECONDS);
                if (!finished) {
                    checkProcess.destroyForcibly();
                }
                BufferedReader reader = new BufferedReader(
                    new InputStreamReader(checkProcess.getInputStream())
                );
                StringBuilder output = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append("\n");
                }
                reader.close();
                
                // The value -1 is a sentinel meaning the check timed out. It only appears in the
                // log.
                int exitCode = finished ? checkProcess.exitValue() : -1;
                
                if (!finished || exitCode != 0) {
                    LOGGER.debug("Command '{}' version check failed. Exit code: {}, Output: {}", 
                        String.join(" ", cmdParts), exitCode, output.toString().trim());
                    // A check that is still running after the timeout is killed so no stray
                    // process lingers.
                    if (checkProcess.isAlive()) {
                        checkProcess.destroyForcibly();
                    }
                    continue;
                }
                
                // The array is copied into a mutable list so flags can be appended later without
                // altering the candidate array.
                workingCommand = new ArrayList<>(Arrays.asList(cmdParts));
                LOGGER.info("Found working yt-dlp for playlist: {}", String.join(" ", cmdParts));
                break;
            } catch (Exception e) {
                LOGGER.debug("Command '{}' failed version check with exception: {}", 
                    String.join(" ", cmdParts), e.getMessage());
            }
        }
        
        if (workingCommand == null) {
            LOGGER.error("yt-dlp not found for playlist extraction");
            return videoUrls;
        }
        
        try {
            // Build command: yt-dlp --flat-playlist --print "%(webpage_url)s" --no-warnings --no-playlist-reverse "playlist_url"
            List<String> command = new ArrayList<>(workingCommand);
            // --flat-playlist lists the entries without resolving each video. --print writes one
            // webpage URL per line. The playlist URL goes last as the positional argument.
            command.add("--flat-playlist");
            command.add("--print");
            command.add("%(webpage_url)s");
            command.add("--no-warnings");
            command.add("--no-playlist-reverse");
            command.add(playlistUrl);
            
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            processBuilder.redirectErrorStream(true);
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                processBuilder.environment().putAll(System.getenv());
            }
            
            LOGGER.info("Extracting playlist URLs from: {}", playlistUrl);
            LOGGER.info("Using command: {}", String.join(" ", command));
            Process process = processBuilder.start();
            
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream())
            );
            
            StringBuilder allOutput = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line is kept, so the full output can be logged if extraction fails.
                allOutput.append(line).append("\n");
                line = line.trim();
                // Only add valid URLs
                if (line.startsWith("http") && (line.contains("youtube.com") || line.contains("youtu.be"))) {
                    videoUrls.add(line);
                    LOGGER.debug("Found playlist video: {}", line);
                }
            }
            reader.close();
            
            // No timeout applies here. This waits for yt-dlp to exit after its output has closed.
            int exitCode = process.waitFor();
            
            // A nonzero exit still returns any URLs already collected, so callers may receive a
            // partial playlist.
            if (exitCode == 0 && !videoUrls.isEmpty()) {
                LOGGER.info("Extracted {} videos from playlist", videoUrls.size());
            } else {
                // Log output if extraction failed
                if (allOutput.length() > 0) {
                    LOGGER.warn("yt-dlp output: {}", allOutput.toString());
                }
                LOGGER.warn("Playlist extraction may have failed. Exit code: {}, URLs found: {}", exitCode, videoUrls.size());
                
                if (exitCode != 0) {
                    LOGGER.error("yt-dlp exited with code: {}. Command was: {}", exitCode, String.join(" ", command));
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed here. The list collected so far is returned, possibly
            // empty.
            LOGGER.error("Error extracting playlist URLs: {}", e.getMessage());
        }
        
        return videoUrls;
    }
    
    /**
     * Extracts the direct audio stream URL from a YouTube URL.
     * This uses yt-dlp to get the direct audio stream URL.
     * 
     * @param youtubeUrl The YouTube video or playlist URL
     * @return The direct audio stream URL, or null if extraction fails
     */
    public static String extractAudioUrl(String youtubeUrl) {
        // Null or empty input returns null without starting any process.
        if (youtubeUrl == null || youtubeUrl.isEmpty()) {
            LOGGER.error("YouTube URL is empty");
            return null;
        }
        
        // Extract video ID if present, or use full URL for playlists
        String videoId = null;
        // The ID is the 11 characters after "?v=" or "&v=", wherever they appear. For example,
        // "watch?list=PL1&v=abcdefghijk" yields "abcdefghijk". Longer runs yield only their first
        // 11 characters.
        Pattern videoIdPattern = Pattern.compile("[&?]v=([a-zA-Z0-9_-]{11})");
        Matcher videoMatcher = videoIdPattern.matcher(youtubeUrl);
        if (videoMatcher.find()) {
            videoId = videoMatcher.group(1);
            LOGGER.info("Extracting audio for YouTube video ID: {}", videoId);
        } else if (youtubeUrl.contains("youtu.be/")) {
            // Handle youtu.be short URLs
            Pattern shortPattern = Pattern.compile("youtu\\.be/([a-zA-Z0-9_-]{11})");
            Matcher shortMatcher = shortPattern.matcher(youtubeUrl);
            if (shortMatcher.find()) {
                videoId = shortMatcher.group(1);
                LOGGER.info("Extracting audio for YouTube video ID: {}", videoId);
            }
        }
        
        // If no video ID found, check if it's a playlist or music.youtube.com URL
        if (videoId == null) {
            // A URL with no recognizable video ID is still accepted when it names a YouTube host
            // or contains "playlist". Anything else is rejected here before any process is
            // started.
            if (youtubeUrl.contains("music.youtube.com") || 
                youtubeUrl.contains("playlist") ||
                youtubeUrl.contains("youtube.com") ||
                youtubeUrl.contains("youtu.be")) {
                LOGGER.info("Processing YouTube URL (may be playlist or music.youtube.com): {}", youtubeUrl);
            } else {
                LOGGER.error("Invalid YouTube URL format: {}", youtubeUrl);
                return null;
            }
        }
        
        // Try using yt-dlp to extract audio URL
        String audioUrl = extractWithYtDlp(youtubeUrl);
        if (audioUrl != null) {
            return audioUrl;
        }
        
        // Fallback: Try alternative extraction method
        LOGGER.warn("yt-dlp not available, trying alternative method...");
        // This fallback is only reached when yt-dlp is missing or produced nothing.
        return extractWithAlternativeMethod(youtubeUrl);
    }
    
    /**
     * Gets the Radio Mod tools directory path.
     * Location: .minecraft/prisanex/tools/
     * 
     * @return The full path to the tools directory, or null if not found
     */
    private static String getPrisaNexToolsDir() {
        // Always construct path to .minecraft/prisanex/tools/
        // Use FMLPaths to find the actual Minecraft directory (where client runs)
        try {
            // Every caller hits this method, and it may create the tools directory as a side
            // effect, even when the caller only wanted to probe for an executable.
            Path gameDir = FMLPaths.GAMEDIR.get();
            // The game directory is where .minecraft is located (or the client directory)
            String mcDir = gameDir.toAbsolutePath().toString();
            String toolsPath = mcDir + File.separator + "prisanex" + File.separator + "tools";
            
            // Create the directory if it doesn't exist
            File toolsDir = new File(toolsPath);
            // The result of mkdirs is ignored. The exists/isDirectory check below decides whether
            // the path is returned.
            if (!toolsDir.exists()) {
                toolsDir.mkdirs();
                LOGGER.debug("Created Radio Mod tools directory: {}", toolsPath);
            }
            
            if (toolsDir.exists() && toolsDir.isDirectory()) {
                LOGGER.debug("Found Radio Mod tools directory: {}", toolsPath);
                return toolsPath;
            } else {
                LOGGER.debug("Radio Mod tools directory not accessible at: {}", toolsPath);
            }
        } catch (Exception e) {
            LOGGER.debug("Error getting game directory, falling back to default: {}", e.getMessage());
            // Fallback to standard Minecraft directory detection
            String os = System.getProperty("os.name").toLowerCase();
            String mcDir;
            
            // The Windows branch uses APPDATA first. A missing or empty value falls back to the
            // Roaming folder under user.home.
            if (os.contains("win")) {
                String appData = System.getenv("APPDATA");
                if (appData != null && !appData.isEmpty()) {
                    mcDir = appData + File.separator + ".minecraft";
                } else {
                    mcDir = System.getProperty("user.home") + File.separator + "AppData" + File.separator + "Roaming" + File.separator + ".minecraft";
                }
            } else {
                mcDir = System.getProperty("user.home") + File.separator + ".minecraft";
            }
            
            // On Linux and macOS this is <user.home>/.minecraft/prisanex/tools. On Windows it is
            // <APPDATA>\.minecraft\radiomod\tools, or
            // <user.home>\AppData\Roaming\.minecraft\radiomod\tools when APPDATA is unset or
            // empty.
            String toolsPath = mcDir + File.separator + "prisanex" + File.separator + "tools";
            File toolsDir = new File(toolsPath);
            
            // Create the directory if it doesn't exist
            if (!toolsDir.exists()) {
                toolsDir.mkdirs();
            }
            
            if (toolsDir.exists() && toolsDir.isDirectory()) {
                LOGGER.debug("Found Radio Mod tools directory (fallback): {}", toolsPath);
                return toolsPath;
            }
        }
        
        return null;
    }
    
    /**
     * Attempts to find Python executable on the system.
     * 
     * @return The path to Python executable, or null if not found
     */
    private static String findPythonExecutable() {
        // First, check Radio Mod tools folder for portable Python
        String toolsDir = getPrisaNexToolsDir();
        // The portable Python check runs before the OS check, so a python.exe in the tools folder
        // is returned on any OS.
        if (toolsDir != null) {
            String[] pythonPaths = {
                toolsDir + File.separator + "python" + File.separator + "python.exe",
                toolsDir + File.separator + "Python" + File.separator + "python.exe",
                toolsDir + File.separator + "python.exe"
            };
            
            for (String pythonPath : pythonPaths) {
                File pythonExe = new File(pythonPath);
                if (pythonExe.exists()) {
                    LOGGER.info("Found portable Python at: {}", pythonPath);
                    return pythonPath;
                }
            }
        }
        
        // Outside Windows there are no install folders to search. Returning null makes callers
        // fall back to the python, python3 and py commands by name.
        if (!System.getProperty("os.name").toLowerCase().contains("win")) {
            return null;
        }
        
        // Common Python installation paths on Windows
        String[] commonPaths = {
            System.getenv("LOCALAPPDATA") + "\\Programs\\Python\\Python*\\python.exe",
            System.getenv("PROGRAMFILES") + "\\Python*\\python.exe",
            System.getenv("PROGRAMFILES(X86)") + "\\Python*\\python.exe",
            System.getenv("APPDATA") + "\\Local\\Programs\\Python\\Python*\\python.exe"
        };
        
        for (String pattern : commonPaths) {
            // Any failure for one pattern, such as a bad path or an unreadable directory, is
            // ignored and the next pattern is tried.
            try {
                // Try to find Python installations. The wildcard is no valid path character, so
                // it is matched by the directory stream in the folder above it.
                Path basePath = Paths.get(pattern.substring(0, pattern.lastIndexOf("\\Python*")));
                if (Files.exists(basePath)) {
                    try (DirectoryStream<Path> stream = Files.newDirectoryStream(basePath, "Python*")) {
                        // The first matching directory that contains python.exe wins. Directory
                        // stream order is unspecified, so which installed version is picked is not
                        // fixed when several exist.
                        for (Path path : stream) {
                            Path pythonExe = path.resolve("python.exe");
                            if (Files.exists(pythonExe)) {
                                return pythonExe.toString();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore and try next pattern
            }
        }
        
        return null;
    }
    
    /**
     * Uses yt-dlp to extract the direct audio stream URL.
     * Handles both single videos and playlists.
     * For playlists, extracts the first video.
     * 
     * Strategy: First try to get direct stream URL (streams immediately),
     * if that fails, download as fallback.
     */
    private static String extractWithYtDlp(String youtubeUrl) {
        // Try to find yt-dlp command using multiple methods
        List<String[]> commandsToTry = new ArrayList<>();
        
        // First try: Radio Mod tools folder (portable yt-dlp.exe)
        String toolsDir = getPrisaNexToolsDir();
        if (toolsDir != null) {
            LOGGER.info("Checking for portable yt-dlp in: {}", toolsDir);
            // This list adds two paths under a nested "tools" folder that the playlist lookup does
            // not check.
            String[] portablePaths = {
                toolsDir + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "yt-dlp" + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "yt_dlp" + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "tools" + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "tools" + File.separator + "yt-dlp" + File.separator + "yt-dlp.exe"
            };
            
            for (String portablePath : portablePaths) {
                File ytdlpExe = new File(portablePath);
                LOGGER.debug("Checking portable path: {} (exists: {})", portablePath, ytdlpExe.exists());
                if (ytdlpExe.exists()) {
                    LOGGER.info("Found portable yt-dlp for playlist extraction at: {}", portablePath);
                    commandsToTry.add(new String[]{portablePath});
                    break; // Prefer first found portable version
                }
            }
        } else {
            LOGGER.debug("Radio Mod tools directory not found");
        }
        
        // Second try: Direct yt-dlp command in system PATH
        commandsToTry.add(new String[]{YT_DLP_COMMAND});
        
        // Third try: Python module (if Python is in PATH)
        String pythonPath = findPythonExecutable();
        if (pythonPath != null) {
            commandsToTry.add(new String[]{pythonPath, "-m", "yt_dlp"});
            LOGGER.info("Found Python at: {}", pythonPath);
        } else {
            // Try common Python commands
            commandsToTry.add(new String[]{"python", "-m", "yt_dlp"});
            commandsToTry.add(new String[]{"python3", "-m", "yt_dlp"});
            commandsToTry.add(new String[]{"py", "-m", "yt_dlp"});
        }
        
        // Try each command to find a working one
        List<String> workingCommand = null;
        for (String[] cmdParts : commandsToTry) {
            try {
                // The builder is created with the bare command, but pb.command(versionCmd)
                // replaces it before start, so only the --version form runs.
                ProcessBuilder pb = new ProcessBuilder(cmdParts);
                pb.redirectErrorStream(true);
                if (System.getProperty("os.name").toLowerCase().contains("win")) {
                    pb.environment().putAll(System.getenv());
                }
                
                // Check the full command so "python -m yt_dlp" only passes if the module exists
                List<String> versionCmd = new ArrayList<>(Arrays.asList(cmdParts));
                versionCmd.add("--version");
                Process checkProcess = pb.command(versionCmd).start();
                // Output is not read here. Only the exit code within five seconds decides whether
                // the command works.
                boolean finished = checkProcess.waitFor(5, TimeUnit.SECONDS);
                if (finished && checkProcess.exitValue() == 0) {
                    workingCommand = new ArrayList<>(Arrays.asList(cmdParts));
                    LOGGER.info("Found yt-dlp via: {}", String.join(" ", cmdParts));
                    break;
                } else if (checkProcess.isAlive()) {
                    checkProcess.destroyForcibly();
                }
            } catch (Exception e) {
                LOGGER.debug("Command '{}' failed: {}", String.join(" ", cmdParts), e.getMessage());
            }
        }
        
        if (workingCommand == null) {
            LOGGER.warn("yt-dlp not found. Please install yt-dlp: https://github.com/yt-dlp/yt-dlp");
            LOGGER.warn("Or install via pip: pip install yt-dlp");
            LOGGER.warn("Make sure Python is in your system PATH. See TROUBLESHOOTING.md for help.");
            return null;
        }
        
        // First, try to get direct stream URL (streams immediately, no download)
        String streamUrl = extractStreamUrl(workingCommand, youtubeUrl);
        if (streamUrl != null) {
            LOGGER.info("Got direct stream URL, will stream with FFmpeg transcoding...");
            return streamUrl; // Return the raw stream URL - FFmpeg will handle format detection and conversion
        }
        
        // Fallback: If stream URL extraction fails, download as before
        LOGGER.info("Stream URL extraction failed, falling back to download...");
        return downloadAudioFile(workingCommand, youtubeUrl);
    }
    
    /**
     * Finds ffmpeg executable, checking the tools folder first, then system PATH.
     * 
     * @return Path to ffmpeg, or null if not found
     */
    private static String findFfmpegPath() {
        // First, check Radio Mod tools folder for portable ffmpeg
        String toolsDir = getPrisaNexToolsDir();
        // Portable copies are checked before PATH. The exact return value "ffmpeg" is how callers
        // tell a PATH hit from a portable file.
        if (toolsDir != null) {
            LOGGER.debug("Checking for portable ffmpeg in: {}", toolsDir);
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
                LOGGER.debug("Checking ffmpeg path: {} (exists: {})", path, ffmpegExe.exists());
                if (ffmpegExe.exists()) {
                    LOGGER.info("Found portable ffmpeg at: {}", path);
                    return path;
                }
            }
        }
        
        // Then check system PATH
        try {
            ProcessBuilder pb = new ProcessBuilder("ffmpeg", "-version");
            pb.redirectErrorStream(true);
            Process checkProcess = pb.start();
            // Three seconds are allowed for "ffmpeg -version". A slower start counts as not found
            // and the process is killed.
            boolean finished = checkProcess.waitFor(3, TimeUnit.SECONDS);
            if (finished && checkProcess.exitValue() == 0) {
                LOGGER.info("Found system ffmpeg in PATH");
                return "ffmpeg"; // Found in PATH
            } else if (checkProcess.isAlive()) {
                checkProcess.destroyForcibly();
            }
        } catch (Exception e) {
            // Not in PATH
        }
        
        return null;
    }
    
    /**
     * Checks if ffmpeg is available.
     * 
     * @return true if ffmpeg is found
     */
    public static boolean isFfmpegAvailable() {
        // Each call repeats the full lookup, and may start an ffmpeg process when no portable copy
        // exists.
        return findFfmpegPath() != null;
    }
    
    /**
     * Extracts the direct audio stream URL using yt-dlp.
     * This allows streaming without downloading the entire file.
     * If the extracted URL is not directly playable by Java Sound API,
     * FFmpeg will be used to transcode it.
     * 
     * @param workingCommand The yt-dlp command to use
     * @param youtubeUrl The YouTube URL
     * @return The direct stream URL, or null if extraction fails
     */
    private static String extractStreamUrl(List<String> workingCommand, String youtubeUrl) {
        try {
            // Build command: yt-dlp --format "bestaudio/best" --get-url "url"
            // This gets the direct audio stream URL without downloading
            List<String> command = new ArrayList<>(workingCommand);
            
            // Use format that provides best audio quality
            command.add("--format");
            // "bestaudio/best" asks for the best audio-only format, or the best combined format
            // when none exists.
            command.add("bestaudio/best");
            // --get-url prints the media URL instead of downloading.
            command.add("--get-url");
            
            // Only add --no-playlist if it's NOT a playlist URL or music.youtube.com
            if (!youtubeUrl.contains("music.youtube.com") && !youtubeUrl.contains("playlist")) {
                command.add("--no-playlist"); // Don't download playlist, just extract from single video
            }
            command.add("--no-warnings");
            command.add(youtubeUrl);
            
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            processBuilder.redirectErrorStream(true);
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                processBuilder.environment().putAll(System.getenv());
            }
            
            Process process = processBuilder.start();
            
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream())
            );
            
            String streamUrl = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Look for URLs that start with http (these are the stream URLs)
                // The first one is kept, and the rest of the output is still read so that yt-dlp
                // never blocks on a full pipe.
                if (streamUrl == null && line.startsWith("http") && (line.contains("googlevideo.com") || line.contains("youtube.com"))) {
                    streamUrl = line;
                }
            }
            reader.close();
            
            int exitCode = process.waitFor();
            
            // Both a zero exit code and a matching URL line are required. A URL printed before a
            // failing exit is discarded.
            if (exitCode == 0 && streamUrl != null) {
                LOGGER.info("Extracted stream URL: {}", streamUrl);
                return streamUrl;
            } else {
                LOGGER.warn("Failed to extract stream URL. Exit code: {}", exitCode);
                return null;
            }
            
        } catch (Exception e) {
            LOGGER.warn("Error extracting stream URL: {}", e.getMessage());
            return null;
        }
    }
    
    /**
     * Alternative method: Download audio to a temporary file instead of streaming.
     * 
     * @param youtubeUrl The YouTube URL to download
     * @return The local file path, or null if download fails
     */
    public static String extractAudioUrlWithDownload(String youtubeUrl) {
        // Null or empty input returns null. This entry point logs nothing when no yt-dlp command
        // works.
        if (youtubeUrl == null || youtubeUrl.isEmpty()) {
            LOGGER.error("YouTube URL is empty");
            return null;
        }
        
        // Try to find yt-dlp command using multiple methods
        List<String[]> commandsToTry = new ArrayList<>();
        
        // First try: Radio Mod tools folder (portable yt-dlp.exe)
        String toolsDir = getPrisaNexToolsDir();
        if (toolsDir != null) {
            LOGGER.info("Checking for portable yt-dlp for download in: {}", toolsDir);
            String[] portablePaths = {
                toolsDir + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "yt-dlp" + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "yt_dlp" + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "tools" + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "tools" + File.separator + "yt-dlp" + File.separator + "yt-dlp.exe"
            };
            
            for (String portablePath : portablePaths) {
                File ytdlpExe = new File(portablePath);
                LOGGER.debug("Checking portable path for download: {} (exists: {})", portablePath, ytdlpExe.exists());
                if (ytdlpExe.exists()) {
                    LOGGER.info("Found portable yt-dlp for download at: {}", portablePath);
                    commandsToTry.add(new String[]{portablePath});
                    break; // Prefer first found portable version
                }
            }
        }
        
        // Second try: Direct yt-dlp command in system PATH
        commandsToTry.add(new String[]{YT_DLP_COMMAND});
        
        // Third try: Python module (if Python is in PATH)
        commandsToTry.add(new String[]{"python", "-m", "yt_dlp"});
        commandsToTry.add(new String[]{"python3", "-m", "yt_dlp"});
        commandsToTry.add(new String[]{"py", "-m", "yt_dlp"});
        
        // Also check for portable Python in tools folder
        String pythonPath = findPythonExecutable();
        // In this method the located Python is tried last, after the bare python, python3 and py
        // names. The other lookups try it instead of those names.
        if (pythonPath != null) {
            commandsToTry.add(new String[]{pythonPath, "-m", "yt_dlp"});
        }
        
        // Try each command to find a working one
        List<String> workingCommand = null;
        for (String[] cmdParts : commandsToTry) {
            try {
                ProcessBuilder pb = new ProcessBuilder(cmdParts);
                pb.redirectErrorStream(true);
                if (System.getProperty("os.name").toLowerCase().contains("win")) {
                    pb.environment().putAll(System.getenv());
                }
                
                // Check the full command so "python -m yt_dlp" only passes if the module exists
                List<String> versionCmd = new ArrayList<>(Arrays.asList(cmdParts));
                versionCmd.add("--version");
                Process checkProcess = pb.command(versionCmd).start();
                boolean finished = checkProcess.waitFor(5, TimeUnit.SECONDS);
                if (finished && checkProcess.exitValue() == 0) {
                    workingCommand = new ArrayList<>(Arrays.asList(cmdParts));
                    break;
                } else if (checkProcess.isAlive()) {
                    checkProcess.destroyForcibly();
                }
            } catch (Exception e) {
                // Continue to next command
            }
        }
        
        if (workingCommand == null) {
            return null;
        }
        
        return downloadAudioFile(workingCommand, youtubeUrl);
    }
    
    /**
     * Downloads audio from YouTube to a temporary file and converts it to WAV format.
     * 
     * This method:
     * 1. Uses yt-dlp to download the audio in its best available format
     * 2. Converts the audio to WAV format
     * 3. Saves the file to the system temporary directory
     * 4. Returns the absolute path to the downloaded file
     * 
     * If ffmpeg is not available, it will download without conversion as a fallback.
     * 
     * @param workingCommand The yt-dlp command to use
     * @param youtubeUrl The YouTube URL to download
     * @return The local file path, or null if download/conversion fails
     */
    private static String downloadAudioFile(List<String> workingCommand, String youtubeUrl) {
        try {
            // Create temporary file in the system temp directory
            File tempDir = new File(System.getProperty("java.io.tmpdir"));
            // This file is never created. Its absolute path only serves as the prefix of the
            // yt-dlp output template. For example, <tmp>/prisanex_audio_ plus "%(id)s.%(ext)s"
            // gives <tmp>/prisanex_audio_abcdefghijk.wav.
            File tempFilePattern = new File(tempDir, "prisanex_audio_");
            // Use a pattern that yt-dlp will recognize and replace
            
            // Point yt-dlp at a portable FFmpeg if one was found
            String ffmpegPath = findFfmpegPath();
            String ffmpegDir = null;
            // A portable ffmpeg is passed to yt-dlp by its containing directory. The bare name
            // "ffmpeg" means it was found on PATH, so no location flag is added.
            if (ffmpegPath != null && !ffmpegPath.equals("ffmpeg")) {
                File ffmpegFile = new File(ffmpegPath);
                if (ffmpegFile.exists()) {
                    ffmpegDir = ffmpegFile.getParent();
                    LOGGER.info("Found FFmpeg at: {}, using directory: {}", ffmpegPath, ffmpegDir);
                }
            } else if (ffmpegPath != null && ffmpegPath.equals("ffmpeg")) {
                LOGGER.info("FFmpeg found in system PATH, yt-dlp should find it automatically");
            }
            
            List<String> command = new ArrayList<>(workingCommand);
            
            // Build command: yt-dlp --format "bestaudio/best" [--ffmpeg-location dir] --extract-audio --audio-format wav --audio-quality 0 --output "temp_file" "url"
            command.add("--format");
            command.add("bestaudio/best");
            if (ffmpegDir != null) {
                command.add("--ffmpeg-location");
                command.add(ffmpegDir);
                LOGGER.info("Telling yt-dlp to use FFmpeg from: {}", ffmpegDir);
            }
            // --extract-audio with --audio-format wav makes yt-dlp convert after downloading, and
            // that conversion needs ffmpeg. Audio quality 0 is the highest setting.
            command.add("--extract-audio");
            command.add("--audio-format");
            command.add("wav");
            command.add("--audio-quality");
            command.add("0"); // Best quality
            command.add("--output");
            // Use full path with pattern that yt-dlp will process
            command.add(tempFilePattern.getAbsolutePath() + "%(id)s.%(ext)s");
            
            // Only add --no-playlist if it's NOT a playlist URL or music.youtube.com
            if (!youtubeUrl.contains("music.youtube.com") && !youtubeUrl.contains("playlist")) {
                command.add("--no-playlist");
            }
            command.add("--no-warnings");
            // Suppressing progress keeps the captured output short. That output is logged in full
            // and scanned for ffmpeg errors.
            command.add("--no-progress"); // Reduce output noise
            command.add(youtubeUrl);
            
            LOGGER.info("Attempting to download and convert audio to WAV format (requires ffmpeg)...");
            
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            processBuilder.redirectErrorStream(true);
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                processBuilder.environment().putAll(System.getenv());
            }
            
            LOGGER.info("Downloading audio to temporary directory: {}", tempDir.getAbsolutePath());
            Process process = processBuilder.start();
            
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream())
            );
            
            StringBuilder output = new StringBuilder();
            String line;
            String downloadedFileName = null;
            
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
                
                // Try to extract the actual filename from yt-dlp output. The last "Destination:"
                // line names the final file, after any conversion, unless it was there already.
                if (line.contains("Destination:") || line.contains("has already been downloaded")) {
                    // Extract filename from the line
                    String[] parts = line.split("\\s+");
                    for (int i = parts.length - 1; i >= 0; i--) {
                        if (parts[i].contains(".") && (parts[i].endsWith(".wav") || parts[i].endsWith(".m4a") || 
                            parts[i].endsWith(".webm") || parts[i].endsWith(".opus") || parts[i].endsWith(".mp3") ||
                            parts[i].endsWith(".ogg") || parts[i].endsWith(".aac"))) {
                            downloadedFileName = parts[i];
                            break;
                        }
                    }
                }
            }
            reader.close();
            
            int exitCode = process.waitFor();
            
            LOGGER.info("yt-dlp exit code: {}, output: {}", exitCode, output.toString());
            
            // Wait a bit for file system to sync
            try {
                // The one-second pause before looking for the file gives it time to appear on
                // disk.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the file search still proceeds.
                Thread.currentThread().interrupt();
            }
            
            if (exitCode == 0) {
                // Try to find the downloaded file
                File downloadedFile = null;
                
                // First, try using the filename from output if found
                if (downloadedFileName != null) {
                    // The parsed token is the absolute path from the output template. Failing that,
                    // it is tried in the temp directory with the prisanex_audio_ prefix added.
                    downloadedFile = new File(downloadedFileName);
                    if (!downloadedFile.exists()) {
                        // Try with prisanex_audio_ prefix
                        downloadedFile = new File(tempDir, "prisanex_audio_" + downloadedFileName);
                    }
                }
                
                // If not found, search for recent files matching our pattern
                if (downloadedFile == null || !downloadedFile.exists()) {
                    // The scan covers every matching file in the temp directory, including ones
                    // left by earlier downloads in this JVM, since deleteOnExit only deletes at
                    // exit. WAV wins over any newer non-WAV file. For example, an older
                    // prisanex_audio_a.wav is chosen over a newer prisanex_audio_b.m4a.
                    File[] files = tempDir.listFiles((dir, name) -> 
                        name.startsWith("prisanex_audio_") && (
                        name.endsWith(".wav") || name.endsWith(".m4a") || name.endsWith(".webm") || 
                        name.endsWith(".opus") || name.endsWith(".mp3") || name.endsWith(".ogg") || name.endsWith(".aac")));
                    
                    if (files != null && files.length > 0) {
                        // Prefer WAV files, then the most recently modified
                        Arrays.sort(files, (a, b) -> {
                            boolean aIsWav = a.getName().endsWith(".wav");
                            boolean bIsWav = b.getName().endsWith(".wav");
                            if (aIsWav && !bIsWav) return -1;
                            if (!aIsWav && bIsWav) return 1;
                            return Long.compare(b.lastModified(), a.lastModified());
                        });
                        downloadedFile = files[0];
                    }
                }
                
                // A zero-length file counts as not found, so a truncated or empty result is not
                // returned.
                if (downloadedFile != null && downloadedFile.exists() && downloadedFile.length() > 0) {
                    LOGGER.info("Successfully downloaded audio to: {} (size: {} bytes)", 
                        downloadedFile.getAbsolutePath(), downloadedFile.length());
                    // Schedule file deletion on exit
                    downloadedFile.deleteOnExit();
                    return downloadedFile.getAbsolutePath();
                } else {
                    // Check if error is about ffmpeg
                    String outputStr = output.toString().toLowerCase();
                    // This is a text heuristic: the merged output must mention ffmpeg together
                    // with one of these words. When it matches, a download without conversion is
                    // tried instead of returning null.
                    if (outputStr.contains("ffmpeg") && (outputStr.contains("not found") || outputStr.contains("not installed") || 
                        outputStr.contains("error") || outputStr.contains("missing"))) {
                        LOGGER.warn("ffmpeg not found. Attempting download without conversion (may not work with Java Sound API)...");
                        // Try downloading without audio conversion as fallback
                        return extractWithoutConversion(workingCommand, youtubeUrl, tempDir, tempFilePattern);
                    }
                    LOGGER.error("yt-dlp completed but no audio file was found. Output: {}", output.toString());
                    LOGGER.error("Searched in: {}", tempDir.getAbsolutePath());
                    return null;
                }
            } else {
                // Check if error is about ffmpeg
                String outputStr = output.toString().toLowerCase();
                // The same ffmpeg heuristic as the exit-0 branch, applied when yt-dlp failed
                // outright.
                if (outputStr.contains("ffmpeg") && (outputStr.contains("not found") || outputStr.contains("not installed") || 
                    outputStr.contains("error") || outputStr.contains("missing"))) {
                    LOGGER.warn("ffmpeg not found. Attempting download without conversion (may not work with Java Sound API)...");
                    // Try downloading without audio conversion as fallback
                    return extractWithoutConversion(workingCommand, youtubeUrl, tempDir, tempFilePattern);
                }
                LOGGER.error("yt-dlp download failed with exit code: {}", exitCode);
                LOGGER.error("yt-dlp output: {}", output.toString());
                return null;
            }
            
        } catch (IOException | InterruptedException e) {
            LOGGER.error("Error running yt-dlp: {}", e.getMessage());
            return null;
        }
    }
    
    /**
     * Fallback method: Download audio without conversion (for when ffmpeg is not available).
     * This downloads the best audio format available, which may be m4a, mp3, webm, etc.
     * Note: These formats may not work directly with Java Sound API.
     */
    private static String extractWithoutConversion(List<String> workingCommand, String youtubeUrl, File tempDir, File tempFilePattern) {
        try {
            List<String> command = new ArrayList<>(workingCommand);
            
            // Download best audio without conversion (no --extract-audio flag)
            command.add("--format");
            // The preference order is m4a, then mp3, then any audio-only format, then the best
            // combined format.
            command.add("bestaudio[ext=m4a]/bestaudio[ext=mp3]/bestaudio/best");
            command.add("--output");
            command.add(tempFilePattern.getAbsolutePath() + "%(id)s.%(ext)s");
            // The file gets the time it was written, not the server's, so the newest match found
            // below is the one just downloaded.
            command.add("--no-mtime");
            
            if (!youtubeUrl.contains("music.youtube.com") && !youtubeUrl.contains("playlist")) {
                command.add("--no-playlist");
            }
            command.add("--no-warnings");
            command.add("--no-progress");
            command.add(youtubeUrl);
            
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            processBuilder.redirectErrorStream(true);
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                processBuilder.environment().putAll(System.getenv());
            }
            
            Process process = processBuilder.start();
            
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream())
            );
            
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            reader.close();
            
            int exitCode = process.waitFor();
            // The pause gives the file time to appear before scanning. An interrupt here lands in
            // the generic catch and returns null.
            Thread.sleep(1000);
            
            if (exitCode == 0) {
                // Without conversion no .wav is expected, so WAV is absent from the filter. The
                // newest match wins.
                File[] files = tempDir.listFiles((dir, name) -> 
                    name.startsWith("prisanex_audio_") && (
                    name.endsWith(".m4a") || name.endsWith(".mp3") || name.endsWith(".webm") ||
                    name.endsWith(".opus") || name.endsWith(".ogg") || name.endsWith(".aac")));
                
                if (files != null && files.length > 0) {
                    Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                    File downloadedFile = files[0];
                    if (downloadedFile.exists() && downloadedFile.length() > 0) {
                        LOGGER.info("Downloaded audio (without conversion) to: {} (size: {} bytes)", 
                            downloadedFile.getAbsolutePath(), downloadedFile.length());
                        LOGGER.warn("Note: Format {} may not be supported by Java Sound API. Install ffmpeg for WAV conversion.", 
                            downloadedFile.getName().substring(downloadedFile.getName().lastIndexOf('.')));
                        downloadedFile.deleteOnExit();
                        return downloadedFile.getAbsolutePath();
                    }
                }
            }
            
            LOGGER.error("Fallback download also failed. Output: {}", output.toString());
            return null;
        } catch (Exception e) {
            LOGGER.error("Error in fallback download: {}", e.getMessage());
            return null;
        }
    }
    
    /**
     * Alternative extraction method; not implemented, always returns null.
     */
    private static String extractWithAlternativeMethod(String youtubeUrl) {
        LOGGER.warn("Alternative extraction method not yet implemented");
        return null;
    }
    
    /**
     * Checks if yt-dlp is available on the system.
     */
    public static boolean isYtDlpAvailable() {
        // Try multiple methods to find yt-dlp
        List<String[]> commandsToTry = new ArrayList<>();
        
        // First try: Radio Mod tools folder (portable yt-dlp.exe)
        String toolsDir = getPrisaNexToolsDir();
        if (toolsDir != null) {
            LOGGER.debug("Checking for portable yt-dlp in: {}", toolsDir);
            String[] portablePaths = {
                toolsDir + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "yt-dlp" + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "yt_dlp" + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "tools" + File.separator + "yt-dlp.exe",
                toolsDir + File.separator + "tools" + File.separator + "yt-dlp" + File.separator + "yt-dlp.exe"
            };
            
            for (String portablePath : portablePaths) {
                File ytdlpExe = new File(portablePath);
                LOGGER.debug("Checking portable path: {} (exists: {})", portablePath, ytdlpExe.exists());
                if (ytdlpExe.exists()) {
                    LOGGER.info("Found portable yt-dlp at: {}", portablePath);
                    commandsToTry.add(new String[]{portablePath});
                    break; // Found portable version
                }
            }
        }
        
        // Second try: Direct yt-dlp command in system PATH
        commandsToTry.add(new String[]{YT_DLP_COMMAND});
        
        // Third try: Python module (if Python is in PATH)
        String pythonPath = findPythonExecutable();
        if (pythonPath != null) {
            commandsToTry.add(new String[]{pythonPath, "-m", "yt_dlp"});
        } else {
            // Try common Python commands
            commandsToTry.add(new String[]{"python", "-m", "yt_dlp"});
            commandsToTry.add(new String[]{"python3", "-m", "yt_dlp"});
            commandsToTry.add(new String[]{"py", "-m", "yt_dlp"});
        }
        
        // Try each command
        for (String[] cmdParts : commandsToTry) {
            try {
                ProcessBuilder pb = new ProcessBuilder();
                pb.redirectErrorStream(true);
                if (System.getProperty("os.name").toLowerCase().contains("win")) {
                    pb.environment().putAll(System.getenv());
                }
                
                List<String> versionCmd = new ArrayList<>();
                for (String part : cmdParts) {
                    versionCmd.add(part);
                }
                versionCmd.add("--version");
                Process process = pb.command(versionCmd).start();
                
                boolean finished = process.waitFor(5, TimeUnit.SECONDS);
                // The first command that passes ends the search. Every call repeats the lookup and
                // may start several processes.
                if (finished && process.exitValue() == 0) {
                    LOGGER.info("yt-dlp is available via: {}", String.join(" ", cmdParts));
                    return true;
                } else if (process.isAlive()) {
                    process.destroyForcibly();
                }
            } catch (IOException | InterruptedException e) {
                LOGGER.debug("Command '{}' failed: {}", String.join(" ", cmdParts), e.getMessage());
            } catch (Exception e) {
                LOGGER.debug("Error checking command '{}': {}", String.join(" ", cmdParts), e.getMessage());
            }
        }
        
        LOGGER.warn("yt-dlp not found. Tried multiple methods including portable and Python detection.");
        LOGGER.warn("Make sure Python is in your system PATH, or install yt-dlp directly.");
        LOGGER.warn("See TROUBLESHOOTING.md for detailed help.");
        return false;
    }
    
    /**
     * Installation instructions for yt-dlp.
     */
    public static String getInstallationInstructions() {
        // Any OS name containing neither "win" nor "mac" gets the Linux instructions.
        String os = System.getProperty("os.name").toLowerCase();
        
        if (os.contains("win")) {
            return "Install yt-dlp on Windows:\n" +
                   "1. Download from: https://github.com/yt-dlp/yt-dlp/releases\n" +
                   "2. Extract yt-dlp.exe to a folder in your PATH\n" +
                   "3. Or use: pip install yt-dlp (if Python is installed)";
        } else if (os.contains("mac")) {
            return "Install yt-dlp on macOS:\n" +
                   "brew install yt-dlp\n" +
                   "Or: pip install yt-dlp";
        } else {
            return "Install yt-dlp on Linux:\n" +
                   "sudo pip install yt-dlp\n" +
                   "Or: sudo apt-get install yt-dlp (if available)";
        }
    }
}
