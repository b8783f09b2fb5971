/*
 * Shows one card in detail (large art, name with attribute, level stars and pendulum scales for
 * monsters, type, attack/defense and effect text) and opens a dialog that adds the card to a saved
 * deck. Both constructors build the image actors, then call loadWidgets and setupViewer, which
 * lays the widgets out in rows. startImageThread runs loadFullCardImage off the calling thread; it
 * reads a cached full image or fetches one over HTTP, then swaps the texture into the three
 * full-image actors through DeckBuilder.runThread, retrying after failure. addCardToDeck builds a
 * new Deck from the selected name on each change and on Add, limits each destination to three
 * copies, and saves.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CardViewer extends CardListEntry
{
	/**
	 * Sizes are percentages passed to Widgets' screen-percent helpers; TEXT_PERCENT_WIDTH and
	 * TEXT_PERCENT_HEIGHT are also the defaults for sizeLabel.
	 */
	private final float TEXT_PERCENT_WIDTH = 90f;
	private final float TEXT_PERCENT_HEIGHT = 5f;
	
	private final float CARD_IMAGE_PERCENT_HEIGHT = 31f;
	private final float ATTRIBUTE_PERCENT_WIDTH = 10f;
	private final float LEVEL_TABLE_PERCENT_WIDTH = 80f;
	private static final float EFFECT_PERCENT_WIDTH = 90f;
	private final float NAME_PERCENT_WIDTH = 80f;
	private final float PADDING_PERCENT = 1f;
	
	private final String DIALOG_TITLE = "Add to Deck";
	private final String DECK_LABEL = "Deck: ";
	private final String AMOUNT_LABEL = "Amount: ";
	private final String ADD_BUTTON_TEXT = "Add";
	private final String CANCEL_BUTTON_TEXT = "Cancel";
	private final String ADD_TO_LABEL = "Add to: ";
	
	/**
	 * Counts failed decodes of fetched images. It sets the refetch delay at 500 ms per failure and
	 * stops retries after the second failure; several threads read and write it, and it is never
	 * reset here.
	 */
	int fullFetchFailCount = 0;
	/**
	 * Bytes of the latest fetch, cleared at the start of every load.
	 */
	byte[] fullImageBytes = null;
	
	TextButton addButton;
	
	Image fullCardImage;
	Image fullCardTexture;
	Image fullCardTextureCopy;
	
	/**
	 * Translucent overlay drawn over the card art while it is pressed; built in setupViewer.
	 */
	Image iconPressed;
	
	/**
	 * fullCardImage copies whatever drawable cardImage holds once loadCardImage returns, while the
	 * two full texture images start with the default card texture.
	 */
	public CardViewer(Card card, Skin skin)
	{
		this.card = card;
		this.skin = skin;
		
		cardImage = new Image(DeckBuilder.getResource("default_card_image.png"));
		loadCardImage();
		
		fullCardImage = new Image(cardImage.getDrawable());
		fullCardTexture = new Image(DeckBuilder.getResource("default_card_image.png").getRegion().getTexture());
		fullCardTextureCopy = new Image(DeckBuilder.getResource("default_card_image.png").getRegion().getTexture());
		
		loadWidgets();
		
		setupViewer();
	}
	
	/**
	 * Reuses the other entry's card, skin and current image drawable instead of loading the card
	 * image again; the full textures stay the default until startImageThread runs.
	 */
	public CardViewer(CardListEntry viewer)
	{
		card = viewer.card;
		skin = viewer.skin;
		
		cardImage = new Image(viewer.cardImage.getDrawable());
		
		fullCardImage = new Image(viewer.cardImage.getDrawable());
		fullCardTexture = new Image(DeckBuilder.getResource("default_card_image.png").getRegion().getTexture());
		fullCardTextureCopy = new Image(DeckBuilder.getResource("default_card_image.png").getRegion().getTexture());
		
		loadWidgets();
		setupViewer();
	}
	
	/**
	 * Returns at once; the load runs on a new thread.
	 */
	@Override
	public void startImageThread()
	{
		Thread imageThread = new Thread()
		{
			@Override
			public void run()
			{
				loadFullCardImage();
			}
		};
		imageThread.start();
	}
	
	public void loadFullCardImage()
	{
		// Cleared so that if this attempt's read fails, the field holds null rather than an
		// earlier fetch's bytes.
		fullImageBytes = null;
		// A cached file takes the first branch; otherwise the image is fetched, decoded and then
		// saved.
		if(DeckBuilder.cardFullImageExists(card.getName()))
		{
			final CardViewer viewer = this;
			Thread mainThread = new Thread()
			{
				@Override
				public void run()
				{
					Utilities.debug("Loading full image for " + card.getName());
					
					Thread cardThread = new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								// One texture is shared by both full texture images; the art
								// region is cut with getPenArt for pendulum cards and getCardArt
								// otherwise.
								Texture tex = Utilities.smoothTexture(new Texture(DeckBuilder.loadFullImage(card.getName())));
								fullCardTexture.setDrawable(new TextureRegionDrawable(new TextureRegion(tex)));
								fullCardTextureCopy.setDrawable(new TextureRegionDrawable(new TextureRegion(tex)));
								
								if(!card.isPen()) fullCardImage.setDrawable(new TextureRegionDrawable(DeckBuilder.getCardArt(tex)));
								else fullCardImage.setDrawable(new TextureRegionDrawable(DeckBuilder.getPenArt(tex)));
								
								// Invalidating makes the two images recompute their layout for the
								// new texture.
								fullCardTexture.invalidate();
								fullCardTextureCopy.invalidate();
								
								imageLoaded = true;
								
								// The texture goes into disposables instead of being freed here,
								// because the three drawables still draw from it.
								disposables.add(tex);
								
								Utilities.debug("Full image for " + card.getName() + " loaded");
							}
							catch(Exception e)
							{
								// A cached file that fails to load is deleted and the whole load
								// starts over from the top.
								DeckBuilder.deleteFullImage(card.getName());
								viewer.loadFullCardImage();
							}
						}
					};
					
					DeckBuilder.runThread(cardThread);
				}
			};
			mainThread.start();
		}
		else
		{
			final CardViewer viewer = this;
			
			Thread artThread = new Thread()
			{
				@Override
				public void run()
				{
					Utilities.debug("Fetching full image for " + card.getName());
					
					String fetchName = card.getName();
					
					try
					{
						// The delay is fullFetchFailCount times 500 ms: none on the first try, 500
						// ms on the single retry.
						Thread.sleep(fullFetchFailCount * 500); //Wait a moment, in case this is a retry
					}
					catch (InterruptedException ex)
					{
						ex.printStackTrace();
                    }
					
					InputStream imageStream = HTTPHelper.fetchFullImage(fetchName);
					try
					{
						// If reading fails the field keeps the null set at the start, and the
						// decode below then throws and counts as a failure.
						fullImageBytes = DeckBuilder.getImageFromStream(imageStream);
					} catch (IOException e1)
					{
						System.out.println("Error getting image from stream");
						e1.printStackTrace();
					}
					//A retry empties the field: this fetch decodes and saves its own bytes
					final byte[] imageBytes = fullImageBytes;
					
					Thread glThread = new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								// Pixmap decodes the encoded image bytes; null bytes throw here
								// and reach the catch.
								Pixmap pix = new Pixmap(imageBytes, 0, imageBytes.length);
								Texture tex = Utilities.smoothTexture(new Texture(pix));
								TextureRegion reg;
								if(!card.isPen()) reg = DeckBuilder.getCardArt(tex);
								else reg = DeckBuilder.getPenArt(tex);
								// Disposing the pixmap once the texture exists is fine because the
								// texture keeps its own copy of the pixels.
								pix.dispose();

								disposables.add(tex);
								fullCardTexture.setDrawable(new TextureRegionDrawable(new TextureRegion(tex)));
								fullCardTextureCopy.setDrawable(new TextureRegionDrawable(new TextureRegion(tex)));
								fullCardImage.setDrawable(new TextureRegionDrawable(reg));
								fullCardTexture.invalidate();
								fullCardTextureCopy.invalidate();
								imageLoaded = true;
								Utilities.debug("Full image loaded!");
							}
							catch (Exception e)
							{
								// First failure: the count becomes 1, the cache is deleted and the
								// load restarts after a 500 ms wait. Second failure: the count
								// becomes 2, nothing retries and the images keep their current
								// drawables.
								fullFetchFailCount++;
								if(fullFetchFailCount <= 1)
								{
									DeckBuilder.deleteFullImage(card.getName());
									viewer.loadFullCardImage();
								}
							}
						}
					};
					
					// The save runs on this thread with the same bytes the decode uses, and does
					// not depend on the decode's result.
					DeckBuilder.runThread(glThread);
					
					try
					{
						DeckBuilder.saveFullImage(imageBytes, card.getName());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			artThread.start();
		}
	}
	
	/**
	 * Adds rows top to bottom on this table: art, name with attribute, level row for monsters,
	 * type, attack/defense for monsters, then effect text. It rebuilds the name, type,
	 * attack/defense and effect labels from the text they already hold, so loadWidgets must run
	 * first.
	 */
	public void setupViewer()
	{
		setSkin(skin);
		
		fullCardImage.setHeight(Widgets.getScreenPercentHeight(CARD_IMAGE_PERCENT_HEIGHT));
		// Width copies height, so the art cell is a square sized from the screen height.
		fullCardImage.setWidth(fullCardImage.getHeight());
		
		add(fullCardImage).height(fullCardImage.getHeight()).width(fullCardImage.getWidth()).row();
		
		Utilities.debug(Float.toString(Widgets.getScreenPercentHeight(CARD_IMAGE_PERCENT_HEIGHT)));
		Utilities.debug(Float.toString(Utilities.getScreenSize().y));
		
		ScalableTable nameTable = new ScalableTable(skin);
		nameLabel = Widgets.smallLabel(nameLabel.getText().toString());
		shrinkLabelWidth(nameLabel, NAME_PERCENT_WIDTH, false);
		nameTable.add(nameLabel).padRight(Widgets.buttonPaddingHorizontal());
		nameTable.add(attributeImage, ATTRIBUTE_PERCENT_WIDTH);
		// The row is as tall as the taller of the name label and the attribute icon.
		add(nameTable).height(Math.max(attributeImage.getHeight(), nameLabel.getHeight())).padTop(Widgets.buttonPaddingVertical()).row();
		
		boolean isMonster = false;
		
		// Any card type other than Spell or Trap, in any letter case, counts as a monster.
		if(!card.getCardType().equalsIgnoreCase("Spell") && !card.getCardType().equalsIgnoreCase("Trap"))
		{
			isMonster = true;
			ScalableTable levelTable = new ScalableTable(skin);
			// Each star gets 80 divided by the star count, capped at 6: 4 stars give 20, capped to
			// 6; 13 give 6.15, still 6; 14 give 5.71. With no stars the float division yields
			// infinity and the cap gives 6.
			float starPercent = Math.min(Math.min(LEVEL_TABLE_PERCENT_WIDTH / level.size(), 8.888889f), 6f);
			
			for(Image im : level)
			{
				levelTable.add(im, starPercent);
			}
			
			Label levelLabel = Widgets.extraSmallLabel("  (" + Integer.toString(level.size()) + ")");
			levelTable.add(levelLabel).height(levelLabel.getHeight()).width(levelLabel.getWidth());
			
			if(card.getType().contains("Pendulum"))
			{
				// The scales image gets the same screen-width percentage as one star, and both
				// sides are multiplied by one factor so its aspect ratio holds.
				float penHeight = Widgets.getScreenPercentWidth(starPercent);
				float scale = penHeight / pendulumScales.getHeight();
				pendulumScales.setHeight(pendulumScales.getHeight() * scale);
				pendulumScales.setWidth(pendulumScales.getWidth() * scale);
				levelTable.add(pendulumScales).width(pendulumScales.getWidth()).height(pendulumScales.getHeight()).padLeft(Widgets.buttonPaddingHorizontal());
				pendulumLabel.setHeight(penHeight);
				levelTable.add(pendulumLabel).height(pendulumLabel.getHeight()).width(pendulumLabel.getWidth());
				
				// This text must be set before the effect label is rebuilt below, since the
				// rebuild copies the current text.
				effectLabel.setText("Pendulum Effect:\n" + card.getPendulumEffect() +
						  			"\n\nCard Text:\n" + card.getEffect());
			}
			
			add(levelTable).row();
		}
		
		typeLabel = Widgets.extraSmallLabel(typeLabel.getText().toString());
		shrinkLabelWidth(typeLabel, TEXT_PERCENT_WIDTH, false);
		add(typeLabel).height(typeLabel.getHeight()).row();
		
		if(isMonster)
		{
			atkdefLabel = Widgets.extraSmallLabel(atkdefLabel.getText().toString());
			shrinkLabelWidth(atkdefLabel, TEXT_PERCENT_WIDTH, false);
			add(atkdefLabel).height(atkdefLabel.getHeight()).row();
		}
		
		effectLabel = Widgets.microLabel(effectLabel.getText().toString() + "\n\n");
		// Wrapping at 90% of screen width lets long effect text flow over several lines; the cell
		// then takes the width getTextBounds reports for the wrapped label.
		effectLabel.setWrap(true);
		effectLabel.setWidth(Widgets.getScreenPercentWidth(EFFECT_PERCENT_WIDTH));
		ScalableTable effectTable = new ScalableTable(skin);
		effectTable.add(effectLabel).width(Widgets.getTextBounds(effectLabel, true).width);
		effectTable.setBackground(Widgets.getColoredBackground(Screen.getDefaultScreenColor(), disposables));
		add(effectTable).padTop(Widgets.buttonPaddingHorizontal() * 2);
		
		// The overlay is black at 30% opacity; its background is registered in disposables like
		// the others.
		iconPressed = new Image(Widgets.getColoredBackground(new Color(0, 0, 0, 0.3f), disposables));

		
		fullCardImage.addListener(new InputListener()
		{
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Removing the overlay when the press ends keeps it out of the layout; touchDown
				// adds it again each time.
				iconPressed.remove();
				iconPressed.setVisible(false);
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				Utilities.debug("Touch down icon");
				
				// fullCardImage was added to this viewer, so its parent is this table, and the
				// cast needs that parent to be a ScalableTable.
				ScalableTable parent = (ScalableTable)fullCardImage.getParent();
				parent.addActor(iconPressed);
				iconPressed.setX(fullCardImage.getX());
				iconPressed.setY(fullCardImage.getY());
				iconPressed.setWidth(fullCardImage.getWidth());
				iconPressed.setHeight(fullCardImage.getHeight());
				// A very large z-index moves the overlay to the front of the parent's children,
				// above the art.
				iconPressed.setZIndex(10000);
				iconPressed.setVisible(true);
				// Disabled so the overlay never takes the touch events meant for the art beneath
				// it.
				iconPressed.setTouchable(Touchable.disabled);
				
				// Returning true claims the touch, so this listener also receives the matching
				// touchUp.
				return true;
			}
		});
	}
	
	/**
	 * Builds the dialog with deck, amount and destination boxes, preselects the choices
	 * DeckBuilder remembers from the last successful add, and shows it. If the initially selected
	 * deck fails to load, the corrupted-deck dialog appears instead.
	 */
	public void addCardToDeck()
	{
		final Dialog deckDialog = Widgets.dialog(DIALOG_TITLE);
		Label deckLabel = Widgets.extraSmallLabel(DECK_LABEL);
		final SelectBox<String> deckSelect = Widgets.extraSmallSelectBox();
		ArrayList<String> deckList = Deck.getDeckList();
		deckSelect.setItems(deckList.toArray(new String[deckList.size()])); 

		Label amountLabel = Widgets.extraSmallLabel(AMOUNT_LABEL);
		final SelectBox<String> amountSelect = Widgets.extraSmallSelectBox();
		String[] amounts =
				{
						"1",
						"2",
						"3",
				};
		
		amountSelect.setItems(amounts);
		// The remembered amount is set here, but the list is replaced below once the copies
		// already in the deck are counted.
		amountSelect.setSelected(DeckBuilder.amountSelection);
		
		Label addToLabel = Widgets.extraSmallLabel(ADD_TO_LABEL);
		final SelectBox<String> addToSelect = Widgets.extraSmallSelectBox();
		
		// Synchro, Xyz and Fusion cards, matched exactly, go to Extra or Side; every other card
		// goes to Main or Side.
		if(card.getCardType().equals("Synchro") || card.getCardType().equals("Xyz") || card.getCardType().equals("Fusion"))
		{
			String[] destinations =
			{
					"Extra",
					"Side",
			};
			
			addToSelect.setItems(destinations);
		}
		else
		{
			String[] destinations =
			{
					"Main",
					"Side",
			};
			
			addToSelect.setItems(destinations);
		}
		
		addToSelect.setSelected(DeckBuilder.deckDestinationSelection);
		
		// Changing the deck recounts how many copies can still be added, since the new deck may
		// already hold some.
		deckSelect.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				String currentDeck = deckSelect.getSelected();
				Deck selectedDeck;
				try
				{
					selectedDeck = new Deck(currentDeck);
				}
				catch(Exception e)
				{
					Deck.showCorruptedDeckDialog(currentDeck);
					return;
				}
				
				String dest = addToSelect.getSelected();
				ArrayList<Card> destDeck = new ArrayList<Card>();
				
				// Only Extra is matched ignoring case; an unrecognised destination counts against
				// the main deck.
				if(dest.equals("Main"))
				{
					destDeck = selectedDeck.realMainCards;
				}
				else if(dest.equalsIgnoreCase("Extra"))
				{
					destDeck = selectedDeck.realExtraCards;
				}
				else if(dest.equals("Side"))
				{
					destDeck = selectedDeck.realSideCards;
				}
				else
				{
					destDeck = selectedDeck.realMainCards;
				}
				
				int found = 0;
				for(Card c : destDeck)
				{
					if(c.getName().equalsIgnoreCase(card.getName()))
					{
						found++;
					}
				}
				// Three copies are allowed per destination: with 2 already there, maxAmount is 1
				// and the only choice is "1". With 3 it is 0 and the list holds just "0"; a count
				// above 3 makes it negative and leaves the list empty.
				int maxAmount = 3 - found;
				
				Array<String> amountArray = new Array<String>();
				for(int i = 1; i <= maxAmount; i++)
				{
					amountArray.add(Integer.toString(i));
				}
				
				if(maxAmount == 0)
				{
					amountArray.add("0");
				}
				
				amountSelect.setItems(amountArray);
			}
		});
		
		// Same recount as the deck listener, run when the destination changes.
		addToSelect.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				String currentDeck = deckSelect.getSelected();
				Deck selectedDeck;
				try
				{
					selectedDeck = new Deck(currentDeck);
				}
				catch(Exception e)
				{
					Deck.showCorruptedDeckDialog(currentDeck);
					return;
				}
				
				String dest = addToSelect.getSelected();
				ArrayList<Card> destDeck = new ArrayList<Card>();
				
				if(dest.equals("Main"))
				{
					destDeck = selectedDeck.realMainCards;
				}
				else if(dest.equalsIgnoreCase("Extra"))
				{
					destDeck = selectedDeck.realExtraCards;
				}
				else if(dest.equals("Side"))
				{
					destDeck = selectedDeck.realSideCards;
				}
				else
				{
					destDeck = selectedDeck.realMainCards;
				}
				
				int found = 0;
				for(Card c : destDeck)
				{
					if(c.getName().equalsIgnoreCase(card.getName()))
					{
						found++;
					}
				}
				int maxAmount = 3 - found;
				
				Array<String> amountArray = new Array<String>();
				for(int i = 1; i <= maxAmount; i++)
				{
					amountArray.add(Integer.toString(i));
				}
				
				if(maxAmount == 0)
				{
					amountArray.add("0");
				}
				
				amountSelect.setItems(amountArray);
			}
		});
		
		deckSelect.setSelected(DeckBuilder.deckSelection);
		
		// The same count runs once directly, so the amount list fits the initial deck and
		// destination before the user changes anything.
		String currentDeck = deckSelect.getSelected();
		Deck selectedDeck;
		try
		{
			selectedDeck = new Deck(currentDeck);
		}
		catch(Exception e)
		{
			Deck.showCorruptedDeckDialog(currentDeck);
			// Returning here means the add dialog is never shown.
			return;
		}
		
		String dest = addToSelect.getSelected();
		ArrayList<Card> destDeck = new ArrayList<Card>();
		
		if(dest.equals("Main"))
		{
			destDeck = selectedDeck.realMainCards;
		}
		else if(dest.equalsIgnoreCase("Extra"))
		{
			destDeck = selectedDeck.realExtraCards;
		}
		else if(dest.equals("Side"))
		{
			destDeck = selectedDeck.realSideCards;
		}
		else
		{
			destDeck = selectedDeck.realMainCards;
		}
		
		int found = 0;
		for(Card c : destDeck)
		{
			if(c.getName().equalsIgnoreCase(card.getName()))
			{
				found++;
			}
		}
		int maxAmount = 3 - found;
		
		Array<String> amountArray = new Array<String>();
		for(int i = 1; i <= maxAmount; i++)
		{
			amountArray.add(Integer.toString(i));
		}
		
		if(maxAmount == 0)
		{
			amountArray.add("0");
		}
		
		amountSelect.setItems(amountArray);
		
		ScalableTable deckTable = new ScalableTable(skin);
		
		// Each row puts a right-aligned label and its box in two columns, each half the dialog's
		// width.
		deckTable.add(deckLabel).right().width(deckDialog.getWidth() / 2).padRight(Widgets.buttonPaddingHorizontal()).padBottom(Widgets.buttonPaddingHorizontal());
		deckTable.add(deckSelect).width(deckDialog.getWidth() / 2).padBottom(Widgets.buttonPaddingHorizontal()).row();
		deckTable.add(amountLabel).right().width(deckDialog.getWidth() / 2).padRight(Widgets.buttonPaddingHorizontal()).padBottom(Widgets.buttonPaddingHorizontal());
		deckTable.add(amountSelect).width(deckDialog.getWidth() / 2).padBottom(Widgets.buttonPaddingHorizontal()).row();
		deckTable.add(addToLabel).right().width(deckDialog.getWidth() / 2).padRight(Widgets.buttonPaddingHorizontal()).padBottom(Widgets.buttonPaddingHorizontal());
		deckTable.add(addToSelect).width(deckDialog.getWidth() / 2).padBottom(Widgets.buttonPaddingHorizontal());
		
		TextButton cancelButton = Widgets.extraSmallTextButton(CANCEL_BUTTON_TEXT);
		
		// This local button, not the addButton field, is the one placed in the dialog.
		TextButton addButton = Widgets.extraSmallTextButton(ADD_BUTTON_TEXT);
		addButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Amount "0" adds nothing, but the deck is still saved and the dialog closes.
				int amount = Integer.parseInt(amountSelect.getSelected());
				Deck selectedDeck;
				try
				{
					// The deck is built again from its name at click time, so the adds go into a
					// fresh Deck rather than the one used for counting.
					selectedDeck = new Deck(deckSelect.getSelected());
				}
				catch(Exception e)
				{
					Deck.showCorruptedDeckDialog(deckSelect.getSelected());
					return;
				}
				for(int i = 0; i < amount; i++)
				{
					// Here only an exact "Extra" reaches the extra deck; anything other than Main
					// or Extra goes to the side deck.
					String dest = addToSelect.getSelected();
					if(dest.equals("Main"))
					{
						selectedDeck.addToMain(card);
					}
					else if(dest.equals("Extra"))
					{
						selectedDeck.addToExtra(card);
					}
					else
					{
						selectedDeck.addToSide(card);
					}
				}
				// After a failed save the choices are not remembered and the add dialog is not
				// hidden.
				if(!selectedDeck.save())
				{
					Widgets.showCurrentDialog(Widgets.messageBox("Deck Not Saved", "The deck " + deckSelect.getSelected() + " could not be saved."));
					return;
				}
				// These static choices preselect the boxes the next time any viewer opens this
				// dialog.
				DeckBuilder.deckSelection = deckSelect.getSelected();
				DeckBuilder.amountSelection = amountSelect.getSelected();
				DeckBuilder.deckDestinationSelection = addToSelect.getSelected();
				Widgets.hideCurrentDialog(deckDialog);
			}
		});
		
		cancelButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Widgets.hideCurrentDialog(deckDialog);
			}
		});
		
		ScalableTable buttonTable = new ScalableTable(skin);
		
		buttonTable.add(cancelButton).height(cancelButton.getHeight()).padRight(Widgets.buttonPaddingHorizontal()).width(deckDialog.getWidth() / 2);
		buttonTable.add(addButton).height(addButton.getHeight()).width(deckDialog.getWidth() / 2);
		
		deckDialog.add(deckTable).pad(Widgets.buttonPaddingHorizontal()).padBottom(0).row();
		deckDialog.add(buttonTable).pad(Widgets.buttonPaddingHorizontal()).padTop(Widgets.buttonPaddingVertical());
        
		Widgets.showCurrentDialog(deckDialog);
	}
	
	/**
	 * Uses the default text width and height percentages.
	 */
	void sizeLabel(Label label, boolean doMinSize)
	{
		sizeLabel(label, TEXT_PERCENT_WIDTH, TEXT_PERCENT_HEIGHT, doMinSize);
	}
	
	/**
	 * Uses the given width with the default height percentage.
	 */
	void sizeLabel(Label label, float widthPercent, boolean doMinSize)
	{
		sizeLabel(label, widthPercent, TEXT_PERCENT_HEIGHT, doMinSize);
	}
	
	/**
	 * Sets the label's box from screen percentages, then lets DeckBuilder.scaleLabelFont fit the
	 * font to it. Resetting the font scale to 1 first keeps the result independent of any scale
	 * left by an earlier call.
	 */
	void sizeLabel(Label label, float widthPercent, float heightPercent, boolean doMinSize)
	{
		label.setWidth(Widgets.getScreenPercentWidth(widthPercent));
		label.setHeight(Widgets.getScreenPercentHeight(heightPercent));
		label.setFontScale(1f);
		DeckBuilder.scaleLabelFont(label, 0, 0, doMinSize);
	}
}
