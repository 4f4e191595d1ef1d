/*
 * Saves the draft opinion widget settings of one workflow widget and writes an audit log of the
 * change. execute checks the ids, loads any stored row for the workflow and widget, and normalizes
 * the request into an entity. It then stores the finish operators and the three node ranges under
 * generated multi keys, and inserts or updates the row. In design mode it also records the
 * widget's layout link and its form relation with title. The row from before the save and the
 * saved entity are both turned into log entities with readable labels and passed to one log
 * writer; clientIp, param and the inherited user are the state these steps share.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateFormEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateFormDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateLayoutDao;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionWidgetLogEntity;
import com.zalmevel.workflow.engine.pathset.util.WfpDraftOpinionUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Returns true on every path, including the skipped saves, so callers cannot tell from the result
 * whether anything was written.
 */
public class SaveDraftOpinionWidgetConfigCmd extends AbstractCommonCommand<Boolean> {

    private final static Logger logger = LoggerFactory.getLogger(SaveDraftOpinionWidgetConfigCmd.class);

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Autowired
    private WfpDraftOpinionWidgetDao wfpDraftOpinionWidgetDao;

    @Autowired
    private WfpWidgetRelateLayoutDao wfpWidgetRelateLayoutDao;

    @Autowired
    private WfpWidgetRelateFormDao wfpWidgetRelateFormDao;

    @Autowired
    private FormRelateUtil formRelateUtil;

    @Autowired
    private WfpDraftOpinionUtil wfpDraftOpinionUtil;

    /**
     * Set only when the request's other params contain clientIp; otherwise it stays null, and the
     * log writer turns it into a string with null2String.
     */
    private String clientIp;

    private WfpDraftOpinionWidgetParamEntity param;

