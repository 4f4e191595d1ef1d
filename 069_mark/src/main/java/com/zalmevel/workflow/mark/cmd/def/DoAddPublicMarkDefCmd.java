/*
 * Creates a standalone public mark definition named by the "PublicName" parameter. An empty name
 * raises ECException; an existing name for the tenant returns its count under
 * "publicNameRepeatCount" without inserting anything. Otherwise a definition with fixed defaults
 * is inserted, a creation log entry is written through the SDK service, and the map returns a
 * repeat count of 0 plus the new id as a string.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

//公共编号定义

public class DoAddPublicMarkDefCmd extends AbstractCommonCommand<Map<String, Object>> {
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    public DoAddPublicMarkDefCmd(){

    }
    public DoAddPublicMarkDefCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }
    private MarkSDKService markSdkService=null;


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The SDK service is fetched from the factory on each execute, before the log call below
        // needs it.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        Map<String, Object> resultMap = new HashMap<>();

        String PublicName = (String) params.get("PublicName");
        if (StringUtils.isEmpty(PublicName)) {
            // Null and empty names are both rejected before any database access.
            throw new ECException(SystemEnv.getHtmlLabelName(224026L, "规则名称不可以为空!"));
        }
        Integer markDefListCount = markDefDao.getMarkDefListCountByPublicName(PublicName, user.getTenantKey());
        // A null or zero count means the name is free; a count of 2, for example, returns
        // {publicNameRepeatCount: 2} and nothing is created.
        if (markDefListCount != null && markDefListCount != 0) {
            resultMap.put("publicNameRepeatCount", markDefListCount);
            return resultMap;
        }
        resultMap.put("publicNameRepeatCount", 0);
        //添加编号定义
        MarkDefEntity markDefEntity = new MarkDefEntity();

        Long newMarkDefId = IdGenerator.generate();
        markDefEntity.setId(newMarkDefId);
        // Public definitions are stored with the fixed workflow and form id -100 instead of ids
        // taken from a workflow.
        markDefEntity.setWorkflowId(-100L);
        markDefEntity.setFormId(-100L);
        markDefEntity.setRegenerate(1);
        markDefEntity.setUse(1);
        markDefEntity.setWorkflowSeqAlone(1);
        markDefEntity.setContentChange(1);
        markDefEntity.setDisableInput(0);
        markDefEntity.setContextId(-1L);
        // The trigger type is resolved from code 1 for every public definition.
        markDefEntity.setTriggerType(MarkTriggerType.getMarkTriggerType(1));
        markDefEntity.setTriggerObjIds("");
        // Numbering for a new public definition begins at 1.
        markDefEntity.setStartSequenceId(1L);
        markDefEntity.setUpdateTime(LocalDateTime.now());
        markDefEntity.setCreateTime(LocalDateTime.now());
        markDefEntity.setTenantKey(user.getTenantKey());
        markDefEntity.setCreator(user.getUserId());
        markDefEntity.setDeleteType(0);
        markDefEntity.setStatue(0);//启用
        markDefEntity.setPublicName(PublicName);

        List<MarkDefEntity> markDefEntityList = new ArrayList<MarkDefEntity>();
        markDefEntityList.add(markDefEntity);//添加该编号定义记录

        // The DAO list insert is used even though only one definition is added.
        markDefDao.addMarkDefList(markDefEntityList);

        // A null old entity with the new one as the after state records the definition as created.
        markSdkService.writeMarkDefLog(null, markDefEntity);//增加一条编号定义的日志。

        // The id is returned as a string, while the repeat count stays numeric.
        resultMap.put("id", newMarkDefId + "");
        return resultMap;
    }
}
