/*
 * Saves the department abbreviations submitted under params["deptAbbrList"] for the user's tenant.
 * Each entry is looked up by markDefId, fieldId and fieldValue. A match is updated in place at
 * once. An unmatched entry is completed with id, creator, tenant and timestamps, then queued.
 * Changes are recorded through the mark SDK service's writeDeptAbbrLog, and the queued entries are
 * inserted together after the loop.
 */
package com.zalmevel.workflow.mark.cmd.abbr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.DeptAbbrDao;
import com.zalmevel.workflow.mark.entity.DeptAbbrEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 保存部门缩写
 *
 */
public class DoSaveDeptAbbrCmd extends AbstractCommonCommand<Boolean> {

    /**
     * The constructor replaces this map; the empty map only serves until then.
     */
    private Map<String, Object> params = new HashMap<>();

    @Autowired
    private DeptAbbrDao deptAbbrDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    public BizLogContext getLogContext() {
        return null;
    }

    public DoSaveDeptAbbrCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Serializing the raw parameter and parsing it back turns whatever the request held, such
        // as a list of maps, into DeptAbbrEntity objects. When the key is missing there are no
        // entities, and the command returns true without touching the database.
        String deptAbbrListString = JSON.toJSONString(params.get("deptAbbrList"));
        List<DeptAbbrEntity> deptAbbrEntityList = JSONArray.parseArray(deptAbbrListString, DeptAbbrEntity.class);
        if(!CollectionUtils.isEmpty(deptAbbrEntityList)){
            List<DeptAbbrEntity> newDeptAbbrEntityList = new ArrayList<>();
            for(DeptAbbrEntity deptAbbrEntity : deptAbbrEntityList){
                DeptAbbrEntity existingDeptAbbrEntity = deptAbbrDao.getAbbrById(deptAbbrEntity.getMarkDefId(),deptAbbrEntity.getFieldId(),
                        deptAbbrEntity.getFieldValue(),user.getTenantKey());
                // Lookups only see stored rows, so two new entries with the same key in one
                // request are both inserted.
                if(existingDeptAbbrEntity == null){
                    deptAbbrEntity.setId(IdGenerator.generate());
                    deptAbbrEntity.setCreator(user.getUserId());;
                    deptAbbrEntity.setTenantKey(user.getTenantKey());
                    deptAbbrEntity.setCreateTime(LocalDateTime.now());
                    deptAbbrEntity.setUpdateTime(LocalDateTime.now());
                    deptAbbrEntity.setCreator(user.getUserId());
                    newDeptAbbrEntityList.add(deptAbbrEntity);
                    // A creation log is written only when the new abbreviation is non-empty.
                    if(!StringUtils.isEmpty(deptAbbrEntity.getAbbr())){
                        markSDKServiceFactory.getMarkSDKServiceFromFactory().writeDeptAbbrLog(null, deptAbbrEntity);
                    }
                }else {
                    // The stored row keeps its id and creation data; only abbr and update time
                    // change. The update runs even when the abbreviation is the same.
                    deptAbbrDao.updateDeptAbbr(existingDeptAbbrEntity.getId(),deptAbbrEntity.getAbbr(),user.getTenantKey(),LocalDateTime.now());
                    if(!Objects.equals(existingDeptAbbrEntity.getAbbr(), deptAbbrEntity.getAbbr())){
                        DeptAbbrEntity updatedDeptAbbrEntity = new DeptAbbrEntity();
                        // The log gets the stored entity as the old state and a separate copy that
                        // differs only in abbr as the new state.
                        BeanUtils.copyProperties(existingDeptAbbrEntity,updatedDeptAbbrEntity);
                        updatedDeptAbbrEntity.setAbbr(deptAbbrEntity.getAbbr());
                        markSDKServiceFactory.getMarkSDKServiceFromFactory().writeDeptAbbrLog(existingDeptAbbrEntity, updatedDeptAbbrEntity);
                    }
                }
            }
            // Inserts happen after all updates, in one saveDeptAbbrList call that is skipped when
            // nothing is new.
            if(newDeptAbbrEntityList.size() > 0){
                deptAbbrDao.saveDeptAbbrList(newDeptAbbrEntityList);
            }
        }
        return true;
    }
}
