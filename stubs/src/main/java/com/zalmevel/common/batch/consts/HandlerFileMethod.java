// Stand-in for the platform's batch export service (how a file is produced); not this product's code.
package com.zalmevel.common.batch.consts;


/** How the batch export service produces a file. */
public enum HandlerFileMethod {
    /** An Excel file written from the sheets' header and data. */
    HANDLER_EXCEL_WITH_DATA
}
