/*
 * Downloads card images, a thumbnail archive and a database archive from the host in hostUrl,
 * returning streams or saving and extracting files under local folders. The quality setters pick
 * the thumbnail folder name, which sets both the single-thumbnail URL and the archive name. The
 * bulk thumbnail download shares static state with DeckBuilder's progress counters and cache, and
 * with abortFetchingAllThumbnails through abortFetching and thumbZip; getAllImagesSize can fill in
 * the totals beforehand. fetchMultipleThumbnails fills byteMap, and another thread can stop its
 * loop between names by clearing multipleFetching.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;

public class HTTPHelper {
    public static final String IMAGE_EXTENSION = ".jpg";
    private static final String THUMBNAIL_FOLDER_HIGH = "thumbnail_images_high";
    private static final String THUMBNAIL_FOLDER_LOW = "thumbnail_images_low";
    private static final String THUMBNAIL_FOLDER_MEDIUM = "thumbnail_images";
    public static String hostUrl = "http://cardserver.example/";
    /**
     * Milliseconds, applied as both connect and read timeout to each URLConnection opened here.
     */
    private static int SINGLE_FILE_CONNECTION_TIMEOUT = 5000;
    /**
     * Read by fetchThumbnail, fetchAllThumbnails and getAllImagesSize, so a quality change affects
     * only later calls.
     */
    static String thumbnailFolder = THUMBNAIL_FOLDER_MEDIUM;
    /**
     * Set only once the archive is fully downloaded and just before extraction, so
     * abortFetchingAllThumbnails can cancel the extraction.
     */
    public static ZipFile thumbZip = null;
    /**
     * Keyed by card name; emptied at the start of each fetchMultipleThumbnails call, so it only
     * holds the latest batch.
     */
    public static ConcurrentHashMap<String, byte[]> byteMap = new ConcurrentHashMap<String, byte[]>();
    /**
     * Set true when a batch starts; clearing it from elsewhere stops the loop before the next
     * name.
     */
    public static boolean multipleFetching = true;
    public static boolean canFetchMultiple = true;
    /**
     * Read only after the archive download has completed.
     */
    public static boolean abortFetching = false;

    /**
     * Synchronized on the class, so it and fetchFullImage never run at the same time; any
     * exception yields false.
     */
    public static synchronized boolean fetchAndSaveFile(String url, File file) {
        try {
            URL u = new URL(url);
            FileUtils.copyURLToFile(u, file);
        	Utilities.debug("Saved " + url + " to " + file.toString());
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null on failure. The extension is added before urlFriendly is applied here, but
     * after it in fetchThumbnail.
     */
    public static synchronized InputStream fetchFullImage(String cardName) {
        InputStream stream = null;

        try {
            URL url = new URL(hostUrl + "images/full_images/" + Utilities.urlFriendly(cardName + IMAGE_EXTENSION));
            stream = url.openStream();
            Utilities.debug("Got the stream for " + cardName);
        } catch(Exception e) {
            Utilities.debug("Failed to fetch " + cardName);
            e.printStackTrace();
        }

        return stream;
    }


    /**
     * Not synchronized and no timeouts are set; returns null on failure.
     */
    public static InputStream fetchThumbnail(String cardName) {
       InputStream stream = null;

        try {
            URL url = new URL(hostUrl + "images/" + thumbnailFolder + "/" + Utilities.urlFriendly(cardName) + IMAGE_EXTENSION);
            stream = url.openStream();
        } catch(Exception e) {
        	System.out.println("Failed to fetch " + cardName);
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * The path is relative to hostUrl, e.g. "images/thumbnail_count.txt"; returns null on any
     * error.
     */
    public static InputStream fetchFile(String filepath) {
        InputStream stream = null;

        try {
            URL url = new URL(hostUrl + filepath);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(SINGLE_FILE_CONNECTION_TIMEOUT);
            conn.setReadTimeout(SINGLE_FILE_CONNECTION_TIMEOUT);
            stream = conn.getInputStream();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return stream;
    }

    /**
     * Removes the low and high extracted folders and all three archives; the medium extracted
     * folder is left in place.
     */
    public static void clearDebris() {
    	Utilities.debug("Clearing debris...");
    	String imagesPath = "card_images/";
    	FileHandle thumbsLow = Utilities.loadLocalFile(imagesPath + THUMBNAIL_FOLDER_LOW + "/");
    	FileHandle thumbsHigh = Utilities.loadLocalFile(imagesPath + THUMBNAIL_FOLDER_HIGH + "/");
    	FileHandle thumbsZipLow = Utilities.loadLocalFile(imagesPath + THUMBNAIL_FOLDER_LOW + ".zip");
    	FileHandle thumbsZipMedium = Utilities.loadLocalFile(imagesPath + THUMBNAIL_FOLDER_MEDIUM + ".zip");
    	FileHandle thumbsZipHigh = Utilities.loadLocalFile(imagesPath + THUMBNAIL_FOLDER_HIGH + ".zip");
    	thumbsLow.deleteDirectory();
    	thumbsHigh.deleteDirectory();
    	thumbsZipLow.delete();
    	thumbsZipMedium.delete();
    	thumbsZipHigh.delete();
    	Utilities.debug("Debris cleared!");
    	
    }
    
    /**
     * Steps: delete any stale archive, read its size for progress, download, then either discard
     * it on abort or clear the cache, extract into card_images/ and delete the archive. Any
     * exception leaves success false.
     */
    public static boolean fetchAllThumbnails() {
    	boolean success = false;
    	
    	try {        	
    		abortFetching = false;
    		thumbZip = null;
    		String zipFilename = thumbnailFolder + ".zip";
    		String imagePath = "card_images/";
    		String filepath = imagePath + zipFilename;
        	Utilities.debug("Checking for zip file...");
        	FileHandle zipFile = Utilities.loadLocalFile(filepath);
        	// A failed delete, such as when no archive exists yet, is only logged.
        	if(zipFile.delete()) {
        		Utilities.debug(filepath + " successfully deleted");
        	} else {
        		Utilities.debug("Failed to delete " + filepath);
        	}
	    	URL url = new URL(hostUrl + "images/" + zipFilename);
	    	DeckBuilder.currentBytesFetched = 0;
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(SINGLE_FILE_CONNECTION_TIMEOUT);
            conn.setReadTimeout(SINGLE_FILE_CONNECTION_TIMEOUT);
            // getContentLength gives -1 when the server sends no length, which then becomes the
            // progress total.
            DeckBuilder.totalBytesToFetch = conn.getContentLength();
    	    FileUtils.copyURLToFile(url, zipFile.file());
        	Utilities.debug("Saved " + filepath);
            // The abort flag is checked only after the copy returns, so aborting mid-download
            // still downloads the whole file before it is removed.
            if(abortFetching) {
            	Utilities.loadLocalFile(filepath).delete();
            	thumbZip = null;
            } else {
            	// Cleared before extraction so cached images from the previous quality are not
            	// shown after the new files land.
            	DeckBuilder.clearThumbnailCache();
            	ZipFile zip = new ZipFile(zipFile.file().getAbsolutePath());
            	thumbZip = zip;
            	Utilities.debug("Extracting...");
            	zip.extractAll(Utilities.loadLocalFile(imagePath).file().getAbsolutePath());
            	Utilities.loadLocalFile(filepath).delete();
            	success = true;
            }
    	} catch(Exception e) {
    		System.out.println("Error fetching all thumbnails");
    		e.printStackTrace();
    	}
    	
    	return success;
    }
    
    /**
     * Each name's thumbnail is decoded into byteMap. For example, with names A and B, A decodes
     * and B's stream is null: byteMap holds A, A is removed from the caller's list so only B
     * remains for a retry, and an IOException is thrown.
     */
    public static void fetchMultipleThumbnails(ArrayList<String> cardNames) throws IOException {
    	Utilities.debug("Entering multipleFetch");
    	multipleFetching = true;
    	byteMap.clear();
    	boolean error = false;
    	// Names fetched successfully are dropped from the caller's list when the fetch fails
    	ArrayList<String> removables = new ArrayList<String>();
		try {
	    	Iterator<String> it = cardNames.iterator();
	    	while(it.hasNext()) {
	    		// Returning here still runs the finally block, which can throw if an earlier name
	    		// failed.
	    		if(!multipleFetching) return;
    			String name = it.next();
    			InputStream stream = fetchThumbnail(name);
	    		if(stream != null) {
	    			byte[] bytes = DeckBuilder.getImageFromStream(stream);
		    		if(bytes != null) {
		    			byteMap.put(name, bytes);
		    			removables.add(name);
		    			Utilities.debug("Fetched " + name);
		    		} else {
		    			error = true;
		    		}
	    		} else {
	    			error = true;
	    		}
			}
		} catch(Exception e) {
			// Wraps the cause; if error is also set, the finally block replaces this with an
			// IOException that has no cause.
			cardNames.removeAll(removables);
			throw new IOException(e);
		} finally {
			// Reset here on every exit, normal, early return or exception.
			canFetchMultiple = true;
			Utilities.debug("Exiting multipleFetch");
			if(error) {
				cardNames.removeAll(removables);
				throw new IOException();
			}
		}
    	
    }
    
    /**
     * Unlike the thumbnail path, exceptions propagate to the caller; the database is backed up
     * first and the archive comes from the host root, not images/.
     */
    public static void fetchDatabase() throws IOException, ZipException {
    	Utilities.debug("Attempting to backup DB...");
    	DeckBuilder.backupDatabase();
		String zipFilename = "database.zip";
		String filepath = "database/" + zipFilename;
    	FileHandle zipFile = Utilities.loadLocalFile(filepath);
    	if(zipFile.delete()) {
    		Utilities.debug(filepath + " successfully deleted");
    	} else {
    		Utilities.debug("Failed to delete " + filepath);
    	}
    	
    	URL url = new URL(hostUrl + zipFilename);
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(SINGLE_FILE_CONNECTION_TIMEOUT);
        conn.setReadTimeout(SINGLE_FILE_CONNECTION_TIMEOUT);
    	
    	// Progress counters are reset before the copy so the download starts from zero.
    	DeckBuilder.currentBytesFetched = 0;
    	DeckBuilder.totalBytesToFetch = conn.getContentLength();
	    FileUtils.copyURLToFile(url, zipFile.file());
    	Utilities.debug("Saved " + filepath);
    	
    	ZipFile zip = new ZipFile(zipFile.file().getAbsolutePath());
    	// Extracts into database/, the same folder that holds the archive, which is deleted
    	// afterwards.
    	zip.extractAll(Utilities.loadLocalFile("database/").file().getAbsolutePath());
    	Utilities.loadLocalFile(filepath).delete();
    	
    	
    }
    
    /**
     * If extraction has begun, its tasks are cancelled and the archive deleted; the flag is set in
     * every case so a running download is discarded once it finishes.
     */
    public static void abortFetchingAllThumbnails() {
    	if(thumbZip != null) {
    		thumbZip.getProgressMonitor().cancelAllTasks();
    		thumbZip.getFile().delete();
    		thumbZip = null;
    		Utilities.debug("Aborted fetching");
    	}
    	
    	abortFetching = true;
    }
    
    public static boolean getAllImagesSize() {
    	boolean success = false;
    	
    	try {
        	// These placeholder values stay in place if a later step fails.
        	DeckBuilder.totalBytesToFetch = 1;
        	DeckBuilder.numImagesToFetch = 0;
        	String zipFilename = thumbnailFolder + ".zip";
        	zipFilename = "images/" + zipFilename;
        	URL imageURL = new URL(hostUrl + zipFilename);
        	DeckBuilder.totalBytesToFetch = imageURL.openConnection().getContentLength();
        	imageURL = new URL(hostUrl + "images/thumbnail_count.txt");
        	// Only "\n" is stripped before parsing, so any other stray character makes parseInt
        	// throw and the method return false.
        	DeckBuilder.numImagesToFetch = Integer.parseInt(Utilities.getStreamAsString(imageURL.openStream()).replaceAll("\n", ""));
        	success = true;
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return success;
    }
    
    /**
     * Affects only thumbnail fetches that start after the call.
     */
    public static void setLowQuality() {
    	thumbnailFolder = THUMBNAIL_FOLDER_LOW;
    }
    
    public static void setMediumQuality() {
    	thumbnailFolder = THUMBNAIL_FOLDER_MEDIUM;
    }
    
    public static void setHighQuality() {
    	thumbnailFolder = THUMBNAIL_FOLDER_HIGH;
    }
}