    /**
     * param and user must be set before execute runs; user is the inherited field whose tenant key
     * scopes every lookup and write below.
     */
    public SaveDraftOpinionWidgetConfigCmd(WfpDraftOpinionWidgetParamEntity param, WeaUser weaUser) {
        this.param = param;
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // workflowid或widgetId无效时记录错误并跳过保存
        if (param.getWorkflowid() <= 0 || param.getWidgetId() <= 0) {
            logger.error("SaveDraftOpinionWidgetConfigCmd=workflowid异常，跳过保存" + param.getWorkflowid() + ",widgetId:"
                         + param.getWidgetId());
            // Returning true here treats an invalid id as a finished save; nothing is inserted and
            // no log is written.
            return true;
        }
        WfpDraftOpinionWidgetEntity entity = new WfpDraftOpinionWidgetEntity();
        // Copies every same-named property from the request into the entity, so later steps only
        // adjust the fields that need rules applied.
        BeanUtils.copyProperties(param, entity);
        // 记录操作人ip，用于日志
        if (param.getOtherParam() != null && param.getOtherParam().containsKey("clientIp")) {
            clientIp = DataTransUtil.null2String(param.getOtherParam().getOrDefault("clientIp", ""));
        }

        // Reset after the copy so that an id arriving in the request never decides insert versus
        // update; only the stored row can.
        entity.setId(0); // 先置0，已有数据时再取数据库中的id

        // 根据workflowid和widgetid查询是否已有数据
        WfpDraftOpinionWidgetEntity dbEntity = null;
        List<WfpDraftOpinionWidgetEntity> list =
                wfpDraftOpinionWidgetDao.getByWfidAndWidgetId(param.getWorkflowid(), param.getWidgetId(), user.getTenantKey());
        // When more than one row matches, the first one returned is used both as the stored state
        // and as the old values in the log.
        if (null != list && list.size() > 0) {
            dbEntity = list.get(0);
            entity.setId(dbEntity.getId()); // 设置为dbEntity的id
        }

        // 设计器中未选择意见输出类型时不保存
        if (param.isDesign() && param.getOpinionType() < 0) {
            logger.error("SaveDraftOpinionWidgetConfigCmd" + " isDesign:{}" + ",Workflowid:{}" + ",WidgetId:{}"
                         + ",OpinionType:{}", param.isDesign(), param.getWorkflowid(), param.getWidgetId(), param.getOpinionType());
            // This check runs after the lookup but before any multi key or row is written, so an
            // unset opinion type in design mode leaves stored data untouched.
            return true;
        }

        // 会签类型为0或1时取部门设置，否则取分部设置
        boolean isType4Hz = entity.getConterSignType() == 0 || entity.getConterSignType() == 1;
        // Example: conterSignType 1 takes typeBfSignDepart, while 2 takes typeBfSignSubcom; the
        // other value from the request is dropped.
        entity.setTypeBfSign(isType4Hz ? param.getTypeBfSignDepart() : param.getTypeBfSignSubcom());

        // 意见输出类型不为1时，关闭复制清除和生成记录
        if (entity.getOpinionType() != 1) {
            // Any other opinion type forces both flags to 0, whatever the request sent.
            entity.setEnableCopyClear(0);
            entity.setEnableGenerateRecord(0);
        }

        // 完结操作者：有数据且尚无key时生成多维组织的key
        List<Map<String, Object>> finishOperator =
                param.getFinishOperator() == null ? new ArrayList<>() : param.getFinishOperator();
        // A key is only generated when operators were sent and the entity has none; a key copied
        // from the request is kept, so repeated saves reuse one key.
        if (finishOperator.size() > 0 && entity.getFinishOperatorMultikey() <= 0) {
            entity.setFinishOperatorMultikey(IdGenerator.generate());
        }
        // Runs whenever a key exists, even when finishOperator is empty, so a stored key is given
        // the current selection, which may be an empty list.
        if (entity.getFinishOperatorMultikey() > 0) {
            multiOrgUtil.updateData(entity.getFinishOperatorMultikey(), finishOperator,
                    MultiOrgSceneEnum.WFP_ADVANCED_DRAFTOPINION_FINISH_OPERATOR, user);
        }

        // 完结节点：转换为节点id列表，有数据且尚无key时生成多节点的key
        List<Long> finishNode = new ArrayList<>();
        if (null != param.getFinishNode() && param.getFinishNode().size() > 0) {
            // Each selected item's id is converted to a long and ids of 0 are dropped; for
            // example, items with ids 12, 0 and 15 give [12, 15]. If every id drops out, no new
            // key is generated.
            finishNode = param.getFinishNode().stream().map(item -> DataTransUtil.getLongValue(item.get("id")))
                    .filter(item -> item != 0).collect(Collectors.toList());
            if (finishNode.size() > 0 && entity.getFinishNodeMultikey() <= 0) {
                entity.setFinishNodeMultikey(IdGenerator.generate());
            }
        }

        // As with the operators, an existing key receives the node list even when that list is
        // empty.
        if (entity.getFinishNodeMultikey() > 0) { // 保存多节点
            MultiDataUtilNew.addData(entity.getWorkflowid(), entity.getFinishNodeMultikey(), finishNode,
                    MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_FINISH_NODE, user);
        }

        // 复制清除节点范围
        List<Long> copyClearNode = new ArrayList<>();
        // Same conversion and key rule as for the finish nodes, stored under the copy-clear scene.
        if (null != param.getCopyClearNode() && param.getCopyClearNode().size() > 0) {
            copyClearNode = param.getCopyClearNode().stream().map(item -> DataTransUtil.getLongValue(item.get("id")))
                    .filter(item -> item != 0).collect(Collectors.toList());
            if (copyClearNode.size() > 0 && entity.getCopyClearNodeMultikey() <= 0) {
                entity.setCopyClearNodeMultikey(IdGenerator.generate());
            }
        }
        if (entity.getCopyClearNodeMultikey() > 0) { // 保存多节点
            MultiDataUtilNew.addData(entity.getWorkflowid(), entity.getCopyClearNodeMultikey(), copyClearNode,
                    MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_COPYCLEAR_NODE, user);
        }

        // 代理记录节点范围
        List<Long> agentRecordNode = new ArrayList<>();
        // Same conversion and key rule again, stored under the agent record scene.
        if (null != param.getAgentRecordNode() && param.getAgentRecordNode().size() > 0) {
            agentRecordNode = param.getAgentRecordNode().stream().map(item -> DataTransUtil.getLongValue(item.get("id")))
                    .filter(item -> item != 0).collect(Collectors.toList());
            if (agentRecordNode.size() > 0 && entity.getAgentRecordNodeMultikey() <= 0) {
                entity.setAgentRecordNodeMultikey(IdGenerator.generate());
            }
        }
        if (entity.getAgentRecordNodeMultikey() > 0) { // 保存多节点
            MultiDataUtilNew.addData(entity.getWorkflowid(), entity.getAgentRecordNodeMultikey(), agentRecordNode,
                    MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_AGENTRECORD_NODE, user);
        }

        // An id of 0 here means no stored row was found, so a new id, tenant, creator and create
        // time are set and the row is inserted; otherwise only tenant, update time and delete flag
        // are set before the update.
        if (entity.getId() <= 0) {
            entity.setId(IdGenerator.generate());
            entity.setTenantKey(user.getTenantKey());
            entity.setCreator(user.getUserId());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);
            wfpDraftOpinionWidgetDao.insert(entity);
        } else {
            entity.setTenantKey(user.getTenantKey());
            entity.setUpdateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);
            wfpDraftOpinionWidgetDao.update(entity);
        }

        // Layout and form relations are written only when saving from the designer.
        if (param.isDesign()) {
            // 插入 关联组件和布局的关系
            WfpWidgetRelateLayoutEntity relateLayoutEntity =
                    wfpWidgetRelateLayoutDao.getByLayoutAndWidgetId(param.getLayoutId(), entity.getWidgetId(), user.getTenantKey());
            // An existing link for this layout and widget is left as it is.
            if (null == relateLayoutEntity) {// 新增
                relateLayoutEntity = new WfpWidgetRelateLayoutEntity();
                relateLayoutEntity.setId(IdGenerator.generate());
                relateLayoutEntity.setTenantKey(user.getTenantKey());
                relateLayoutEntity.setCreator(user.getUserId());
                relateLayoutEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                relateLayoutEntity.setDeleteType(0);
                relateLayoutEntity.setWorkflowid(entity.getWorkflowid());
                relateLayoutEntity.setWidgetId(entity.getWidgetId());
                relateLayoutEntity.setLayoutId(param.getLayoutId());
                wfpWidgetRelateLayoutDao.insert(relateLayoutEntity);
            }

            // 同步 关联组件配置
            // 保存自定义标题
            WfpWidgetRelateFormEntity relateFormEntity = wfpWidgetRelateFormDao.getByWidgetId(entity.getWidgetId(), user.getTenantKey());
            if (null == relateFormEntity) {
                long formId = param.getFormId();
                // 未传入formId时取流程关联的第一个表单
                if (formId <= 0) {
                    // This lookup uses OrgUtil.getCurrentUser() rather than the command's user; if
                    // no related form is found, formId keeps the value from the request.
                    WfpRelateFormEntity wfpRelateFormEntity = formRelateUtil.getFirstRelateForm(entity.getWorkflowid(), OrgUtil.getCurrentUser());
                    if (wfpRelateFormEntity != null) {
                        formId = wfpRelateFormEntity.getRelateKey();
                    }
                }
                // 新增
                relateFormEntity = new WfpWidgetRelateFormEntity();
                relateFormEntity.setId(entity.getWidgetId());
                relateFormEntity.setTenantKey(user.getTenantKey());
                relateFormEntity.setCreator(user.getUserId());
                relateFormEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                relateFormEntity.setDeleteType(0);
                relateFormEntity
                        .setTitle(param.isDesign() ? param.getTitle() : SystemEnv.getHtmlLabelName(174241, "拟签意见"));
                relateFormEntity.setWidgetType(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey());
                relateFormEntity.setFormId(formId);
                wfpWidgetRelateFormDao.insert(relateFormEntity);
            } else {
                // On an existing relation only tenant, update time, delete flag and title change;
                // the stored form id is kept.
                relateFormEntity.setTenantKey(user.getTenantKey());
                relateFormEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                relateFormEntity.setDeleteType(0);
                relateFormEntity.setTitle(param.getTitle());
                wfpWidgetRelateFormDao.update(relateFormEntity);
            }
        }
        // 记录日志
        doWriteLog(dbEntity, entity);
        return true;

    }

    /**
     * 做日志对比数据转换
     * 
     * @param oldEntity
     * @param newEntity
     */
    private void doWriteLog(WfpDraftOpinionWidgetEntity oldEntity, WfpDraftOpinionWidgetEntity newEntity) {
        DraftOpinionWidgetLogEntity oldLog = null;
        if (null != oldEntity) {
            oldLog = new DraftOpinionWidgetLogEntity();
            BeanUtils.copyProperties(oldEntity, oldLog);
            oldLog.setTypeBfSignLog(wfpDraftOpinionUtil.getTypeBfSignLabel(oldLog.getConterSignType(), oldLog.getTypeBfSign()));
            oldLog.setFinishNodeLog(wfpDraftOpinionUtil.getNodeName(oldLog.getFinishNodeMultikey(),
                    MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_FINISH_NODE, user));
            oldLog.setCopyClearNodeLog(wfpDraftOpinionUtil.getNodeName(oldLog.getCopyClearNodeMultikey(),
                    MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_COPYCLEAR_NODE, user));
            oldLog.setAgentRecordNodeLog(wfpDraftOpinionUtil.getNodeName(oldLog.getAgentRecordNodeMultikey(),
                    MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_AGENTRECORD_NODE, user));
            oldLog.setFinishOperatorLog(getMultiOrg(oldLog.getFinishOperatorMultikey()));
        }
        DraftOpinionWidgetLogEntity newLog = new DraftOpinionWidgetLogEntity();
        BeanUtils.copyProperties(newEntity, newLog);
        newLog.setTypeBfSignLog(wfpDraftOpinionUtil.getTypeBfSignLabel(newLog.getConterSignType(), newLog.getTypeBfSign()));
        newLog.setFinishNodeLog(wfpDraftOpinionUtil.getNodeName(newLog.getFinishNodeMultikey(),
                MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_FINISH_NODE, user));
        newLog.setCopyClearNodeLog(wfpDraftOpinionUtil.getNodeName(newLog.getCopyClearNodeMultikey(),
                MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_COPYCLEAR_NODE, user));
        newLog.setAgentRecordNodeLog(wfpDraftOpinionUtil.getNodeName(newLog.getAgentRecordNodeMultikey(),
                MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_AGENTRECORD_NODE, user));
        newLog.setFinishOperatorLog(getMultiOrg(newLog.getFinishOperatorMultikey()));
        // Both arguments are typed DraftOpinionWidgetLogEntity, so this call resolves to the
        // writer overload rather than back to this method, even when oldLog is null.
        doWriteLog(oldLog, newLog);
    }

    /**
     * Turns a multi-org key into a comma-joined list of names; a key of 0 or less, or a null
     * result, gives an empty string. For example, names A and B give A,B.
     */
    private String getMultiOrg(long key) {
        List<BrowserDataDto> finishOperatorBrowser = new ArrayList<>();
        if (key > 0) {
            finishOperatorBrowser = multiOrgUtil.getData(key, user);
        }
        return null == finishOperatorBrowser ? "" :
                finishOperatorBrowser.stream().map(data -> data.getName()).collect(Collectors.joining(","));
    }

    /**
     * 记录日志
     */
    private void doWriteLog(DraftOpinionWidgetLogEntity oldEntity, DraftOpinionWidgetLogEntity newEntity) {
        // Fills one log record targeting the workflow, named by the request title, and writes it
        // with the command's user.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_DRAFT_OPINION_WIDGET);
        logEntity.setTargetId(param.getWorkflowid() + "");
        logEntity.setTargetName(param.getTitle());
        logEntity.setClientIp(DataTransUtil.null2String(clientIp));
        // UPDATE is the default and is replaced by ADD when there was no stored row, in which case
        // the old values are null.
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        if (null == oldEntity) { // 记录新增日志
            logEntity.setOperateType(WfLogOperateType.ADD);
        }

        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns null; the audit record is written directly through the log writer instead.
        return null;
    }
}
