/*
 * Checks the database download and the split of cards by type. The first test plants a known old
 * cards.tsv, fetches, then expects it moved to database_backup, database.zip gone, and 14 cards
 * across the three lists once loadDatabase runs on the render thread. The second test expects each
 * list to hold only its own card types.
 */
package com.brivoria.yugipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseTest {
    @BeforeClass
    public static void startApp() throws Exception {
        TestApp.start();
    }

    @Test
    public void fetchDatabaseBacksUpTheOldOneAndLoadsTheThreeLists() throws Exception {
        // A marker text, so the backup can be compared with what was there before the fetch.
        Utilities.loadLocalFile("database/cards.tsv").writeString("old database\n", false);

        HTTPHelper.fetchDatabase();

        assertEquals("old database\n", Utilities.getFileAsString("database_backup/cards.tsv"));
        // The downloaded zip is gone once the fetch returns.
        assertTrue(!Utilities.loadLocalFile("database/database.zip").exists());
        TestApp.onRender(DeckBuilder::loadDatabase);
        assertEquals(14, DeckBuilder.monsters.size() + DeckBuilder.spells.size() + DeckBuilder.traps.size());
    }

    @Test
    public void eachCardTypeLandsInItsList() throws Exception {
        TestApp.onRender(DeckBuilder::loadDatabase);
        assertEquals(Arrays.asList("Spell"), cardTypes(DeckBuilder.spells));
        assertEquals(Arrays.asList("Trap"), cardTypes(DeckBuilder.traps));
        // Types are listed in first-appearance order, so this checks the order of the monster list
        // too.
        assertEquals(Arrays.asList("Normal", "Effect", "Fusion", "Synchro", "Xyz", "Ritual"), cardTypes(DeckBuilder.monsters));
    }

    /**
     * Collects each card type once, in the order it first appears.
     */
    private static List<String> cardTypes(ArrayList<Card> cards) {
        List<String> types = new ArrayList<>();
        for (Card card : cards)
            if (!types.contains(card.getCardType())) types.add(card.getCardType());
        return types;
    }
}
