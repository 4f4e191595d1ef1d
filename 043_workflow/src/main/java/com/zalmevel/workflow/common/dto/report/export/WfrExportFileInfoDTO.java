package com.zalmevel.workflow.common.dto.report.export;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfrExportFileInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long fileId;
    public Long getFileId() { return fileId; }
    public void setFileId(Long fileId) { this.fileId = fileId; }
    private String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    private Long size;
    public Long getSize() { return size; }
    public void setSize(Long size) { this.size = size; }
    private String type;
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
