/*
 * Drives the Cards tab on the one app TestApp starts, against the card server it serves. The first
 * test opens a card from the 14-entry list, waits for its full image and adds copies through the
 * viewer's dialog; the second checks that an Extra-deck card can only go to Extra or Side. In that
 * dialog the select boxes are, in order, deck, amount and part; amountsOffered reads the amounts
 * offered for a deck and part. The last test checks what a failed thumbnail fetch leaves behind.
 */
package com.brivoria.yugipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CardsTabTest {
    @BeforeClass
    public static void startApp() throws Exception {
        TestApp.start();
    }

    @Test
    public void listOpensTheViewerWhoseDialogAddsCopiesToADeck() throws Exception {
        CardsScreen cards = TestApp.openCardsTab();
        // 14 entries is every card the server's database holds.
        assertEquals(14, cards.cardList.entries.size());
        assertTrue(DeckBuilder.cardThumbnailExists("Gravel Golem"));

        CardViewer viewer = openViewer(cards, "Gravel Golem");
        TestApp.waitUntil("the full image", viewer::isImageLoaded);
        assertTrue(DeckBuilder.cardFullImageExists("Gravel Golem"));

        Deck.createDeck("Cards Test");
        // Two copies go to Main; with them in the deck, only "1" is still offered below, one short
        // of three.
        TestApp.addToDeck("Cards Test", "Main", "2");
        Deck deck = new Deck("Cards Test");
        assertEquals(2, deck.getRealMainCards().size());
        assertEquals("Gravel Golem", deck.getRealMainCards().get(0).getName());
        assertEquals(Arrays.asList("1"), amountsOffered("Cards Test", "Main"));
    }

    @Test
    public void extraDeckCardsGoToExtraAndAtMostThreeCopiesAPartAreOffered() throws Exception {
        openViewer(TestApp.openCardsTab(), "Chimera of Storms");
        Deck.createDeck("Extra Test");
        // The part box, third in the dialog, offers no Main for this card.
        TestApp.onRender(() -> {
            TestApp.tap(TestApp.titleButton(0));
            assertEquals(Arrays.asList("Extra", "Side"), items(selectBoxes().get(2)));
            TestApp.tap(TestApp.button(TestApp.topDialog(), "Cancel"));
        });

        TestApp.addToDeck("Extra Test", "Extra", "3");
        Deck deck = new Deck("Extra Test");
        assertEquals(3, deck.getRealExtraCards().size());
        assertEquals(0, deck.getRealMainCards().size());
        // With three copies in Extra, only "0" is offered there, while Side, counted on its own,
        // still offers 1 to 3.
        assertEquals(Arrays.asList("0"), amountsOffered("Extra Test", "Extra"));
        assertEquals(Arrays.asList("1", "2", "3"), amountsOffered("Extra Test", "Side"));
    }

    @Test
    public void aFailedThumbnailFetchLeavesOnlyTheNamesNotFetched() throws Exception {
        TestApp.openCardsTab();
        // A mutable list, because the fetch takes out each name it fetches; after the failure only
        // "No Such Card" is left.
        ArrayList<String> names = new ArrayList<>(Arrays.asList("Gravel Golem", "No Such Card", "Twin Draw"));
        try {
            HTTPHelper.fetchMultipleThumbnails(names);
            fail("a missing thumbnail fails the fetch");
        } catch (IOException expected) {
        }
        assertEquals(Arrays.asList("No Such Card"), names);
        // "Twin Draw" comes after the failing name and is still fetched, so one failure doesn't
        // stop the rest.
        assertTrue(HTTPHelper.byteMap.containsKey("Twin Draw"));
    }

    private static CardViewer openViewer(CardsScreen cards, String cardName) throws Exception {
        // A one-element array lets the lambda run on the render thread hand the viewer back.
        CardViewer[] viewer = new CardViewer[1];
        TestApp.onRender(() -> {
            TestApp.tap(TestApp.entry(cards.cardList, cardName));
            assertEquals(cardName, Screen.getCurrentScreen().getScreenName());
            viewer[0] = TestApp.find(Screen.getCurrentScreen(), CardViewer.class).get(0);
        });
        return viewer[0];
    }

    private static List<SelectBox> selectBoxes() {
        return TestApp.find(TestApp.topDialog(), SelectBox.class);
    }

    /**
     * Opens the add dialog, picks the deck and then the part, reads the amount box's items and
     * cancels, so no copies are added.
     */
    private static List<String> amountsOffered(String deck, String part) throws Exception {
        List<String> amounts = new ArrayList<>();
        TestApp.onRender(() -> {
            TestApp.tap(TestApp.titleButton(0));
            selectBoxes().get(0).setSelected(deck);
            selectBoxes().get(2).setSelected(part);
            amounts.addAll(items(selectBoxes().get(1)));
            TestApp.tap(TestApp.button(TestApp.topDialog(), "Cancel"));
        });
        return amounts;
    }

    private static List<String> items(SelectBox box) {
        List<String> items = new ArrayList<>();
        // SelectBox is used raw here, so each item is cast back to String.
        for (Object item : box.getItems()) items.add((String) item);
        return items;
    }
}
