/*
 * Checks what Card reports for each banlist index and whether it counts as new or updated. card()
 * builds a Card with fixed fields, varying only the three limit strings and the inserted and
 * updated times in milliseconds. The limit test pins down which string each index reads, including
 * an unrecognized second string. The date test puts one card 1 and 29 days back and one 31 days
 * back, either side of a 30-day window.
 */
package com.brivoria.yugipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CardTest {
    /**
     * Being long, it keeps 100 * DAY (8,640,000,000 ms) and 31 * DAY from overflowing int
     * arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The times go in as decimal strings of milliseconds since the epoch.
     */
    private static Card card(String limit, String ocgLimit, String argLimit, long inserted, long updated) {
        return new Card("1", "Test Card", "DARK", "4", "Effect", "Fiend / Effect", "1000", "1000", "", "", "",
                "TCG/OCG", limit, ocgLimit, argLimit, Long.toString(inserted), Long.toString(updated), "T-001");
    }

    @Test
    public void eachBanlistReadsItsOwnLimit() {
        // 100 days back keeps this card well outside the window the date test checks.
        long old = System.currentTimeMillis() - 100 * DAY;
        Card card = card("Forbidden", "Limited", "Semi-limited", old, old);
        assertEquals("Forbidden", card.getLimit(0));
        assertEquals("Limited", card.getLimit(1));
        assertEquals("Limited", card.getLimit(2));
        assertEquals("Semi-limited", card.getLimit(3));
        assertEquals("Forbidden", card.getLimit());

        // The second string is no known limit; index 1 then reads the first string,
        // "Semi-limited".
        Card semiLimited = card("Semi-limited", "No such limit", "Unlimited", old, old);
        assertEquals("Semi-limited", semiLimited.getLimit(1));
        assertEquals("Unlimited", semiLimited.getLimit(2));
    }

    @Test
    public void aCardIsNewOrUpdatedForThirtyDays() {
        long now = System.currentTimeMillis();
        // Inserted 1 day ago and updated 29 days ago both fall inside the window, so both flags
        // are true.
        Card recent = card("Unlimited", "Unlimited", "Unlimited", now - DAY, now - 29 * DAY);
        assertTrue(recent.isNew());
        assertTrue(recent.isUpdated());
        Card old = card("Unlimited", "Unlimited", "Unlimited", now - 31 * DAY, now - 31 * DAY);
        assertFalse(old.isNew());
        assertFalse(old.isUpdated());
    }
}
