// Stand-in for the batch export service's data holder (BatchDocumentMessage); not this product's code.
package com.zalmevel.common.batch.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class BatchDocumentMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private BatchFile batchFile;
    private Long batchTaskId;
    private String dataType;
    private String eteamsId;
    private String function;
    private String handlerName;
    private Integer index;
    private String module;
    private String opreator;
    private Boolean rateFlag;
    private String serviceName;
    private String tenantKey;
    private Integer total;
    private Long userId;

    private String bizId;
    private String exportRecordId;
}
