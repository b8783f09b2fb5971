/*
 * Runs the app and a local HTTP card server once for all test classes, and gives tests ways to act
 * on the app. start clears the folders the app writes, builds and serves the card files, and
 * launches DeckBuilder on the headless backend with a mocked GL and window, waiting for the first
 * screen. onRender runs test code on the render thread and hands its failures back to the test
 * thread; tap runs an actor's click listeners directly. The other helpers find actors, buttons,
 * dialogs, cards and list entries, or wait for a condition by polling.
 */
package com.brivoria.yugipedia;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.apache.commons.io.FileUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

// Starts the card server stand-in on 127.0.0.1, then DeckBuilder once on the headless backend, on a
// phone-sized (mocked) window and a mocked GL, in a working directory emptied of what the app writes
public class TestApp {
    /**
     * Tests verify calls on it, such as shareText; passing null as the ad controller makes
     * AdHelper.isShowAds() false.
     */
    static FeatureController featureController = mock(FeatureController.class);
    /**
     * The temporary folder build.sh fills and the server serves from.
     */
    static File served;
    // While set, the card server holds each request until release is counted down
    static volatile CountDownLatch requestArrived, release;
    private static DeckBuilder app;

    static synchronized void start() throws Exception {
        // Later calls return at once, so every test class shares one app, server and folder state.
        if (app != null) return;
        // Each run starts with none of the app's files left from an earlier run.
        for (String folder : new String[] {"database", "database_backup", "decks", "card_images"})
            FileUtils.deleteDirectory(new File(folder));
        startCardServer();
        // Creating a shader or program returns id 1 and status queries report compile and link
        // success, so shader setup passes; every other call gives Mockito's defaults.
        GL20 gl = mock(GL20.class, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "glCreateShader":
                case "glCreateProgram":
                    return 1;
                case "glGetShaderiv":
                case "glGetProgramiv":
                    int name = invocation.getArgument(1);
                    if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS)
                        ((IntBuffer) invocation.getArgument(2)).put(0, 1);
                    return null;
                default:
                    return RETURNS_DEFAULTS.answer(invocation);
            }
        });
        Graphics graphics = mock(Graphics.class);
        // 480 by 800, the size the desktop window uses.
        when(graphics.getWidth()).thenReturn(480);
        when(graphics.getHeight()).thenReturn(800);

        CountDownLatch created = new CountDownLatch(1);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // create runs on the backend's thread, so the mocks are installed there first and any
        // Throwable is kept for the test thread; the latch counts down even on failure, so start
        // never waits the full minute for a failed create.
        app = new DeckBuilder(null, featureController) {
            @Override
            public void create() {
                Gdx.gl = Gdx.gl20 = gl;
                Gdx.graphics = graphics;
                try {
                    super.create();
                } catch (Throwable e) {
                    failure.set(e);
                }
                created.countDown();
            }
        };
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        new HeadlessApplication(app, config);
        if (!created.await(60, TimeUnit.SECONDS)) throw new AssertionError("DeckBuilder.create() did not end");
        if (failure.get() != null) throw new AssertionError("DeckBuilder.create() failed", failure.get());
        // create returning doesn't yet mean a screen is showing, so this waits for the screen
        // stack and its current screen.
        waitUntil("the first screen", () -> Screen.screenStack != null && Screen.getCurrentScreen() != null);
    }

    // Serves what the stand-in's build.sh lays out, as its serve.sh does
    private static void startCardServer() throws Exception {
        served = Files.createTempDirectory("cardserver").toFile();
        // The script is found under the basedir system property and given the folder to fill; a
        // non-zero exit stops the start.
        File build = new File(System.getProperty("basedir"), "stubs/cardserver/build.sh");
        if (new ProcessBuilder("bash", build.getPath(), served.getPath()).inheritIO().start().waitFor() != 0)
            throw new AssertionError("build.sh failed");
        // Port 0 lets the system pick a free port; hostUrl is built from the one chosen.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (release != null) {
                // requestArrived must be set before release, since release being non-null is the
                // only check before requestArrived is counted down.
                requestArrived.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            // The request path is looked up under the served folder; anything that isn't a file
            // gets 404 with no body (-1).
            File file = new File(served, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        HTTPHelper.hostUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // Runs the code on the render thread and waits for it
    static void onRender(Runnable code) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // An exception from the code is caught and rethrown on the test thread as an
        // AssertionError, so an assertion inside the lambda fails the test; the wait is at most 30
        // s.
        Gdx.app.postRunnable(() -> {
            try {
                code.run();
            } catch (Throwable e) {
                failure.set(e);
            }
            done.countDown();
        });
        if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("the render thread did not run the code");
        if (failure.get() != null) throw new AssertionError(failure.get());
    }

    // Taps the actor: its click listeners run, as a click on it runs them
    static void tap(Actor actor) {
        // The listeners are copied to an array first, so a click that adds or removes listeners
        // doesn't disturb the loop; only clicked runs, never touchDown, with a fresh InputEvent at
        // 0, 0.
        for (EventListener listener : actor.getListeners().toArray(EventListener.class))
            if (listener instanceof ClickListener) ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
    }

    // The actors of that class under the root, in the order they were added
    static <T extends Actor> List<T> find(Group root, Class<T> type) {
        // Depth first: each actor comes before the actors inside it.
        List<T> found = new ArrayList<>();
        for (Actor child : root.getChildren()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Group) found.addAll(find((Group) child, type));
        }
        return found;
    }

    static TextButton button(Group root, String text) {
        // The first button with that exact text wins.
        for (TextButton button : find(root, TextButton.class))
            if (button.getText().toString().equals(text)) return button;
        throw new AssertionError("no button " + text);
    }

    static Dialog topDialog() {
        // The dialog shown last; it throws if none is showing.
        return Widgets.currentDialogs.get(Widgets.currentDialogs.size() - 1);
    }

    // Taps the menu's tab and waits for its screen
    static Screen openTab(int tab) throws Exception {
        onRender(() -> tap(Screen.menu.buttons.get(tab)));
        return openedScreen();
    }

    static Screen openedScreen() throws Exception {
        Screen[] screen = new Screen[1];
        onRender(() -> screen[0] = Screen.getCurrentScreen());
        return screen[0];
    }

    // The Cards tab, once every thumbnail is loaded
    static CardsScreen openCardsTab() throws Exception {
        CardsScreen cards = (CardsScreen) openTab(0);
        // Polls from the test thread until every entry of the list reports its image loaded.
        waitUntil("the thumbnails", () -> cards.cardList.entries.stream().allMatch(CardListEntry::isImageLoaded));
        return cards;
    }

    // The current screen's right title button: its listeners sit on the bounds the title bar made for it
    static Actor titleButton(int index) {
        return (Actor) Screen.getCurrentScreen().getTitleButtonTableRight().get(index).getUserObject();
    }

    // Adds copies of the viewer's card through its add-to-deck dialog
    static void addToDeck(String deck, String part, String amount) throws Exception {
        onRender(() -> {
            tap(titleButton(0));
            // The boxes are deck, amount and part in that order; the amount is set last because
            // the amounts offered follow the chosen deck and part.
            List<SelectBox> boxes = find(topDialog(), SelectBox.class);
            boxes.get(0).setSelected(deck);
            boxes.get(2).setSelected(part);
            boxes.get(1).setSelected(amount);
            tap(button(topDialog(), "Add"));
        });
    }

    static Card card(String name) {
        // Looks through the monster, spell and trap lists DeckBuilder loaded, so the database must
        // be loaded first.
        for (ArrayList<Card> cards : Arrays.asList(DeckBuilder.monsters, DeckBuilder.spells, DeckBuilder.traps))
            for (Card card : cards)
                if (card.getName().equals(name)) return card;
        throw new AssertionError("no card " + name);
    }

    static CardListEntry entry(CardList list, String cardName) {
        for (CardListEntry entry : list.entries)
            if (entry.getCard().getName().equals(cardName)) return entry;
        throw new AssertionError("no entry " + cardName);
    }

    static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        // Polls every 50 ms for up to 20 s, then fails with what was awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }
}
