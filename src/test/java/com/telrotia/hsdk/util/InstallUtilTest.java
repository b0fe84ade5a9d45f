package com.telrotia.hsdk.util;

import com.telrotia.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InstallUtilTest extends AppTestBase {

    /** A download's file is the URL's last segment in the cache dir; ".temp" marks one in progress. */
    @Test
    public void fileNameHelpers() throws Exception {
        String url = "http://dl.example/a/box.apk";
        assertEquals("box.apk", InstallUtil.getInstallAppName(url));
        assertEquals("", InstallUtil.getInstallAppName("box.apk"));
        File dir = new File(app.getCacheDir(), "dl");
        assertNull(InstallUtil.getFilesAllName(dir.getPath()));

        File temp = new File(app.getCacheDir(), "box.apk.temp");
        File done = new File(app.getCacheDir(), "box.apk");
        assertFalse(InstallUtil.ifTempDownloading(url) || InstallUtil.ifDownloadComplete(url));
        assertTrue(temp.createNewFile());
        assertTrue(InstallUtil.ifTempDownloading(url));
        assertFalse(InstallUtil.ifDownloadComplete(url));
        assertTrue(done.createNewFile());
        assertTrue(InstallUtil.ifDownloadComplete(url));
        assertTrue(new HashSet<>(InstallUtil.getFilesAllName(app.getCacheDir().getPath()))
                .containsAll(Arrays.asList("box.apk", "box.apk.temp")));

        InstallUtil.delDownloadFile(url);
        assertFalse(done.exists());
        assertTrue(temp.exists());
        InstallUtil.delDownloadFile(url);
        assertFalse(temp.exists());
    }

    /** A command's output is read while it runs, so one longer than a pipe holds still comes back whole. */
    @Test(timeout = 30000)
    public void runCmdReadsLongOutput() {
        assertTrue(InstallUtil.runCmd("seq 1 30000").endsWith("-29999-30000-:"));
    }
}
