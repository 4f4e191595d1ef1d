/*
 * Saves the sub-company abbreviations submitted under params["subComAbbrList"] for the user's
 * tenant. Unlike the department version, the lookup key adds subComType: markDefId, subComType,
 * fieldId and fieldValue. Existing rows have their abbreviation updated at once. New entries are
 * filled with id, creator, tenant and timestamps and collected. writeSubComabbrLog records
 * creations with a non-empty abbreviation and edits that change it. The collected entries are
 * saved in a single call at the end.
 */
package com.zalmevel.workflow.mark.cmd.abbr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.SubComAbbrDao;
import com.zalmevel.workflow.mark.entity.SubComAbbrEntity;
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
 * 保存分部缩写
 */
public class DoSaveSubComAbbrCmd extends AbstractCommonCommand<Boolean> {

    /**
     * The constructor replaces this map; the empty map only serves until then.
     */
    private Map<String, Object> params = new HashMap<>();

    @Autowired
    private SubComAbbrDao subComAbbrDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    public BizLogContext getLogContext() {
        return null;
    }

    public DoSaveSubComAbbrCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // A JSON round trip converts the raw request value into SubComAbbrEntity objects. With
        // nothing under the key, the loop and database are skipped and true is returned.
        String subComAbbrList = JSON.toJSONString(params.get("subComAbbrList"));
        List<SubComAbbrEntity> subComAbbrEntities = JSONArray.parseArray(subComAbbrList, SubComAbbrEntity.class);
        if(!CollectionUtils.isEmpty(subComAbbrEntities)){
            List<SubComAbbrEntity> subComAbbrEntityList = new ArrayList<>();
            for(SubComAbbrEntity subComAbbrEntity : subComAbbrEntities){
                // The same field value under a different subComType is a separate row, so it is
                // inserted rather than updated.
                SubComAbbrEntity existingSubComAbbrEntity = subComAbbrDao.getAbbrById(subComAbbrEntity.getMarkDefId(),subComAbbrEntity.getSubComType(),
                        subComAbbrEntity.getFieldId(),subComAbbrEntity.getFieldValue(),user.getTenantKey());
                // The check reads only the database, so duplicate new keys within one request are
                // all inserted.
                if(existingSubComAbbrEntity == null){
                    subComAbbrEntity.setId(IdGenerator.generate());
                    subComAbbrEntity.setCreator(user.getUserId());;
                    subComAbbrEntity.setTenantKey(user.getTenantKey());
                    subComAbbrEntity.setCreateTime(LocalDateTime.now());
                    subComAbbrEntity.setUpdateTime(LocalDateTime.now());
                    subComAbbrEntity.setCreator(user.getUserId());
                    subComAbbrEntityList.add(subComAbbrEntity);
                    // An empty abbreviation on a new row produces no log entry.
                    if(!StringUtils.isEmpty(subComAbbrEntity.getAbbr())){
                        markSDKServiceFactory.getMarkSDKServiceFromFactory().writeSubComabbrLog(null, subComAbbrEntity);
                    }
                }else {
                    // Only abbr and update time are rewritten on the stored row, even when the
                    // value is unchanged.
                    subComAbbrDao.updateSubComAbbr(existingSubComAbbrEntity.getId(),subComAbbrEntity.getAbbr(),user.getTenantKey(),LocalDateTime.now());
                    if(!Objects.equals(existingSubComAbbrEntity.getAbbr(), subComAbbrEntity.getAbbr())){
                        SubComAbbrEntity updatedSubComAbbrEntity = new SubComAbbrEntity();
                        // Copying the stored row and then setting abbr gives the log old and new
                        // objects that differ only in the abbreviation.
                        BeanUtils.copyProperties(existingSubComAbbrEntity,updatedSubComAbbrEntity);
                        updatedSubComAbbrEntity.setAbbr(subComAbbrEntity.getAbbr());
                        markSDKServiceFactory.getMarkSDKServiceFromFactory().writeSubComabbrLog(existingSubComAbbrEntity, updatedSubComAbbrEntity);
                    }
                }
            }
            // New rows go in through one saveSubComAbbrList call after the loop, skipped when the
            // list is empty.
            if(subComAbbrEntityList.size() > 0){
                subComAbbrDao.saveSubComAbbrList(subComAbbrEntityList);
            }
        }
        return true;
    }
}
