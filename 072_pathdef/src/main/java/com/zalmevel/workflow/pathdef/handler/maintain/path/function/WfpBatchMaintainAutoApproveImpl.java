/*
 * Batch-edits the auto-approve function settings across many workflows at once. doGetLayout builds
 * the edit form from the single-workflow auto-approve form, swaps both node-scope selects for a
 * one-option select, keeps only the editable items and attaches a fresh multilingual target id for
 * the sign content. doSaveLayout reads whichever fields the user supplied and builds one column
 * map per target workflow. It inserts a wfp_auto_approve row where none exists, or updates the
 * existing row when the cover type is 0 or 1. Multi-org user lists are merged or replaced through
 * handleOrgMultiData, and after the writes the module cache is cleared and sign-content
 * translations are synced.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.services.BatchMaintainUtilService;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.cmd.autoappove.GetAutoApproveFormCmd;
import com.zalmevel.workflow.pathdef.path.dao.autoappove.AutoApproveDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_FUNCTION_AUTO_APPROVE_SET, enable = true, desc = "功能设置-自动处理，批量维护实现类")
public class WfpBatchMaintainAutoApproveImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    private AutoApproveDao autoApproveDao;

    @Autowired
    private BatchMaintainUtilService batchMaintainUtilService;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Returns no table config, because doSaveLayout here writes wfp_auto_approve itself through
     * the batch insert and update helpers and never reads layoutConfig.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        return null;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // Builds the form as for a new workflow (id -1), so it carries the standard items and
        // defaults, which are trimmed below.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetAutoApproveFormCmd(null, -1L, currentUser));

        // One SELECT item is shared by both scope fields and offers only the ALL scope, labelled
        // in the current user's language.
        WeaFormItem selectOptionsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        int languageId = I18nLanguageUtil.getLangId(currentUser.getUserId());
        selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.ALL.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.ALL.getLabelId(),
                        languageId, currentUser.getTenantKey(), WfpNodeScopeEnum.ALL.getBackName())));
        selectOptionsItem.setOptions(selectOptions);
        oldForm.getItems().put("adjacentOptions", selectOptionsItem);
        oldForm.getItems().put("followUpOptions", selectOptionsItem);
        // Both scopes are preselected to ALL, so the only scope a batch edit can choose is that
        // one.
        oldForm.getData().put("adjacentOptions", DataTransUtil.null2String(WfpNodeScopeEnum.ALL.getType()));
        oldForm.getData().put("followUpOptions", DataTransUtil.null2String(WfpNodeScopeEnum.ALL.getType()));
        // 只需要保留的字段
        String[] itemNames = new String[]{
                "adjacentCheck", "adjacentOptions", "followUpType", "followUpCommit",
                "followUpTypeSpan", "followUpCheck", "followUpOptions",
                "selectUsers", "autoHandle", "handWay", "backHandle", "allowHandleUserBrowser",
                "signMark", "signContent"
        };
        // Drops every item not named above; the scope selects are replaced first so that filter
        // keeps the one-option versions.
        WeaForm weaForm = maintainUtil.filter(oldForm, itemNames, currentUser);
        // 处理多语言数据
        long signContentTargetId = IdGenerator.generate();
        weaForm.getData().put("signContentMultiParam", new WfpMultilangCommonParam(
                WfpMultiLangTableFieldConfEnum.wfp_auto_approval_sign_content, signContentTargetId + ""));

        return weaForm;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // Each field stays null unless the user sent it, and a null field is not written, so an
        // update only touches the columns that were supplied.
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        List<String> adjacentCheck = null;  // 相邻节点 checkon
        Integer adjacentOptions = null;  // 相邻节点范围
        List<String> followUpType = null;
        String followUpCommit = null;
        List<String> followUpCheck = null;
        Integer followUpOptions = null;  // 可跟进节点范围
        List<Map<String, Object>> selectUsers = null;
        Boolean autoHandle = null;
        String handWay = null;
        List<String> backHandle = null;
        List<Map<String, Object>> allowHandleUserBrowser = null;
        Boolean signMark = null;
        String signContent = null;

        if (formDatas.get("adjacentCheck") != null) {
            adjacentCheck = (List<String>) formDatas.get("adjacentCheck");
        }

        // Only presence matters here: any non-null scope value is stored as 0, whatever was sent.
        if (formDatas.get("adjacentOptions") != null) {
            adjacentOptions = 0;
        }

        if (formDatas.get("followUpType") != null) {
            followUpType = (List<String>) formDatas.get("followUpType");
        }

        if (formDatas.get("followUpCommit") != null) {
            // followUpCommit is read as a string, while autoHandle and signMark are read as
            // Booleans, so the casts must match the types the client sends.
            followUpCommit = (String) formDatas.get("followUpCommit");
        }

        if (formDatas.get("followUpCheck") != null) {
            followUpCheck = (List<String>) formDatas.get("followUpCheck");
        }

        if (formDatas.get("followUpOptions") != null) {
            followUpOptions = 0;
        }

        if (formDatas.get("selectUsers") != null) {
            selectUsers = (List<Map<String, Object>>) formDatas.get("selectUsers");
        }

        if (formDatas.get("autoHandle") != null) {
            autoHandle = (Boolean) formDatas.get("autoHandle");
        }

        if (formDatas.get("handWay") != null) {
            handWay = (String) formDatas.get("handWay");
        }

        if (formDatas.get("backHandle") != null) {
            backHandle = (List<String>) formDatas.get("backHandle");
        }

        if (formDatas.get("allowHandleUserBrowser") != null) {
            allowHandleUserBrowser = (List<Map<String, Object>>) formDatas.get("allowHandleUserBrowser");
        }

        if (formDatas.get("signMark") != null) {
            signMark = (Boolean) formDatas.get("signMark");
        }

        if (formDatas.get("signContent") != null) {
            signContent = (String) formDatas.get("signContent");
        }

        List<LinkedHashMap<String, Object>> addList = new ArrayList<>();
        List<LinkedHashMap<String, Object>> updateList = new ArrayList<>();
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // Resolves the target workflows from range type, history flag and explicit ids; an empty
        // result writes nothing but still clears the cache and returns success.
        List<Long> workflowIds = batchMaintainUtilService.getWorkflowIds(layoutDataEntity.getRangeType(),
                layoutDataEntity.getContainHistory(), layoutDataEntity.getWorkflowIds(), currentUser);
        for (Long workflowId : workflowIds) {
            // A new map is needed per workflow because each row gets its own workflowid and org
            // keys; LinkedHashMap keeps the columns in insertion order.
            LinkedHashMap<String, Object> line = new LinkedHashMap<>();
            if (adjacentCheck != null) {
                // Lists are stored as comma-joined strings, so ["1","3"] becomes "1,3".
                line.put("adjacent_check", StringUtils.join(adjacentCheck, ","));
            }
            if (adjacentOptions != null) {
                line.put("adjacent_options", adjacentOptions);
            }
            if (followUpType != null) {
                line.put("follow_up_type", StringUtils.join(followUpType, ","));
            }
            if (followUpCommit != null) {
                // Only the exact string "true" maps to 1; "false", "TRUE" or any other text maps
                // to 0.
                if ("true".equals(followUpCommit)) {
                    line.put("follow_up_commit", 1);
                } else {
                    line.put("follow_up_commit", 0);
                }
            }
            if(followUpCheck != null){
                line.put("follow_up_check", StringUtils.join(followUpCheck, ","));
            }
            if (followUpOptions != null) {
                line.put("follow_up_options", followUpOptions);
            }
            if (autoHandle != null) {
                if (autoHandle) {
                    line.put("auto_handle", 1);
                } else {
                    line.put("auto_handle", 0);
                }
            }
            if (handWay != null) {
                line.put("hand_way", handWay);
            }
            if (backHandle != null) {
                line.put("back_handle_cfg", StringUtils.join(backHandle, ","));
            }
            if (signMark != null) {
                if (signMark) {
                    line.put("sign_mark", 1);
                } else {
                    line.put("sign_mark", 0);
                }
            }
            if (signContent != null) {
                line.put("sign_content", signContent);
            }
            // Decides between insert and update for each workflow, looked up within the current
            // tenant.
            WfpAutoApproveEntity oldEntity = autoApproveDao.selectByWorkflowId(workflowId, currentUser.getTenantKey());
            if (oldEntity == null) {
                // The util's default columns are added to the new row before workflowid is set.
                maintainUtil.generateDefaultValue(line, currentUser);
                line.put("workflowid", workflowId);
                // 处理多组织字段,新建肯定就是新增了
                if (selectUsers != null && selectUsers.size() > 0) {
                    long foreignKey = maintainUtil.handlerOrgMultiData(-1L, selectUsers,
                            MultiOrgSceneEnum.WFP_FUNSET_AUTO_APPROVE, currentUser, true);
                    line.put("user_multi_key", foreignKey);
                }
                if (allowHandleUserBrowser != null && allowHandleUserBrowser.size() > 0) {
                    long allowHandleUserKey = maintainUtil.handlerOrgMultiData(-1L, allowHandleUserBrowser,
                            MultiOrgSceneEnum.WFP_AUTO_APPROVAL_HANDLEUSER, currentUser, true);
                    line.put("allow_handle_user", allowHandleUserKey);
                }
                addList.add(line);
            } else {//更新操作
                // Cover types 0 and 1 update the row; any other value skips existing rows
                // entirely, so only workflows without settings receive the batch values.
                int coverType = layoutDataEntity.getCoverType();
                if (coverType == 0 || coverType == 1) {
                    // update_time is set even when no other field was supplied.
                    line.put("update_time",DateTimeUtil.getCurrentDate());
                    line.put("workflowid",workflowId);
                    // 处理多组织字段更新,覆盖or追加
                    if (selectUsers != null) {
                        long oldKey = DataTransUtil.getLongValue(oldEntity.getUserMultiKey());
                        long foreignKey = handleOrgMultiData(selectUsers, oldKey, MultiOrgSceneEnum.WFP_FUNSET_AUTO_APPROVE,
                                coverType, currentUser);
                        // A result of -1 means the new list equals the stored set, so the column
                        // is left unchanged.
                        if (foreignKey != -1) {
                            line.put("user_multi_key", foreignKey);
                        }
                    }
                    if (allowHandleUserBrowser != null) {
                        long allowHandleUserOldKey = DataTransUtil.getLongValue(Long.valueOf(oldEntity.getAllowHandleUser()));
                        long allowHandleUserKey = handleOrgMultiData(allowHandleUserBrowser, allowHandleUserOldKey,
                                MultiOrgSceneEnum.WFP_AUTO_APPROVAL_HANDLEUSER, coverType, currentUser);
                        if (allowHandleUserKey != -1) {
                            line.put("allow_handle_user", allowHandleUserKey);
                        }
                    }
                    updateList.add(line);
                }
            }
        }

        // Updates run before inserts; each list is written in one batch and skipped when it is
        // empty.
        if (updateList.size() > 0) {
            super.doBatchUpdateByWorkflowId("wfp_auto_approve", updateList, currentUser);// 更新
        }

        if (addList.size() > 0) {
            super.doBatchInsert("wfp_auto_approve", addList, layoutDataEntity);// 新增
        }

        // 清除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WFP_AUTO_APPROVE");
        // 处理多语言数据
        if (formDatas.get("signContent") != null && formDatas.get("signContentMultiParam") != null) {
            Map<String, Object> signContentMultiParam = (Map<String, Object>) formDatas.get("signContentMultiParam");
            long targetId = DataTransUtil.getLongValue(signContentMultiParam.get("targetId"));
            wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_auto_approval_sign_content,
                    targetId, workflowIds, currentUser);
        }

        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return response;
    }

    /**
     * 处理多组织字段数据
     *
     * @param orgMultiData 多组织数据
     * @param oldKey       原有key
     * @param coverType    覆盖类型
     * @param user
     */
    private long handleOrgMultiData(List<Map<String, Object>> orgMultiData, long oldKey, MultiOrgSceneEnum multiOrgSceneEnum,
                                    int coverType, WeaUser user) {
        // Compares new entries with the stored set by both _entityType and id; filterData keeps
        // only entries not yet stored. For example, old {user 1, dept 2} and new {user 1, user 3}
        // give filterData {user 3}.
        List<BrowserDataDto> oldDatas = multiOrgUtil.getData(oldKey, user);
        List<Map<String, Object>> filterData = orgMultiData.stream().filter(x -> !oldDatas.stream().anyMatch(
                y -> y.get_entityType().equals(x.get("_entityType")) && y.getId().equals(x.get("id")))).collect(Collectors.toList());
        // Equal sizes with nothing new means the two sets match, so -1 tells the caller to leave
        // the key alone; with old {user 1} and new {user 1}, nothing is written.
        if (oldDatas.size() == orgMultiData.size() && filterData.size() == 0) {
            return -1;
        }
        long foreignKey = -1;
        // Without a positive old key, a new set is created in add mode whatever the cover type is.
        if (oldKey <= 0) {
            foreignKey = maintainUtil.handlerOrgMultiData(-1L, orgMultiData, multiOrgSceneEnum, user, true);// 新增
        } else if (coverType == 1) {
            // 覆盖更新
            foreignKey = maintainUtil.handlerOrgMultiData(oldKey, orgMultiData, multiOrgSceneEnum, user, false);
        } else {
            // 追加更新
            List<Map<String, Object>> finalUpdateDatas = new ArrayList<>();
            // Append keeps every old entry, rebuilt as id/_entityType maps, and adds only
            // filterData so no entry appears twice; the example above gives {user 1, dept 2, user
            // 3}, saved under the old key.
            for (BrowserDataDto oldData : oldDatas) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", oldData.getId());
                map.put("_entityType", oldData.get_entityType());
                finalUpdateDatas.add(map);
            }
            for (Map<String, Object> filterMap : filterData) {
                finalUpdateDatas.add(filterMap);
            }
            foreignKey = maintainUtil.handlerOrgMultiData(oldKey, finalUpdateDatas, multiOrgSceneEnum, user, false);
        }
        return foreignKey;
    }
}
