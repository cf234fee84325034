/*
 * Holds one row of the folder scan: name, absolute path, icon, entry type and, for directories, a
 * formatted total size and child count.
 */
package com.fensalin.cleaner.Model;

public class FileInfo {
    String name, path;
    /**
     * Text from CleanerHelper.formatSize. It stays null for plain files, which the scan never
     * sizes.
     */
    String size;
    int type;// 0 directory, 1 file
    /**
     * fileCount is set by the folder scan. iconRes holds the folder's icon, a drawable id.
     */
    int fileCount, iconRes;

    public String getSize() {
        return size;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setType(int type) {
        this.type = type;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFileCount() {
        return fileCount;
    }
}
