/*
 * Lists a workflow type's own id together with the ids of the type rows stored under it, and
 * registers a workflow message rule and message type for a workflow type with the message center.
 * The id lookup goes through the type DAO, scoped to the current tenant and module, and the string
 * form joins the list form with commas. Registration builds the rule entity, its events and its
 * translated names, then hands it to the asynchronous system message service.
 */
package com.zalmevel.workflow.pathdef.type.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.CreateRuleAndMsgTypeEntity;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.MessageModule;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.mc.api.entity.i18n.I18nItem;
import com.zalmevel.mc.api.entity.i18n.McI18nEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultilangDataListCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 类型信息工具类
 */
@Component
public class WfpTypeInfoUtil { 

    private static Logger log = LoggerFactory.getLogger(WfpTypeInfoUtil.class);
    /**
     * Joins ids in getAllSubTypeIdString, so ids 5, 7 and 9 give "5,7,9".
     */
    private static final String SEPARATOR = ",";

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;

    /**
     * 根据流程类型id，获取所有子类型id
     *
     * @param typeId - 流程类型ID
     */
    public String getAllSubTypeIdString(long typeId) {
        String typeIdStr = "";
        List<Long> ids = this.getAllSubTypeIdList(typeId);
        // The list always holds at least typeId, so the string is never empty; a type with no
        // child rows gives just its own id, e.g. "5".
        typeIdStr = ids.stream().map(item -> item + "").collect(Collectors.joining(SEPARATOR));
        return typeIdStr;
    }


    /**
     * 根据流程类型id，获取所有子类型id
     *
     * @param typeId - 流程类型ID
     */
    public List<Long> getAllSubTypeIdList(long typeId) {
        List<Long> typeIdList = new ArrayList<>();
        // The given id is added first so it leads the result and stays in it even when the DAO
        // finds no rows.
        typeIdList.add(typeId);
        // Reads the rows whose parent id is typeId, filtered by the current tenant key and module;
        // the DAO is called once here, with no recursion into the returned ids.
        List<WfpTypeInfoEntity> entityList = typeInfoDao.getTypeInfoByPid(typeId, TenantUtil.getCurrentTenantKey(), ModuleUtil.getModule());
        for (WfpTypeInfoEntity item : entityList) {
            long id = item.getId();
            typeIdList.add(id);
        }
        // distinct keeps the first occurrence of each id, so typeId stays first and a child row
        // repeating an id is dropped.
        typeIdList = typeIdList.stream().distinct().collect(Collectors.toList());
        return typeIdList;
    }

    /**
     * Returns the message service's result, or null when any step throws; user must be non-null,
     * since its id and tenant key are read both here and in the exception log.
     */
    public WeaResult<Long> doSendMsg(long typeId, String typeName, WeaUser user) {
        try {
            CreateRuleAndMsgTypeEntity ruleAndMsgTypeEntity = new CreateRuleAndMsgTypeEntity();
            UserEntity userEntity = new UserEntity();
            userEntity.setEmployeeId(user.getUserId());
            userEntity.setTenantKey(user.getTenantKey());
            ruleAndMsgTypeEntity.setUser(userEntity);
            ruleAndMsgTypeEntity.setModule(MessageModule.WORK_FLOW);// 消息模块
            List<MessageEvent> events = new ArrayList<>();
            events.add(MessageEvent.WORK_FLOW_PENGING);
            events.add(MessageEvent.WORK_FLOW_RETURN);
            events.add(MessageEvent.WORK_FLOW_CC);
            events.add(MessageEvent.WORK_FLOW_FORWARD);
            events.add(MessageEvent.WORK_FLOW_);
            events.add(MessageEvent.WORK_FLOW_CONSUL_NOTOFY);
            ruleAndMsgTypeEntity.setEvents(events);
            ruleAndMsgTypeEntity.setDataId(typeId + "");//流程类型id
            ruleAndMsgTypeEntity.setName(typeName);//消息名称
            ruleAndMsgTypeEntity.setImg("/build/immanage/static/common/agentIcon/125.png");//消息图标
            ruleAndMsgTypeEntity.setEnable(true);//是否启用
            McI18nEntity mcI18nEntity = new McI18nEntity();
            mcI18nEntity.setTargetId(typeId);
            // The translation entry targets this type's name field, with typeName as the default
            // text.
            mcI18nEntity.setTableField(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_type_name));
            mcI18nEntity.setDefaultValue(typeName);
            List<I18nItem> items = new ArrayList<>();
            List<WfpMultiLangSetEntity> multiLangList = CommandExecutorUtil.execute(new GetMultilangDataListCmd(typeId, WfpMultiLangTableFieldConfEnum.wfp_type_name, user));
            // Translated values are attached only when multilingual records exist; otherwise the
            // entity carries just the target, field and default value.
            if (multiLangList != null && multiLangList.size() > 0) {
                for (WfpMultiLangSetEntity wfpMultiLangSetEntity : multiLangList) {
                    I18nItem item = new I18nItem();
                    item.setLangType(wfpMultiLangSetEntity.getLangid());
                    item.setValue(wfpMultiLangSetEntity.getFieldvalue());
                    items.add(item);
                }
                mcI18nEntity.setItems(items);
            }
            ruleAndMsgTypeEntity.setMcI18nEntity(mcI18nEntity);
            return asyncSystemMessageRest.saveRuleAndMsgType(ruleAndMsgTypeEntity);
        } catch (Exception e) {
            // Failures are logged at info level with the type id and user id, and the method then
            // returns null instead of rethrowing.
            log.info("Exception==typeId：" + typeId + "==userid:" + user.getUserId(), e);
        }
        return null;
    }
}
