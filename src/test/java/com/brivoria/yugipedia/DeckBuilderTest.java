package com.brivoria.yugipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
