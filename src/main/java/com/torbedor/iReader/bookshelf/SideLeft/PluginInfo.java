/*
 * Serializable, mutable record of one plugin, shared by the install, uninstall and status classes.
 * They write its state and read its packageName, filePath-free fields and updateFailed flag
 * directly.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import java.io.Serializable;

public final class PluginInfo implements Serializable {
    public String description;
    public String filePath;
    public String iconPath;
    public String name;
    public String packageName;
    public float progress;
    public int state;
    public int type;
    public boolean updateFailed;
    public String url;
    public String version;
    public PluginInfo() {
        super();
    }
}
