/*
 * Tests widgets inside the running TestApp. It covers how PlayCard loads its full image, first
 * from the server and then from the local cache, and how it swaps to the default image when face
 * down. It also covers where CardCountImage places its count label, how font size grows across the
 * label factories, and how Tutorial shows a dialog once and stores that in the preferences. Each
 * check that touches scene2d actors or textures runs inside TestApp.onRender. Image loads run on
 * background threads, so the test polls for them with TestApp.waitUntil.
 */
package com.brivoria.yugipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.File;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class WidgetsTest {
    @BeforeClass
    public static void startApp() throws Exception {
        TestApp.start();
    }

    /**
     * Reads the texture a card currently draws; the cast assumes the card's drawable is a
     * TextureRegionDrawable.
     */
    private static Texture shown(PlayCard card) {
        return ((TextureRegionDrawable) card.getDrawable()).getRegion().getTexture();
    }

    @Test
    public void playCardLoadsItsFullImageFromTheServerThenFromTheCacheAndTurnsFaceDown() throws Exception {
        Texture defaultImage = DeckBuilder.getResource("default_card_image.png").getRegion().getTexture();
        // Deleting the cached copy forces this first card to fetch its image from the server.
        DeckBuilder.deleteFullImage("Mirror Barrier");
        // Each PlayCard gets a clone of the shared test card, plus an empty list.
        PlayCard fetched = new PlayCard(TestApp.card("Mirror Barrier").clone(), new ArrayList<>());
        fetched.startImageThread();
        TestApp.waitUntil("the fetched image", fetched::isImageLoaded);
        assertTrue(DeckBuilder.cardFullImageExists("Mirror Barrier"));

        // Moving the served image aside means the second card can only get its image from the
        // cache, and the finally block moves it back for later tests.
        File onServer = new File(TestApp.served, "images/full_images/Mirror Barrier.jpg");
        File aside = new File(TestApp.served, "aside.jpg");
        assertTrue(onServer.renameTo(aside));
        try {
            PlayCard cached = new PlayCard(TestApp.card("Mirror Barrier").clone(), new ArrayList<>());
            cached.startImageThread();
            TestApp.waitUntil("the cached image", cached::isImageLoaded);
            // Face down shows the default image and face up shows the card's own texture again, so
            // the flag swaps the drawable both ways.
            TestApp.onRender(() -> {
                assertNotEquals(defaultImage, shown(cached));
                cached.setFaceUp(false);
                assertEquals(defaultImage, shown(cached));
                cached.setFaceUp(true);
                assertEquals(cached.getTexture(), shown(cached));
            });
        } finally {
            aside.renameTo(onServer);
        }
    }

    @Test
    public void cardCountImageShowsTheCountOverItselfInItsParent() throws Exception {
        TestApp.onRender(() -> {
            ScalableTable parent = new ScalableTable(DeckBuilder.skin);
            CardCountImage image = new CardCountImage("default_card_image.png", true);
            // The parent is sized to the image and laid out before setLabel, so the image has a
            // position when the label is placed.
            parent.add(image).width(image.getWidth()).height(image.getHeight());
            parent.layout();
            image.setLabel("3");

            assertEquals("3", image.countLabel.getText().toString());
            // The label table sits in the image's parent, not in the image, and holds both the
            // count label and its shadow.
            assertEquals(parent, image.labelTable.getParent());
            assertEquals(image.labelTable, image.countLabel.getParent());
            assertEquals(image.labelTable, image.shadow.getParent());
            // The label's left edge must fall inside the image's horizontal span, from x up to x
            // plus width.
            assertTrue(image.labelTable.getX() >= image.getX() && image.labelTable.getX() < image.getX() + image.getWidth());
            // The text width, scaled by the label's font scale, must fit inside the label's width.
            assertTrue(Widgets.getTextBounds(image.countLabel, false).width * image.countLabel.getFontScaleX()
                    <= image.countLabel.getWidth());
        });
    }

    @Test
    public void mediumAndLargeWidgetsGetFontsThatGrowWithTheirSize() throws Exception {
        TestApp.onRender(() -> {
            // Each factory stores its font as the label's user object, and the cap heights must
            // rise strictly from small to medium to large.
            float small = ((BitmapFont) Widgets.smallLabel("x").getUserObject()).getCapHeight();
            float medium = ((BitmapFont) Widgets.mediumLabel("x").getUserObject()).getCapHeight();
            float large = ((BitmapFont) Widgets.largeLabel("x").getUserObject()).getCapHeight();
            assertTrue(small < medium && medium < large);
            // The large check box's image is as tall as the large font, within 0.01.
            assertEquals(large, Widgets.largeCheckBox("x").getImage().getHeight(), 0.01f);
        });
    }

    @Test
    public void aTutorialMessageShowsOnceAndIsRemembered() throws Exception {
        // The seen flag for dialog 1 of "Tour" is stored under the key "Tour.1"; removing and
        // flushing it makes the dialog count as unseen.
        Preferences preferences = GDXWrapper.gdxApp.getPreferences("Yugipedia Deck Builder");
        preferences.remove("Tour.1");
        preferences.flush();
        Tutorial tutorial = new Tutorial(GDXWrapper.gdxClass);
        tutorial.setName("Tour");
        tutorial.addDialog("Cards", "Tap a card to see it.");
        tutorial.addDialog("Decks", "Make a deck here.");

        TestApp.onRender(() -> {
            int dialogs = Widgets.currentDialogs.size();
            // Index 1 is the second dialog added, "Decks", and building it adds exactly one dialog
            // to the open ones.
            tutorial.buildDialog(1);
            assertEquals(dialogs + 1, Widgets.currentDialogs.size());
            ArrayList<String> texts = new ArrayList<>();
            for (Label label : TestApp.find(TestApp.topDialog(), Label.class)) texts.add(label.getText().toString());
            assertTrue(texts.contains("Make a deck here."));
            // Only the dialog that was built is marked shown; dialog 0 stays unshown.
            assertTrue(tutorial.dialogs.get(1).isShown());
            assertFalse(tutorial.dialogs.get(0).isShown());

            // Building an already shown dialog again opens nothing: currentDialog stays null and
            // the dialog count does not change.
            tutorial.buildDialog(1);
            assertNull(tutorial.currentDialog);
            assertEquals(dialogs + 1, Widgets.currentDialogs.size());
        });
        // After the render block the flag has been saved as true in the preferences, which is what
        // keeps the dialog from showing again.
        assertTrue(GDXWrapper.gdxApp.getPreferences("Yugipedia Deck Builder").getBoolean("Tour.1"));
    }
}
