// Stand-in for the phone's share sheet, which can't be had here: it prints what would be shared.
package com.brivoria.yugipedia.desktop;

import com.badlogic.gdx.files.FileHandle;
import com.brivoria.yugipedia.FeatureController;

public class StubFeatureController implements FeatureController {
	public void shareText(String result) {
		System.out.println("[share stand-in] sharing text:\n" + result);
	}
	
	public void shareFile(FileHandle handle) {
		System.out.println("[share stand-in] sharing file " + handle.path());
	}
	
	public void shareTextAndFile(String message, FileHandle handle) {
		shareText(message);
		shareFile(handle);
	}
}
