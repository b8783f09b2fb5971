/*
 * Lifecycle and sizing contract for one mediated ad banner.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.math.Vector2;

public interface AdMediationBannerInterface {
    void init();
    void load();
    void show();
    void hide();
    Vector2 getSize();
}
