/*
 * Holds one tutorial message's title, text and position, plus a flag for whether it has been
 * shown.
 */
package com.brivoria.yugipedia;

public class TutorialMessage {
    String title;
    String message;
    /**
     * DeckBuilder builds the dismissal preference key from this index.
     */
    int index;
    boolean shown = false;

    public TutorialMessage(String title, String message, int index) {
        this.title = title;
        this.message = message;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
