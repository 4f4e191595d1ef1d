package com.zalmevel.workflow.common.dto.list.nodisturb;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 免打扰与智能审批关联数据的查询条件；为空的条件不参与。
 */
@Data
public class WflNoDisturbSmartDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantKey;

    /**
     * 用户(主账号)id
     */
    private Long userId;

    /**
     * 高级设定免打扰工作流关联ID
     */
    private Long noDisturbRWfId;

    /**
     * 智能审批处理类型 SmartProcessType id
     */
    private List<Integer> smartProcessTypes;

    private List<Long> requestIds;
}
