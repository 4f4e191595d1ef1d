/*
 * Reads and writes the auto-approval settings of a workflow. The get, add, update, delete and form
 * methods each run a single command for the current user. saveConfig turns a loosely typed request
 * map into a WfpAutoApproveEntity. For src "auto_approval_set" it sets the follow-up and handling
 * fields, and for any other src it also fills the adjacent-node and scope fields through the
 * constructor. Both branches then look up the stored record without defaults, store the selected
 * users through multiOrgUtil to get a key, and add a new record or update the old one by id.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.RequestParamsUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.cmd.autoappove.AddAutoAppoveCmd;
import com.zalmevel.workflow.pathdef.path.cmd.autoappove.DeleteAutoAppoveCmd;
import com.zalmevel.workflow.pathdef.path.cmd.autoappove.GetAutoAppoveCmd;
import com.zalmevel.workflow.pathdef.path.cmd.autoappove.GetAutoAppoveNoDefaultCmd;
import com.zalmevel.workflow.pathdef.path.cmd.autoappove.GetAutoApproveFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.autoappove.UpdateAutoAppoveCmd;
import com.zalmevel.workflow.pathdef.path.services.AutoApproveService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 自动审批Svc实现
 */
public class AutoApproveServiceImpl extends WeaService implements AutoApproveService {

    /**
     * Stores the selected auto-processing users under a key, which the entity keeps as
     * userMultiKey.
     */
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Override
    public WfpAutoApproveEntity getAutoInfo(long workflowId) {
        return commandExecutor.execute(new GetAutoAppoveCmd(workflowId, user));
    }

    @Override
    public Boolean addAutoInfo(WfpAutoApproveEntity wfpAutoApproveEntity) {
        return commandExecutor.execute(new AddAutoAppoveCmd(wfpAutoApproveEntity, user));
    }

    @Override
    public Map<String, Object> updateAutoInfo(WfpAutoApproveEntity wfpAutoApproveEntity) {
        // Returns whatever map the update command produces, not a boolean.
        return commandExecutor.execute(new UpdateAutoAppoveCmd(wfpAutoApproveEntity, user));
    }

    @Override
    public Map<String, Object> deleteAutoInfo(long workflowId) {
        return commandExecutor.execute(new DeleteAutoAppoveCmd(workflowId, user));
    }

