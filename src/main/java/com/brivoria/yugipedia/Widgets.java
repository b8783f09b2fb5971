/*
 * Builds scene2d widgets (labels, text buttons, text fields, select boxes, check boxes and
 * dialogs) sized as a percentage of screen height, mostly from one shared skin and a set of
 * pre-generated FreeType fonts. initialize must run before any factory: it stores the GDXClass
 * that supplies the skin, stage and back-key handling, then generates one font per size tier by
 * measuring a scaled test label. Factories either scale a skin widget by target height over
 * natural height or swap in the font of the matching tier. Shown dialogs are kept on a static
 * stack, carry their background textures as user object, and free them on a timer after being
 * hidden.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Widgets {
    /**
     * Size tiers, each a percentage of screen height; every tier has its own generated font and a
     * family of factory methods below.
     */
    public static final float MENU_WIDGET_PERCENT_HEIGHT = 2.8799999f;
    public static final float MICRO_WIDGET_PERCENT_HEIGHT = 4;
    public static final float EXTRA_SMALL_WIDGET_PERCENT_HEIGHT = 5;
    public static final float SMALL_WIDGET_PERCENT_HEIGHT = 6;
    public static final float MEDIUM_WIDGET_PERCENT_HEIGHT = 8;
    public static final float LARGE_WIDGET_PERCENT_HEIGHT = 10;

    public static final String LABEL_STYLE_DEFAULT = "default";
    public static final String LABEL_STYLE_WHITE = "white";

    public static final Color LIST_BACKGROUND = Color.valueOf("ffffff");
    public static final Color LIST_DIVIDER_COLOR = Color.valueOf("ffffff");

    /**
     * Button padding is also expressed as a percentage of screen height, so horizontal and
     * vertical padding both follow the screen's height rather than its width.
     */
    public static final float BUTTON_HORIZONTAL_PADDING_PERCENT_HEIGHT = 2;
    public static final float BUTTON_VERTICAL_PADDING_PERCENT_HEIGHT = 1;
    /**
     * Multiplier on the label font scale in the two-argument textButton only; at 1 the text scales
     * exactly like the button.
     */
    public static final float BUTTON_TEXT_PADDING_ADJUSTMENT_FACTOR = 1;

    /**
     * Dialog width as a percentage of screen width, not height, unlike the widget tiers.
     */
    public static final float DIALOG_PERCENT_WIDTH = 80;
    /**
     * Milliseconds, as passed to Timer.schedule in disposeDialog.
     */
    private static final long DIALOG_DISPOSE_DELAY = 3000;

    /**
     * Taken from the skin's TextField background in initialize and used as the drop-down list
     * background of every select box.
     */
    public static Drawable listBackground;

    public static final String DEFAULT_FONT_NAME = "default-font";
    static final String FONT_FILE = "FiraSans-Regular.ttf";

    //original size font (72)
    static final float ORIGINAL_FONT_SIZE = 72f;

    /**
     * Set once by initialize; supplies the skin, the new default skin, the stage and Android back
     * handling, so every method depending on it fails before initialize runs.
     */
    public static GDXClass gdxClass;

    private static Skin skin;

    /**
     * One font per size tier, each filled by loadFonts; the styled factories pass these straight
     * into widget styles, so they stay null until initialize has run.
     */
    public static BitmapFont menuFont;
    public static BitmapFont microFont;
    private static BitmapFont extraSmallFont;
    private static BitmapFont smallFont;
    private static BitmapFont mediumFont;
    private static BitmapFont largeFont;

    /**
     * Shared by getTextBounds for every measurement, so measurements must come from a single
     * thread.
     */
    private static GlyphLayout layout = new GlyphLayout();

    /**
     * Label of the most recently built waiting dialog, updated by status; it stays pointing at
     * that label until the next waitingDialog replaces it.
     */
    private static Label statusLabel = null;

    /**
     * Stack of shown dialogs: showCurrentDialog pushes and the no-argument hideCurrentDialog pops
     * the newest one.
     */
    public static ArrayList<Dialog> currentDialogs = new ArrayList<Dialog>();

    /**
     * Order matters: gdxClass must be set before getSkin delegates to it, and skin must be set
     * before loadFonts builds its test labels from it.
     */
    public static void initialize(GDXClass myClass) {
        gdxClass = myClass;
        skin = getSkin();
        loadFonts();

        // A throwaway text field is built only to read its style's background drawable.
        listBackground = new TextField("", skin).getStyle().background;
    }

    /**
     * Generates one BitmapFont per size tier from the bundled TTF, with a pixel size chosen by
     * measuring how much a skin label must be scaled to reach that tier's height.
     */
    private static void loadFonts() {
        menuFont = null;
        microFont = null;
        extraSmallFont = null;
        smallFont = null;
        mediumFont = null;
        largeFont = null;

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Utilities.loadInternalFile(FONT_FILE));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Appends extra glyphs (a bullet, Greek letters and arrows) to the generator's default
        // character set so they render in every tier.
        parameter.characters += "\u2022";
        parameter.characters += "\u03A9";
        parameter.characters += "\u03B2";
        parameter.characters += "\u03B1";
        parameter.characters += "\u2191";
        parameter.characters += "\u2193";

        // Linear filtering for both magnification and minification keeps scaled text smooth.
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;

        // The two-argument label scales the skin font to the tier height; its font scale feeds
        // getDesiredFontSize. The same parameter object is reused, so only size changes between
        // tiers.
        Label label = label("Test String", MENU_WIDGET_PERCENT_HEIGHT);
        parameter.size = getDesiredFontSize(label);
        menuFont = generator.generateFont(parameter);
        menuFont.setColor(Color.BLACK);

        label = label("Test String", MICRO_WIDGET_PERCENT_HEIGHT);
        parameter.size = getDesiredFontSize(label);
        microFont = generator.generateFont(parameter);
        microFont.setColor(Color.BLACK);

        label = label("Test String", EXTRA_SMALL_WIDGET_PERCENT_HEIGHT);
        parameter.size = getDesiredFontSize(label);
        extraSmallFont = generator.generateFont(parameter);
        extraSmallFont.setColor(new Color(0,0,0,1));

        label = label("Test String", SMALL_WIDGET_PERCENT_HEIGHT);
        parameter.size = getDesiredFontSize(label);
        smallFont = generator.generateFont(parameter);
        smallFont.setColor(new Color(0,0,0,1));

        label = label("Test String", MEDIUM_WIDGET_PERCENT_HEIGHT);
        parameter.size = getDesiredFontSize(label);
        mediumFont = generator.generateFont(parameter);
        mediumFont.setColor(new Color(0,0,0,1));

        label = label("Test String", LARGE_WIDGET_PERCENT_HEIGHT);
        parameter.size = getDesiredFontSize(label);
        largeFont = generator.generateFont(parameter);
        largeFont.setColor(new Color(0,0,0,1));

        // Fonts already generated keep working after the generator is disposed; it is needed only
        // during generation.
        generator.dispose();
    }

    /**
     * Converts a label's font scale back into a pixel size relative to the 72-point base. Example:
     * a scale of 0.3 gives ceil(72 × 0.3) = ceil(21.6) = 22.
     */
    public static int getDesiredFontSize(Label label) {
        return (int) Math.ceil(ORIGINAL_FONT_SIZE * label.getFontScaleY());
    }

    public static Skin getNewDefaultSkin() {
        return gdxClass.getNewDefaultSkin();
    }

    public static Skin getSkin() {
        return gdxClass.getSkin();
    }

    /**
     * The int cast truncates before the float return. Example: a screen 1080 high at 2.88 percent
     * gives 31.104, returned as 31.0.
     */
    public static float getScreenPercentHeight(float percent) {
        return (int) ((Utilities.getScreenSize().y * percent) / 100);
    }

    /**
     * Same truncation as getScreenPercentHeight, but measured against screen width.
     */
    public static float getScreenPercentWidth(float percent) {
        return (int) ((Utilities.getScreenSize().x * percent) / 100);
    }

    public static float buttonPaddingHorizontal() {
        return getScreenPercentHeight(BUTTON_HORIZONTAL_PADDING_PERCENT_HEIGHT);
    }

    public static float buttonPaddingVertical() {
        return getScreenPercentHeight(BUTTON_VERTICAL_PADDING_PERCENT_HEIGHT);
    }

    public static TextButton microTextButton(String text) {
        return textButton(text, MICRO_WIDGET_PERCENT_HEIGHT, microFont);
    }

    public static TextButton extraSmallTextButton(String text) {
        return textButton(text, EXTRA_SMALL_WIDGET_PERCENT_HEIGHT, extraSmallFont);
    }

    public static TextButton smallTextButton(String text) {
        return textButton(text, SMALL_WIDGET_PERCENT_HEIGHT, smallFont);
    }

    public static TextButton mediumTextButton(String text) {
        return textButton(text, MEDIUM_WIDGET_PERCENT_HEIGHT, mediumFont);
    }

    public static TextButton largeTextButton(String text) {
        return textButton(text, LARGE_WIDGET_PERCENT_HEIGHT, largeFont);
    }

    /**
     * Scales the skin button and its label font by the same factor, target height over natural
     * height. Example: natural height 40 and 5 percent of a 1080 screen (54) give scale 1.35, so a
     * 100-wide button becomes 135 wide.
     */
    public static TextButton textButton(String text, float percent) {
        TextButton button = new TextButton(text, skin, LABEL_STYLE_DEFAULT);
        float scale = getScreenPercentHeight(percent) / button.getHeight();
        button.setHeight(button.getHeight() * scale);
        button.setWidth(button.getWidth() * scale);
        button.getLabel().setFontScale(scale * BUTTON_TEXT_PADDING_ADJUSTMENT_FACTOR);

        return button;
    }

    /**
     * Scales only the button's size; the text keeps the pixel size of the passed font and is drawn
     * in black.
     */
    public static TextButton textButton(String text, float percent, BitmapFont font) {
        TextButton button = new TextButton(text, skin, LABEL_STYLE_DEFAULT);
        float scale = getScreenPercentHeight(percent) / button.getHeight();
        button.setHeight(button.getHeight() * scale);
        button.setWidth(button.getWidth() * scale);
        // The style object is changed in place and then set again so the button picks up the new
        // font and color.
        TextButton.TextButtonStyle style = button.getStyle();
        style.font = font;
        style.fontColor = Color.BLACK;
        button.setStyle(style);

        return button;
    }

    public static Label menuLabel(String text) {
        return label(text, MENU_WIDGET_PERCENT_HEIGHT, false, menuFont);
    }

    public static Label microLabel(String text) {
        return label(text, MICRO_WIDGET_PERCENT_HEIGHT, false, microFont);
    }

    public static Label extraSmallLabel(String text) {
        return label(text, EXTRA_SMALL_WIDGET_PERCENT_HEIGHT, false, extraSmallFont);
    }

    public static Label smallLabel(String text) {
        return label(text, SMALL_WIDGET_PERCENT_HEIGHT, false, smallFont);
    }

    public static Label mediumLabel(String text) {
        return label(text, MEDIUM_WIDGET_PERCENT_HEIGHT, false, mediumFont);
    }

    public static Label largeLabel(String text) {
        return label(text, LARGE_WIDGET_PERCENT_HEIGHT, false, largeFont);
    }

    public static Label extraSmallLabel(String text, boolean white) {
        return label(text, EXTRA_SMALL_WIDGET_PERCENT_HEIGHT, white, extraSmallFont);
    }

    public static Label smallLabel(String text, boolean white) {
        return label(text, SMALL_WIDGET_PERCENT_HEIGHT, white, smallFont);
    }

    public static Label mediumLabel(String text, boolean white) {
        return label(text, MEDIUM_WIDGET_PERCENT_HEIGHT, white, mediumFont);
    }

    public static Label largeLabel(String text, boolean white) {
        return label(text, LARGE_WIDGET_PERCENT_HEIGHT, white, largeFont);
    }

    /**
     * white chooses both the skin's white label style and white text; otherwise the default style
     * and black. Size is scaled like textButton, but the text takes the passed font unscaled.
     */
    public static Label label(String text, float percent, boolean white, BitmapFont font) {
        Label label;
        Color color;
        if (white) {
            label = new Label(text, skin, LABEL_STYLE_WHITE);
            color = Color.WHITE;
        } else{
            label = new Label(text, skin, LABEL_STYLE_DEFAULT);
            color = Color.BLACK;
        }
        float scale = getScreenPercentHeight(percent) / label.getHeight();
        label.setHeight(label.getHeight() * scale);
        label.setWidth(label.getWidth() * scale);
        Label.LabelStyle style = label.getStyle();
        style.font = font;

        style.fontColor = color;
        label.setStyle(style);
        // getTextBounds reads the font back from the user object, so only labels built here can be
        // measured there.
        label.setUserObject(font);

        return label;
    }

    /**
     * Computes the scale without the int truncation of getScreenPercentHeight, and scales the skin
     * font itself. loadFonts relies on this form to derive each tier's font size.
     */
    public static Label label(String text, float percent) {
        Label label = new Label(text, skin, LABEL_STYLE_DEFAULT);
        float scale = (Utilities.getScreenSize().y * percent) / 100 / label.getHeight();
        label.setHeight(label.getHeight() * scale);
        label.setWidth(label.getWidth() * scale);
        label.setFontScale(scale);

        return label;
    }

    public static SelectBox microSelectBox() {
        return selectBox(MICRO_WIDGET_PERCENT_HEIGHT, microFont);
    }

    public static SelectBox extraSmallSelectBox() {
        return selectBox(EXTRA_SMALL_WIDGET_PERCENT_HEIGHT, extraSmallFont);
    }

    public static SelectBox smallSelectBox() {
        return selectBox(SMALL_WIDGET_PERCENT_HEIGHT, smallFont);
    }

    public static SelectBox mediumSelectBox() {
        return selectBox(MEDIUM_WIDGET_PERCENT_HEIGHT, mediumFont);
    }

    public static SelectBox largeSelectBox() {
        return selectBox(LARGE_WIDGET_PERCENT_HEIGHT, largeFont);
    }

    /**
     * Applies the font to both the closed box and its drop-down list. The text is white while the
     * list uses listBackground.
     */
    public static SelectBox selectBox(float percent, BitmapFont font) {
        SelectBox selectBox = new SelectBox(skin);
        float scale = getScreenPercentHeight(percent) / selectBox.getHeight();
        selectBox.setHeight(selectBox.getHeight() * scale);
        selectBox.setWidth(selectBox.getWidth() * scale);
        SelectBox.SelectBoxStyle style = selectBox.getStyle();
        style.font = font;
        style.fontColor = Color.WHITE;
        style.listStyle.font = font;
        style.listStyle.background = listBackground;
        selectBox.setStyle(style);

        // Each click also hides the on-screen keyboard.
        selectBox.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Utilities.hideOnScreenKeyboard();
            }
        });

        return selectBox;
    }

    public static CheckBox microCheckBox(String text) {
        return checkBox(text, microFont);
    }

    public static CheckBox extraSmallCheckBox(String text) {
        return checkBox(text, extraSmallFont);
    }

    public static CheckBox smallCheckBox(String text) {
        return checkBox(text, smallFont);
    }

    public static CheckBox mediumCheckBox(String text) {
        return checkBox(text, mediumFont);
    }

    public static CheckBox largeCheckBox(String text) {
        return checkBox(text, largeFont);
    }

    /**
     * No size tier applies here: the box image is sized to the font's cap height so it matches the
     * text, and layout() applies the new cell sizes at once.
     */
    public static CheckBox checkBox(String text, BitmapFont font) {
        // The leading space separates the text from the box image.
        CheckBox box = new CheckBox(" " + text, skin);
        CheckBox.CheckBoxStyle style = box.getStyle();
        style.font = font;
        style.fontColor = Color.BLACK;
        box.setStyle(style);
        Cell cell = box.getImageCell();
        cell.height(font.getCapHeight());
        cell.width(font.getCapHeight());
        box.getImage().setHeight(font.getCapHeight());
        box.getImage().setWidth(font.getCapHeight());
        box.layout();

        return box;
    }

    public static TextField microTextField(String text) {
        return textField(text, MICRO_WIDGET_PERCENT_HEIGHT, microFont);
    }

    public static TextField extraSmallTextField(String text) {
        return textField(text, EXTRA_SMALL_WIDGET_PERCENT_HEIGHT, extraSmallFont);
    }

    public static TextField smallTextField(String text) {
        return textField(text, SMALL_WIDGET_PERCENT_HEIGHT, smallFont);
    }

    public static TextField mediumTextField(String text) {
        return textField(text, MEDIUM_WIDGET_PERCENT_HEIGHT, mediumFont);
    }

    public static TextField largeTextField(String text) {
        return textField(text, LARGE_WIDGET_PERCENT_HEIGHT, largeFont);
    }

    /**
     * Takes its style from getNewDefaultSkin rather than the shared skin, then scales that style
     * font's data directly instead of swapping in a tier font. The hint text is set as message
     * text, so the field starts empty.
     */
    public static TextField textField(String text, float percent) {
        Skin skin = getNewDefaultSkin();
        TextField textField = new TextField("", skin, LABEL_STYLE_DEFAULT);
        textField.setMessageText(text);

        float scale = getScreenPercentHeight(percent) / textField.getHeight();
        textField.setHeight(textField.getHeight() * scale);
        textField.setWidth(textField.getWidth() * scale);
        TextField.TextFieldStyle style = textField.getStyle();
        style.font.getData().setScale(scale);
        textField.setStyle(style);

        return textField;
    }

    /**
     * Like the scaled factories, but with a tier font, white text and three listeners:
     * scroll-focus loss is forwarded to the parent, the Android back key is routed to gdxClass,
     * and each click shows the on-screen keyboard.
     */
    public static TextField textField(String text, float percent, BitmapFont font) {
        TextField textField = new TextField("", skin, LABEL_STYLE_DEFAULT);
        textField.setMessageText(text);
        float scale = getScreenPercentHeight(percent) / textField.getHeight();
        textField.setHeight(textField.getHeight() * scale);
        textField.setWidth(textField.getWidth() * scale);
        TextField.TextFieldStyle style = textField.getStyle();
        style.font = font;
        style.fontColor = Color.WHITE;
        textField.setStyle(style);

        textField.addListener(new FocusListener() {
            @Override
            public void scrollFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                // On losing scroll focus, a new FocusEvent is fired at the parent; getParent() is
                // used without a null check, so the field must be added to a parent first.
                if (!focused) {
                    Utilities.debug("Hidden (scroll focus)");
                    FocusEvent focus = new FocusEvent();
                    focus.setTarget(textField.getParent());
                    textField.getParent().fire(focus);
                }
                super.scrollFocusChanged(event, actor, focused);
            }

            @Override
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) {
                    Utilities.debug("Hidden (keyboard focus)");
                }
                super.keyboardFocusChanged(event, actor, focused);
            }
        });
        textField.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                return super.keyDown(event, keycode);
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // For BACK, the return value of androidBack decides whether the event counts as
                // handled.
                if (keycode == Keys.BACK) {
                    //Back button on android
                    return gdxClass.androidBack();
                } else {
                  return super.keyUp(event, keycode);
                }
            }
        });
        textField.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(true);
                super.clicked(event, x, y);
            }
        });

        return textField;
    }

    /**
     * Builds an empty dialog of 80 percent screen width with a solid background and a gray title
     * bar. Every texture it creates goes into one list stored as the dialog's user object, which
     * disposeDialog later frees.
     */
    public static Dialog dialog(String title) {
        ArrayList<Texture> disposables = new ArrayList<Texture>();

        Dialog dialog = new Dialog("", skin, "dialog");

        dialog.setWidth(Widgets.getScreenPercentWidth(DIALOG_PERCENT_WIDTH));
        // Removes the children a skin Dialog starts with, so only the rows added below make up the
        // dialog. For this reason getDialogButtons and getContentTable search the dialog's direct
        // children.
        dialog.clearChildren();

        TextureRegionDrawable background = Widgets.getColoredBackground(Screen.getDefaultScreenColor(), disposables);
        dialog.setBackground(background);
        dialog.setUserObject(disposables);

        //Padding
        ScalableTable spacer = new ScalableTable(skin);
        spacer.setWidth(dialog.getWidth());
        spacer.setHeight(1);
        dialog.add(spacer).width(spacer.getWidth()).height(spacer.getHeight()).pad(0).row();

        //Title
        ScalableTable titleTable = new ScalableTable(skin);
        titleTable.setBackground(Widgets.getColoredBackground(Color.LIGHT_GRAY, disposables));
        Label titleLabel = Widgets.extraSmallLabel(title);
        titleTable.add(titleLabel).height(titleLabel.getHeight());
        dialog.add(titleTable).fillX().top().padBottom(Widgets.buttonPaddingHorizontal()).padTop(0).row();

        return dialog;
    }

    /**
     * Adds a wrapped message and a single Ok button that hides the dialog through
     * hideCurrentDialog, which also schedules texture disposal.
     */
    public static Dialog messageBox(String title, String message) {
        Dialog dialog = dialog(title);

        Label messageLabel = Widgets.extraSmallLabel(message);
        messageLabel.setWrap(true);
        messageLabel.setWidth(dialog.getWidth());
        // With wrap on, getTextBounds lays the text out at the label's width (the dialog width),
        // so the cell gets the wrapped text's width rather than a single-line width.
        dialog.add(messageLabel).width(getTextBounds(messageLabel, true).width).pad(Widgets.buttonPaddingHorizontal()).row();

        ButtonTable buttons = new ButtonTable("extra small");
        TextButton okButton = buttons.button("Ok");
        okButton.setName("Ok");
        buttons.setWidth(dialog.getWidth());
        buttons.packTable();
        dialog.add(buttons).pad(Widgets.buttonPaddingHorizontal());

        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideCurrentDialog(dialog);
                super.clicked(event, x, y);
            }
        });

        return dialog;
    }

    /**
     * A message-only dialog with no buttons; its label becomes the target of status, so progress
     * text can be changed while it is shown.
     */
    public static Dialog waitingDialog(String title, String message) {
        Dialog dialog = dialog(title);

        //Scalable table that contains all content
        ScalableTable contentTable = new ScalableTable(skin);
        contentTable.setName("Content");

        Label messageLabel = Widgets.extraSmallLabel(message);
        messageLabel.setWrap(true);
        messageLabel.setWidth(dialog.getWidth());
        contentTable.add(messageLabel).width(getTextBounds(messageLabel, true).width).pad(Widgets.buttonPaddingHorizontal()).row();

        dialog.add(contentTable).padBottom(Widgets.buttonPaddingHorizontal() * 2);

        // Replaces any earlier status target; older waiting dialogs no longer receive status
        // updates.
        statusLabel = messageLabel;

        return dialog;
    }

    public static void status(String status) {
        if (statusLabel != null) {
            statusLabel.setText(status);
        }
    }

    /**
     * Only builds the No and Yes buttons without listeners; callers look them up with
     * getDialogButton by the names set here and attach their own handlers.
     */
    public static Dialog yesNoBox(String title, String message) {
        Dialog dialog = dialog(title);

        Label messageLabel = Widgets.extraSmallLabel(message);
        messageLabel.setWrap(true);
        messageLabel.setWidth(dialog.getWidth());
        dialog.add(messageLabel).width(getTextBounds(messageLabel, true).width).pad(Widgets.buttonPaddingHorizontal()).row();

        ButtonTable buttons = new ButtonTable("extra small");
        TextButton noButton = buttons.button("No");
        noButton.setName("No");
        TextButton yesButton = buttons.button("Yes");
        yesButton.setName("Yes");
        buttons.setWidth(dialog.getWidth());
        buttons.packTable();
        dialog.add(buttons).pad(Widgets.buttonPaddingHorizontal());

        return dialog;
    }

    /**
     * The message sits in a table named Content so getContentTable can find it. Cancel hides the
     * dialog, while Ok has no listener and is left for callers to wire up by name.
     */
    public static Dialog okCancelBox(String title, String message) {
        Dialog dialog = dialog(title);

        //Scalable table that contains all content
        ScalableTable contentTable = new ScalableTable(skin);
        contentTable.setName("Content");

        Label messageLabel = Widgets.extraSmallLabel(message);
        messageLabel.setWrap(true);
        messageLabel.setWidth(dialog.getWidth());
        contentTable.add(messageLabel).width(getTextBounds(messageLabel, true).width).pad(Widgets.buttonPaddingHorizontal());

        dialog.add(contentTable).row();

        ButtonTable buttons = new ButtonTable("extra small");
        TextButton cancelButton = buttons.button("Cancel");
        cancelButton.setName("Cancel");
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Widgets.hideCurrentDialog(dialog);
            }
        });
        TextButton okButton = buttons.button("Ok");
        okButton.setName("Ok");
        buttons.setWidth(dialog.getWidth());
        buttons.packTable();
        dialog.add(buttons).pad(Widgets.buttonPaddingHorizontal());

        return dialog;
    }

    /**
     * Returns the first ButtonTable among the dialog's direct children, or null for dialogs
     * without one, such as waitingDialog.
     */
    public static ButtonTable getDialogButtons(Dialog dialog) {
        Array<Actor> children = dialog.getChildren();
        for (Actor actor : children) {
            if (actor instanceof ButtonTable) {
                return (ButtonTable) actor;
            }
        }

        return null;
    }

    /**
     * Matches by actor name, case-sensitively, against the names the box factories set (Ok,
     * Cancel, Yes, No); returns null when there are no buttons or no match.
     */
    public static TextButton getDialogButton(Dialog dialog, String buttonName) {
        ButtonTable buttons = getDialogButtons(dialog);
        if (buttons != null) {
            for (Actor child : buttons.getChildren()) {
                if (child instanceof TextButton) {
                    TextButton button = (TextButton) child;
                    if (button.getName().equals(buttonName)) {
                        return button;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Hides at once but defers freeing textures by DIALOG_DISPOSE_DELAY, giving the hide action
     * time to finish drawing the background. Dialogs without a texture list are only hidden.
     */
    public static void disposeDialog(Dialog dialog) {
        dialog.hide();
        if (dialog.getUserObject() != null) {
            Timer disposeTimer = new Timer();
            TimerTask disposeTask = new DialogDisposeTask(dialog);
            disposeTimer.schedule(disposeTask, DIALOG_DISPOSE_DELAY);
        }
    }

    public static void showCurrentDialog(Dialog dialog) {
        // Each call adds a new back-key listener and a new stack entry, so showing the same dialog
        // twice leaves two of each.
        dialog.show(getStage());
        dialog.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (event.getKeyCode() == Keys.BACK) {
                    //Back button on android
                    hideCurrentDialog(dialog);
                }
                // Returns true for every key, so the dialog consumes all key-up events that reach
                // it, not only BACK.
                return true;
            }
        });

        currentDialogs.add(dialog);
    }

    /**
     * Removes the first matching entry from the stack; a dialog not on the stack is still hidden
     * and disposed.
     */
    public static void hideCurrentDialog(Dialog dialog) {
        currentDialogs.remove(dialog);
        disposeDialog(dialog);
    }

    /**
     * Pops the most recently shown dialog; with an empty stack it does nothing.
     */
    public static void hideCurrentDialog() {
        if (!currentDialogs.isEmpty()) {
            Dialog currentDialog = currentDialogs.remove(currentDialogs.size() - 1);
            disposeDialog(currentDialog);
        }
    }

    public static Stage getStage() {
        return gdxClass.getStage();
    }

    /**
     * Finds the direct child table named Content that waitingDialog and okCancelBox add; returns
     * null for other dialogs. Unnamed tables are skipped before the name comparison.
     */
    public static ScalableTable getContentTable(Dialog dialog) {
        Array<Actor> children = dialog.getChildren();
        for (Actor actor : children) {
            if (actor instanceof ScalableTable && actor.getName() != null) {
                if (actor.getName().equals("Content")) {
                    return (ScalableTable) actor;
                }
            }
        }

        return null;
    }

    /**
     * Builds a 1×1 solid-color drawable that stretches to any size. RGBA4444 keeps 4 bits per
     * channel, so the drawn color can differ slightly from the one given. The texture goes into
     * the caller's list, and the caller owns its disposal.
     */
    public static TextureRegionDrawable getColoredBackground(Color color, ArrayList<Texture> disposableList) {
        // Create a 1x1 pixmap
        Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
        // Set the drawing color to the specified color
        pix.setColor(color);
        // Fill the entire pixmap with this color
        pix.fill();
        // Place pixmap data into a texture
        Texture tex = new Texture(pix);
        // Create a drawable from the texture
        TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(tex));
        disposableList.add(tex);
        // The texture has already received the pixel data, so the pixmap can be freed here.
        pix.dispose();

        return drawable;
    }

    /**
     * Measures the label's text with the font stored as its user object. A wrapped layout uses the
     * label's current width and alignment, so set the width before calling. The result is copied
     * into a new Bounds because the GlyphLayout is reused.
     */
    public static Bounds getTextBounds(Label label, boolean wrap) {
        BitmapFont myFont = (BitmapFont) label.getUserObject();

        if (wrap) {
            layout.setText(myFont, label.getText(), Color.BLACK, label.getWidth(), label.getLabelAlign(), wrap);
        } else {
            layout.setText(myFont, label.getText());
        }

        return new Bounds(layout.width, layout.height);
    }

    // Scheduled by disposeDialog once a dialog is hidden: its textures are disposed on the render thread
    private static class DialogDisposeTask extends TimerTask {
        /**
         * The dialog whose texture list is freed when the timer fires.
         */
        private final Dialog dialog;

        DialogDisposeTask(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            // Hands the disposal to DeckBuilder.runThread instead of freeing textures here on the
            // Timer thread.
            DeckBuilder.runThread(new DialogTextureDisposer(dialog));
        }
    }

    /**
     * Frees each texture in the list that dialog() stored as the user object.
     */
    private static class DialogTextureDisposer extends Thread {
        private final Dialog dialog;

        DialogTextureDisposer(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            try {
                // The raw cast matches the ArrayList of Texture that dialog() sets as user object.
                ArrayList<Texture> disposables = (ArrayList) dialog.getUserObject();

                for (Texture tex : disposables) {
                    tex.dispose();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
