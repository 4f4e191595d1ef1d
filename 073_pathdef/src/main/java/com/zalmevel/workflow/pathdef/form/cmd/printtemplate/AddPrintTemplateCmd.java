/*
 * Creates one print-template configuration for a workflow and returns its new id. execute first
 * stamps a generated id, the creation time, the creator and the tenant from the user onto the
 * passed entity. It then stores any selected node ids through MultiDataUtilNew, keeps the returned
 * key as the node relation, and inserts the row via the DAO. Only when the insert affects a row
 * does writeLog record a configuration-log entry naming the template and its nodes. Logging
 * exceptions are caught and logged, so they do not change the returned id.
 */
package com.zalmevel.workflow.pathdef.form.cmd.printtemplate;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.printrelate.WfPrintTemplateLog;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.print.WfcPrintRest;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.form.dao.WfPrintTemplateDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddPrintTemplateCmd extends AbstractCommonCommand<Long> {

    private static final Logger log = LoggerFactory.getLogger(AddPrintTemplateCmd.class);

    /**
     * The entity to insert; execute fills in its id, audit fields and node relation in place, so
     * the caller's object holds those values afterwards and writeLog reads them.
     */
    private WfpPrintTemplate wfpPrintTemplate;

    /**
     * Supplies the creator id and tenant key, and the user id for the remote template lookup and
     * node-name resolution in writeLog.
     */
    private WeaUser user;

    @Resource
    private WfPrintTemplateDao wfPrintTemplateDao;

    @RpcReference(group = "workflow_engine")
    private WfcPrintRest wfcPrintRest;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    public AddPrintTemplateCmd(WfpPrintTemplate wfpPrintTemplate, WeaUser user) {
        this.wfpPrintTemplate = wfpPrintTemplate;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {

        // The id is assigned before the insert so it can be returned without reading it back from
        // the database.
        long id = IdGenerator.generate();
        wfpPrintTemplate.setId(id);
        wfpPrintTemplate.setCreateTime(LocalDateTime.now());
        wfpPrintTemplate.setCreator(user.getUserId());
        wfpPrintTemplate.setTenantKey(user.getTenantKey());

        List<String> nodeIds = wfpPrintTemplate.getNodeIds();
        // Node ids arrive as strings, and any non-numeric entry throws NumberFormatException
        // before anything is stored. Without node ids, the node relation stays as the caller set
        // it.
        if (nodeIds != null && nodeIds.size() > 0) {
            List<Long> nodeIdList = nodeIds.stream().map(Long::parseLong).collect(Collectors.toList());
            // Stores the whole node id list as one multi-data record and returns a key; the
            // template row keeps only this key, and GetTemplateRelateListCmd reads the ids back
            // under the same scene.
            long key =
                    MultiDataUtilNew.addData(wfpPrintTemplate.getWorkflowId(), nodeIdList,
                            MultiDataSceneEnum.WFP_PRINTSET_NODE_REFERENCE, user);
            wfpPrintTemplate.setNodeRelate(key);
        }

        int row = wfPrintTemplateDao.addPrintTemplate(wfpPrintTemplate);
        // 打印配置日志
        if (row > 0) {
            writeLog(wfpPrintTemplate);
        }

        // Zero affected rows gives -1; otherwise the generated id is returned, e.g. row 1 returns
        // id.
        return row == 0 ? -1L : id;
    }

    /**
     * The entry's target is the workflow id and its name is the template name fetched over RPC.
     * The old value is a fixed all-nodes label, and the new value lists the node names, each
     * followed by ";", e.g. "Start;Approve;". Any exception, including a null map from the remote
     * call, is logged with the entity as JSON and swallowed.
     */
    public void writeLog(WfpPrintTemplate entity) {
        if (entity != null) {
            try {
                WfpLogEntity logEntity = new WfpLogEntity();
                logEntity.setTargetId(entity.getWorkflowId() + "");
                logEntity.setOperateType(WfLogOperateType.UPDATE);
                logEntity.setSmallType(WfpLogSmallType.WFP_PRINT_TEMPLATE_CONFIG);
                Map<String, Object> templateInfo = wfcPrintRest.getTemplateById(entity.getTemplateId(), user.getUserId());
                // A result without "templateName" leaves the target name unset, and the entry is
                // still written.
                if (templateInfo.containsKey("templateName")) {
                    String templateName = (String) templateInfo.get("templateName");
                    logEntity.setTargetName(templateName);
                }
                //读取节点id转换
                List<String> newNodeIdList = Convert.toList(String.class, entity.getNodeIds());
                List<Object> nodeIds = newNodeIdList.stream().map(i -> {
                    return i;
                }).collect(Collectors.toList());
                List<WfpNodeBaseEntity> nodeInfoList = comInfoUtil.getWfpNodeBaseComInfoList(nodeIds, user);
                // When no node resolves, no log entry is written at all.
                if (!nodeInfoList.isEmpty()) {
                    StringBuilder builder = new StringBuilder("");
                    for (WfpNodeBaseEntity node : nodeInfoList) {
                        builder.append(node.getNodeName()).append(";");
                    }
                    String nodeStr = builder.toString();
                    WfPrintTemplateLog templateLog = new WfPrintTemplateLog(nodeStr);
                    //意见签字在打印plus
                    boolean signConfigReadNode = Convert.toBool(wfpPrintTemplate.getSignConfigReadNode(), true);
                    templateLog.setSignConfigReadNode(signConfigReadNode ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
                    //输出更改
                    logEntity.setOldValues(new WfPrintTemplateLog(SystemEnv.getHtmlLabelName(56325L, "全部节点")));
                    logEntity.setNewValues(templateLog);
                    WfpLogCommonUtil.writeLog(logEntity);
                }

            } catch (Exception e) {
                log.error("xyz==print template write log err. params:{}", JSON.toJSONString(entity), e);
            }
        }
    }
}