    @Override
    public boolean saveConfig(Map<String, Object> objectMap) {

        // Only the add in the "auto_approval_set" branch reassigns this, so an update, or the
        // other branch, always reports true.
        boolean result = true;
        String src = RequestParamsUtil.getStringByMap(objectMap, "src");

        // 后续节点是否自动跟随
        List<String> followUpType = (List<String>) objectMap.get("followUpType");
        // 是否自动提交
        boolean followUpCommit = Boolean.parseBoolean((String) objectMap.get("followUpCommit"));
        // 是否验证后续处理人
        List<String> followUpCheck = (List<String>) objectMap.get("followUpCheck");
        List<Long> followUpNodeIds = new ArrayList<>();
        List<Map<String, Object>> followUpNodes = (List<Map<String, Object>>) objectMap.get("followUpNodes");
        if (followUpNodes != null) {
            // Each node map must hold its id as a numeric string. Example:
            // [{"id":"101"},{"id":"102"}] becomes [101, 102], which is later stored as "101,102".
            followUpNodeIds = followUpNodes.stream().map(wfNodeBrowserEntity -> Long.parseLong((String) wfNodeBrowserEntity.get("id"))).collect(Collectors.toList());
        }
        // 自动处理类型
        int autoHandle = (int) objectMap.get("autoHandle");
        // 操作提示框
        List<String> backHandle = (List<String>) objectMap.get("backHandle");
        // handWay must be present as text that Integer.parseInt accepts.
        int handWay = Integer.parseInt(DataTransUtil.null2String(objectMap.get("handWay")));
        List<Map<String, Object>> mustHandNodeBrowser = (List<Map<String, Object>>) objectMap.get("mustHandNodeBrowser");
        List<Map<String, Object>> allowHandleUserBrowser = (List<Map<String, Object>>) objectMap.get("allowHandleUserBrowser");


        // 签章标记
        int signMark = 1;
        // signMark stays 1 unless the map supplies a value, which must be numeric.
        if (null != objectMap.get("signMark")) {
            signMark = Integer.parseInt(DataTransUtil.null2String(objectMap.get("signMark")));
        }
        // 签章内容
        String signContent = (String) objectMap.get("signContent");
        // The src value chooses which fields are read and how the entity is built.
        if (src != null && "auto_approval_set".equals(src)) {
            long workflowId = RequestParamsUtil.getLongByMap(objectMap, "workflowId");
            WfpAutoApproveEntity wfpAutoApproveEntity = new WfpAutoApproveEntity();
            wfpAutoApproveEntity.setWorkflowId(workflowId);
            // StringUtils.join returns null for a null list, so a list missing from the map is
            // stored as null instead of an empty string.
            wfpAutoApproveEntity.setFollowUpType(StringUtils.join(followUpType, ","));
            wfpAutoApproveEntity.setFollowUpCheck(StringUtils.join(followUpCheck, ","));
            wfpAutoApproveEntity.setFollowUpNodes(StringUtils.join(followUpNodeIds, ","));
            wfpAutoApproveEntity.setFollowUpCommit(BoolTransUtil.toInt(followUpCommit));
            // 设置自动处理类型
            wfpAutoApproveEntity.setAutoHandle(autoHandle);
            // 设置操作提示框
            wfpAutoApproveEntity.setBackHandleCfg(StringUtils.join(backHandle, ","));
            // 设置上节点提交处理方式
            wfpAutoApproveEntity.setHandWay(handWay);
            // 设置必须被谁处理
            wfpAutoApproveEntity.setMustHandNodeBrowser(mustHandNodeBrowser);
            // 设置允许处理用户
            wfpAutoApproveEntity.setAllowHandleUserBrowser(allowHandleUserBrowser);
            // 设置签章标记
            wfpAutoApproveEntity.setSignMark(signMark);
            // 设置签章内容
            wfpAutoApproveEntity.setSignContent(signContent);

            // Fetched without defaults so that null means no record is stored yet, which decides
            // add versus update here.
            WfpAutoApproveEntity wfpAutoApproveEntityOld = commandExecutor.execute(new GetAutoAppoveNoDefaultCmd(workflowId, user));
            // 自动处理用户
            setSelectUsers(wfpAutoApproveEntity, wfpAutoApproveEntityOld, objectMap);
            if (wfpAutoApproveEntityOld == null) {
                result = commandExecutor.execute(new AddAutoAppoveCmd(wfpAutoApproveEntity, user));

            } else {
                // Copies the stored id so the update writes over the existing row instead of
                // creating a second one.
                wfpAutoApproveEntity.setId(wfpAutoApproveEntityOld.getId());
                commandExecutor.execute(new UpdateAutoAppoveCmd(wfpAutoApproveEntity, user));
            }
        } else {
            long workflowId = RequestParamsUtil.getLongByMap(objectMap, "workflowId");
            // 相邻节点/视图节点是否自动跟随
            List<String> adjacentCheck = RequestParamsUtil.getStringListByMap(objectMap, "adjacentCheck");
            String adjacentOptions = (String) objectMap.get("adjacentOptions");
            List<Long> adjacentNodeIds = new ArrayList<>();
            List<Map<String, Object>> adjacentNodes = (List<Map<String, Object>>) objectMap.get("adjacentNodes");
            if (adjacentNodes != null) {
                // Same id conversion as the follow-up nodes, for example [{"id":"7"}] becomes "7".
                adjacentNodeIds = adjacentNodes.stream().map(wfNodeBrowserEntity -> Long.parseLong((String) wfNodeBrowserEntity.get("id")))
                        .collect(Collectors.toList());
            }

            // followUpOptions and adjacentOptions must both be numeric strings, and getNodeScope
            // maps each number to a scope value.
            WfpNodeScopeEnum followUpOptions = WfpNodeScopeEnum.getNodeScope(Integer.parseInt((String) objectMap.get("followUpOptions")));

            // The constructor takes positional arguments: workflow id, adjacent check, adjacent
            // scope, adjacent nodes, follow-up type, commit flag, follow-up check, follow-up scope
            // and follow-up nodes.
            WfpAutoApproveEntity wfpAutoApproveEntity = new WfpAutoApproveEntity(workflowId, StringUtils.join(adjacentCheck, ","),
                    WfpNodeScopeEnum.getNodeScope(Integer.parseInt(adjacentOptions)), StringUtils.join(adjacentNodeIds, ","), StringUtils.join(followUpType, ","),
                    BoolTransUtil.toInt(followUpCommit), StringUtils.join(followUpCheck, ","), followUpOptions, StringUtils.join(followUpNodeIds, ","));


            // 设置自动处理类型
            wfpAutoApproveEntity.setAutoHandle(autoHandle);
            // 设置操作提示框
            wfpAutoApproveEntity.setBackHandleCfg(StringUtils.join(backHandle, ","));
            // 设置上节点提交处理方式
            wfpAutoApproveEntity.setHandWay(handWay);
            // 设置必须被谁处理
            wfpAutoApproveEntity.setMustHandNodeBrowser(mustHandNodeBrowser);
            // 设置允许处理用户
            wfpAutoApproveEntity.setAllowHandleUserBrowser(allowHandleUserBrowser);
            // 设置签章标记
            wfpAutoApproveEntity.setSignMark(signMark);
            // 设置签章内容
            wfpAutoApproveEntity.setSignContent(signContent);

            // Same lookup as the other branch: null leads to an add and a found record leads to an
            // update.
            WfpAutoApproveEntity wfpAutoApproveEntityOld = commandExecutor.execute(new GetAutoAppoveNoDefaultCmd(workflowId, user));
            // 自动处理用户
            setSelectUsers(wfpAutoApproveEntity, wfpAutoApproveEntityOld, objectMap);
            if (wfpAutoApproveEntityOld == null) {
                // This add's result is not kept, so the method returns true here even if the add
                // fails.
                commandExecutor.execute(new AddAutoAppoveCmd(wfpAutoApproveEntity, user));
            } else {
                wfpAutoApproveEntity.setId(wfpAutoApproveEntityOld.getId());
                commandExecutor.execute(new UpdateAutoAppoveCmd(wfpAutoApproveEntity, user));
            }
        }
        return result;
    }

