/*
 * Checks Deck's file format and its share text. The first test adds cards to Main, Extra and Side,
 * saves, compares the file text, reads it back through a second Deck, removes copies there and has
 * the first Deck see the change and reload. The second test checks that the share text groups Main
 * by kind and counts copies, in name order.
 */
package com.brivoria.yugipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DeckTest {
    @BeforeClass
    public static void startApp() throws Exception {
        TestApp.start();
    }

    @Test
    public void theDeckFileIsWrittenAndReadBackThroughAddAndRemove() throws Exception {
        Deck.createDeck("File Test");
        Deck deck = new Deck("File Test");
        deck.addToMain(TestApp.card("Ember Fox"));
        deck.addToMain(TestApp.card("Twin Draw"));
        deck.addToMain(TestApp.card("Mirror Barrier"));
        deck.addToExtra(TestApp.card("Abyssal Lantern Knight"));
        deck.addToSide(TestApp.card("Ember Fox"));
        deck.save();
        // Three counts (Main 3, Extra 1, Side 1), then each part under its marker, one line per
        // copy: a letter for the card's kind (M, S or T, as monster, spell and trap) followed by
        // digits.
        assertEquals("3\n1\n1\n|Main|\nM1002\nS1011\nT1012\n|Extra|\nM1006\n|Side|\nM1002\n",
                Utilities.getFileAsString("decks/File Test.deck"));

        Deck read = new Deck("File Test");
        assertEquals(List.of("Ember Fox", "Twin Draw", "Mirror Barrier"), names(read.getRealMainCards()));
        assertEquals(List.of("Abyssal Lantern Knight"), names(read.getRealExtraCards()));
        assertEquals(List.of("Ember Fox"), names(read.getRealSideCards()));
        // The Main count is read from the file by name, without building a Deck.
        assertEquals(3, Deck.getNumMainCards("File Test"));

        // Index 1 is "Twin Draw"; the Side loses its only copy.
        read.removeFromMain(read.getRealMainCards().get(1));
        read.removeFromSide(read.getRealSideCards().get(0));
        read.save();
        // The first Deck object sees that the file changed under it.
        assertTrue(deck.hasChanged());
        deck.reload("File Test");
        assertEquals(List.of("Ember Fox", "Mirror Barrier"), names(deck.getRealMainCards()));
        assertEquals(List.of(), names(deck.getRealSideCards()));
        assertEquals(2, deck.getNumCardsMain());
    }

    @Test
    public void theShareTextCountsCopiesByKindInNameOrder() throws Exception {
        Deck.createDeck("Share Test");
        Deck deck = new Deck("Share Test");
        for (String name : new String[] {"Sky Sovereign", "Ember Fox", "Twin Draw", "Sky Sovereign", "Sudden Collapse"})
            deck.addToMain(TestApp.card(name));
        deck.addToExtra(TestApp.card("Chimera of Storms"));
        deck.save();

        String text = new Deck("Share Test").generateDeckString();
        // "Sky Sovereign" added twice shows as "2x"; Main (5) counts copies, while the kind
        // headings count copies of that kind.
        assertTrue(text, text.contains("Share Test deck list:\n\nMain (5)\n\n"
                + "  Monsters (3):\n  1x   Ember Fox\n  2x   Sky Sovereign\n\n"
                + "  Spells (1):\n  1x   Twin Draw\n\n"
                + "  Traps (1):\n  1x   Sudden Collapse\n\n"
                + "Extra (1)\n\n  1x   Chimera of Storms\n\nSide (0)\n\n"));
    }

    private static List<String> names(ArrayList<Card> cards) {
        List<String> names = new ArrayList<>();
        for (Card card : cards) names.add(card.getName());
        return names;
    }
}
