/*
 * Installs two command-line tools into a prisanex/tools folder under the game directory,
 * downloading each only when its check finds no non-empty executable. ensureToolsInstalled drives
 * the flow: it checks both tools, then calls downloadYtDlp and downloadFfmpeg for whichever is
 * missing. The ffmpeg path first asks the GitHub releases API for the latest release JSON, scans
 * it for a Windows 64-bit zip link, downloads that zip to a temporary file and copies ffmpeg.exe
 * out of it. Every method resolves its paths through getToolsDirectory, and download failures are
 * logged and reported as false or null instead of being thrown.
 */
package com.prisanex.util;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Handles automatic download of yt-dlp and ffmpeg tools
 */
public class ToolDownloader {
    
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Fixed link to the newest release's executable; downloadYtDlp follows redirects so a
     * redirected answer still reaches the file.
     */
    private static final String YT_DLP_URL = "https://github.com/yt-dlp/yt-dlp/releases/latest/download/yt-dlp.exe";
    /**
     * API endpoint whose JSON lists the latest release's assets, each with a browser_download_url
     * that getFfmpegDownloadUrl scans.
     */
    private static final String FFMPEG_RELEASES_URL = "https://api.github.com/repos/BtbN/FFmpeg-Builds/releases/latest";

    /**
     * Get the Radio Mod tools directory path (for downloaded tools)
     */
    public static String getToolsDirectory() {
        // For a game directory G the result is the absolute path G/prisanex/tools; every check and
        // download calls this, so each call also makes sure the folder exists.
        Path gameDir = FMLPaths.GAMEDIR.get();
        String mcDir = gameDir.toAbsolutePath().toString();

        LOGGER.debug("Game directory detected: {}", mcDir);

        File prisaNexDir = new File(mcDir, "prisanex");
        File toolsDir = new File(prisaNexDir, "tools");

        // mkdirs creates both prisanex and tools in one call when neither exists; an existing
        // folder is left as is.
        if (!toolsDir.exists()) {
            toolsDir.mkdirs();
            LOGGER.info("Created Radio Mod tools directory: {}", toolsDir.getAbsolutePath());
        }

        return toolsDir.getAbsolutePath();
    }

    /**
     * Check if yt-dlp is installed
     */
    public static boolean isYtDlpInstalled() {
        File ytdlp = new File(getToolsDirectory(), "yt-dlp.exe");
        // An empty file counts as missing, so a file that was created but never filled triggers a
        // fresh download.
        return ytdlp.exists() && ytdlp.length() > 0;
    }
    
    /**
     * Check if ffmpeg is installed
     */
    public static boolean isFfmpegInstalled() {
        String toolsDir = getToolsDirectory();
        // Check both possible locations
        File rootFfmpeg = new File(toolsDir, "ffmpeg.exe");
        File binFfmpeg = new File(toolsDir, "ffmpeg" + File.separator + "bin" + File.separator + "ffmpeg.exe");
        // Either location counts: ffmpeg/bin/ffmpeg.exe is where a zip entry inside a bin folder
        // is written, and the root file is where a top-level ffmpeg.exe entry goes.
        return (rootFfmpeg.exists() && rootFfmpeg.length() > 0) || (binFfmpeg.exists() && binFfmpeg.length() > 0);
    }
    
    /**
     * Download yt-dlp.exe
     */
    public static boolean downloadYtDlp() {
        File ytdlpFile = new File(getToolsDirectory(), "yt-dlp.exe");
        
        // Skip if already present
        if (isYtDlpInstalled()) {
            LOGGER.info("yt-dlp.exe already exists, skipping download");
            return true;
        }
        
        LOGGER.info("Downloading yt-dlp.exe from: {}", YT_DLP_URL);
        
        try {
            URL url = new URL(YT_DLP_URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Timeouts are in milliseconds: 10 s to connect and 30 s of silence per read, not a
            // cap on total download time.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            
            int responseCode = connection.getResponseCode();
            // Any status other than 200 ends the attempt before the output file is opened, so
            // nothing is written to disk.
            if (responseCode != 200) {
                LOGGER.error("Failed to download yt-dlp: HTTP {}", responseCode);
                return false;
            }
            
            // Opening the output stream creates or truncates yt-dlp.exe; bytes are copied in 8 KiB
            // chunks until read returns -1 at end of stream.
            try (InputStream inputStream = connection.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(ytdlpFile)) {
                
                byte[] buffer = new byte[8192];
                int bytesRead;
                long totalBytes = 0;
                
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    totalBytes += bytesRead;
                }
                
                LOGGER.info("Successfully downloaded yt-dlp.exe ({} bytes)", totalBytes);
                return true;
            }
            
        } catch (Exception e) {
            LOGGER.error("Error downloading yt-dlp: {}", e.getMessage());
            // Removes a partly written file, since isYtDlpInstalled would treat any non-empty file
            // as installed on the next run.
            if (ytdlpFile.exists()) {
                ytdlpFile.delete();
            }
            return false;
        }
    }
    
