/*
 * Loads one limit-time setting and copies it into a LimitTimeConfigDto, or returns null when no
 * row is found. The condition picks the row: a positive mainid looks it up by id, otherwise by
 * workflow id, and in both cases only the first row is used. After the plain fields are copied,
 * the creator is looked up, and that user's tenant is filled from the condition when it is blank.
 * When the condition asks for the flow remark, the remark map is replaced with texts fetched per
 * language for that creator. Non-empty texts get a fixed prefix.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime;

import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.limittime.LimitTimeDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetLimitTimeDtoCmd extends AbstractCommand<LimitTimeConfigDto> {
    @Autowired
    LimitTimeDao limitTimeDao;

    /**
     * Set during execute from the first row found, and read only there.
     */
    private LimitTimeSetEntity limitTimeSetEntity=null;

    private LimitTimeConfigDto limitTimeConfigDto=null;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Supplies the lookup keys, the tenant and the flag that turns on remark loading.
     */
    private LimitTimeConditionsEntity condition;

    public GetLimitTimeDtoCmd(LimitTimeConditionsEntity condition) {
        this.condition = condition;
    }


    @Override
    public LimitTimeConfigDto execute(CommandContext commandContext) {
        long workflowId = condition.getWorkflowid();
        String tenantKey = condition.getTenantKey();
        List<LimitTimeSetEntity> limitTimeSetEntities;
        List<Long> MainIds=new ArrayList<>();
        // A positive mainid wins over the workflow id. For example, mainid 5 queries by the id
        // list [5] and ignores workflowid, while mainid 0 queries by workflow.
        if(condition.getMainid()>0){
            MainIds.add(condition.getMainid());
            limitTimeSetEntities = limitTimeDao.getLimitTimeSetByIdsIsUsed(MainIds,tenantKey);
        }else{
            limitTimeSetEntities = limitTimeDao.getLimitTimeSetByWorklflowIdIsUsed(workflowId,tenantKey);
        }
       if (!CollectionUtils.isEmpty(limitTimeSetEntities)){
           // When the query returns several rows, the rest are dropped, so the order the DAO
           // returns decides which row is used.
           this.limitTimeSetEntity =limitTimeSetEntities.get(0);
        }


        if(this.limitTimeSetEntity!=null){
            // The row id is kept so the remark texts can be fetched for this setting.
            long id=limitTimeSetEntity.getId();
            limitTimeConfigDto=new LimitTimeConfigDto();
            limitTimeConfigDto.setId(limitTimeSetEntity.getId());
            limitTimeConfigDto.setTenantKey(limitTimeSetEntity.getTenantKey());
            limitTimeConfigDto.setCreateTime(limitTimeSetEntity.getCreateTime());
            limitTimeConfigDto.setUpdateTime(limitTimeSetEntity.getUpdateTime());
            limitTimeConfigDto.setCreator(limitTimeSetEntity.getCreator());

            limitTimeConfigDto.setWorkflowId(limitTimeSetEntity.getWorkflowId());
            limitTimeConfigDto.setIsUsed(limitTimeSetEntity.getIsUsed());
            //折算类别
            limitTimeConfigDto.setLimitTimeType(limitTimeSetEntity.getLimitTimeType());
            //折算的天
            limitTimeConfigDto.setLimitTimeDay(limitTimeSetEntity.getLimitTimeDay());
            //折算的小时
            limitTimeConfigDto.setLimitTimeHour(limitTimeSetEntity.getLimitTimeHour());
            //折算的分
            limitTimeConfigDto.setLimitTimeMinute(limitTimeSetEntity.getLimitTimeMinute());
            limitTimeConfigDto.setTenantKey(limitTimeSetEntity.getTenantKey());
            //是否开启超时流转
            limitTimeConfigDto.setIsOverTimeFlow(limitTimeSetEntity.getIsOverTimeFlow());
            //流转类别
            limitTimeConfigDto.setFlowType(limitTimeSetEntity.getFlowType());
            //流转到的节点
            limitTimeConfigDto.setFlowToNodeId(limitTimeSetEntity.getFlowToNodeId());
            //备注
            limitTimeConfigDto.setRemarkContentMultiLang(limitTimeSetEntity.getLimitRemarkContentMultiLang());


            //默认使用创建人的多语言id
            WeaUser creator = OrgUtil.getUser(limitTimeSetEntity.getCreator());
            //创建人未带租户时使用查询条件中的租户
            if(creator != null && StringUtils.isEmpty(creator.getTenantKey())){
                // This changes the user object itself, so the remark lookup below runs under the
                // condition's tenant when the creator has none.
                creator.setTenantKey(condition.getTenantKey());
            }
            if(condition.isNeedFlowRemark()){
                List<Long> targetIds=new ArrayList<>();
                targetIds.add(id);
                // Returns a map from language id to remark text for the single target id.
                Map<Integer, String> limitRemarkContentMultiLang = LimitTimeGetMultiLangUtil.getAllMultiLang(targetIds, creator);
                if(limitRemarkContentMultiLang!=null&&!limitRemarkContentMultiLang.isEmpty()){
                    for (Map.Entry<Integer, String> entry : limitRemarkContentMultiLang.entrySet()) {
                        Integer key = entry.getKey();
                        String value = entry.getValue();
                        // Empty texts stay as they are, and every other text gets the
                        // "_weaverMte_" prefix. For example, {7:"abc", 8:""} becomes
                        // {7:"_weaverMte_abc", 8:""}.
                        if (!"".equals(value)) {
                            value = "_weaverMte_" + value;
                            limitRemarkContentMultiLang.put(key, value);
                        }
                    }
                }
                // This replaces the entity's remark even when the lookup gave null or an empty
                // map.
                limitTimeConfigDto.setRemarkContentMultiLang(limitRemarkContentMultiLang);

            }
            return limitTimeConfigDto;

        }
        // Reached only when neither query returned a row, so callers must handle null.
        return null;
    }
}
