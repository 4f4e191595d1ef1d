/*
 * Reads and writes the title configuration of one workflow. Most methods build a keyed entity with
 * HandleBaseEntityDataUtil for the current user and a HandleType, then run DoHandleTitleConfigCmd
 * through the command executor and cast its result to a Long, Boolean or entity. Add, update,
 * delete and the two map-driven saves record an audit entry through writeLog, and the two
 * map-driven saves also evict the workflow's WORKFLOW_TITLE cache entry. getWfpTitleConfig
 * rewrites context codes in the list title into labels. getStoreWfpTitleConfig converts history
 * title records and strips a system field from the submit title.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.HandleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.cmd.deftitleformat.GetSystemContextOptionsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.titleconfig.ClearAllTitleConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.titleconfig.DoHandleTitleConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.titleconfig.GetWfpTitleConfigFormCmd;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.TitleConfigDao;
import com.zalmevel.workflow.pathdef.path.services.TitleConfigService;
import com.zalmevel.workflow.pathdef.path.util.HandleBaseEntityDataUtil;
import com.zalmevel.workflow.pathdef.path.util.TitlePreParseSpecialCharUtil;
import com.zalmevel.workflow.pathdef.path.util.TransFormTitleRecordUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * The fields user and commandExecutor are not declared here and come from WeaService, so every
 * method except clearAllTitleConfig acts for the user the base class holds.
 */
public class TitleConfigServiceImpl extends WeaService implements TitleConfigService {
    private static final Logger logger = LoggerFactory.getLogger(TitleConfigServiceImpl.class);
    @Autowired
    TitleConfigDao titleConfigDao;
    @Autowired
    WfpContextUtil wfpContextUtil;
    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    WfpLogUtil wfpLogUtil;
    @Autowired
    BaseCache baseCache;
    @Autowired
    TransFormTitleRecordUtil transFormTitleRecordUtil;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @RpcReference(group = "workflow_engine")
    WflRequestNameHtmlRest wflRequestNameHtmlRest;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    WfpTitleConfigUtil wfpTitleConfigUtil;


    @Override
    public long addWfpTitleConfig(WfpTitleConfigEntity wfpTitleConfigEntity) {

        // The incoming entity is stamped for INSERT with the current user, and that stamped copy
        // is both inserted and logged.
        WfpTitleConfigEntity wfpTitleConfigEntityNew = HandleBaseEntityDataUtil.doUpdateOrAddByEntity(user, wfpTitleConfigEntity, HandleType.INSERT);
        Long result = (Long) commandExecutor.execute(new DoHandleTitleConfigCmd(wfpTitleConfigEntityNew, HandleType.INSERT));

        writeLog(null, wfpTitleConfigEntityNew, WfLogOperateType.ADD);

        return result;
    }


    @Override
    public WfpTitleConfigEntity getWfpTitleConfig(long workflowId) {
        // Only a SELECT key for the workflow id is built here, and the command performs the
        // lookup.
        WfpTitleConfigEntity functionBaseEntity = HandleBaseEntityDataUtil.doExcuteEntity(user, WfpTitleConfigEntity.class, HandleType.SELECT, workflowId);
        WfpTitleConfigEntity wfpTitleConfigEntity = (WfpTitleConfigEntity) commandExecutor.execute(new DoHandleTitleConfigCmd(functionBaseEntity, HandleType.SELECT));

        if (wfpTitleConfigEntity != null) {

            // A one-element array holds the text because the lambda below cannot reassign a
            // captured local variable.
            String[] listCustomContent = new String[]{wfpTitleConfigEntity.getListCustomContent()};

            if (listCustomContent[0] != null) {
                List<WfpTitleColumsDto> contexts = commandExecutor.execute(new GetSystemContextOptionsCmd());

                // Replace system context codes in the list title with their labels
                contexts.stream().forEach(context -> {
                    // Appending "" turns the code into text so it can be spliced into the regex
                    // pattern.
                    String code = context.getCode()+"";
                    String label = context.getLabel();
                    // Contexts with an empty label are skipped, so their codes stay in the title
                    // unchanged.
                    if (StringUtils.isNotEmpty(label)) {
                        label = TitlePreParseSpecialCharUtil.preParseSpecialChar(label);
                        // The label is preprocessed before it becomes a replacement string. With
                        // code 5 and label "Creator", "#5#" becomes "#Creator#".
                        listCustomContent[0] = listCustomContent[0].replaceAll("#" + code + "#", "#" + label + "#");
                        // In "\\$" the dollar sign is escaped in both the pattern and the
                        // replacement, so "$5$" becomes "$Creator$" rather than being read as an
                        // anchor or a group reference.
                        listCustomContent[0] = listCustomContent[0].replaceAll("\\$" + code + "\\$", "\\$" + label + "\\$");
                    }
                });

                wfpTitleConfigEntity.setListCustomContent(listCustomContent[0]);
            }

        }

        return wfpTitleConfigEntity;
    }

