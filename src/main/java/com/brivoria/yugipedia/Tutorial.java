/*
 * Keeps an ordered list of tutorial messages and shows each one as a message box at most once. It
 * closes any previous box first and reports each shown message to the GDXClass.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import java.util.ArrayList;

public class Tutorial {
    String name;
    ArrayList<TutorialMessage> dialogs = new ArrayList<>();
    /**
     * Next index handed out by addDialog, so messages are numbered 0, 1, 2 in the order they are
     * added.
     */
    int count = 0;
    Dialog currentDialog = null;
    GDXClass gdxClass;

    public Tutorial(GDXClass gdxClass) {
        this.gdxClass = gdxClass;
    }

    public void buildDialog(int index) {
        if (currentDialog != null) {
            Widgets.disposeDialog(currentDialog);
            currentDialog = null;
        }

        // Throws if index is outside the added messages.
        TutorialMessage message = dialogs.get(index);
        if (!message.isShown()) {
            currentDialog = Widgets.messageBox(message.getTitle(), message.getMessage());
            Widgets.showCurrentDialog(currentDialog);
            message.setShown(true);
            gdxClass.quitShowingTutorialMessage(this, message);
        }
    }

    public void addDialog(String title, String message) {
        dialogs.add(new TutorialMessage(title, message, count++));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
