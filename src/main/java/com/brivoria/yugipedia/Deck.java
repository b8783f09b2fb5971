package com.brivoria.yugipedia;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class Deck {
	int numCardsMain, numCardsExtra, numCardsSide;
	ArrayList<String> mainCards = new ArrayList<String>();
	ArrayList<String> extraCards = new ArrayList<String>();
	ArrayList<String> sideCards = new ArrayList<String>();
	
	ArrayList<Card> realMainCards = new ArrayList<Card>();
	ArrayList<Card> realExtraCards = new ArrayList<Card>();
	ArrayList<Card> realSideCards = new ArrayList<Card>();
	
	String filename;
	
	final static String MAIN_TAG = "|Main|";
	final static String EXTRA_TAG = "|Extra|";
	final static String SIDE_TAG = "|Side|";
	
	final static String MAIN_NAME = "MAIN";
	final static String EXTRA_NAME = "EXTRA";
	final static String SIDE_NAME = "SIDE";
	
	final static String DECK_FOLDER = "decks/";
	
	public final static String FILE_EXTENSION = ".deck";
	
	String fileSnapshot;
	
	public Deck(String filename) throws Exception
	{
		//Set our filename
		this.filename = filename;
		
		//Load our deck's contents
		load();
		
		//Load our card objects based on the passwords
		getMainCards();
		getExtraCards();
		getSideCards();
		
		//Create our file snapshot so we can detect changes to the deck on disk
		fileSnapshot = Utilities.getFileAsString(DECK_FOLDER + filename + FILE_EXTENSION);
	}
	
	public void reload(String filename) throws Exception
	{
		//Clear all the old card objects
		mainCards.clear();
		realMainCards.clear();
		extraCards.clear();
		realExtraCards.clear();
		sideCards.clear();
		realSideCards.clear();
		
		//Set our filename
		this.filename = filename;
		
		//Load our deck's contents
		load();
		
		//Load our card objects based on the passwords
		getMainCards();
		getExtraCards();
		getSideCards();
		
		//Create our file snapshot so we can detect changes to the deck on disk
		fileSnapshot = Utilities.getFileAsString(DECK_FOLDER + filename + FILE_EXTENSION);
	}
	
	/**
	 * Compares the file with the text captured at construction or reload; save() does not refresh
	 * that text, so a save that alters the file makes this true.
	 */
	public boolean hasChanged()
	{
		String newFileString = Utilities.getFileAsString(DECK_FOLDER + filename + FILE_EXTENSION);
		return !fileSnapshot.equals(newFileString);
	}
	
	public String getFilename()
	{
		return filename;
	}
	
	public void setFilename(String filename)
	{
		this.filename = filename;
	}
	
	public ArrayList<Card> getRealMainCards()
	{
		return realMainCards;
	}
	
	public void setRealMainCards(ArrayList<Card> realMainCards)
	{
		this.realMainCards = realMainCards;
	}
	
	/**
	 * Reads only the first line; returns -1 when the file cannot be read or that line is not a
	 * number.
	 */
	public static int getNumMainCards(String filename)
	{
		int num = -1;
		
		File deck = Utilities.loadLocalFile(DECK_FOLDER + filename + FILE_EXTENSION).file();
		
		//Load the deck data
		try (BufferedReader reader = new BufferedReader(new FileReader(deck))) {
			num = Integer.parseInt(reader.readLine());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return num;
	}
	
	//Generates the actual card objects
	public void getMainCards()
	{
		// Each entry is one type letter plus an id, e.g. "T1234"; any letter other than M or S
		// searches the traps. Every card with a matching id adds a clone, an unmatched id adds
		// nothing, and an empty entry makes substring throw. Results are appended, so call this
		// only on cleared lists.
		for (String card : mainCards)
		{
			String type = card.substring(0, 1);
			String id = card.substring(1);
			
			//We can reduce the number of cards we look through by finding only the cards of a certain type
			ArrayList<Card> cardList;
			
			if (type.equals("M"))
				cardList = DeckBuilder.monsters;
			else if (type.equals("S"))
				cardList = DeckBuilder.spells;
			else
				cardList = DeckBuilder.traps;
			for (Card temp : cardList)
			{
				if (temp.getId().equals(id))
				{
					realMainCards.add(temp.clone());
				}
			}
		}
	}
	
	//Generates the actual card objects
	public void getExtraCards()
	{
		// Same rules as getMainCards, for the extra deck.
		for (String card : extraCards)
		{
			String type = card.substring(0, 1);
			String id = card.substring(1);
			
			//We can reduce the number of cards we look through by finding only the cards of a certain type
			ArrayList<Card> cardList;
			
			if (type.equals("M"))
				cardList = DeckBuilder.monsters;
			else if (type.equals("S"))
				cardList = DeckBuilder.spells;
			else
				cardList = DeckBuilder.traps;
			for (Card temp : cardList)
			{
				if (temp.getId().equals(id))
				{
					realExtraCards.add(temp.clone());
				}
			}
		}
	}
	
	//Generates the actual card objects
	public void getSideCards()
	{
		// Same rules as getMainCards, for the side deck.
		for (String card : sideCards)
		{
			String type = card.substring(0, 1);
			String id = card.substring(1);
			
			//We can reduce the number of cards we look through by finding only the cards of a certain type
			ArrayList<Card> cardList;
			
			if (type.equals("M"))
				cardList = DeckBuilder.monsters;
			else if (type.equals("S"))
				cardList = DeckBuilder.spells;
			else
				cardList = DeckBuilder.traps;
			for (Card temp : cardList)
			{
				if (temp.getId().equals(id))
				{
					realSideCards.add(temp.clone());
				}
			}
		}
	}
	
	public int getNumCardsExtra() {
		return numCardsExtra;
	}

	public void setNumCardsExtra(int numCardsExtra) {
		this.numCardsExtra = numCardsExtra;
	}

	public int getNumCardsSide() {
		return numCardsSide;
	}

	public void setNumCardsSide(int numCardsSide) {
		this.numCardsSide = numCardsSide;
	}

	public int getNumCardsMain() {
		return numCardsMain;
	}

	public void setNumCardsMain(int numCardsMain) {
		this.numCardsMain = numCardsMain;
	}

	public ArrayList<Card> getRealExtraCards() {
		return realExtraCards;
	}

	public void setRealExtraCards(ArrayList<Card> realExtraCards) {
		this.realExtraCards = realExtraCards;
	}

	public ArrayList<Card> getRealSideCards() {
		return realSideCards;
	}

	public void setRealSideCards(ArrayList<Card> realSideCards) {
		this.realSideCards = realSideCards;
	}

	/**
	 * Reads the layout save() and createDeck() write: three count lines, a header line skipped
	 * unchecked, main entries until the extra tag, extra entries until the side tag, then side
	 * entries to the end. The counts come from the header and are not checked against the lists. A
	 * missing count line makes parseInt fail, and any failure is rethrown wrapped. Entries are
	 * appended, so the lists must be cleared before a second load.
	 */
	public void load() throws Exception
	{
		File deck = Utilities.loadLocalFile(DECK_FOLDER + filename + FILE_EXTENSION).file();
		
		//Load the deck data
		try (BufferedReader reader = new BufferedReader(new FileReader(deck))) {
			numCardsMain = Integer.parseInt(reader.readLine());
			numCardsExtra = Integer.parseInt(reader.readLine());
			numCardsSide = Integer.parseInt(reader.readLine());
			
			//Read the main tag
			reader.readLine();
			
			//Load the input into the corresponding lists
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.equals(EXTRA_TAG))
					break;
				
				mainCards.add(line);
			}
			
			while ((line = reader.readLine()) != null)
			{
				if (line.equals(SIDE_TAG))
					break;
				
				extraCards.add(line);
			}
			
			while ((line = reader.readLine()) != null)
			{
				sideCards.add(line);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			
			throw new Exception(e);
		}
	}
	
	//Returns false when the deck could not be written
	public boolean save()
	{
		File deck = Utilities.loadLocalFile(DECK_FOLDER + filename + FILE_EXTENSION).file();
		
		//Save the deck data
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(deck, false))) {
			writer.write(Integer.toString(numCardsMain) + "\n");
			writer.write(Integer.toString(numCardsExtra) + "\n");
			writer.write(Integer.toString(numCardsSide) + "\n");
			writer.write(MAIN_TAG + "\n");
			
			for (String card : mainCards)
				writer.write(card + "\n");
			
			writer.write(EXTRA_TAG + "\n");
			
			for (String card : extraCards)
				writer.write(card + "\n");
			
			writer.write(SIDE_TAG + "\n");
			
			for (String card : sideCards)
				writer.write(card + "\n");
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	//Editing Deck Methods
	public void addToMain(Card card)
	{
		String cardType = card.getCardType();
		String id;
		if (cardType.equalsIgnoreCase("Spell") || cardType.equalsIgnoreCase("Trap"))
		{
			//Add the first letter, capitalized, to the ID, to denote monster/spell/trap
			id = cardType.substring(0, 1).toUpperCase();
		} else {
			id = "M";
		}
		
		id += card.getId();
		
		mainCards.add(id);
		numCardsMain = mainCards.size();
	}
	
	/**
	 * Same encoding and rules as addToMain, for the extra deck.
	 */
	public void addToExtra(Card card)
	{
		String cardType = card.getCardType();
		String id;
		if (cardType.equalsIgnoreCase("Spell") || cardType.equalsIgnoreCase("Trap"))
		{
			//Add the first letter, capitalized, to the ID, to denote monster/spell/trap
			id = cardType.substring(0, 1).toUpperCase();
		} else {
			id = "M";
		}
		
		id += card.getId();
		
		extraCards.add(id);
		numCardsExtra = extraCards.size();
	}
	
	/**
	 * Same encoding and rules as addToMain, for the side deck.
	 */
	public void addToSide(Card card)
	{
		String cardType = card.getCardType();
		String id;
		if (cardType.equalsIgnoreCase("Spell") || cardType.equalsIgnoreCase("Trap"))
		{
			//Add the first letter, capitalized, to the ID, to denote monster/spell/trap
			id = cardType.substring(0, 1).toUpperCase();
		} else {
			id = "M";
		}
		
		id += card.getId();
		
		sideCards.add(id);
		numCardsSide = sideCards.size();
	}
	
	/**
	 * Builds the same entry as addToMain; List.remove drops only the first equal element, so at
	 * most one copy leaves each list per call.
	 */
	public void removeFromMain(Card card)
	{
		String cardType = card.getCardType();
		String id;
		if (cardType.equalsIgnoreCase("Spell") || cardType.equalsIgnoreCase("Trap"))
		{
			//Add the first letter, capitalized, to the ID, to denote monster/spell/trap
			id = cardType.substring(0, 1).toUpperCase();
		} else {
			id = "M";
		}
		
		id += card.getId();
		
		mainCards.remove(id);
		realMainCards.remove(card);
		numCardsMain = mainCards.size();
	}
	
	/**
	 * Same as removeFromMain, for the extra deck.
	 */
	public void removeFromExtra(Card card)
	{
		String cardType = card.getCardType();
		String id;
		if (cardType.equalsIgnoreCase("Spell") || cardType.equalsIgnoreCase("Trap"))
		{
			//Add the first letter, capitalized, to the ID, to denote monster/spell/trap
			id = cardType.substring(0, 1).toUpperCase();
		} else {
			id = "M";
		}
		
		id += card.getId();
		
		extraCards.remove(id);
		realExtraCards.remove(card);
		numCardsExtra = extraCards.size();
	}
	
	/**
	 * Same as removeFromMain, for the side deck.
	 */
	public void removeFromSide(Card card)
	{
		String cardType = card.getCardType();
		String id;
		if (cardType.equalsIgnoreCase("Spell") || cardType.equalsIgnoreCase("Trap"))
		{
			//Add the first letter, capitalized, to the ID, to denote monster/spell/trap
			id = cardType.substring(0, 1).toUpperCase();
		} else {
			id = "M";
		}
		
		id += card.getId();
		
		sideCards.remove(id);
		realSideCards.remove(card);
		numCardsSide = sideCards.size();
	}
	
	//Deck sharing
	public String generateDeckString()
	{
		String deckString = "Check out this deck I made with Yugipedia Deck Builder for Android/iOS!\n\n";
		
		Hashtable<String, Integer> cardCounts = new Hashtable<String, Integer>();
		int monsterCount = 0, spellCount = 0, trapCount = 0;
		ArrayList<String> monsters = new ArrayList<String>(), spells = new ArrayList<String>(), traps = new ArrayList<String>();
		
		//First, we need them out in alphabetical order
		DeckBuilder.sortCards(realMainCards, "A-Z");
		
		//Go through the main deck
		for (Card card : realMainCards)
		{
			String name = card.getName();
			
			//Check if we have a copy already in the map
			if (cardCounts.containsKey(name))
			{
				cardCounts.put(name, cardCounts.get(name) + 1);
			} else {
				//Add this card name to the ordered list of card names
				cardCounts.put(name, 1);
				
				if (card.getCardType().equalsIgnoreCase("Spell"))
					spells.add(name);
				else if (card.getCardType().equalsIgnoreCase("Trap"))
					traps.add(name);
				else
					monsters.add(name);
			}
			//Increase the count of the category we're in
			if (card.getCardType().equalsIgnoreCase("Spell"))
				spellCount++;
			else if (card.getCardType().equalsIgnoreCase("Trap"))
				trapCount++;
			else
				monsterCount++;
		}
		
		//Append the filename of this deck as a title
		deckString += filename + " deck list:\n\n";
		
		//Append the main deck to our deck string
		deckString += "Main (" + realMainCards.size() + ")\n\n";
		
		String monsterList = "  Monsters (" + Integer.toString(monsterCount) + "):\n";
		String spellList = "  Spells (" + Integer.toString(spellCount) + "):\n";
		String trapList = "  Traps (" + Integer.toString(trapCount) + "):\n";
		for (String card : monsters)
			monsterList += "  " + Integer.toString(cardCounts.get(card)) + "x   " + card + "\n";
		for (String card : spells)
			spellList += "  " + Integer.toString(cardCounts.get(card)) + "x   " + card + "\n";
		for (String card : traps)
			trapList += "  " + Integer.toString(cardCounts.get(card)) + "x   " + card + "\n";
		
		deckString += monsterList + "\n" + spellList + "\n" + trapList + "\n";
		
		//Clean up
		cardCounts.clear();
		monsters.clear();
		spells.clear();
		traps.clear();
		
		//Append the extra deck to our deck string
		DeckBuilder.sortCards(realExtraCards, "A-Z");
		
		//Go through the extra deck
		for (Card card : realExtraCards)
		{
			String name = card.getName();
			
			//Check if we have a copy already in the map
			if (cardCounts.containsKey(name))
			{
				cardCounts.put(name, cardCounts.get(name) + 1);
			} else {
				//Add this card name to the ordered list of card names
				cardCounts.put(name, 1);
				
				//Put the name in the list of the category we're in
				if (card.getCardType().equalsIgnoreCase("Spell"))
					spells.add(name);
				else if (card.getCardType().equalsIgnoreCase("Trap"))
					traps.add(name);
				else
					monsters.add(name);
			}
		}
		
		deckString += "Extra (" + realExtraCards.size() + ")\n\n";
		
		//Write out the extra deck
		monsterList = "";
		spellList = "";
		trapList = "";
		for (String card : monsters)
			monsterList += "  " + Integer.toString(cardCounts.get(card)) + "x   " + card + "\n";
		for (String card : spells)
			spellList += "  " + Integer.toString(cardCounts.get(card)) + "x   " + card + "\n";
		for (String card : traps)
			trapList += "  " + Integer.toString(cardCounts.get(card)) + "x   " + card + "\n";
		
		deckString += monsterList + spellList + trapList + "\n";
		
		//Clean up
		cardCounts.clear();
		monsters.clear();
		spells.clear();
		traps.clear();
		
		//Append the side deck to our deck string
		DeckBuilder.sortCards(realSideCards, "A-Z");
		
		//Go through the side deck
		for (Card card : realSideCards)
		{
			String name = card.getName();
			
			//Check if we have a copy already in the map
			if (cardCounts.containsKey(name))
			{
				cardCounts.put(name, cardCounts.get(name) + 1);
			} else {
				//Add this card name to the ordered list of card names
				cardCounts.put(name, 1);
				
				//Put the name in the list of the category we're in
				if (card.getCardType().equalsIgnoreCase("Spell"))
					spells.add(name);
				else if (card.getCardType().equalsIgnoreCase("Trap"))
					traps.add(name);
				else
					monsters.add(name);
			}
		}
		
		deckString += "Side (" + realSideCards.size() + ")\n\n";
		
		//Write out the side deck
		monsterList = "";
		spellList = "";
		trapList = "";
		for (String card : monsters)
			monsterList += "  " + Integer.toString(cardCounts.get(card)) + "x   " + card + "\n";
		for (String card : spells)
			spellList += "  " + Integer.toString(cardCounts.get(card)) + "x   " + card + "\n";
		for (String card : traps)
			trapList += "  " + Integer.toString(cardCounts.get(card)) + "x   " + card + "\n";
		
		deckString += monsterList + spellList + trapList;
		
		
		return deckString;
	}
	
	//Static methods
	
	//Gets a list of the decks currently saved
	public static ArrayList<String> getDeckList()
	{
		ArrayList<String> decks = new ArrayList<String>();
		FileHandle[] handles = Utilities.loadLocalFile(DECK_FOLDER).list();
		// extension() has no leading dot, so one is added before comparing with FILE_EXTENSION.
		for (FileHandle handle : handles)
			if (("." + handle.extension()).equals(FILE_EXTENSION))
				decks.add(handle.nameWithoutExtension());
		
		//Sort them alphabetically
		Collections.sort(decks,new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.toLowerCase().compareTo(o2.toLowerCase());
			}
		});
		
		return decks;
	}
	
	/**
	 * Returns false when the file already exists or cannot be written; a new deck holds zero
	 * counts and the three tags in the layout load() expects.
	 */
	public static boolean createDeck(String deckName)
	{
		boolean created = false;
		
		File deck = Utilities.loadLocalFile(DECK_FOLDER + deckName + FILE_EXTENSION).file();
		if (!deck.exists())
		{
			try {
				//Create the file
				deck.createNewFile();
				
				//Create the file's tags
				try (BufferedWriter writer = new BufferedWriter(new FileWriter(deck))) {
					writer.write("0\n0\n0\n");
					writer.write(MAIN_TAG + "\n");
					writer.write(EXTRA_TAG + "\n");
					writer.write(SIDE_TAG + "\n");
				}
				
				created = true;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return created;
	}
	
	public static void deleteDeck(String deckName)
	{
		File deck = Utilities.loadLocalFile(DECK_FOLDER + deckName + FILE_EXTENSION).file();
		// The result of delete() is ignored, so a missing file goes unreported.
		deck.delete();
	}
	
	/**
	 * deckName is final because the anonymous Thread reads it.
	 */
	public static void showCorruptedDeckDialog(final String deckName)
	{
		DeckBuilder.runThread(new Thread() {
			@Override
			public void run()
			{
				Dialog dialog = Widgets.messageBox("Invalid Deck File", "The deck file for " + deckName + " is corrupted. You will have to delete it and remake it.");
				Widgets.showCurrentDialog(dialog);
			}
		});
	}
}
