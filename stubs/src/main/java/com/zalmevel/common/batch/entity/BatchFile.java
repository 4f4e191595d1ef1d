// Stand-in for the platform's batch export service (export file description); not this product's code.
package com.zalmevel.common.batch.entity;

import com.zalmevel.common.batch.consts.FileType;
import com.zalmevel.common.batch.consts.HandlerFileMethod;
import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class BatchFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ExcelSheet> excelSheets;
    private Long templateId;

    private FileType fileType;
    private HandlerFileMethod handlerFileMethod;
    private String name;
}
