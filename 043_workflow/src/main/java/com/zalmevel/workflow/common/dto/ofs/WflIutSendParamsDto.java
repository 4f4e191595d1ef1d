package com.zalmevel.workflow.common.dto.ofs;

import com.zalmevel.workflow.common.constant.list.checkdata.WflIutCorrectType;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 统一待办补偿推送入参: the entry point (iutCorrectType) and the requests, users or cids to push again.
 */
@Data
public class WflIutSendParamsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private WflIutCorrectType iutCorrectType;

    private List<Long> requestIds;

    private List<Long> userId;

    private List<Long> cids;

    private String tenantKey;
}
