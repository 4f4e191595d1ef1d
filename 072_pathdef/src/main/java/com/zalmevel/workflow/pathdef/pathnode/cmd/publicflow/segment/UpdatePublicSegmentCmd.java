/*
 * Updates a public segment from a DTO and records the change. The stored row is loaded first, and
 * false is returned if it is absent in the user's tenant. A new entity is then built from the DTO
 * with the id, tenant and update time forced, and the enable flag is kept from the stored row when
 * the segment is referenced. After the row update, the multilingual name is refreshed and the row
 * is read again. doWriteLog compares the stored row before and after the update and writes a log
 * entry only when they differ.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicSegmentDTO;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新片段DTO 业务实现
 *
 */
public class UpdatePublicSegmentCmd extends AbstractCommonCommand<Boolean> {

    private WfpPublicSegmentDTO segmentDTO;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private PublicFlowSegmentDao segmentDao;

    public UpdatePublicSegmentCmd(WfpPublicSegmentDTO segmentDTO, WeaUser user){
        this.segmentDTO = segmentDTO;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpPublicFlowSegmentEntity oldEntity = segmentDao.selectById(segmentDTO.getId(), user.getTenantKey());
        if(oldEntity == null){
            return false;
        }
        //更新
        WfpPublicFlowSegmentEntity newEntity = new WfpPublicFlowSegmentEntity();
        // Copies same-named properties from the DTO; the lines that follow overwrite id and tenant
        // so the DTO cannot move the row to another id or tenant.
        BeanUtils.copyProperties(segmentDTO, newEntity);
        newEntity.setId(oldEntity.getId());
        newEntity.setTenantKey(oldEntity.getTenantKey());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        //判断是否被引用
        boolean hasRef = publicFlowUtil.segmentHasRef(segmentDTO.getId(), user);
        // A referenced segment keeps its stored enable flag and the DTO's value is ignored; an
        // unreferenced one takes the DTO's boolean converted to an int.
        if(hasRef){
            newEntity.setIsEnable(oldEntity.getIsEnable());
        }else{
            newEntity.setIsEnable(BoolTransUtil.toInt(segmentDTO.isEnable()));
        }
        segmentDao.updateById(newEntity);
        //更新多语言
        publicFlowUtil.handleMultiLang(
                segmentDTO.getSegmentNameMultiLang(),
                newEntity.getId(),
                newEntity.getSegmentName(),
                WfpMultiLangTableFieldConfEnum.wfp_flowsegment_name,
                user);
        // Re-reading the row makes the log's new values match what is actually stored, not the
        // partly filled entity that was written.
        newEntity = segmentDao.selectById(segmentDTO.getId(), user.getTenantKey());
        //写日志
        doWriteLog(oldEntity,newEntity,user);
        return true;
    }

    /**
     * Builds an update log entry for the segment, naming it by its old name, and writes the entry
     * only if old and new differ in some field other than updateTime.
     */
    private void doWriteLog(WfpPublicFlowSegmentEntity oldEntity,WfpPublicFlowSegmentEntity newEntity,WeaUser user) {
        WfpLogEntity wfpLogEntity = new WfpLogEntity();
        //日志小类
        wfpLogEntity.setSmallType(WfpLogSmallType.PUBLIC_FLOW_SEGMENT);
        //目标id
        wfpLogEntity.setTargetId(oldEntity.getId()+"");
        //目标名称
        wfpLogEntity.setTargetName(oldEntity.getSegmentName());
        //操作类型
        wfpLogEntity.setOperateType(WfLogOperateType.UPDATE);
        //旧值
        wfpLogEntity.setOldValues(oldEntity);
        //新值
        wfpLogEntity.setNewValues(newEntity);
        SimplePropertyPreFilter preFilter = new SimplePropertyPreFilter();
        // updateTime is excluded because execute always sets it, so otherwise every save would
        // look like a change. If only updateTime differs, the two JSON strings are equal and no
        // log is written.
        preFilter.getExcludes().add("updateTime");
        String oldValue = JSONObject.toJSONString(oldEntity,preFilter);
        String newValue = JSONObject.toJSONString(newEntity,preFilter);
        if(oldValue.equals(newValue)){
            return;
        }
        WfpLogUtil.writeLog(wfpLogEntity, user);
    }

}
