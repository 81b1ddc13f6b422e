/*
 * Describes one entry of a file listing. The File constructor classifies the entry into a numeric
 * type from whether it exists, whether it is a directory and its lowercased extension. It also
 * strips the extension from the display name and computes an icu sort key. The String constructor
 * makes a name-only placeholder of type -1 with no file, and the path and file-test methods answer
 * empty or false for that type instead of touching the null file.
 */
package com.torbedor.iReader.bookshelf.item;

import com.torbedor.iReader.JNI.icu;

import java.io.File;

public final class BookItem {
    public int childCount;
    public String extension;
    public File file;
    public int flag;
    public String name;
    public boolean selected;
    public String sortKey;
    /**
     * Set by setFile, or -1 for a placeholder; the is* methods test it against fixed values.
     */
    public int type;

    public BookItem(File file) {
        super();
        this.setFile(file);
        this.selected = false;
    }

    /**
     * file, extension and sortKey stay null here. Only the type -1 checks keep getPath,
     * isDirectory and isFile from dereferencing file.
     */
    public BookItem(String name) {
        super();
        this.name = name;
        this.type = -1;
        this.selected = false;
    }

    public final String getPath() {
        return this.type == -1 ? "" : this.file.getAbsolutePath();
    }

    public final boolean isDirectory() {
        return this.type == -1 ? false : this.file.isDirectory();
    }

    public final boolean isFile() {
        return this.type == -1 ? false : this.file.isFile();
    }

    public final boolean isHtml() {
        return this.type == 3;
    }

    public final boolean isInvalid() {
        return this.type == -1;
    }

    public final boolean isPdf() {
        return this.type == 12;
    }

    /**
     * Type 20 is never readable, even when it is a regular file. Every other type falls back to
     * isFile, so directories and missing paths are not readable.
     */
    public final boolean isReadableFile() {
        boolean result = this.type == 20;
        if(result) {
            result = false;
        }
        else {
            result = this.isFile();
        }

        return result;
    }

    public final boolean isTypeTwo() {
        return this.type == 2;
    }

    public final void setFile(File file) {
        this.file = file;
        String fileName = this.file.getName();
        this.name = fileName;
        // Directories take the else branch. A path that does not exist keeps whatever type the
        // field already holds (0 on a new item), gets no extension and keeps its full name.
        if(!this.file.exists() || !this.file.isDirectory()) {
            if(this.file.exists()) {
                String ext = this.file.getName();
                // Without a dot the whole name becomes the extension. For example, README gives
                // readme, which matches no check below and ends as type 1.
                int dot = ext.lastIndexOf('.');
                if(-1 != dot) {
                    ext = ext.substring(dot + 1);
                }

                // Lowercasing first means the case-sensitive equals("epub") still matches EPUB.
                ext = ext.toLowerCase();
                // Worked mapping: html gives 3; txt and text give 4; jpg, png, gif, bmp and jpeg
                // give 6; mobi gives 7; xml gives 9; epub gives 10; pdf gives 12; zip gives 20;
                // anything unmatched gives 1.
                if(!(ext.equalsIgnoreCase("")) && !(ext.equalsIgnoreCase("html"))) {
                    if(ext.equals("")) {
                        this.type = 2;
                    }
                    else if(!(ext.equalsIgnoreCase("txt"))) {
                        if(ext.equalsIgnoreCase("text")) {
                            this.type = 4;
                        }
                        else if(ext.equalsIgnoreCase("")) {
                            this.type = 5;
                        }
                        else {
                            if(!(ext.equalsIgnoreCase("jpg")) && !(ext.equalsIgnoreCase("png")) && !(ext.equalsIgnoreCase("gif")) && !(ext.equalsIgnoreCase("bmp")) && !(ext.equalsIgnoreCase("jpeg"))) {
                                if(ext.equalsIgnoreCase("") || (ext.equalsIgnoreCase("")) || (ext.equalsIgnoreCase("mobi"))) {
                                    this.type = 7;
                                }
                                else if(!(ext.equalsIgnoreCase("xml")) && !(ext.equalsIgnoreCase(""))) {
                                    if(ext.equals("epub")) {
                                        this.type = 10;
                                    }
                                    else if(ext.equalsIgnoreCase("")) {
                                        this.type = 8;
                                    }
                                    else if(ext.equalsIgnoreCase("")) {
                                        this.type = 11;
                                    }
                                    else if(ext.equalsIgnoreCase("zip")) {
                                        this.type = 20;
                                    }
                                    else if(ext.equalsIgnoreCase("pdf")) {
                                        this.type = 12;
                                    }
                                    else {
                                        this.type = 1;
                                    }
                                }
                                else {
                                    this.type = 9;
                                }
                            }
                            else {
                                this.type = 6;
                            }
                        }
                    }
                    else {
                        this.type = 4;
                    }
                }
                else {
                    this.type = 3;
                }

                this.extension = ext;
                // Only the last suffix is removed, so book.tar.gz shows as book.tar.
                int nameDot = this.name.lastIndexOf(".");
                if(nameDot != -1) {
                    this.name = this.name.substring(0, nameDot);
                }
            }
        }
        else {
            this.type = 0;
            // listFiles returns null on an I/O error, and then childCount keeps its previous
            // value.
            File[] children = this.file.listFiles();
            if(children != null) {
                this.childCount = children.length;
            }
        }

        // Computed for every path, including directories and missing files, from the name after
        // any stripping.
        this.sortKey = icu.sortKey(this.name);
    }
}
