/*
 * Saves the per-node email-approval settings of one workflow and records the change in the
 * workflow log. execute loads the tenant's existing non-default rows for the workflow into a map
 * keyed by node id. It sorts each submitted node into an insert list (no existing row) or an
 * update list (existing row reused by id), writes both in batches, then calls the DAO delete for
 * the requested node ids. The pre-write map, both lists and the deleted ids then go to doWriteLog,
 * which resolves node names and builds one log entry with old and new text per node.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.google.gson.Gson;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpEmailApproveCongfigDao;
import com.zalmevel.workflow.engine.pathset.entity.emailapprove.EmailApproveEntity;
import com.zalmevel.workflow.engine.pathset.entity.emailapprove.EmailApproveNodeSetEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 邮件审批
 */
public class SaveEmailApproveNodeSetCmd extends AbstractCommonCommand<Boolean> {


    /**
     * Request payload: workflow id, submitted node settings, shared title, content, PDF and
     * attachment options, and the node ids to delete.
     */
    EmailApproveEntity entity;
    @Autowired
    private WfpEmailApproveCongfigDao wfpEmailApproveCongfigDao;
    /**
     * Used only by getNodeNames to resolve node ids to display names for the log.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * The user is stored in the inherited field and supplies the tenant key and creator id for
     * every write.
     */
    public SaveEmailApproveNodeSetCmd(EmailApproveEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        long workflowId = this.entity.getWorkflowId();
        List<WfpEmailApproveEntity> list = this.wfpEmailApproveCongfigDao.getEmailApproveConfig(workflowId, this.user.getTenantKey());
        // Default rows (isdefault true) are left out, so a node that has only a default row is
        // treated as new. If two non-default rows share a node id, the merge function keeps the
        // later one: rows A then B for node 7 map 7 to B.
        Map<Long, WfpEmailApproveEntity> oldMap = list.stream().filter(item -> !BoolTransUtil.toBool(item.getIsdefault())).collect(Collectors.toMap(WfpEmailApproveEntity::getNodeId, v -> v, (o, n) -> n));


        List<EmailApproveNodeSetEntity> nodesetList = this.entity.getNodesetList();

        // The default configuration is fetched through another command with the same user; its
        // title and content seed new rows.
        WfpEmailApproveEntity defaultEntity = CommandExecutorUtil.execute(new GetEmailApproveConfigDefaultCmd(this.user));


        List<WfpEmailApproveEntity> addList = new ArrayList<>();
        List<WfpEmailApproveEntity> updateList = new ArrayList<>();

        // Each node is routed by whether oldMap holds its id. oldMap is not changed in the loop,
        // so a node id submitted twice with no existing row produces two inserts.
        for (EmailApproveNodeSetEntity nodeEntity : nodesetList) {
            long nodeId = nodeEntity.getId();
            int contentType = nodeEntity.getContentType();
            if (!oldMap.containsKey(nodeId)) {
                WfpEmailApproveEntity newEntity = new WfpEmailApproveEntity();
                // New rows get a generated id, creator and timestamps, deleteType 0, isdefault
                // false and nodeRange 1.
                newEntity.setId(IdGenerator.generate());
                newEntity.setTenantKey(this.user.getTenantKey());
                newEntity.setCreator(this.user.getUserId());
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                newEntity.setDeleteType(0);

                newEntity.setWorkflowId(workflowId);
                newEntity.setNodeId(nodeId);
                newEntity.setContentType(contentType);
                newEntity.setIsdefault(BoolTransUtil.toInt(false));
                newEntity.setNodeRange(1);
                newEntity.setTitle(this.entity.getTitle());
                newEntity.setContent(this.entity.getContent());
                newEntity.setSendPdf(this.entity.getSendPdf());
                newEntity.setPdfContainSign(this.entity.getPdfContainSign());
                newEntity.setSendAttachment(this.entity.getSendAttachment());

                // These assignments come after the request title and content above and replace
                // them, so inserted rows end up with the default configuration's title and
                // content.
                newEntity.setTitle(defaultEntity.getTitle());
                newEntity.setContent(defaultEntity.getContent());
                addList.add(newEntity);
            } else {
                WfpEmailApproveEntity oldEntity = oldMap.get(nodeId);

                // The update object carries only the existing row's id plus the fields being
                // changed; creator and createTime are not set. Unlike inserts, title and content
                // come from the request.
                WfpEmailApproveEntity newEntity = new WfpEmailApproveEntity();
                newEntity.setId(oldEntity.getId());
                newEntity.setTenantKey(this.user.getTenantKey());
                newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

                newEntity.setWorkflowId(workflowId);
                newEntity.setNodeId(nodeId);
                newEntity.setContentType(contentType);
                newEntity.setIsdefault(BoolTransUtil.toInt(false));

                newEntity.setTitle(entity.getTitle());
                newEntity.setContent(entity.getContent());
                newEntity.setSendPdf(entity.getSendPdf());
                newEntity.setPdfContainSign(entity.getPdfContainSign());
                newEntity.setSendAttachment(entity.getSendAttachment());
                updateList.add(newEntity);
            }
        }

        // Empty batches are skipped, so the DAO is never called with an empty list.
        if (addList.size() > 0) {
            this.wfpEmailApproveCongfigDao.batchAdd(addList);
        }

        if (updateList.size() > 0) {
            this.wfpEmailApproveCongfigDao.batchUpdateNodeSetByNodeId(updateList);
        }

        // A null or empty list means no delete call. Deletion runs after the insert and update
        // batches, so a node that is both submitted and listed for deletion is written first and
        // then deleted.
        List<Long> delNodeIds = entity.getDelNodeIds();
        if (null != delNodeIds && delNodeIds.size() > 0) {
            // The current date is passed along with the node ids, workflow id and tenant key.
            this.wfpEmailApproveCongfigDao.deleteNodeSetByNodeIds(DateTimeUtil.getCurrentDate(), delNodeIds, workflowId, this.user.getTenantKey());
        }

        // Logging runs after all writes but compares against oldMap, which was read before them,
        // so the log describes the change from the prior state.
        doWriteLog(workflowId, oldMap, addList, updateList, delNodeIds);
        return true;
    }