    /**
     * Get the latest FFmpeg download URL for Windows
     */
    private static String getFfmpegDownloadUrl() {
        try {
            LOGGER.info("Fetching FFmpeg release info from GitHub API...");
            URL url = new URL(FFMPEG_RELEASES_URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // GitHub's REST API requires a User-Agent header, so one is sent together with a JSON
            // Accept header.
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "PrisaNex/1.0");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                LOGGER.warn("Failed to get FFmpeg release info: HTTP {}", responseCode);
                return null;
            }

            StringBuilder response = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators; JSON cannot hold raw newlines inside
                    // strings, so only whitespace between tokens is lost.
                    response.append(line);
                }
            }

            // Simple JSON parsing - look for Windows build download URL
            String json = response.toString();
            LOGGER.info("GitHub API response received, length: {} chars", json.length());

            // Preferred builds, in order of preference: win64 gpl, then lgpl
            String[] preferredPatterns = {
                "win64-gpl.zip",
                "win64-lgpl.zip"
            };
            // Matching is literal text, so the key, colon and opening quote of the value must
            // appear with no whitespace between them.
            String urlPattern = "\"browser_download_url\":\"";

            // Patterns are tried in order over the whole JSON, so a gpl zip anywhere wins over an
            // lgpl zip that appears earlier; within one pattern the first matching link in
            // document order is returned.
            for (String pattern : preferredPatterns) {
                int searchStart = 0;
                while ((searchStart = json.indexOf(urlPattern, searchStart)) != -1) {
                    // The URL runs from just after the opening quote to the next quote; for a
                    // value a-win64-gpl.zip, urlStart points at its first character and urlEnd at
                    // the closing quote.
                    int urlStart = searchStart + urlPattern.length();
                    int urlEnd = json.indexOf("\"", urlStart);
                    if (urlEnd != -1) {
                        String downloadUrl = json.substring(urlStart, urlEnd);

                        if (downloadUrl.contains(pattern)) {
                            LOGGER.info("Found FFmpeg download URL: {}", downloadUrl);
                            return downloadUrl;
                        }
                    }
                    searchStart = urlEnd + 1;
                }
            }

            // If pattern matching failed, try a more lenient search
            LOGGER.debug("Preferred patterns not found, trying fallback");
            // Fallback loosens the match to links that merely contain win64, .zip and gpl
            // somewhere, such as a-win64-gpl-shared.zip, which neither preferred suffix matches.
            int searchStart = 0;
            while ((searchStart = json.indexOf(urlPattern, searchStart)) != -1) {
                int urlStart = searchStart + urlPattern.length();
                int urlEnd = json.indexOf("\"", urlStart);
                if (urlEnd != -1) {
                    String downloadUrl = json.substring(urlStart, urlEnd);
                    if (downloadUrl.contains("win64") && downloadUrl.contains(".zip") &&
                        (downloadUrl.contains("gpl") || downloadUrl.contains("lgpl"))) {
                        LOGGER.info("Found FFmpeg download URL (fallback): {}", downloadUrl);
                        return downloadUrl;
                    }
                }
                searchStart = urlEnd + 1;
            }

            LOGGER.warn("Could not find FFmpeg download URL in release JSON");
            // Caps the sample at 1000 characters so a shorter or empty response does not make
            // substring throw.
            int sampleLength = Math.min(1000, json.length());
            LOGGER.debug("JSON sample (first {} chars): {}", sampleLength, json.substring(0, sampleLength));
            return null;

        } catch (Exception e) {
            LOGGER.error("Error getting FFmpeg download URL: {}", e.getMessage());
            return null;
        }
    }
    
    /**
     * Download, extract, and install FFmpeg
     */
    public static boolean downloadFfmpeg() {
        if (isFfmpegInstalled()) {
            LOGGER.info("FFmpeg already installed, skipping download");
            return true;
        }
        
        // null covers an HTTP error, an exception and a release with no matching asset alike.
        String downloadUrl = getFfmpegDownloadUrl();
        if (downloadUrl == null) {
            LOGGER.error("Could not determine FFmpeg download URL");
            return false;
        }
        
        LOGGER.info("Downloading FFmpeg from: {}", downloadUrl);
        
        String toolsDir = getToolsDirectory();
        // The temporary archive lives in the tools folder and is deleted after extraction or
        // whenever an exception is caught.
        File tempZip = new File(toolsDir, "ffmpeg-temp.zip");
        
        try {
            // Download the zip file
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "PrisaNex/1.0");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(120000); // 2 minutes for large download
            connection.setInstanceFollowRedirects(true);
            
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                LOGGER.error("Failed to download FFmpeg: HTTP {}", responseCode);
                return false;
            }
            
            long totalBytes = 0;
            // The streams close before extraction starts, so the zip is fully flushed to disk
            // before it is reopened for reading.
            try (InputStream inputStream = connection.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(tempZip)) {
                
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    totalBytes += bytesRead;
                }
            }
            
            LOGGER.info("Downloaded FFmpeg zip ({} bytes), extracting...", totalBytes);
            
            // Extract ffmpeg.exe from the zip
            File ffmpegDir = new File(toolsDir, "ffmpeg");
            if (!ffmpegDir.exists()) {
                ffmpegDir.mkdirs();
            }
            
            try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(tempZip))) {
                ZipEntry entry;
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    // Zip entry names use forward slashes, so build/bin/ffmpeg.exe takes the first
                    // branch, a bare ffmpeg.exe takes the second, and build/ffmpeg.exe matches
                    // neither and is skipped.
                    String entryName = entry.getName();
                    
                    // Look for ffmpeg.exe in bin folder
                    if (!entry.isDirectory() && entryName.contains("bin/ffmpeg.exe")) {
                        // Every match writes to the same ffmpeg/bin/ffmpeg.exe, so if the archive
                        // held several, the last one read remains.
                        File outputFile = new File(ffmpegDir, "bin");
                        if (!outputFile.exists()) {
                            outputFile.mkdirs();
                        }
                        outputFile = new File(outputFile, "ffmpeg.exe");
                        
                        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            // read on a ZipInputStream returns only the current entry's bytes and
                            // stops at that entry's end, so just ffmpeg.exe is copied.
                            while ((len = zipInputStream.read(buffer)) > 0) {
                                fos.write(buffer, 0, len);
                            }
                        }
                        
                        LOGGER.info("Extracted ffmpeg.exe to: {}", outputFile.getAbsolutePath());
                    }
                    // Also extract ffmpeg.exe from root if it exists
                    else if (!entry.isDirectory() && entryName.endsWith("ffmpeg.exe") && !entryName.contains("/")) {
                        // Straight into the tools folder, where isFfmpegInstalled looks for it
                        File outputFile = new File(toolsDir, "ffmpeg.exe");
                        
                        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = zipInputStream.read(buffer)) > 0) {
                                fos.write(buffer, 0, len);
                            }
                        }
                        
                        LOGGER.info("Extracted ffmpeg.exe to: {}", outputFile.getAbsolutePath());
                    }
                    zipInputStream.closeEntry();
                }
            }
            
            // Clean up temp zip
            tempZip.delete();
            
            // Verify installation
            if (isFfmpegInstalled()) {
                LOGGER.info("FFmpeg successfully installed!");
                return true;
            } else {
                // Reached when no entry fit either rule, for example an ffmpeg.exe nested outside
                // any bin folder.
                LOGGER.error("FFmpeg extraction completed but ffmpeg.exe not found");
                return false;
            }
            
        } catch (Exception e) {
            LOGGER.error("Error downloading/extracting FFmpeg: {}", e.getMessage());
            if (tempZip.exists()) {
                tempZip.delete();
            }
            // A partly written ffmpeg.exe would count as installed on the next start
            new File(toolsDir, "ffmpeg" + File.separator + "bin" + File.separator + "ffmpeg.exe").delete();
            new File(toolsDir, "ffmpeg.exe").delete();
            return false;
        }
    }
    
    /**
     * Download and install all required tools
     */
    public static void ensureToolsInstalled() {
        LOGGER.info("Checking for required tools in: {}", getToolsDirectory());
        
        // Status is read once here; each download method checks again on its own, so a tool that
        // appeared in between is still skipped.
        boolean ytdlpOk = isYtDlpInstalled();
        boolean ffmpegOk = isFfmpegInstalled();
        
        LOGGER.info("Tool status - yt-dlp: {}, ffmpeg: {}", ytdlpOk, ffmpegOk);
        
        if (ytdlpOk && ffmpegOk) {
            LOGGER.info("All required tools are already installed");
            return;
        }
        
        LOGGER.info("Some tools are missing, downloading...");
        
        // Download yt-dlp if missing
        if (!ytdlpOk) {
            LOGGER.info("Downloading yt-dlp...");
            // A yt-dlp failure does not stop the ffmpeg attempt, and the method returns nothing,
            // so callers learn the outcome only from the log.
            if (downloadYtDlp()) {
                LOGGER.info("yt-dlp downloaded successfully");
            } else {
                LOGGER.error("Failed to download yt-dlp. The mod may not work correctly.");
            }
        } else {
            LOGGER.info("yt-dlp already installed, skipping download");
        }
        
        // Download FFmpeg if missing
        if (!ffmpegOk) {
            LOGGER.info("Downloading FFmpeg...");
            if (downloadFfmpeg()) {
                LOGGER.info("FFmpeg downloaded successfully");
            } else {
                LOGGER.error("Failed to download FFmpeg. Streaming may not work correctly.");
            }
        } else {
            LOGGER.info("FFmpeg already installed, skipping download");
        }
    }
}
