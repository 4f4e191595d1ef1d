package com.zalmevel.workflow.common.entity.message;

import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class MailAndSmsExInfoResultEntity implements Serializable {

    private List<Long> attachmentIds;
    private long pdfId;
}
