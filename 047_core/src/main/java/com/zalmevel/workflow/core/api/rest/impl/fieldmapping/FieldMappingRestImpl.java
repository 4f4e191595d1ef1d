/*
 * Runs workflow field mapping for a request. executeFieldMappingV2 sets a request sharding key
 * from the target request, hands the whole DTO to ExecuteFieldMappingUtil and clears the key in a
 * finally block. The deprecated executeFieldMapping builds a per-source-request DTO from the
 * shared request fields and returns a success result.
 */
package com.zalmevel.workflow.core.api.rest.impl.fieldmapping;

import com.zalmevel.workflow.common.dto.fieldmapping.FieldMappingExecuteDto;
import com.zalmevel.workflow.common.dto.fieldmapping.FieldMappingExecuteResultDto;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.fieldmapping.FieldMappingRest;
import com.zalmevel.workflow.core.util.fieldmapping.ExecuteFieldMappingUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_FieldMappingRest")
public class FieldMappingRestImpl implements FieldMappingRest{
    /**
     * Performs the mapping work for executeFieldMappingV2.
     */
    @Autowired
    ExecuteFieldMappingUtil executeFieldMappingUtil;

    @Deprecated
    @Override
    public FieldMappingExecuteResultDto executeFieldMapping(FieldMappingExecuteDto fieldMappingExecuteDto) {
        FieldMappingExecuteResultDto mappingExecuteResultDto = new FieldMappingExecuteResultDto();
        List<Long> srcRequestIdList = fieldMappingExecuteDto.getSrcRequestId();

        // A null or empty source list returns success at once, before any sharding key is set, so
        // there is nothing to clear.
        if(CollectionUtils.isEmpty(srcRequestIdList)){
            mappingExecuteResultDto.setSuccess(true);
            return mappingExecuteResultDto;
        }

        for(Long sreqid : srcRequestIdList){
            RequestShardingTableUtil.addSharingKey(sreqid);
            WfExecuteFieldMappingDto aFieldMapping = new WfExecuteFieldMappingDto();
            aFieldMapping.setSrcRequestId(sreqid);
            aFieldMapping.setTargetRequestId(fieldMappingExecuteDto.getTargetRequestId());
            aFieldMapping.setFieldMappingId(fieldMappingExecuteDto.getFieldMappingId());
            aFieldMapping.setUser(OrgUtil.getUser(fieldMappingExecuteDto.getUserId()));
            aFieldMapping.setConfigJson(fieldMappingExecuteDto.getConfigJson());
        }

        mappingExecuteResultDto.setSuccess(true);
        RequestShardingTableUtil.removeSharingKey();

        return mappingExecuteResultDto;
    }

    /**
     * The sharding key comes from the target request id, so table routing during the mapping
     * follows the target request. The finally block clears the key even when the mapping throws.
     */
    @Override
    public FieldMappingExecuteResultDto executeFieldMappingV2(WfExecuteFieldMappingDto executeFieldMappingDto) {
        try {
            RequestShardingTableUtil.addSharingKey(executeFieldMappingDto.getTargetRequestId());
            return executeFieldMappingUtil.executeFieldMappingV2(executeFieldMappingDto);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }
}
