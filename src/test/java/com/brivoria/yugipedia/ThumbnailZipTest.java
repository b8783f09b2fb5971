/*
 * Tests the thumbnail zip download in HTTPHelper against the files TestApp serves: the size query,
 * a full fetch that replaces the cached thumbnails of the current quality, an abort during the
 * download, and the cleanup of leftover folders and zips. The quality setting is static state
 * shared by every test, so each test picks the quality it needs and the After method puts it back
 * to medium. The abort test runs the fetch on its own thread and uses two TestApp latches to abort
 * while the request is in flight.
 */
package com.brivoria.yugipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ThumbnailZipTest {
    @BeforeClass
    public static void startApp() throws Exception {
        TestApp.start();
    }

    /**
     * Resetting here keeps one test's high or low setting from leaking into the next.
     */
    @After
    public void backToMediumQuality() {
        HTTPHelper.setMediumQuality();
    }

    @Test
    public void getAllImagesSizeReadsTheZipsSizeAndTheCount() {
        HTTPHelper.setHighQuality();
        assertTrue(HTTPHelper.getAllImagesSize());
        // The reported byte total must match the length of the high-quality zip on the serving
        // side, so the size comes from the zip of the current quality.
        assertEquals(new File(TestApp.served, "images/thumbnail_images_high.zip").length(), DeckBuilder.totalBytesToFetch);
        assertEquals(14, DeckBuilder.numImagesToFetch);
    }

    @Test
    public void fetchAllThumbnailsReplacesTheCachedOnesOfTheCurrentQuality() {
        HTTPHelper.setLowQuality();
        // A stale thumbnail that the zip does not contain, planted so the test can show the fetch
        // removes it rather than merging.
        Utilities.loadLocalFile("card_images/thumbnail_images_low/Old Card.jpg").writeString("old", false);

        HTTPHelper.fetchAllThumbnails();

        assertFalse(DeckBuilder.cardThumbnailExists("Old Card"));
        assertTrue(DeckBuilder.cardThumbnailExists("Priestess of the Dawn's Rite"));
        // The folder ends up with exactly the 14 images the size query counts, and the downloaded
        // zip is deleted after it is unpacked.
        assertEquals(14, Utilities.loadLocalFile("card_images/thumbnail_images_low").list().length);
        assertFalse(Utilities.loadLocalFile("card_images/thumbnail_images_low.zip").exists());
    }

    @Test
    public void abortingBeforeTheDownloadEndsLeavesNoZip() throws Exception {
        HTTPHelper.setHighQuality();
        // With the high folder gone, no earlier thumbnail can satisfy the last assertion.
        Utilities.loadLocalFile("card_images/thumbnail_images_high").deleteDirectory();
        TestApp.requestArrived = new CountDownLatch(1);
        TestApp.release = new CountDownLatch(1);
        Thread fetch = new Thread(HTTPHelper::fetchAllThumbnails);
        fetch.start();
        // Waiting here means the abort below happens while the download request is still open.
        TestApp.requestArrived.await();

        HTTPHelper.abortFetchingAllThumbnails();
        CountDownLatch release = TestApp.release;
        // The field is cleared before the count-down, so this latch serves only this one request.
        TestApp.release = null;
        release.countDown();
        // Joining lets the assertions see the fetch thread's final state.
        fetch.join();

        assertFalse(Utilities.loadLocalFile("card_images/thumbnail_images_high.zip").exists());
        assertFalse(DeckBuilder.cardThumbnailExists("Gravel Golem"));
    }

    @Test
    public void clearDebrisRemovesTheLowAndHighFoldersAndTheZips() {
        // Writes one file into each place debris can be: both quality folders and all three zip
        // names.
        for (String debris : new String[] {"thumbnail_images_low/a.jpg", "thumbnail_images_high/a.jpg",
                "thumbnail_images_low.zip", "thumbnail_images.zip", "thumbnail_images_high.zip"})
            Utilities.loadLocalFile("card_images/" + debris).writeString("debris", false);

        HTTPHelper.clearDebris();

        // Only the thumbnail_images and full_images entries may remain, and the assertion below
        // shows the default thumbnails survive.
        assertEquals(0, Utilities.loadLocalFile("card_images").list(file -> !file.getName().equals("thumbnail_images")
                && !file.getName().equals("full_images")).length);
        assertTrue(DeckBuilder.cardThumbnailExists("Gravel Golem"));
    }
}
