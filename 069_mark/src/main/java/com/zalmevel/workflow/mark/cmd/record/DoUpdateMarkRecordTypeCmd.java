/*
 * Reclassifies a request's newest mark record as system-generated or manually input, by comparing
 * it with the mark value submitted in params. execute parses requestId, markDefId and mark, loads
 * the request's records for the tenant and picks the newest by createTime. Unless the record is
 * already in the wanted state, it updates that single record's type. Every path returns true,
 * including the early exits.
 */
package com.zalmevel.workflow.mark.cmd.record;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新流水生成类型
 * 流水手填
 */
public class DoUpdateMarkRecordTypeCmd extends AbstractCommonCommand<Boolean> {

    Map<String,Object> params = new HashMap<>();

    @Autowired
    private MarkRecordDao markRecordDao;


    public DoUpdateMarkRecordTypeCmd(Map<String,Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    private long requestId = -1;
    private long markDefId = -1;
    private String mark = "";

    @Override
    public Boolean execute(CommandContext commandContext) {

        requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));
        mark = DataTransUtil.null2String(params.get("mark"));

        // A missing requestId or an empty mark ends the command without touching any record.
        if(requestId==-1 || StringUtils.isEmpty(mark)){
            return true;
        }

        List<MarkRecordEntity> markRecordEntityList = markRecordDao.getMarkRecordByRequestMarkDefId(requestId, markDefId,user.getTenantKey());
        if(markRecordEntityList.size()<=0){
            return true;
        }

        // After the newest-first sort, index 0 holds the record whose stored mark is compared;
        // earlier records are ignored.
        markRecordEntityList.sort(Comparator.comparing(MarkRecordEntity::getCreateTime).reversed());
        MarkRecordEntity markRecordEntity = markRecordEntityList.get(0);

        //1. 传入的值与最新记录的值一致并且类型为0, 则不需要更新
        if(mark.equals(markRecordEntity.getWorkflowMark()) && markRecordEntity.getWorkflowMarkType() == 0){
            return true;
        }


        //2. 其他情况: 值一致记为系统生成, 不一致记为手工输入
        int workflowMarkType = mark.equals(markRecordEntity.getWorkflowMark()) ?
                MarkSourceTypeEnum.SYSTEM_MARK.getValue() : MarkSourceTypeEnum.INPUT_MARK.getValue();

        // Only the newest record's id is updated. Example: the newest record holds "X-12";
        // submitting "X-12" writes SYSTEM_MARK's value, while submitting "X-13" writes
        // INPUT_MARK's value.
        markRecordDao.updateMarkRecordTypeByIds(markRecordEntity.getId(),workflowMarkType,user.getTenantKey());
        return true;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
