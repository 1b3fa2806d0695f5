/*
 * Checks that ToolDownloader.ensureToolsInstalled fetches yt-dlp and a Windows ffmpeg build into
 * prisanex/tools under the game folder, from a WebServer serving the web folder. Each test points
 * FMLPaths.GAMEDIR at a fresh temp folder, writes the files to serve, and runs the installer while
 * the server is open.
 */
package com.prisanex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubweb.WebServer;

class ToolDownloaderTest {
    private static final String ZIP = "BtbN/FFmpeg-Builds/releases/download/latest/ffmpeg-master-latest-win64-gpl.zip";

    /**
     * Lays each file out as a host folder plus its URL path: the yt-dlp download, the FFmpeg
     * release JSON passed as release, and a zip with one entry under a top folder. It returns the
     * yt-dlp file so a test can change it later.
     */
    private static Path serve(Path web, String release) throws Exception {
        Path ytDlp = web.resolve("github.com/yt-dlp/yt-dlp/releases/latest/download/yt-dlp.exe");
        Files.createDirectories(ytDlp.getParent());
        Files.writeString(ytDlp, "yt-dlp v1");
        Path api = web.resolve("api.github.com/repos/BtbN/FFmpeg-Builds/releases/latest");
        Files.createDirectories(api.getParent());
        Files.writeString(api, release);
        Path zip = web.resolve("github.com/" + ZIP);
        Files.createDirectories(zip.getParent());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ffmpeg-master-latest-win64-gpl/bin/ffmpeg.exe"));
            out.write("ffmpeg v1".getBytes());
        }
        return ytDlp;
    }

    @Test
    void fetchesBothToolsOnceIntoTheGameFolder(@TempDir Path game, @TempDir Path web) throws Exception {
        FMLPaths.GAMEDIR.set(game);
        Path served = serve(web, "{\"assets\":[{\"name\":\"x.zip\",\"browser_download_url\":\"https://github.com/" + ZIP + "\"}]}");
        Path tools = game.resolve("prisanex/tools");
        try (WebServer server = WebServer.start(web, 443, 0)) {
            ToolDownloader.ensureToolsInstalled();
            assertEquals("yt-dlp v1", Files.readString(tools.resolve("yt-dlp.exe")));
            // The zip's top folder is dropped, so its bin/ffmpeg.exe lands at
            // tools/ffmpeg/bin/ffmpeg.exe.
            assertEquals("ffmpeg v1", Files.readString(tools.resolve("ffmpeg/bin/ffmpeg.exe")));
            // The temporary zip must not remain after extraction.
            assertFalse(Files.exists(tools.resolve("ffmpeg-temp.zip")));

            // Serving v2 and running again must keep v1, because tools already present are not
            // fetched again.
            Files.writeString(served, "yt-dlp v2");
            ToolDownloader.ensureToolsInstalled();
            assertEquals("yt-dlp v1", Files.readString(tools.resolve("yt-dlp.exe")));
        }
    }

    @Test
    void aReleaseWithoutAWindowsZipLeavesFfmpegMissing(@TempDir Path game, @TempDir Path web) throws Exception {
        FMLPaths.GAMEDIR.set(game);
        // This release has no asset name and only a Linux tar.xz URL. The run must not throw,
        // yt-dlp still installs, and ffmpeg stays absent.
        serve(web, "{\"assets\":[{\"browser_download_url\":\"https://github.com/x/linux64-gpl.tar.xz\"}]}");
        try (WebServer server = WebServer.start(web, 443, 0)) {
            ToolDownloader.ensureToolsInstalled();
        }
        assertTrue(ToolDownloader.isYtDlpInstalled());
        assertFalse(ToolDownloader.isFfmpegInstalled());
    }
}
