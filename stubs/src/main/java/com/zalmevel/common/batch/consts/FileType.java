// Stand-in for the platform's batch export service (file types); not this product's code.
package com.zalmevel.common.batch.consts;


/** The kind of file a batch export writes. */
public enum FileType {
    EXCEL
}
