package com.telvilor.loupe.plugin;

public class PickColorPlugin {

    /** Receives a colour picked from the picture. */
    public interface PickColorCallback {
        void pickColor(int color);
    }
}
