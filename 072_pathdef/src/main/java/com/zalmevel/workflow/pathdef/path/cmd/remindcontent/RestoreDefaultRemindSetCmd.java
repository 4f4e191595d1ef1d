/*
 * Restores the default reminder content for one content type, but only for the apply-reminder
 * scene; any other scene returns false without touching storage. For that scene it swaps in the
 * virtual workflow and node ids, loads the tenant's apply-config rows and collects their ids. It
 * then deletes the multilingual texts tied to those ids before the batch delete that clears the
 * rows themselves.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.constant.WfpRemindSetConstant;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 还原默认设置
 */
public class RestoreDefaultRemindSetCmd extends AbstractCommonCommand<Boolean> {

    /** 路径id */
    private long workflowId;
    /** 类型：短信或邮件 */
    private String contentType;
    /** 节点id */
    private Long nodeId;
    /** 场景：判断提醒内容属于什么场景 */
    private String scence;
    @Autowired
    WfpRemindContentDao wfpRemindContentDao;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * The user is stored in the inherited field; execute later reads its tenant key for every
     * query and delete.
     */
    public RestoreDefaultRemindSetCmd(long workflowId, String contentType, String scence, Long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
        this.contentType = contentType;
        this.scence = scence;
        this.nodeId = nodeId;
    }

    /**
     * No business-log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The scene arrives as a string and is turned into an int before the enum lookup.
        WfpRemindSetSceneEnum sceneEnum = WfpRemindSetSceneEnum.getScene(DataTransUtil.getIntValue(scence));
        List<WfpRemindContentEntity> wfpRemindContentEntities = new ArrayList<>();
        if (sceneEnum == WfpRemindSetSceneEnum.APPLY_REMIND) {
            // These assignments overwrite the command's own fields, so values passed to the
            // constructor are ignored for the apply scene.
            workflowId = WfpRemindSetConstant.VIRTUAL_WORKFLOW_ID;
            nodeId = WfpRemindSetConstant.VIRTUAL_NODE_ID;
            // contentType must be non-null here, because the equals call below is made on it.
            wfpRemindContentEntities = wfpRemindContentDao.selectApplyConfig(contentType, user.getTenantKey());
            // An empty result gives an empty id list, which is still passed to the multilingual
            // deletes.
            List<Long> idList = wfpRemindContentEntities.stream().map(t -> t.getId()).collect(Collectors.toList());
            // Email content carries two translated fields (title and content name), while the
            // other branch clears only the SMS content name.
            if(contentType.equals(String.valueOf(WfpRemindTypeEnum.EMAIL.getType()))) {
                wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title, idList, user);
                wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName, idList, user);
            }else {
                wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName, idList, user);
            }
            // The current date and the scene id go along with the workflow, node, type and tenant
            // filters.
            int result = wfpRemindContentDao.batchDeleteByNodeIdAndContentType(workflowId, nodeId, contentType, user.getTenantKey(), DateTimeUtil.getCurrentDate(), sceneEnum.getId());
            // Zero affected rows still counts as success; only a negative count returns false.
            return result >= 0;
        }
        return false;
    }
}
