// Stand-in for the platform's batch-download folder types; not this product's code.
package com.zalmevel.common.batch.consts;

/** Sub-folders of a zipped download: images, style sheets, everything else. */
public enum FolderType {
    IMAGE("images"),
    CSS("css"),
    OTHER("files");

    private final String folderName;

    FolderType(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }
}