    @Override
    public WfpTitleConfigEntity getStoreWfpTitleConfig(long workflowId) {
        WfpTitleConfigEntity newWfpTitleEntity = HandleBaseEntityDataUtil.doExcuteEntity(user, WfpTitleConfigEntity.class, HandleType.SELECT, workflowId);
        WfpTitleConfigEntity wfpTitleConfigEntity = (WfpTitleConfigEntity) commandExecutor.execute(new DoHandleTitleConfigCmd(newWfpTitleEntity, HandleType.SELECT));
        if (null != wfpTitleConfigEntity) {
            // History records are converted first, so the system field is removed from the
            // converted submit title.
            wfpTitleConfigEntity = transFormTitleRecordUtil.TransFormHisTitleRecord(workflowId, wfpTitleConfigEntity, user);
        }
        // A failure here is only logged. The entity is then returned with its submit title as the
        // conversion left it.
        try {
            if (wfpTitleConfigEntity != null) {
                String submitTitleConfig = wfpTitleConfigUtil.removeSystemSubField(wfpTitleConfigEntity.getSubmitTitle(), user);
                wfpTitleConfigEntity.setSubmitTitle(submitTitleConfig);
            }
        }catch (Exception e){
            logger.error("标题去除分部设置error",e);
        }
        return wfpTitleConfigEntity;
    }

    @Override
    public boolean updateWfpTitleConfig(WfpTitleConfigEntity wfpTitleConfigEntity) {
        WfpTitleConfigEntity functionBaseEntity = HandleBaseEntityDataUtil.doUpdateOrAddByEntity(user, wfpTitleConfigEntity, HandleType.UPDATE);

        // The old row is read before the update so the log can show the prior state. The tenant
        // comes from OrgUtil's current user, not from the inherited user field.
        WfpTitleConfigEntity oldValue = titleConfigDao.selectByWorkflowId(wfpTitleConfigEntity.getWorkflowId(), OrgUtil.getCurrentUser().getTenantKey());

        // The log is written after the update command runs, and it is recorded even if the update
        // returns false.
        boolean updated = (boolean) commandExecutor.execute(new DoHandleTitleConfigCmd(functionBaseEntity, HandleType.UPDATE));
        // writeLog sets the submit title to empty on both functionBaseEntity and oldValue, and
        // those objects are not used again after this call.
        writeLog(oldValue, functionBaseEntity, WfLogOperateType.UPDATE);

        return updated;
    }

    @Override
    public boolean deleteWfpTitleConfig(long workflowId) {
        WfpTitleConfigEntity functionBaseEntity = HandleBaseEntityDataUtil.doExcuteEntity(user, WfpTitleConfigEntity.class, HandleType.DELETE, workflowId);

        // The log is written before the delete runs. writeLog empties the submit title of
        // functionBaseEntity, which is then passed to the delete command. The new value carries
        // only the workflow id.
        writeLog(functionBaseEntity, new WfpTitleConfigEntity(workflowId), WfLogOperateType.DELETE);
        return (boolean) commandExecutor.execute(new DoHandleTitleConfigCmd(functionBaseEntity, HandleType.DELETE));
    }

    @Override
    public WeaForm getWfpTitleConfigForm(long workflowId) {
        // Builds the form through a command with the inherited user and does no further
        // processing.
        return commandExecutor.execute(new GetWfpTitleConfigFormCmd(workflowId, user));
    }

