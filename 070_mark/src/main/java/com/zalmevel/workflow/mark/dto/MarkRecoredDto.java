/*
 * Pairs an old and a new request id, both boxed Longs that stay null when the no-arg constructor
 * is used.
 */
package com.zalmevel.workflow.mark.dto;

import java.io.Serializable;

public class MarkRecoredDto implements Serializable {

    /**
     * Package-private, so code in the same package can read and write the ids without the
     * accessors.
     */
    Long oldRequestId;


    Long newRequestId;

    public MarkRecoredDto() {
    }

    public MarkRecoredDto(Long oldRequestId, Long newRequestId) {
        this.oldRequestId = oldRequestId;
        this.newRequestId = newRequestId;
    }


    public Long getOldRequestId() {
        return oldRequestId;
    }

    public void setOldRequestId(Long oldRequestId) {
        this.oldRequestId = oldRequestId;
    }

    public Long getNewRequestId() {
        return newRequestId;
    }

    public void setNewRequestId(Long newRequestId) {
        this.newRequestId = newRequestId;
    }
}