    /**
     * Builds one UPDATE-type log entry for the workflow. Both value maps are keyed by node name;
     * the old value is always blank and the new value holds a text describing the update, deletion
     * or addition.
     */
    private void doWriteLog(long workflowId, Map<Long, WfpEmailApproveEntity> oldMap, List<WfpEmailApproveEntity> addList, List<WfpEmailApproveEntity> updateList,List<Long> delNodeIds) {
        // Normalised so that addAll and the deletion loop below do not fail on a null list.
        if (delNodeIds == null) {
            delNodeIds = new ArrayList<>();
        }
        String targetid = workflowId + "";
        String targetName = SystemEnv.getHtmlLabelName(57460L, "节点设置");
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_EMAILAPPROVE);
        logEntity.setTargetId(targetid);
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        Map<String, Object> oldValue = new HashMap<>();
        Map<String, Object> newValue = new HashMap<>();
        // Gathers every affected node id from inserts, updates and deletions so their names can be
        // fetched in one lookup.
        Set<Long> nodeids = new HashSet<>();
        for (WfpEmailApproveEntity entity : addList) {
            nodeids.add(entity.getNodeId());
        }
        for (WfpEmailApproveEntity entity : updateList) {
            nodeids.add(entity.getNodeId());
        }
        nodeids.addAll(delNodeIds);

