/*
 * Checks the helpers used to open a downloaded lead attachment. It covers the display name decoded
 * from the link's last segment, the MIME type from its extension, the download check for id 0 and
 * the content URI for the saved file.
 */
package com.ralderio.evh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Opening a lead's attachment: its name, its type and the URI handed to the viewer. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void downloadedAttachmentIsNamedTypedAndShared() {
        Application app = RuntimeEnvironment.getApplication();
        String link = "https://files.example.com/lead/41/Quote%20v2.PDF";
        String name = FileUtils.getFileName(app, Uri.parse(link));
        // %20 is decoded to a space, while the upper-case extension is kept as it is.
        assertEquals("Quote v2.PDF", name);
        // The upper-case extension .PDF still maps to application/pdf.
        assertEquals("application/pdf", FileUtils.getMimeType(link));
        assertFalse(FileUtils.isDownloading(app, 0));

        Uri shared = FileUtils.getUriFromFile(app, new File(FileUtils.Folders.ATTACHMENT_FILES, name));
        // A content scheme rather than file means the file is handed out through the app's
        // provider authority.
        assertEquals("content", shared.getScheme());
        assertEquals("io.cytalor.dialer.provider", shared.getAuthority());
    }
}
