/*
 * Mutable width and height pair with public fields and no validation.
 */
package com.brivoria.yugipedia;

public class Bounds {
    public float width, height;

    public Bounds(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