        Map<Long, String> nodenameMap = getNodeNames(nodeids.stream().collect(Collectors.toList()));
        StringBuffer logstr = null;
        String add = SystemEnv.getHtmlLabelName(1070L, "新增：");
        String del = SystemEnv.getHtmlLabelName(53465L, "删除") +"：";
        String upd = SystemEnv.getHtmlLabelName(1071L, "更新：");
        String update = SystemEnv.getHtmlLabelName(73292L, "改为");
        // Two spaces separate the parts of one log text; the left prefix is empty.
        String linefeedTag = "  ";
        String lineleftTag = "";
        String idShowName = "【" + SystemEnv.getHtmlLabelName(11163L, "主键") + "】:";
        String contentTypeShowName = "【" + SystemEnv.getHtmlLabelName(106349L, "内容类型") + "】:";
        // Updates are logged only when the content type changed. For example, old 0 and new 1
        // yields the id followed by "default reminder content" changed to "custom reminder
        // content".
        for (WfpEmailApproveEntity entity : updateList) {
            WfpEmailApproveEntity oldEntity = oldMap.get(entity.getNodeId());
            // Every update row was built from an oldMap entry, so this skip applies only if the
            // map lacks the node id.
            if(null==oldEntity){
                continue;
            }
            String nodename = DataTransUtil.null2String(nodenameMap.get(oldEntity.getNodeId()));
            logstr = new StringBuffer();
            logstr.append(upd).append(linefeedTag);
            logstr.append(lineleftTag).append(idShowName).append(" ").append(oldEntity.getId()).append(linefeedTag);
            if (entity.getContentType() != oldEntity.getContentType()) {
                logstr.append(lineleftTag).append(contentTypeShowName).append(" ").append("\"").append(getContentTypeStr(oldEntity.getContentType())).append("\" ").append(update).append("\"").append(getContentTypeStr(entity.getContentType())).append("\"") ;
                logstr.append(lineleftTag).append(linefeedTag);
                // Keys are node names, so two nodes with the same resolved name share one entry.
                // The later loop overwrites, and additions, logged last, win over updates and
                // deletions.
                oldValue.put(nodename, "");
                newValue.put(nodename, logstr.toString());
            }

        }

        for (long nodeid : delNodeIds) {
            WfpEmailApproveEntity oldEntity = oldMap.get(nodeid);
            // Deleted ids that had no non-default row before the save produce no log text.
            if(null==oldEntity){
                continue;
            }
            String nodename = DataTransUtil.null2String(nodenameMap.get(oldEntity.getNodeId()));
            logstr = new StringBuffer();
            logstr.append(lineleftTag).append(del).append(linefeedTag);
            logstr.append(lineleftTag).append(idShowName).append(" ").append(oldEntity.getId()).append(linefeedTag);
            logstr.append(lineleftTag).append(contentTypeShowName).append(" ").append("\"").append(getContentTypeStr(oldEntity.getContentType())).append("\" ");
            logstr.append(lineleftTag).append(linefeedTag);
            oldValue.put(nodename, "");
            newValue.put(nodename,  logstr.toString());
        }

