// Stand-in for the document service's compare-source form; not this product's code.
package com.zalmevel.doc.client.compare.entity;

import java.io.Serializable;

/** A form source of a document comparison. */
public class DocCompareSourceForm implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