    /**
     * An existing record with a positive key has its user data updated under that key. Otherwise
     * a new key is created. Either way the key is set on the entity.
     */
    private void setSelectUsers(WfpAutoApproveEntity wfpAutoApproveEntity, WfpAutoApproveEntity wfpAutoApproveEntityOld, Map<String, Object> objectMap) {
        List<Map<String, Object>> selectUsers = RequestParamsUtil.getMapListByMap(objectMap, "selectUsers");
        // With no stored record the key is null, and a stored key of 0 is treated the same way.
        // Example: a stored key of 57 is updated in place and kept, while null or 0 gets a new key
        // from addData.
        Long userMultiKey = wfpAutoApproveEntityOld == null ? null : wfpAutoApproveEntityOld.getUserMultiKey();
        if (userMultiKey != null && userMultiKey > 0) {
            multiOrgUtil.updateData(userMultiKey, selectUsers, MultiOrgSceneEnum.WFP_FUNSET_AUTO_APPROVE, user);
        } else {
            userMultiKey = multiOrgUtil.addData(selectUsers, MultiOrgSceneEnum.WFP_FUNSET_AUTO_APPROVE, user);
        }
        wfpAutoApproveEntity.setUserMultiKey(userMultiKey);
    }

    @Override
    public WeaForm getAutoInfoForm(long workflowId, String src) {
        // src is passed first, ahead of the workflow id.
        return commandExecutor.execute(new GetAutoApproveFormCmd(src, workflowId, user));
    }


}