    @Override
    public boolean saveWfpTitleConfig(Map<String, Object> objectMap) {
        boolean result = true;

        // workflowId must be present as a String holding a long. Any other value makes the cast or
        // the parse throw before anything is written.
        long workflowId = Long.parseLong((String) objectMap.get("workflowId"));
        Object allowSubmitNameObj = objectMap.get("allowSubmitName");
        // allowSubmitName and createEditable default to true when their key is absent, and the
        // other four flags default to false. Each value that is present goes through getIntValue
        // and then toBool.
        boolean allowSubmitName = true;

        if (allowSubmitNameObj != null) {
            allowSubmitName = BoolTransUtil.toBool(DataTransUtil.getIntValue(allowSubmitNameObj));
        }

        boolean createEditable = true;
        Object createEditableObj = objectMap.get("createEditable");
        if (createEditableObj != null) {
            createEditable = BoolTransUtil.toBool(DataTransUtil.getIntValue(createEditableObj));
        }

        boolean listType = false;
        Object listTitleSetItem = objectMap.get("listTitleSetItem");
        if (listTitleSetItem != null) {
            listType = BoolTransUtil.toBool(DataTransUtil.getIntValue(listTitleSetItem));
        }

        boolean submitTitleType = false;
        // The request key "subtitleType" sets submitTitleType, which the constructor below
        // receives.
        Object subtitleTypeObj = objectMap.get("subtitleType");
        if (subtitleTypeObj != null) {
            submitTitleType = BoolTransUtil.toBool(DataTransUtil.getIntValue(subtitleTypeObj));
        }

        boolean customFlowTitle = false;
        Object customFlowTitleObj = objectMap.get("customFlowTitle");
        if (customFlowTitleObj != null) {
            customFlowTitle = BoolTransUtil.toBool(DataTransUtil.getIntValue(customFlowTitleObj));
        }
        boolean customPageTitle = false;
        Object customPageTitleObj = objectMap.get("customPageTitle");
        if (customPageTitleObj != null) {
            customPageTitle = BoolTransUtil.toBool(DataTransUtil.getIntValue(customPageTitleObj));
        }
        // The constructor takes three of the flags as ints, and the other three are set
        // afterwards. The entity carries only flags and the workflow id.
        WfpTitleConfigEntity wfpTitleConfigVo = new WfpTitleConfigEntity(workflowId, BoolTransUtil.toInt(allowSubmitName),
                BoolTransUtil.toInt(createEditable), BoolTransUtil.toInt(submitTitleType));

        wfpTitleConfigVo.setListType(BoolTransUtil.toInt(listType));
        wfpTitleConfigVo.setCustomFlowTitle(BoolTransUtil.toInt(customFlowTitle));
        wfpTitleConfigVo.setCustomPageTitle(BoolTransUtil.toInt(customPageTitle));

        WfpTitleConfigEntity functionBaseEntity = HandleBaseEntityDataUtil.doExcuteEntity(user, WfpTitleConfigEntity.class, HandleType.SELECT, workflowId);
        // SELECTNODEF is used to decide between insert and update: a null result means no row
        // exists yet for this workflow.
        WfpTitleConfigEntity execute = (WfpTitleConfigEntity) commandExecutor.execute(new DoHandleTitleConfigCmd(functionBaseEntity, HandleType.SELECTNODEF));
        if (execute == null) {
            WfpTitleConfigEntity wfpTitleConfigEntityNew = HandleBaseEntityDataUtil.doUpdateOrAddByEntity(user, wfpTitleConfigVo, HandleType.INSERT);
            Long execute1 = (Long) commandExecutor.execute(new DoHandleTitleConfigCmd(wfpTitleConfigEntityNew, HandleType.INSERT));
            // An insert counts as a success only when the returned Long is greater than 0.
            result &= execute1 > 0L;

            writeLog(null, wfpTitleConfigEntityNew, WfLogOperateType.ADD);

            // The cached title entry for this workflow is evicted after the log in both branches.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TITLE",DataTransUtil.null2String(workflowId));
        } else {
            WfpTitleConfigEntity functionBaseEntityNew = HandleBaseEntityDataUtil.doUpdateOrAddByEntity(user, wfpTitleConfigVo, HandleType.UPDATE);
            // The stored id, list custom content, flow page title and page title are copied from
            // the existing row, so the update entity carries the stored values and not the empty
            // ones of the flag-only object.
            functionBaseEntityNew.setId(execute.getId());
            functionBaseEntityNew.setListCustomContent(execute.getListCustomContent());
            functionBaseEntityNew.setFlowPageTitle(execute.getFlowPageTitle());
            functionBaseEntityNew.setPageTitle(execute.getPageTitle());


            // The result is combined with the starting true, so the method returns exactly the
            // command's Boolean.
            Boolean execute1 = (Boolean) commandExecutor.execute(new DoHandleTitleConfigCmd(functionBaseEntityNew, HandleType.UPDATE));
            result &= execute1;

            writeLog(execute, functionBaseEntityNew, WfLogOperateType.UPDATE);

            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TITLE",DataTransUtil.null2String(workflowId));
        }
        return result;
    }

