/*
 * Holds one card's text fields and three ban-list limits, keeping each limit as a byte index into
 * a shared name table and turning it back into a name when read. Limit strings go through
 * limitToByte when set and byteToLimit when read, so an unknown name is kept as Unlimited.
 * getLimit picks which stored limit to report from a ban-list number. isNew and isUpdated compare
 * the stored millisecond timestamps against a 30-day window. Copies are built with the full
 * constructor, which passes the shared fields to the shorter one first.
 */
package com.brivoria.yugipedia;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class Card {
    /**
     * ----- Assume undefined value if the variable is equal to an empty string -----
     *
     * type - The material of the card
     *
     * cardType- "Monster", "Spell", "Trap"
     *
     */

    private static final int DAYS_NEW = -30;
    /**
     * Both day counts are negative, so Calendar.add in isNew and isUpdated moves the cutoff back
     * from the current time.
     */
    private static final int DAYS_UPDATED = -30;
    /**
     * The position of each name is its byte code, from 0 for Forbidden to 3 for Unlimited.
     * byteToLimit and limitToByte depend on this order, so reordering changes what stored bytes
     * mean.
     */
    private static String[] limits = {"Forbidden", "Limited", "Semi-limited", "Unlimited"};

    private String
        //Card essentials
        id = "", name = "", attribute = "", levelRank = "", cardType = "", type = "", atk = "", def = "", effect = "",

        //Info for Pendulums
        pendulumScale = "", pendulumEffect = "",

        //Banlist information
        league = "";

        //Banlist values by TCG and OCG are below
    private byte limit = 2, ocgLimit = 2, argLimit = 2;

    //Date new
    private String dateInserted = "";

    //Last date updated
    private String dateUpdated = "";

    //Any arbitrary data can be stored here
    private Object userObject = null;

    //An arbitrary string that can indicate it's either a modified card or a specific version
    private String uniqueName = "";

    // The card's number
    private String cardNumber = "";

    /**
     * Sets the fields every card type shares. The three limit strings go through the setters, so a
     * name not in limits is stored as 3, Unlimited. Attribute, level, stats and pendulum fields
     * keep their empty defaults.
     */
    public Card(String id, String name, String type, String effect, String cardType, String league, String limit,
                String ocgLimit, String argLimit,
                String dateInserted, String dateUpdated, String cardNumber) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.effect = effect;
        this.cardType = cardType;
        this.league = league;
        setLimit(limit);
        setOcgLimit(ocgLimit);
        setArgLimit(argLimit);

        this.dateInserted = dateInserted;
        this.dateUpdated = dateUpdated;
        this.cardNumber = cardNumber;
    }

    /**
     * Passes the common fields to the shorter constructor first, then fills the monster and
     * pendulum fields that constructor leaves empty.
     */
    public Card(String id, String name, String attribute, String levelRank, String cardType, String type, String atk,
                String def,
                String effect,
                String pendulumScale, String pendulumEffect,
                String league, String limit, String ocgLimit, String argLimit,
                String dateInserted, String dateUpdated, String cardNumber) {
        this(id, name, type, effect, cardType, league, limit,
                ocgLimit, argLimit,
                dateInserted, dateUpdated, cardNumber);
        this.attribute = attribute;
        this.levelRank = levelRank;
        this.atk = atk;
        this.def = def;
        this.pendulumScale = pendulumScale;
        this.pendulumEffect = pendulumEffect;
    }

    /**
     * Reports the limit under the ban list currently selected in DeckBuilder.
     */
    public String getLimit() {
        return getLimit(DeckBuilder.currentBanlist);
    }

    /**
     * Maps a ban-list number to one stored limit. 0 and any unrecognised number give the TCG
     * limit, 2 gives the OCG limit and 3 gives the arg limit.
     */
    public String getLimit(int banlist) {
        String limitString;
        switch (banlist) {
            case 0:
                limitString = getLimitString();
                break;
            case 1:
                // Reads the TCG limit but shows Forbidden as Limited. Other values pass through
                // unchanged.
                limitString = getLimitString().equals("Forbidden")?"Limited":getLimitString();
                break;
            case 2:
                limitString = getOcgLimit();
                break;
            case 3:
                limitString = getArgLimit();
                break;
            default:
                limitString = getLimitString();
                break;
        }

        return limitString;
    }

    private String getLimitString() {
        return byteToLimit(limit);
    }

    public void setLimit(String limit) {
        this.limit = limitToByte(limit);
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getLevelRank() {
        return levelRank;
    }

    public void setLevelRank(String levelRank) {
        this.levelRank = levelRank;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAtk() {
        return atk;
    }

    public void setAtk(String atk) {
        this.atk = atk;
    }

    public String getDef() {
        return def;
    }

    public void setDef(String def) {
        this.def = def;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getPendulumScale() {
        return pendulumScale;
    }

    public void setPendulumScale(String pendulumScale) {
        this.pendulumScale = pendulumScale;
    }

    public String getPendulumEffect() {
        return pendulumEffect;
    }

    public void setPendulumEffect(String pendulumEffect) {
        this.pendulumEffect = pendulumEffect;
    }

    /**
     * Uses a substring test, so any type text that contains Pendulum counts, and an empty type
     * gives false.
     */
    public boolean isPen() {
        return getType().contains("Pendulum");
    }

    public String getDateInserted() {
        return dateInserted;
    }

    public void setDateInserted(String dateInserted) {
        this.dateInserted = dateInserted;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getOcgLimit() {
        return byteToLimit(ocgLimit);
    }

    public void setOcgLimit(String ocgLimit) {
        this.ocgLimit = limitToByte(ocgLimit);
    }

    public String getArgLimit() {
        return byteToLimit(argLimit);
    }

    public void setArgLimit(String argLimit) {
        this.argLimit = limitToByte(argLimit);
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * The inserted date must be a decimal count of milliseconds since the epoch; an empty or
     * non-numeric string makes Long.parseLong throw NumberFormatException. The card is new when
     * that instant falls after now minus 30 days, e.g. inserted 10 days ago gives true and 31 days
     * ago gives false.
     */
    public boolean isNew() {
        Date dateInserted = new Date(Long.parseLong(getDateInserted()));
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, DAYS_NEW);
        Date cutoff = cal.getTime();

        return dateInserted.after(cutoff);
    }

    /**
     * Applies the same test as isNew to the update timestamp, with the same parsing requirement.
     */
    public boolean isUpdated() {
        Date dateUpdated = new Date(Long.parseLong(getDateUpdated()));
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, DAYS_UPDATED);
        Date cutoff = cal.getTime();

        return dateUpdated.after(cutoff);
    }

    /**
     * Rebuilds the card through the full constructor, passing the limits as names that the setters
     * turn back into the same bytes. userObject and uniqueName are not passed, so the copy starts
     * with null and an empty string.
     */
    @Override
    public Card clone() {
        //As this new card is a clone, the info should be copied over
        return new Card(id, name, attribute, levelRank, cardType, type, atk, def, effect,
                pendulumScale, pendulumEffect, league, getLimitString(), getOcgLimit(), getArgLimit(),
                dateInserted, dateUpdated, cardNumber);
    }

    /**
     * Any byte outside 0 to 3 falls back to Unlimited, e.g. 1 gives Limited and 7 gives Unlimited.
     */
    public String byteToLimit(byte limit) {
        return (limit == 0 || limit == 1 || limit == 2 || limit == 3)?limits[limit]:limits[3];
    }

    /**
     * Matching is exact and case-sensitive, and an unknown, empty or null name maps to 3. For
     * example, Semi-limited gives 2 but semi-limited gives 3.
     */
    public byte limitToByte(String limit) {
        return (Arrays.asList(limits).indexOf(limit) != -1)?(byte)Arrays.asList(limits).indexOf(limit):3;
    }
}
