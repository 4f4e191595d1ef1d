/*
 * Changes the name and description of public flow segments, either for one DTO or for a list,
 * depending on which constructor built the command. For each entry with a positive sourceId it
 * reads the stored segment for the user's tenant and skips it when missing or when name and
 * description already match. Otherwise it writes a partial update carrying ID, name, description,
 * update time, enabled flag 1 and tenant, then records an operation log from old and new
 * snapshots. The list branch runs first and the single branch second, but each constructor sets
 * only one of the two fields, so only one branch does any work.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.authresp.common.dto.table.WAuthSeqNameDto;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateSegNameCmd extends AbstractCommonCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(UpdateSegNameCmd.class);

    /**
     * Set only by the single-DTO constructor; null when the list constructor was used.
     */
    private WAuthSeqNameDto wAuthSeqNameDto;

    /**
     * Set only by the list constructor; null when the single-DTO constructor was used.
     */
    private List<WAuthSeqNameDto> wAuthSeqNameDtos;

    private WeaUser user;

    @Autowired
    PublicFlowSegmentDao publicFlowSegmentDao;
    /**
     * 构造传参
     * @param wAuthSeqNameDto
     */
    public UpdateSegNameCmd(WAuthSeqNameDto wAuthSeqNameDto, WeaUser user){
        this.wAuthSeqNameDto = wAuthSeqNameDto;
        this.user = user;
    }

    public UpdateSegNameCmd(List<WAuthSeqNameDto> wAuthSeqNameDtos, WeaUser user){
        this.wAuthSeqNameDtos = wAuthSeqNameDtos;
        this.user = user;
    }
    /**
     * execute func
     * @param commandContext
     * @return
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // One patch object is reused for every list entry. Each iteration overwrites the same six
        // fields before updateById, so nothing from an earlier entry carries over.
        WfpPublicFlowSegmentEntity   wfpPublicFlowSegment = new WfpPublicFlowSegmentEntity();
        if(wAuthSeqNameDtos != null && wAuthSeqNameDtos.size() > 0){
            for(WAuthSeqNameDto seqNameDto : wAuthSeqNameDtos){
                long sourceId = DataTransUtil.getLongValue(seqNameDto.getSourceId());
                if (sourceId > 0) {
                    String tenantKey = user.getTenantKey();
                    WfpPublicFlowSegmentEntity oldEntity = publicFlowSegmentDao.selectById(sourceId, tenantKey);
                    // In list mode a missing or unchanged segment is skipped silently, and the
                    // method still returns true at the end.
                    if (oldEntity == null) {
                        continue;
                    }
                    String sourceName = DataTransUtil.null2String(seqNameDto.getSourceName());
                    String sourceDesc = DataTransUtil.null2String(seqNameDto.getSourceDesc());
                    if(sourceName.equals(oldEntity.getSegmentName()) && sourceDesc.equals(oldEntity.getSegmentDesc())){
                        continue;
                    }
                    // newEntity is a full copy of the stored row with only name and description
                    // replaced. It serves solely as the after-image for the log, while the
                    // database write goes through the patch object.
                    WfpPublicFlowSegmentEntity newEntity  = new WfpPublicFlowSegmentEntity();
                    BeanUtils.copyProperties(oldEntity, newEntity);
                    newEntity.setSegmentName(sourceName);
                    newEntity.setSegmentDesc(sourceDesc);
                    wfpPublicFlowSegment.setId(sourceId);
                    wfpPublicFlowSegment.setSegmentName((sourceName));
                    wfpPublicFlowSegment.setSegmentDesc(sourceDesc);
                    wfpPublicFlowSegment.setUpdateTime(LocalDateTime.now());
                    // The patch always sets isEnable to 1, so a rename also marks the segment
                    // enabled.
                    wfpPublicFlowSegment.setIsEnable(1);
                    wfpPublicFlowSegment.setTenantKey(tenantKey);
                    publicFlowSegmentDao.updateById(wfpPublicFlowSegment);

                    doWriteLog(oldEntity, newEntity, user);
                }
            }
        }

        if(wAuthSeqNameDto != null) {
            long sourceId = DataTransUtil.getLongValue(wAuthSeqNameDto.getSourceId());
            if (sourceId > 0) {
                String tenantKey = user.getTenantKey();
                WfpPublicFlowSegmentEntity oldEntity = publicFlowSegmentDao.selectById(sourceId, tenantKey);
                // Unlike the list branch, the single-DTO branch returns false when the segment is
                // not found or its name and description are unchanged, so false means nothing was
                // written. A non-positive sourceId still returns true.
                if (oldEntity == null) {
                    return false;
                }
                String sourceName = DataTransUtil.null2String(wAuthSeqNameDto.getSourceName());
                String sourceDesc = DataTransUtil.null2String(wAuthSeqNameDto.getSourceDesc());
                if(sourceName.equals(oldEntity.getSegmentName()) && sourceDesc.equals(oldEntity.getSegmentDesc())){
                    return false;
                }
                WfpPublicFlowSegmentEntity newEntity  = new WfpPublicFlowSegmentEntity();
                BeanUtils.copyProperties(oldEntity, newEntity);
                newEntity.setSegmentName(sourceName);
                newEntity.setSegmentDesc(sourceDesc);
                wfpPublicFlowSegment.setId(sourceId);
                wfpPublicFlowSegment.setSegmentName((sourceName));
                wfpPublicFlowSegment.setSegmentDesc(sourceDesc);
                wfpPublicFlowSegment.setUpdateTime(LocalDateTime.now());
                wfpPublicFlowSegment.setIsEnable(1);
                wfpPublicFlowSegment.setTenantKey(tenantKey);
                publicFlowSegmentDao.updateById(wfpPublicFlowSegment);

                doWriteLog(oldEntity, newEntity, user);
            }
        }
        return true;
    }

    /**
     * Writes an update log for the segment, keyed by its ID as a string and named by its old name,
     * with the old and new entities as before and after values. Errors are caught and logged, so a
     * logging failure does not propagate out of execute after the segment has already been
     * updated.
     */
    private void doWriteLog(WfpPublicFlowSegmentEntity oldEntity, WfpPublicFlowSegmentEntity newEntity, com.zalmevel.workflow.common.entity.org.WeaUser user) {
        try {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.PUBLIC_FLOW_SEGMENT);
            logEntity.setTargetId(oldEntity.getId()+"");
            logEntity.setTargetName(oldEntity.getSegmentName());
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(newEntity);

            // skip the log when nothing but updateTime differs
            SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
            filter.getExcludes().add("updateTime");
            // The snapshots are compared as JSON strings, so any difference in another field, such
            // as a changed segmentName, is enough to write the log.
            String oldStr = JSONObject.toJSONString(oldEntity, filter, new SerializerFeature[0]);
            String newStr = JSONObject.toJSONString(newEntity, filter, new SerializerFeature[0]);
            if (oldStr.equals(newStr)) {
                return;
            }
            WfpLogUtil.writeLog(logEntity, user);
        }catch (Exception e){
            logger.error("UpdateSegNameCmd-doWriteLog",e);
        }
    }

    /**
     * command LogContext
     * @return
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
