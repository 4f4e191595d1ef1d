/*
 * Spring service that creates a sub-request of a main workflow request. It packs every argument
 * into a DoCreateSubRequestCmd and runs it on the inherited command executor, and it keeps no
 * state of its own.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestTaskEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.subwf.DoCreateSubRequestCmd;
import com.zalmevel.workflow.core.services.CreateSubRequestService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean so callers obtain it by injection.
 */
@Service
public class CreateSubRequestServiceImpl extends WeaService implements CreateSubRequestService {
    private static final Logger logger = LoggerFactory.getLogger(CreateSubRequestServiceImpl.class);

    /**
     * 创建子流程请求
     *
     * @param subWfSet subWfSet
     * @param detailSetInfo detailSetInfo
     * @param creator	创建人
     * @param splitValue 附带传递
     * @param triSourceData 附带传递
     * @param fieldMappingDatas 字段映射数据
     * @param user 操作人
     * @param mainRequestId 主流程请求Id
     * @param isET isET
     * @param requestRecordEntity 子流程任务记录
     * @param customValues 自定义字段值
     */
    @Override
    public Map<String, Object> createSubRequest(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSetInfo, String creator, String splitValue,
                                                List<WfFieldValueEntity> triSourceData, List<WfFieldValueEntity> fieldMappingDatas,
                                                WeaUser user, long mainRequestId,boolean isET, SubRequestTaskEntity requestRecordEntity, Map<String,String> customValues) {
        // Arguments are passed by position in the command constructor's order, so a change to
        // either parameter list must keep the two aligned. The returned map is whatever the
        // command produces.
        return commandExecutor.execute(new DoCreateSubRequestCmd(subWfSet, detailSetInfo, creator, splitValue, triSourceData, fieldMappingDatas, user,
                mainRequestId,isET,requestRecordEntity,customValues));
    }
}
