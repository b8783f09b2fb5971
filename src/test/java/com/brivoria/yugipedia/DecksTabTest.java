/*
 * Drives the Decks tab and DeckScreen end to end on the one app TestApp starts. The first test
 * creates a deck through the dialog, fills it in code, opens it, removes a copy, adds one from the
 * viewer, then shares and deletes the deck, checking the screen, the shared text and the file at
 * each step. The others check a deck file that can't be written, refused names and a corrupted
 * file. listSizes reads the entry counts of a DeckScreen's lists in the order they were added:
 * Main, Extra, Side.
 */
package com.brivoria.yugipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DecksTabTest {
    @BeforeClass
    public static void startApp() throws Exception {
        TestApp.start();
    }

    @Test
    public void createOpenRemoveShareAndDeleteADeck() throws Exception {
        DecksScreen decks = (DecksScreen) TestApp.openTab(1);
        // The new-deck dialog lists the deck on the next frame, so the check runs in a second
        // onRender.
        TestApp.onRender(() -> newDeck("Path Test"));
        TestApp.onRender(() -> assertNotNull(decks.findActor("Path Test")));
        Deck deck = new Deck("Path Test");
        deck.addToMain(TestApp.card("Gravel Golem"));
        deck.addToMain(TestApp.card("Gravel Golem"));
        deck.addToExtra(TestApp.card("Chimera of Storms"));
        deck.addToSide(TestApp.card("Twin Draw"));
        deck.save();

        TestApp.onRender(() -> TestApp.tap(decks.findActor("Path Test")));
        DeckScreen screen = (DeckScreen) TestApp.openedScreen();
        TestApp.onRender(() -> {
            // Main holds both "Gravel Golem" copies, Extra and Side one each.
            assertEquals(List.of(2, 1, 1), listSizes(screen));
            // The first DeleteButton belongs to the first Main entry; the tap removes one copy and
            // saves.
            TestApp.tap(TestApp.find(screen, DeleteButton.class).get(0));
            assertEquals(List.of(1, 1, 1), listSizes(screen));
        });
        // The removal reached the file.
        assertEquals(1, new Deck("Path Test").getRealMainCards().size());

        // A copy added from the viewer shows when the deck comes back into view
        TestApp.onRender(() -> TestApp.tap(TestApp.find(screen, CardListEntry.class).get(0)));
        TestApp.addToDeck("Path Test", "Side", "1");
        TestApp.onRender(() -> {
            Screen.back();
            assertEquals(List.of(1, 1, 2), listSizes(screen));
            // Title button 0 on DeckScreen is share; the mocked FeatureController records the text
            // checked below.
            TestApp.tap(TestApp.titleButton(0));
        });
        verify(TestApp.featureController).shareText(argThat(text -> text.contains("Path Test deck list")
                && text.contains("Main (1)") && text.contains("  1x   Gravel Golem") && text.contains("Side (2)")));

        TestApp.onRender(() -> {
            // Title button 1 is delete; "Yes" deletes the file and goes back to the Decks screen.
            TestApp.tap(TestApp.titleButton(1));
            TestApp.tap(TestApp.button(TestApp.topDialog(), "Yes"));
            assertEquals(decks, Screen.getCurrentScreen());
            assertNull(decks.findActor("Path Test"));
        });
        assertFalse(Utilities.loadLocalFile("decks/Path Test.deck").exists());
    }

    @Test
    public void aDeckThatCannotBeWrittenSaysSo() throws Exception {
        Deck.createDeck("Stuck");
        Deck deck = new Deck("Stuck");
        deck.addToMain(TestApp.card("Gravel Golem"));
        deck.save();
        DecksScreen decks = (DecksScreen) TestApp.openTab(1);
        TestApp.onRender(() -> TestApp.tap(decks.findActor("Stuck")));
        DeckScreen screen = (DeckScreen) TestApp.openedScreen();
        // A folder where the deck file was: the deck can be read no more, nor written
        Utilities.loadLocalFile("decks/Stuck.deck").delete();
        Utilities.loadLocalFile("decks/Stuck.deck").mkdirs();
        List<String> message = new ArrayList<>();
        try {
            TestApp.onRender(() -> {
                // The delete button's save fails on the folder, so a message box opens; its labels
                // are kept and it is closed with "Ok".
                TestApp.tap(TestApp.find(screen, DeleteButton.class).get(0));
                message.addAll(labels(TestApp.topDialog()));
                TestApp.tap(TestApp.button(TestApp.topDialog(), "Ok"));
            });
        } finally {
            // The app is shared by every test class, so the folder is removed and the DeckScreen
            // left even when the tap fails.
            Utilities.loadLocalFile("decks/Stuck.deck").deleteDirectory();
            TestApp.onRender(Screen::back);
        }
        assertTrue(message.contains("The deck Stuck could not be saved."));
    }

    @Test
    public void anEmptyOrTakenNameIsRefused() throws Exception {
        Deck.createDeck("Taken");
        TestApp.openTab(1);
        int decks = Deck.getDeckList().size();
        // An empty name and a taken one each get their own message.
        assertEquals("Give the deck a name.", refusal(""));
        assertEquals("A deck named Taken already exists.", refusal("Taken"));
        // Neither refused name created a deck.
        assertEquals(decks, Deck.getDeckList().size());
    }

    @Test
    public void aCorruptedDeckFileSaysSo() throws Exception {
        // Text that is not a deck: the Main count reads -1, and opening it shows the invalid-deck
        // dialog.
        Utilities.loadLocalFile("decks/Broken.deck").writeString("not a deck\n", false);
        assertEquals(-1, Deck.getNumMainCards("Broken"));
        DecksScreen decks = (DecksScreen) TestApp.openTab(1);
        TestApp.onRender(() -> TestApp.tap(decks.findActor("Broken")));
        TestApp.onRender(() -> assertTrue(labels(TestApp.topDialog()).contains("Invalid Deck File")));
    }

    private static void newDeck(String name) {
        TestApp.tap(TestApp.titleButton(0));
        TestApp.find(TestApp.topDialog(), TextField.class).get(0).setText(name);
        TestApp.tap(TestApp.button(TestApp.topDialog(), "Ok"));
    }

    // Names a new deck, and returns what the message box shown says
    private static String refusal(String name) throws Exception {
        List<String> message = new ArrayList<>();
        TestApp.onRender(() -> {
            newDeck(name);
            Dialog box = TestApp.topDialog();
            message.addAll(labels(box));
            TestApp.tap(TestApp.button(box, "Ok"));
            // After "Ok" on the message, the naming dialog is still open and is cancelled.
            TestApp.tap(TestApp.button(TestApp.topDialog(), "Cancel"));
        });
        // The second label is the message text.
        return message.get(1);
    }

    private static List<String> labels(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (Label label : TestApp.find(dialog, Label.class)) texts.add(label.getText().toString());
        return texts;
    }

    private static List<Integer> listSizes(DeckScreen screen) {
        List<Integer> sizes = new ArrayList<>();
        for (CardList list : TestApp.find(screen, CardList.class)) sizes.add(list.entries.size());
        return sizes;
    }
}
