/*
 * When a workflow path is converted to a new engine version, this hook copies the old path's
 * email-approval configs onto the new path. handler clones each old config with a new id, tenant,
 * creator and timestamps. It also remaps the node id through the node mapping and rewrites field
 * references in the title and content through the context mapping. The copies are then inserted in
 * one batch. A second pass copies the title and content translations from each old id to its new
 * id, using the id map filled in the first pass, so configs dropped there get no translations.
 */
package com.zalmevel.workflow.engine.pathset.version.handler.hook;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpEmailApproveCongfigDao;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 引擎版本转换-邮件审批
 */

@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW)
public class WfCnvEmailApproveHook implements WfCnvHookHandler {

    @Autowired
    private WfpEmailApproveCongfigDao wfpEmailApproveCongfigDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        WeaUser user = requestParams.getUser();
        Map<Long, Long> nodeIdMapping = requestParams.getNodeIdMapping();
        Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
        //查询旧路径引用的邮件审批
        List<WfpEmailApproveEntity> oldList = wfpEmailApproveCongfigDao.getEmailApproveConfig(requestParams.getOldWorkflowId(), user.getTenantKey());
        List<WfpEmailApproveEntity> newList = new ArrayList<>();
        if(null != oldList){
            Map<Long, Long> oldIdMap = new HashMap<>();
            for (WfpEmailApproveEntity oldEntity : oldList) {
                WfpEmailApproveEntity newEntity = new WfpEmailApproveEntity();
                // All properties are copied first, then identity, owner, times and workflow id are
                // overwritten below so the clone does not keep the old row's values.
                BeanUtils.copyProperties(oldEntity, newEntity);
                newEntity.setId(IdGenerator.generate());
                newEntity.setTenantKey(user.getTenantKey());
                newEntity.setCreator(user.getUserId());
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                newEntity.setDeleteType(0);
                //workflowId 改为新路径id
                newEntity.setWorkflowId(requestParams.getNewWorkflowId());
                //若转换了旧节点，则配置邮件审批时节点会绑定在新的节点id，在此进行映射替换
                if(oldEntity.getNodeId() > 0){
                    if(!nodeIdMapping.containsKey(oldEntity.getNodeId())){
                        //旧节点已删除
                        continue;
                    }
                    newEntity.setNodeId(nodeIdMapping.get(oldEntity.getNodeId()));
                }
                // The old-to-new id is recorded only for configs that will be inserted; the
                // translation pass relies on this map.
                oldIdMap.put(oldEntity.getId(), newEntity.getId());
                //邮件标题全文检索，其他地方用 [{fieldId}] 格式保存字段id
                String emailTitle = getContent(oldEntity.getTitle(), "\\[(-*[0-9]+)\\]", contextIdMapping);
                newEntity.setTitle(emailTitle);
                //邮件正文全文检索，格式如上
                String emailContent = getContent(oldEntity.getContent(), "\\[(-*[0-9]+)\\]", contextIdMapping);
                newEntity.setContent(emailContent);
                newList.add(newEntity);
            }
            // The insert is skipped when nothing survived, for example when every config sat on a
            // removed node.
            if(newList.size() > 0){
                wfpEmailApproveCongfigDao.batchAdd(newList);
            }
            //复制多语言
            for (WfpEmailApproveEntity oldEntity : oldList) {
                long source_targetId = oldEntity.getId();
                // Null here marks a config skipped in the first pass, so none of its translations
                // are copied.
                Long targetId = oldIdMap.get(source_targetId);
                if(null == targetId){// 节点已删除
                    continue;
                }
                wfpMultiLangUtil.syncMultilangDataAndReplaceMapping(WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_title, source_targetId, Arrays.asList(targetId), contextIdMapping, user);
                wfpMultiLangUtil.syncMultilangDataAndReplaceMapping(WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_content, source_targetId, Arrays.asList(targetId), contextIdMapping, user);
            }
        }
        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }

    /**
     * Rewrites every bracketed number captured by the pattern's first group to its mapped id. For
     * example, with mapping {12→34}, "Total [12] of [12]" becomes "Total [34] of [34]". Only
     * positive ids present in the map are replaced; entries such as [-5] or unmapped ids stay as
     * written.
     */
    public String getContent(String content,String strRegex,Map<Long, Long> contextIdMapping){
        //根据正则表达式 拿到新的字段id 再做替换（新上下文会出现）
        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(content);
        while (replaceMatcher.find()) {
            String group = replaceMatcher.group(1);
            if(!"".equals(group)){
                Long fieldId = Long.valueOf(group);
                if(fieldId > 0 && contextIdMapping.containsKey(fieldId)){
                    // replaceAll changes every occurrence of that id at once, while the matcher
                    // keeps scanning the original text.
                    content = content.replaceAll("\\["+ String.valueOf(fieldId) +"\\]","["+ String.valueOf(contextIdMapping.get(fieldId)) +"]");
                }
            }
        }
        return content;
    }
}
