/*
 * Reads a theme's ireader_theme_color.xml from the theme root, stores each color element's name
 * and parsed value, and copies the theme_color element's version attribute into
 * ThemeBase.themeVersion. getThemeColor answers from that map while the theme directory exists.
 * Otherwise, or when a name is missing, it falls back to the app's own color resource. loadColors
 * must run for the current theme before getThemeColor, which is what
 * ThemeDrawables.setCurrentTheme arranges.
 */
package com.torbedor.iReader.theme;

import android.graphics.Color;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ThemeColors {
    /**
     * Maps a color name to its ARGB value. It is emptied at the start of every loadColors call.
     */
    private LinkedHashMap colorMap = new LinkedHashMap();

    /**
     * Reads only the version and stops at the first theme_color element. A missing file returns
     * early and leaves themeVersion at its earlier value, while a missing attribute sets it to "".
     */
    public static void parseThemeVersion(String str) {
        FileInputStream fileInputStream = null;
        try {
            File file = new File(PathUtil.getThemeRootPath() + str + "/ireader_theme_color.xml");
            if (!file.exists()) {
                return;
            }
            XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
            newInstance.setNamespaceAware(true);
            XmlPullParser newPullParser = newInstance.newPullParser();
            fileInputStream = new FileInputStream(file);
            newPullParser.setInput(fileInputStream, "utf-8");
            // Event 1 is end of document and event 2 is a start tag.
            while (newPullParser.getEventType() != 1) {
                String name = newPullParser.getName();
                if (newPullParser.getEventType() == 2) {
                    if (name.equals("theme_color")) {
                        String attributeValue = newPullParser.getAttributeValue(null, "version");
                        ThemeBase.themeVersion = "";
                        if (attributeValue != null) {
                            ThemeBase.themeVersion = attributeValue;
                        }
                        // only the version is needed here
                        break;
                    }
                } else {
                    newPullParser.getEventType();
                }
                newPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    public final int getThemeColor(String str, int i) {
        int i2;
        // Both the built-in skin name and a missing theme directory use the app's own color.
        if ("系统默认".equals(str)) {
            i2 = AppContext.getAppContext().getResources().getColor(i);
        } else if (!FileNameUtil.exists(PathUtil.getThemeRootPath() + str)) {
            i2 = AppContext.getAppContext().getResources().getColor(i);
        } else {
            int i3 = 0;
            // For example, a resource named "pkg:color/text_main" is looked up as "text_main".
            String resourceName = AppContext.getAppContext().getResources().getResourceName(i);
            int indexOf = resourceName.indexOf("/");
            if (resourceName != null && indexOf >= 0 && indexOf + 1 < resourceName.length()) {
                resourceName = resourceName.substring(indexOf + 1, resourceName.length());
            }
            if (resourceName != null) {
                // An empty short name returns 0 rather than the app color.
                i3 = 0;
                if (!resourceName.equals("")) {
                    try {
                        // A name absent from the map makes get return null, and unboxing it
                        // throws. The catch then falls back to the app's color.
                        i3 = ((Integer) this.colorMap.get(resourceName)).intValue();
                    } catch (Exception e) {
                        return AppContext.getAppContext().getResources().getColor(i);
                    }
                }
            }
            i2 = i3;
        }
        return i2;
    }

    public final void loadColors(String str) {
        // Clearing first means that a missing file leaves no colors from the previous theme.
        this.colorMap.clear();
        FileInputStream fileInputStream = null;
        try {
            File file = new File(PathUtil.getThemeRootPath() + str + "/ireader_theme_color.xml");
            if (!file.exists()) {
                return;
            }
            XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
            newInstance.setNamespaceAware(true);
            XmlPullParser newPullParser = newInstance.newPullParser();
            fileInputStream = new FileInputStream(file);
            newPullParser.setInput(fileInputStream, "utf-8");
            while (newPullParser.getEventType() != 1) {
                String name = newPullParser.getName();
                if (newPullParser.getEventType() == 2) {
                    if (name.equals("color")) {
                        String attributeValue = newPullParser.getAttributeValue(null, "name");
                        // Color.parseColor throws on a bad or absent value, which ends the parse.
                        // Colors read before that point stay in the map.
                        Integer valueOf = Integer.valueOf(Color.parseColor(newPullParser.getAttributeValue(null, "value")));
                        this.colorMap.put(attributeValue, valueOf);
                    } else if (name.equals("theme_color")) {
                        String attributeValue2 = newPullParser.getAttributeValue(null, "version");
                        ThemeBase.themeVersion = "";
                        if (attributeValue2 != null) {
                            ThemeBase.themeVersion = attributeValue2;
                        }
                    }
                } else {
                    newPullParser.getEventType();
                }
                newPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }
}
