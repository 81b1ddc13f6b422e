package com.torbedor.iReader.app;

import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

/**
 * Typefaces by font file path or family name, each made once.
 */
public final class FontManager {
    private static FontManager instance;
    private final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public synchronized Typeface getTypeface(String name) {
        if (name == null || name.length() == 0) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            try {
                if (new File(name).isFile()) {
                    typeface = Typeface.createFromFile(name);
                } else {
                    typeface = Typeface.create(name, Typeface.NORMAL);
                }
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
            fonts.put(name, typeface);
        }
        return typeface;
    }
}
