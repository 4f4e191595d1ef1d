package com.zalmevel.workflow.common.entity.core.flow.log.formlog;


import java.util.List;
import java.io.Serializable;

import lombok.Data;

@Data
public class ResponseFormLogGroupEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ResponseFormLogGroupItemEntity> groupItemEntities;
    private String groupName;

    private Long groupId;
}
