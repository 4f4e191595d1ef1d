package com.zalmevel.workflow.common.entity.core.flow.log.formlog;


import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class ResponseFormLogEntity implements Serializable {

    private List<ResponseFormLogGroupEntity> groupEntities;
    private WfpLayoutSignShowConfigRpcDto signConfig;
}