        // Every insert is logged, whatever its content type.
        for (WfpEmailApproveEntity entity : addList) {
            String nodename = DataTransUtil.null2String(nodenameMap.get(entity.getNodeId()));
            logstr = new StringBuffer();
            logstr.append(add).append(linefeedTag);
            logstr.append(lineleftTag).append(idShowName).append(" ").append(entity.getId()).append(linefeedTag);
            logstr.append(lineleftTag).append(contentTypeShowName).append(" ").append("\"").append(getContentTypeStr(entity.getContentType())).append("\" ");
            logstr.append(lineleftTag).append(linefeedTag);
            oldValue.put(nodename, "");
            newValue.put(nodename,  logstr.toString());
        }

        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        // writeLog is called even when both maps are empty, for example when nothing changed.
        WfpLogCommonUtil.writeLog(logEntity, user);

    }


    /**
     * Alternative log format keyed by node id as a string, with each value a Gson JSON of node id,
     * name, content type and its label. Deleted nodes get a blank new value and added nodes a
     * blank old value. It requires a non-null delNodeIds, since addAll would throw on null.
     */
    private void doWriteLogTemp(long workflowId, Map<Long, WfpEmailApproveEntity> oldMap, List<WfpEmailApproveEntity> addList, List<WfpEmailApproveEntity> updateList,List<Long> delNodeIds) {
        String targetid = workflowId + "";
        String targetName = SystemEnv.getHtmlLabelName(57460L, "节点设置");
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_EMAILAPPROVE);
        logEntity.setTargetId(targetid);
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        Gson gson = new Gson();
        Map<String, Object> oldValue = new HashMap<>();
        Map<String, Object> newValue = new HashMap<>();
        Set<Long> nodeids = new HashSet<>();
        for (WfpEmailApproveEntity entity : addList) {
            nodeids.add(entity.getNodeId());
        }
        for (WfpEmailApproveEntity entity : updateList) {
            nodeids.add(entity.getNodeId());
        }
        nodeids.addAll(delNodeIds);
        Map<Long, String> nodenameMap = getNodeNames(nodeids.stream().collect(Collectors.toList()));
        for (WfpEmailApproveEntity entity : updateList) {
            WfpEmailApproveEntity oldEntity = oldMap.get(entity.getNodeId());
            if (null == oldEntity) {
                continue;
            }
            EmailApproveNodeSetEntity oldEntityTemp = new EmailApproveNodeSetEntity();
            oldEntityTemp.setId(oldEntity.getNodeId());
            oldEntityTemp.setNodename(DataTransUtil.null2String(nodenameMap.get(oldEntity.getNodeId())));
            oldEntityTemp.setContentType(oldEntity.getContentType());
            oldEntityTemp.setContenTypeStr(getContentTypeStr(entity.getContentType()));
            oldValue.put(oldEntity.getNodeId() + "", gson.toJson(oldEntityTemp));

            EmailApproveNodeSetEntity newEntityTemp = new EmailApproveNodeSetEntity();
            newEntityTemp.setId(entity.getNodeId());
            newEntityTemp.setNodename(DataTransUtil.null2String(nodenameMap.get(entity.getNodeId())));
            newEntityTemp.setContentType(entity.getContentType());
            newEntityTemp.setContenTypeStr(getContentTypeStr(entity.getContentType()));
            newValue.put(oldEntity.getNodeId() + "", gson.toJson(newEntityTemp));

        }

        for (long nodeid : delNodeIds) {
            WfpEmailApproveEntity oldEntity = oldMap.get(nodeid);
            if(null==oldEntity){
                continue;
            }
            EmailApproveNodeSetEntity oldEntityTemp = new EmailApproveNodeSetEntity();
            oldEntityTemp.setId(oldEntity.getNodeId());
            oldEntityTemp.setNodename(DataTransUtil.null2String(nodenameMap.get(oldEntity.getNodeId())));
            oldEntityTemp.setContentType(oldEntity.getContentType());
            oldEntityTemp.setContenTypeStr(getContentTypeStr(entity.getContentType()));
            oldValue.put(oldEntity.getNodeId() + "", gson.toJson(oldEntityTemp));
            newValue.put(oldEntity.getNodeId() + "", "");
        }

        for (WfpEmailApproveEntity entity : addList) {
            oldValue.put(entity.getNodeId() + "", "");
            EmailApproveNodeSetEntity newEntityTemp = new EmailApproveNodeSetEntity();
            newEntityTemp.setId(entity.getNodeId());
            newEntityTemp.setNodename(DataTransUtil.null2String(nodenameMap.get(entity.getNodeId())));
            newEntityTemp.setContentType(entity.getContentType());
            newEntityTemp.setContenTypeStr(getContentTypeStr(entity.getContentType()));
            newValue.put(entity.getNodeId() + "", gson.toJson(newEntityTemp));
        }

        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity, user);

    }


    /**
     * Returns a node-id-to-name map built from the node entities the lookup returns. A null result
     * gives an empty map, and ids the lookup does not return are simply absent.
     */
    private Map<Long, String> getNodeNames(List<Object> nodeids) {
        Map<Long, String> map = new HashMap<>();
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids, this.user);
        if (nodeBaseEntityList != null) {
            for (WfpNodeBaseEntity entity : nodeBaseEntityList) {
                map.put(entity.getId(), entity.getNodeName());
            }
        }
        return map;
    }

    /**
     * Only 0 maps to the default reminder content label; any other value, including negatives,
     * maps to the custom label.
     */
    private String getContentTypeStr(int contentType) {
        if (contentType == 0) {
            return SystemEnv.getHtmlLabelName(93647L, "默认提醒内容");
        }
        return SystemEnv.getHtmlLabelName(93648L, "自定义提醒内容");
    }

    public BizLogContext getLogContext() {
        return null;
    }

    public EmailApproveEntity getEntity() {
        return entity;
    }

}
