package com.zalmevel.workflow.common.entity.core.flow.circulate;

import java.util.Map;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CirculateBackParamEntity implements Serializable {

    private List<CirculateBackParamItemEntity> circulateBackParam;
    private long requestId;
    private RequestOperateTypeEnum operateType;

    private Map<String, Object> expendParams;
}
