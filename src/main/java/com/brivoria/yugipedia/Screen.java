/*
 * Manages the app's screens as tables, each wrapped in its own scroll pane and held in stacks of
 * navigation history, and lays out the shown screen on the shared stage between a title bar and a
 * bottom menu. init must run first; stacks come from generateNewScreenStack, and one of them is
 * the active screenStack, whose last element is the current screen. changeScreen pushes a screen
 * and rebuilds the stage, back pops one and rebuilds for the new top, and changeScreenStack
 * switches to another stack. Each screen records its textures and child tables and frees them in
 * dispose, which clearScreen and clearScreenStack drive.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class Screen extends ScalableTable {
	/**
	 * Actors detached from their parents on every changeScreen, right after the stage is cleared.
	 */
	public static ArrayList<Actor> removables;
	/**
	 * Every stack made by generateNewScreenStack, so disposeAll can reach screens in stacks that
	 * are not active.
	 */
	private static ArrayList<ArrayList<Screen>> screenStacks;
	private static Color defaultScreenColor;
	/**
	 * Shown as the title when preferredTitle is null, and passed to a new TitleBar as the name of
	 * the screen being left.
	 */
	private String screenName = " ";
	private String preferredTitle = null;
	private ArrayList<TitleIcon> titleButtonTableRight = new ArrayList<TitleIcon>();
	private ArrayList<TitleIcon> titleButtonTableLeft = new ArrayList<TitleIcon>();
	/**
	 * Textures made for this screen, including backgrounds built for the bars in changeScreen and
	 * back; dispose frees them.
	 */
	public ArrayList<Texture> disposables = new ArrayList<Texture>();
	/**
	 * Child ScalableTables collected by the add override and disposed along with this screen.
	 */
	public ArrayList<Actor> disposablesList = new ArrayList<Actor>();
	/**
	 * When true the screen goes on the stage inside screenPane, so its parent is that pane; when
	 * false the table itself is placed directly.
	 */
	public boolean needsPane = true;
	public ScrollPane screenPane;
	/**
	 * Active navigation stack whose last element is the current screen; it must be assigned, for
	 * example by loadFirstScreen, before changeScreen, back or getCurrentScreen run.
	 */
	public static ArrayList<Screen> screenStack;
	public static Drawable scrollBackground;
	private static Screen currentScreen;
	/**
	 * Shared bottom menu; changeScreen, back and changeScreenStack remove it before clearing the
	 * stage and add it back afterwards.
	 */
	static MenuBar menu;

	/**
	 * Must run before any Screen is built, since the constructor reads defaultScreenColor; it also
	 * sets the active stack to null, so a stack has to be assigned again afterwards.
	 */
	public static void init(){
		defaultScreenColor = Color.valueOf("efefef");
        scrollBackground = Widgets.getColoredBackground(defaultScreenColor, DeckBuilder.disposables);
        screenStacks = new ArrayList<ArrayList<Screen>>();
        currentScreen = null;
        screenStack = null;
		removables = new ArrayList<Actor>();
		TitleBar.init();
		MenuBar.init();
	}
	
	/**
	 * Sizes the table to the full width and 84% of the screen height, so a 1000 px tall screen
	 * gives 840, and wraps it in its own ScrollPane that uses the shared scroll background.
	 */
	public Screen(Skin skin){
		super(skin);
		this.top();
		
		setFillParent(false);
		setHeight((84*Utilities.getScreenSize().y)/100);
		setWidth(Utilities.getScreenSize().x);
		// The background texture is registered in this screen's disposables, so dispose releases
		// it.
		this.setBackground(Widgets.getColoredBackground(defaultScreenColor, disposables));
		
		screenPane = new ScrollPane(this, skin);
		screenPane.getStyle().background = scrollBackground;
		
		// Hides the on-screen keyboard whenever scroll or keyboard focus moves to any actor that
		// is not a TextField.
		this.addListener(new FocusListener(){
			@Override
			public void scrollFocusChanged(FocusEvent event, Actor actor, boolean focused) {
				if (focused) {
					if (!(actor instanceof TextField)) Utilities.hideOnScreenKeyboard();
				}
				super.scrollFocusChanged(event, actor, focused);
			}

			@Override
			public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
				if (focused) {
					if (!(actor instanceof TextField)) Utilities.hideOnScreenKeyboard();
				}
				super.keyboardFocusChanged(event, actor, focused);
			}
		});
		// The same listener goes on the table and on its pane, so a tap on either that does not
		// land on a TextField closes the keyboard.
		ClickListener keyboardHide = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Utilities.debug("Screen click");
				if (!(event.getTarget() instanceof TextField)) {
					Utilities.debug("Hidden (stage method)");
					Utilities.hideOnScreenKeyboard();
				}
				super.clicked(event, x, y);
			}
		};
		this.addListener(keyboardHide);
		screenPane.addListener(keyboardHide);
	}
	
	public static ArrayList<Screen> generateNewScreenStack(){
		ArrayList<Screen> newStack = new ArrayList<Screen>();
		
		// Registered so disposeAll can later clear this stack.
		screenStacks.add(newStack);
		
		return newStack;
	}
	
	public ArrayList<TitleIcon> getTitleButtonTableLeft() {
		return titleButtonTableLeft;
	}

	public void setTitleButtonTableLeft(
			ArrayList<TitleIcon> titleButtonTableLeft) {
		this.titleButtonTableLeft = titleButtonTableLeft;
	}
	
	/**
	 * Loads the image through DeckBuilder.getResource and appends the icon; changeScreen passes
	 * this list to the screen's TitleBar.
	 */
	public TitleIcon addTitleButtonLeft(String imageName){
		TitleIcon titleButton = new TitleIcon(DeckBuilder.getResource(imageName));
		titleButtonTableLeft.add(titleButton);
		return titleButton;
	}
	
	public Screen(Skin skin, String screenName){
		this(skin);
		this.screenName = screenName;
	}

	public ArrayList<TitleIcon> getTitleButtonTableRight() {
		return titleButtonTableRight;
	}

	public void setTitleButtonTableRight(
			ArrayList<TitleIcon> titleButtonTableRight) {
		this.titleButtonTableRight = titleButtonTableRight;
	}
	
	public TitleIcon addTitleButtonRight(String imageName){
		TitleIcon titleButton = new TitleIcon(DeckBuilder.getResource(imageName));
		titleButtonTableRight.add(titleButton);
		return titleButton;
	}

	public String getPreferredTitle() {
		return preferredTitle;
	}

	public void setPreferredTitle(String preferredTitle) {
		this.preferredTitle = preferredTitle;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public static Color getDefaultScreenColor() {
		return defaultScreenColor;
	}

	public static void setDefaultScreenColor(Color defaultScreenColor) {
		Screen.defaultScreenColor = defaultScreenColor;
	}
	
	/**
	 * Takes the lowest y among direct children, starting from the full screen height, so a screen
	 * with no children gives the screen height; children at y 300 and 120 give 120.
	 */
	public float getOccupiedHeight(){
		Array<Actor> children;
		float maxHeight = Utilities.getScreenSize().y;
		
		children = this.getChildren();
		
		for(Actor child : children){
			if(child.getY() < maxHeight){
				maxHeight = child.getY();
			}
		}
		
		System.out.println(Float.toString(maxHeight));
		
		return maxHeight;
	}
	
	/**
	 * Empty hook, called on the screen leaving the stage in changeScreen, back, changeScreenStack
	 * and clearScreenStack.
	 */
	public void pauseScreen(){
		
	}
	
	/**
	 * Empty hook, called on the new top screen at the end of back and changeScreenStack.
	 */
	public void resumeScreen(){
		
	}
	
	/**
	 * Empty hook, called by releaseScreenStack on each screen of the active stack.
	 */
	public void releaseScreen(){
		
	}
	
	@Override
	public void dispose() {
		// Entries come from the add override, which stores only ScalableTables, so the cast
		// matches them.
		for(Actor disposable : disposablesList){
			((ScalableTable)disposable).dispose();
		}
		for(Texture tex : disposables){
			tex.dispose();
		}
		// Emptying the lists keeps a later dispose from freeing the same textures and tables a
		// second time.
		disposables.clear();
		disposablesList.clear();
		titleButtonTableRight.clear();
		titleButtonTableLeft.clear();
		clear();
		reset();
	}
	
	@Override
	public <T extends Actor> Cell<T> add(T actor) {
		if(actor instanceof ScalableTable){
			disposablesList.add(actor);
		}
		return super.add(actor);
	}

	/**
	 * Uses the current screen's preferredTitle, or its screenName when that is null, and rebuilds
	 * every TitleBar on the stage with it; the active stack must not be empty.
	 */
	public static void refreshTitleLabel(){
		Screen screen = getCurrentScreen();
		String name = null;
		
		if(screen.getPreferredTitle() == null){
			name = screen.getScreenName();
		}
		else{
			name = screen.getPreferredTitle();
		}
		
		for(Actor actor : DeckBuilder.stage.getActors()){
			if(actor instanceof TitleBar){
				TitleBar title = (TitleBar)actor;
				title.setTitle(name);
				title.clear();
				title.disposeBackBounds();
				title.packTable();
			}
		}
	}
	
	/**
	 * Pushes screen onto the active stack and rebuilds the whole stage: a title bar, the screen or
	 * its pane, the menu, and two 2 px divider lines.
	 */
	public static void changeScreen(Screen screen){
		String name = null;
		TitleBar title;
		
		if(screen.getPreferredTitle() == null){
			name = screen.getScreenName();
		}
		else{
			name = screen.getPreferredTitle();
		}
		
		// On a non-empty stack the current screen is the one being left, so it is paused and its
		// name is passed to the new title bar.
		if(screenStack.size() > 0){
			getCurrentScreen().pauseScreen();
			getCurrentScreen().getParent().remove();
			title = new TitleBar(name, getCurrentScreen().getScreenName(), screen);
		}
		else{
			title = new TitleBar(name, null, screen);
		}

		menu.remove();
		// Clearing the stage drops every actor, so the title, content, menu and dividers are all
		// added again below.
		DeckBuilder.stage.clear();
		
		for(Actor actor : removables){
			actor.remove();
		}
		
		// Pushed before the pane lookup below, so getCurrentScreen() there returns the new screen.
		screenStack.add(screen);
		
		title.setName("Title Bar");
		title.setTitleButtonTableRight(screen.getTitleButtonTableRight());
		title.setTitleButtonTableLeft(screen.getTitleButtonTableLeft());
		title.setWidth(Utilities.getScreenSize().x);
		title.packTable();
		DeckBuilder.stage.addActor(title);
		
		ScalableTable titleSpacer = new ScalableTable(DeckBuilder.skin);
		titleSpacer.setWidth(Utilities.getScreenSize().x);
		titleSpacer.setHeight(2);
		titleSpacer.setBackground(Widgets.getColoredBackground(TitleBar.lineDefaultBackgroundColor, screen.disposables));
		
		Actor screenPane;
		
		if(screen.needsPane){
			ScrollPane pane = getCurrentScreen().screenPane;
			// Horizontal scrolling is turned off and vertical scrolling stays on.
			pane.setScrollingDisabled(true, false);
			pane.setSmoothScrolling(true);
			screenPane = pane;
		}
		else{
			screenPane = screen;
		}
		
		// Returning false leaves the touch unhandled by this listener, so it gets no later drag or
		// release events for it and other listeners still receive it.
		screenPane.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return false;
			}
		});
		
		screenPane.setWidth(Utilities.getScreenSize().x);
		DeckBuilder.stage.addActor(screenPane);
		
		// Bottom divider, placed on the menu's top edge further down.
		ScalableTable spacer = CardList.generateSpacer(TitleBar.lineDefaultBackgroundColor, screen.disposables);
		spacer.setHeight(2);
		
		DeckBuilder.stage.addActor(menu);
		DeckBuilder.stage.addActor(spacer);
		DeckBuilder.stage.addActor(titleSpacer);
		
		title.left();
		
		float menuHeight = menu.getHeight();
		
		// Content starts just above the menu and its divider; with an 80 px menu that is y 82.
		screenPane.setY(spacer.getHeight() + menuHeight);
		title.setOriginalHeight(title.getHeight());
		// Height left for the content; an 800 px screen with a 60 px title and 80 px menu gives
		// 800-60-80-2-2 = 656, so the content's top and the title sit at 82+656 = 738.
		float screenHeight = Utilities.getScreenSize().y - title.getHeight() - menu.getHeight() - spacer.getHeight() - titleSpacer.getHeight();
		if(AdHelper.isShowAds()){
			// Leave room at the top for the banner ad
			ScalableTable adSpacer = CardList.generateSpacer(Color.valueOf("0000ffff"), screen.disposables);
			DeckBuilder.stage.addActor(adSpacer);
			// With ads the content loses the banner height less the ad spacer's height; a 50 px
			// banner and 2 px spacer take 48 from 656, giving 608 and a top at 690, the spacer
			// sits at 800-2-50 = 748, and the title stretches from 690 up to 750, which is 60 px.
			screenHeight -= (AdHelper.getBannerHeight() - adSpacer.getHeight());
			screenPane.setHeight(screenHeight);
			title.setY(screenPane.getTop());
			adSpacer.setY(Utilities.getScreenSize().y - adSpacer.getHeight() - AdHelper.getBannerHeight());
			title.setHeight(adSpacer.getTop() - title.getY());
		}
		else{
			screenPane.setHeight(screenHeight);
			title.setY(screenPane.getTop());
		}
		
		titleSpacer.setY(screenPane.getTop());
		
		spacer.setY(menu.getTop());
		
		// Stores the content height computed here in the shared DeckBuilder field.
		DeckBuilder.currentScreenHeight = screenHeight;
		
		Utilities.debug("After changeScreen:");
		Utilities.debug("Title height: " + title.getHeight());
		Utilities.debug("Screen height: " + screenPane.getHeight());
		Utilities.debug("Menu height: " + menu.getHeight());
		Utilities.debug("Title y: " + title.getY());
		Utilities.debug("Screen y: " + screenPane.getY());
		Utilities.debug("Menu y: " + menu.getY());
	}
	
	/**
	 * Acts only when a screen would remain after the pop: it frees the top screen and its title
	 * bar through clearScreen, then rebuilds the stage around the TitleBar held in the new top
	 * screen's user object.
	 */
	public static void back(){
		DeckBuilder.mem("Start of back()");
		
		if(screenStack.size() > 1){
			Screen temp = screenStack.remove(screenStack.size()-1);
			temp.pauseScreen();
			float height;
			float y;
			
			if(temp.needsPane){
				// The departing container's y and height are kept and applied to the new one; the
				// height is then recomputed below.
				height = temp.getParent().getHeight();
				y = temp.getParent().getY();
				temp.getParent().remove();
			}
			else{
				height = temp.getHeight();
				y = temp.getY();
				temp.remove();
			}
			
			clearScreen(temp);
			DeckBuilder.mem("After clearScreen(temp)");
			menu.remove();
			DeckBuilder.stage.clear();
			
			TitleBar title = (TitleBar)getCurrentScreen().getUserObject();
			
			// Restores the height recorded by changeScreen, undoing any stretch made for a banner
			// ad.
			title.setHeight(title.getOriginalHeight());
			DeckBuilder.stage.addActor(title);
			
			ScalableTable titleSpacer = new ScalableTable(DeckBuilder.skin);
			titleSpacer.setWidth(Utilities.getScreenSize().x);
			titleSpacer.setHeight(2);
			titleSpacer.setBackground(Widgets.getColoredBackground(TitleBar.lineDefaultBackgroundColor, getCurrentScreen().disposables));
			
			Actor screenPane;
			
			if(getCurrentScreen().needsPane){
				ScrollPane pane = getCurrentScreen().screenPane;
				pane.setScrollingDisabled(true, false);
				pane.setSmoothScrolling(true);
				screenPane = pane;
			}
			else{
				screenPane = getCurrentScreen();
			}
			
			screenPane.setWidth(Utilities.getScreenSize().x);
			
			ScalableTable spacer = CardList.generateSpacer(TitleBar.lineDefaultBackgroundColor, getCurrentScreen().disposables);
			spacer.setHeight(2);
			
			screenPane.setY(y);
			screenPane.setHeight(height);
			
			float screenHeight = Utilities.getScreenSize().y - title.getHeight() - menu.getHeight() - spacer.getHeight() - titleSpacer.getHeight();
			if(AdHelper.isShowAds()){
				ScalableTable adSpacer = CardList.generateSpacer(Color.valueOf("0000ffff"), getCurrentScreen().disposables);
				DeckBuilder.stage.addActor(adSpacer);
				screenHeight -= (AdHelper.getBannerHeight() - adSpacer.getHeight());
				screenPane.setHeight(screenHeight);
				title.setY(screenPane.getTop());
				adSpacer.setY(Utilities.getScreenSize().y - adSpacer.getHeight() - AdHelper.getBannerHeight());
				title.setHeight(adSpacer.getTop() - title.getY());
			}
			else{
				screenPane.setHeight(screenHeight);
				title.setY(screenPane.getTop());
			}
			
			DeckBuilder.stage.addActor(screenPane);
			DeckBuilder.stage.addActor(menu);
			DeckBuilder.stage.addActor(titleSpacer);
			
			spacer.setY(menu.getTop());
			DeckBuilder.stage.addActor(spacer);
			titleSpacer.setY(screenPane.getTop());
            // Resumed only after the stage is fully rebuilt.
            getCurrentScreen().resumeScreen();
			DeckBuilder.mem("After resumeScreen()");
			Utilities.debug("After back:");
			Utilities.debug("Title height: " + title.getHeight());
			Utilities.debug("Screen height: " + screenPane.getHeight());
			Utilities.debug("Menu height: " + menu.getHeight());
			Utilities.debug("Title y: " + title.getY());
			Utilities.debug("Screen y: " + screenPane.getY());
			Utilities.debug("Menu y: " + menu.getY());
		}
	}
	
	/**
	 * Shows an interstitial only when ads are on, one is loaded and it has not failed, then pauses
	 * and releases the outgoing stack and makes newScreenStack active; the old stack must not be
	 * empty, and the new one's top must hold its TitleBar as user object.
	 */
	public static void changeScreenStack(ArrayList<Screen> newScreenStack){
		if(AdHelper.isShowAds() && AdHelper.isInterstitialLoaded() && !AdHelper.isInterstitialFailed()){
			AdHelper.showInterstitial();
			DeckBuilder.refreshInterstitialTime();
		}
		Screen temp = screenStack.get(screenStack.size()-1);
		temp.pauseScreen();
		
		// Runs while screenStack still refers to the old stack, so releaseScreen reaches the
		// outgoing screens, not the incoming ones.
		releaseScreenStack();
		
		float height;
		float y;
		
		if(temp.needsPane){
			height = temp.getParent().getHeight();
			y = temp.getParent().getY();
			temp.getParent().remove();
		}
		else{
			height = temp.getHeight();
			y = temp.getY();
			temp.remove();
		}
		
		menu.remove();
		DeckBuilder.stage.clear();
		screenStack = newScreenStack;
		
		TitleBar title = (TitleBar)getCurrentScreen().getUserObject();
		
		title.setHeight(title.getOriginalHeight());
		DeckBuilder.stage.addActor(title);
		
		ScalableTable titleSpacer = new ScalableTable(DeckBuilder.skin);
		titleSpacer.setWidth(Utilities.getScreenSize().x);
		titleSpacer.setHeight(2);
		// These divider backgrounds go into the outgoing screen's disposables rather than the new
		// current screen's.
		titleSpacer.setBackground(Widgets.getColoredBackground(TitleBar.lineDefaultBackgroundColor, temp.disposables));
		
		Actor screenPane;
		
		if(getCurrentScreen().needsPane){
			ScrollPane pane = getCurrentScreen().screenPane;
			pane.setScrollingDisabled(true, false);
			pane.setSmoothScrolling(true);
			screenPane = pane;
		}
		else{
			screenPane = getCurrentScreen();
		}
		
		ScalableTable spacer = CardList.generateSpacer(TitleBar.lineDefaultBackgroundColor, temp.disposables);
		spacer.setHeight(2);
		
		screenPane.setWidth(Utilities.getScreenSize().x);
		screenPane.setY(y);
		screenPane.setHeight(height);
		
		float screenHeight = Utilities.getScreenSize().y - title.getHeight() - menu.getHeight() - spacer.getHeight() - titleSpacer.getHeight();
		if(AdHelper.isShowAds()){
			ScalableTable adSpacer = CardList.generateSpacer(Color.valueOf("0000ffff"), getCurrentScreen().disposables);
			DeckBuilder.stage.addActor(adSpacer);
			screenHeight -= (AdHelper.getBannerHeight() - adSpacer.getHeight());
			screenPane.setHeight(screenHeight);
			title.setY(screenPane.getTop());
			adSpacer.setY(Utilities.getScreenSize().y - adSpacer.getHeight() - AdHelper.getBannerHeight());
			title.setHeight(adSpacer.getTop() - title.getY());
		}
		else{
			screenPane.setHeight(screenHeight);
			title.setY(screenPane.getTop());
		}
		
		DeckBuilder.stage.addActor(screenPane);
		DeckBuilder.stage.addActor(menu);
		DeckBuilder.stage.addActor(titleSpacer);
		spacer.setY(menu.getTop());
		DeckBuilder.stage.addActor(spacer);
		titleSpacer.setY(screenPane.getTop());
        getCurrentScreen().resumeScreen();
		Utilities.debug("After changeScreenStack:");
		Utilities.debug("Title height: " + title.getHeight());
		Utilities.debug("Screen height: " + screenPane.getHeight());
		Utilities.debug("Menu height: " + menu.getHeight());
		Utilities.debug("Title y: " + title.getY());
		Utilities.debug("Screen y: " + screenPane.getY());
		Utilities.debug("Menu y: " + menu.getY());
	}
	
	/**
	 * Returns null for an empty stack; screenStack itself must be non-null.
	 */
	public static Screen getCurrentScreen(){
		if(screenStack.size() == 0) return null;
		return screenStack.get(screenStack.size()-1);
	}
	
	/**
	 * The screen's user object must be a TitleBar, which is disposed before the screen's own
	 * textures and child tables.
	 */
	public static void clearScreen(Screen screen){
		((TitleBar)screen.getUserObject()).dispose();
		screen.dispose();
		screen.clear();
		screen.reset();
	}
	
	/**
	 * Pauses the top screen and detaches its parent, printing any exception instead of propagating
	 * it, then clears the screens and empties the list.
	 */
	public static void clearScreenStack(){
		if(screenStack.size() > 0){
			Screen temp = getCurrentScreen();
			temp.pauseScreen();
			
			try{
				temp.getParent().remove();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			clearScreen(temp);
		}
		
		for(Screen screen : screenStack){
			clearScreen(screen);
		}
		
		screenStack.clear();
	}
	
	public static void releaseScreenStack(){
		for(Screen screen : screenStack){
			screen.releaseScreen();
		}
	}
	
	/**
	 * Makes the first menu button's stack active, runs its screen function and marks that button
	 * selected; the menu must already hold at least one button.
	 */
	public static void loadFirstScreen(){
		MenuButton firstButton = menu.buttons.get(0);
		
		screenStack = firstButton.getScreenStack();
		
		firstButton.runScreenFunction();
		menu.select(firstButton);
	}
	
	/**
	 * Makes each registered stack active in turn so clearScreenStack can work on it, then drops
	 * the static references and disposes the menu; init has to run again before screens are used.
	 */
	public static void disposeAll(){	
		if(screenStacks != null){
			for(ArrayList<Screen> stack : screenStacks){
				screenStack = stack;
				Screen.clearScreenStack();
			}
		}
		
		screenStack = null;
		screenStacks.clear();
		screenStacks = null;
		currentScreen = null;
		menu.disposeAll();
		menu = null;
	}
}
