// Stand-in for the batch export service's data holder (EbatchExportRecord); not this product's code.
package com.zalmevel.common.batch.entity;
import cn.hutool.core.date.DateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class EbatchExportRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bizId;
    private String callbackData;
    private Long consumeTime;
    private DateTime createTime;
    private String creator;
    private String dataType;
    private Integer deleteType;
    private String fileId;
    private String fileName;
    private String function;
    private String handlerName;
    private Long id;
    private String module;
    private String msg;
    private DateTime operateTime;
    private String operateType;
    private String serviceName;
    private Integer status;
    private String tenantKey;
    private DateTime updateTime;
    private String userId;
}
