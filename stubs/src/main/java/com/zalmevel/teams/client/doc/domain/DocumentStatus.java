// Stand-in for the document service's document status; not this product's code.
package com.zalmevel.teams.client.doc.domain;

import java.util.Arrays;
import java.util.List;

/** Life cycle state of a document (its docStatus value). */
public enum DocumentStatus {
    DRAFT(0),
    NORMAL(1),
    ARCHIVED(2),
    EXPIRED(3),
    DELETED(4);

    private final int value;

    DocumentStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The states a document search shows: all but deleted ones. */
    public static List<DocumentStatus> searchableList() {
        return Arrays.asList(DRAFT, NORMAL, ARCHIVED, EXPIRED);
    }
}
