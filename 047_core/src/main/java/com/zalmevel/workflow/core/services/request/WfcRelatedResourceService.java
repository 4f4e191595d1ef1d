package com.zalmevel.workflow.core.services.request;

import com.zalmevel.workflow.common.dto.core.WfcRelatedResourceDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 相关资源与流程建立关联关系Service
 */
public interface WfcRelatedResourceService {

    /**
     * 新增流程关联数据
     *
     * @param wfcRelatedResourceList
     * @param user
     * @return
     */
    boolean batchInsertWfcRelatedResource(List<WfcRelatedResourceDto> wfcRelatedResourceList, WeaUser user);
}
