package com.zalmevel.workflow.core.entity.todoc;

import lombok.Data;

@Data
public class WfTodoResultDto {

    private int docType;
    private String name;
    private long docId;

    public WfTodoResultDto() {
    }

    /** A generated document: its file id, the WfTodocType code and the file name shown. */
    public WfTodoResultDto(long docId, int docType, String name) {
        this.docId = docId;
        this.docType = docType;
        this.name = name;
    }
}