    @Override
    @Transactional
    public Boolean updateListTitle(Map<String, Object> hashMap) {
        boolean result = true;
        long workflowId = Long.parseLong((String) hashMap.get("workflowId"));
        String[] listTitle = {(String) hashMap.get("listTitle")};
        WfpTitleConfigEntity functionBaseEntity = HandleBaseEntityDataUtil.doExcuteEntity(user, WfpTitleConfigEntity.class, HandleType.SELECT, workflowId);
        WfpTitleConfigEntity wfpTitleConfigEntity = (WfpTitleConfigEntity) commandExecutor.execute(new DoHandleTitleConfigCmd(functionBaseEntity, HandleType.SELECTNODEF));
        // The value object holds only the workflow id, the new list title and the inherited user's
        // tenant key.
        WfpTitleConfigEntity wfpTitleConfigVo = new WfpTitleConfigEntity(workflowId, listTitle[0], user.getTenantKey());
        if (wfpTitleConfigEntity == null) {
            WfpTitleConfigEntity wfpTitleConfigEntityNew = HandleBaseEntityDataUtil.doUpdateOrAddByEntity(user, wfpTitleConfigVo, HandleType.INSERT);
            long execute = (long) commandExecutor.execute(new DoHandleTitleConfigCmd(wfpTitleConfigEntityNew, HandleType.INSERT));
            result &= execute > 0L;

            writeLog(null, wfpTitleConfigEntityNew, WfLogOperateType.ADD);

            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TITLE",DataTransUtil.null2String(workflowId));
        } else {
            // Only the id is copied from the existing row. Unlike saveWfpTitleConfig, no other
            // stored field is carried over into the update entity.
            wfpTitleConfigVo.setId(wfpTitleConfigEntity.getId());
            WfpTitleConfigEntity functionBaseEntityNew = HandleBaseEntityDataUtil.doUpdateOrAddByEntity(user, wfpTitleConfigVo, HandleType.UPDATE);
            Boolean execute = (Boolean) commandExecutor.execute(new DoHandleTitleConfigCmd(functionBaseEntityNew, HandleType.UPDATE));
            result &= execute;

            writeLog(wfpTitleConfigEntity, functionBaseEntityNew, WfLogOperateType.UPDATE);

            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TITLE",DataTransUtil.null2String(workflowId));
        }

        return result;
    }

    @Override
    public int updateHisSelective(Long id, String submitTitle, String oldSubmitTitle, String tanentKey) {
        // Goes straight to the DAO. There is no command, log entry or cache eviction, and the
        // DAO's int is returned as it is.
        return titleConfigDao.updateHisSelective(id, submitTitle, oldSubmitTitle, tanentKey);
    }

    @Override
    public long clearAllTitleConfig(List<Long> workflowIds, WeaUser user) {
        // Runs with the user passed in, not the inherited one.
        return commandExecutor.execute(new ClearAllTitleConfigCmd(workflowIds, user));
    }

    /**
     * newValue must be non-null because its workflow id names the log target. oldValue is null for
     * adds.
     */
    private void writeLog(WfpTitleConfigEntity oldValue, WfpTitleConfigEntity newValue, WfLogOperateType type) {
        WfpLogEntity logEntity = new WfpLogEntity();
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId());

        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_TITLE);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        logEntity.setOperateType(type);

        String desc = "";
        // Types are compared by their type codes. Only ADD takes the first label, and UPDATE and
        // DELETE both fall into the else branch.
        if (type.getType().equals(WfLogOperateType.ADD.getType())) {
            desc = "新增标题设置";
            desc = SystemEnv.getHtmlLabelName(74372L, desc);
        } else {
            desc = "修改标题设置";
            desc = SystemEnv.getHtmlLabelName(74371L, desc);
            // The submit title is emptied on the caller's own objects, not on copies, so callers
            // see this change.
            newValue.setSubmitTitle("");
            if (oldValue != null) {
                oldValue.setSubmitTitle("");
            }
        }
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        // The finished entry carries the small type PATH_FUNCTION_TITLE, the workflow id as its
        // target, the description and both snapshots.
        wfpLogUtil.writeLog(logEntity);
    }


}
