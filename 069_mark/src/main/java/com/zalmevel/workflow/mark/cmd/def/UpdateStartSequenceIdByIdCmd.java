/*
 * Sets a new starting sequence number for one mark definition and its sequence records. execute
 * validates startSequenceId, calls the definition DAO with type 0, and writes a change log through
 * MarkSDKService for each sequence record whose start changes. It then bulk-updates those records
 * and finally updates the definition, returning the DAO's Boolean result. The sequence updates are
 * skipped when no definition is found for the id, but the definition-level calls still run.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateStartSequenceIdByIdCmd extends AbstractCommonCommand<Boolean>{
    Map<String,Object> params = new HashMap<>();
    
    @Autowired
    MarkDefDao markDefDao;

    @Autowired
    MarkSeqDao markSeqDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    public UpdateStartSequenceIdByIdCmd(){

    }

    public UpdateStartSequenceIdByIdCmd(Map<String,Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The id must arrive as a String and is converted to a Long.
        Long id = DataTransUtil.getLongValue((String) params.get("id"));
        //验证起始编号是否过长
        Integer startSequenceIdCheck = 1;
        try {
            // A value that is not an Integer, such as a Long or a String, fails the cast and is
            // reported as too long.
            startSequenceIdCheck = ((Integer)params.get("startSequenceId"));
        } catch (Exception e) {
            throw new ECException("起始编号长度过长!");
        }
        // Since the value is an Integer, only 2147483647 (Integer.MAX_VALUE) can exceed this bound
        // and be rejected.
        if(startSequenceIdCheck > 2147483646){
            throw new ECException("起始编号长度过长!");
        }
        Integer startSequenceId = (Integer)params.get("startSequenceId");
        MarkDefEntity markDefEntity = this.markDefDao.getMarkDefById(id, this.user.getTenantKey());

        // Runs with start-sequence type 0 before the null check below, so it runs whether or not a
        // definition was found for the id.
        this.markDefDao.updateStartSequenceIdTypeByWorkflowId(id,  0, this.user.getTenantKey(), LocalDateTime.now());

        if (markDefEntity != null) {
            List<MarkSeqEntity> markSeqEntityList = this.markSeqDao.getMarkSeqByMarkDefId(markDefEntity.getId(), this.user.getTenantKey());

            if (markSeqEntityList.size() > 0) {
                // The filter tests the definition's id, which is the same for every record, so
                // either every record id is kept or none is.
                List<Long> ids = markSeqEntityList.stream().filter(markSeqEntity -> {
                    return markDefEntity.getId() != 0;
                }).map(MarkSeqEntity::getId).collect(Collectors.toList());

                for (MarkSeqEntity markSeqEntity : markSeqEntityList) {
                    // A log entry is written only for records whose start changes. The copy keeps
                    // every other property of the old record, so the log compares old and new
                    // values.
                    if (markSeqEntity.getStartSequenceId() != startSequenceId) {
                        MarkSeqEntity newMarkSeqEntity = new MarkSeqEntity();
                        BeanUtils.copyProperties(markSeqEntity, newMarkSeqEntity);
                        newMarkSeqEntity.setStartSequenceId(startSequenceId);
                        this.markSDKServiceFactory.getMarkSDKServiceFromFactory().writeMarkSeqLog(markSeqEntity, newMarkSeqEntity);
                    }
                }
                // The bulk update runs after all logs are written, so each log sees the record's
                // value before the change.
                this.markSeqDao.updatestartSequenceIdByIds(ids, startSequenceId, this.user.getTenantKey(), LocalDateTime.now());
            }
        }

        // The definition's own start value is updated last, and its result is the command's
        // result.
        return this.markDefDao.updateStartSequenceIdById(id, startSequenceId, this.user.getTenantKey(), LocalDateTime.now());
    }
}
