/*
 * Exercises FileUtils.isPathWritable on a writable temporary directory, on /proc/self where no
 * file can be created, and on an ordinary file, which must be rejected.
 */
package com.MilaTor.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void directoryIsWritableOrNot() throws Exception {
        assertTrue(FileUtils.isPathWritable(folder.getRoot().getPath()));
        // The directory must still be empty after the check, so whatever the writability probe
        // creates has to be removed again.
        assertEquals(0, folder.getRoot().list().length);
        // no one, root included, may create a file in /proc/self
        assertFalse(FileUtils.isPathWritable("/proc/self"));
        try {
            // A path naming a regular file is expected to throw IllegalArgumentException; any
            // return, true or false, reaches fail().
            FileUtils.isPathWritable(folder.newFile("plain.txt").getPath());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
