/*
 * Returns the file ids produced by one request's document conversion: PDF, online HTML and offline
 * HTML, together with that request's id. All four are primitive longs, so an output that was not
 * produced reads 0 rather than null.
 */
package com.zalmevel.workflow.common.dto.todoc;

import java.io.Serializable;

public class WfToDocFileResultDto implements Serializable {

    private long pdfFileId;
    private long onlineHtmlFileId;
    private long offlineHtmlFileId;
    private long requestid;

    public long getPdfFileId() {
        return pdfFileId;
    }

    public void setPdfFileId(long pdfFileId) {
        this.pdfFileId = pdfFileId;
    }

    public long getOnlineHtmlFileId() {
        return onlineHtmlFileId;
    }

    public void setOnlineHtmlFileId(long onlineHtmlFileId) {
        this.onlineHtmlFileId = onlineHtmlFileId;
    }

    public long getOfflineHtmlFileId() {
        return offlineHtmlFileId;
    }

    public void setOfflineHtmlFileId(long offlineHtmlFileId) {
        this.offlineHtmlFileId = offlineHtmlFileId;
    }

    /**
     * The lowercase field name gives the bean property requestid, which differs from the requestId
     * used by the parameter classes beside it.
     */
    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }
}
