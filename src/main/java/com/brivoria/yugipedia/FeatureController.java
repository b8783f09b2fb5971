/*
 * Declares sharing hooks for plain text, a libGDX file handle, or both.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.files.FileHandle;

public interface FeatureController {
	void shareText(String result);
	void shareFile(FileHandle handle);
	void shareTextAndFile(String message, FileHandle handle);
}
