/*
 * Checks the app's start, its thread scheduling and the back key. The first test expects two menu
 * buttons, the first selected, the Cards screen current, and both the menu and the screen's pane
 * on the stage. The second parks ten threads on a latch, then schedules three more through each of
 * the three entry points and expects all three to finish while the ten still wait. The third
 * expects back to close the top dialog before it leaves a screen.
 */
package com.brivoria.yugipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

public class DeckBuilderTest {
    @BeforeClass
    public static void startApp() throws Exception {
        TestApp.start();
    }

    @Test
    public void startBuildsTheMenuAndTheFirstTabsScreen() throws Exception {
        TestApp.onRender(() -> {
            assertEquals(2, Screen.menu.buttons.size());
            assertEquals(Screen.menu.buttons.get(0), Screen.menu.getSelected());
            assertEquals("Cards", Screen.getCurrentScreen().getScreenName());
            assertTrue(DeckBuilder.stage.getActors().contains(Screen.menu, true));
            assertTrue(DeckBuilder.stage.getActors().contains(Screen.getCurrentScreen().screenPane, true));
        });
    }

    @Test
    public void eachScheduledThreadRunsOnceAndOnesThatWaitHoldNoOtherBack() throws Exception {
        // Holds the ten threads below until it is counted down.
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 10; i++)
            DeckBuilder.scheduleThread(loaderThread(() -> {
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }));
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch others = new CountDownLatch(3);
        // The three counting threads use scheduleThread, schedulePriorityThread and addThreadToMap
        // in turn; others reaches zero only when all three have run.
        DeckBuilder.scheduleThread(loaderThread(() -> { runs.incrementAndGet(); others.countDown(); }));
        DeckBuilder.schedulePriorityThread(loaderThread(() -> { runs.incrementAndGet(); others.countDown(); }));
        DeckBuilder.addThreadToMap(loaderThread(() -> { runs.incrementAndGet(); others.countDown(); }), "Gravel Golem");

        // All three must finish within 10 s while the ten waiting threads are still blocked.
        assertTrue(others.await(10, TimeUnit.SECONDS));
        release.countDown();
        // After the ten are released, 300 ms gives time for any second run to show; runs staying
        // at 3 means each ran once.
        Thread.sleep(300);
        assertEquals(3, runs.get());
    }

    @Test
    public void backClosesTheTopDialogElseGoesBackAScreen() throws Exception {
        CardsScreen cards = TestApp.openCardsTab();
        TestApp.onRender(() -> {
            TestApp.tap(TestApp.entry(cards.cardList, "Twin Draw"));
            Dialog dialog = Widgets.messageBox("Title", "Message");
            Widgets.showCurrentDialog(dialog);

            // The first back returns true and only closes the dialog, leaving the viewer for "Twin
            // Draw" current; the second goes back to the Cards screen.
            assertTrue(GDXWrapper.gdxClass.androidBack());
            assertFalse(Widgets.currentDialogs.contains(dialog));
            assertEquals("Twin Draw", Screen.getCurrentScreen().getScreenName());
            GDXWrapper.gdxClass.androidBack();
            assertEquals(cards, Screen.getCurrentScreen());
        });
    }

    /**
     * Each test thread calls DeckBuilder.decThreads once its work ends, whether it waited or
     * counted.
     */
    private static Thread loaderThread(Runnable work) {
        return new Thread(() -> {
            work.run();
            DeckBuilder.decThreads();
        });
    }
}
