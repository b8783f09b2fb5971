/*
 * Abstract no-argument callback; MenuButton runs one through execute to build its screens.
 */
package com.brivoria.yugipedia;

public abstract class Lambda {
	public abstract void execute();
}
