// Stand-in for the document service's compare-source file setting; not this product's code.
package com.zalmevel.doc.client.compare.entity;

import java.io.Serializable;

/** A file source of a document comparison. */
public class DocCompareSourceFileSetting implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fileName;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
}
