/*
 * Copies the draft-opinion widgets of one workflow into another workflow. The custom parameters of
 * the copy request choose one of two passes. The copy-all pass runs when the key copyAllWidget is
 * present: it inserts new widget rows for the target workflow, duplicates their node, operator and
 * operator-group settings and their form links, and returns the old-to-new widget id map under
 * otherParam. The layout pass needs that map back in customParam as widgetIdMapping, along with a
 * layout id and its new counterpart, and then duplicates the widget-to-layout links. Every new row
 * gets the current user's tenant key, that user as creator, the current time, deleteType 0 and a
 * null update time.
 */
package com.zalmevel.workflow.pathdef.path.cmd.draftopinion;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateFormEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateFormDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateLayoutDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoSaveOrUpdateNodeOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Title: CopyDraftOpinionWidgetCmd
 * @Description: 批量复制流程高级设置-拟稿意见
 */
public class CopyDraftOpinionWidgetCmd  extends AbstractCommonCommand<WfComponentCopyResultDto> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private MultiOrgUtil multiOrgUtil;
    @Autowired
    private WfpDraftOpinionWidgetDao wfpDraftOpinionWidgetDao;
    @Autowired
    private WfpWidgetRelateLayoutDao wfpWidgetRelateLayoutDao;
    @Autowired
    private WfpWidgetRelateFormDao wfpWidgetRelateFormDao;

    /**
     * Copy request given at construction; execute reads its custom parameters, new form id, layout
     * id and layout id map.
     */
    private WfComponentCopyDto wfComponentCopyDto;

    /**
     * The user goes into the inherited user field; its tenant key scopes every query and insert
     * here, and its id is stamped as creator on every new row.
     */
    public CopyDraftOpinionWidgetCmd(WfComponentCopyDto wfComponentCopyDto, WeaUser weaUser) {
        this.wfComponentCopyDto = wfComponentCopyDto;
        this.user = weaUser;
    }

    /**
     * Any exception from either pass is logged and reported as a result with success false instead
     * of being thrown, and missing ids also end in success false.
     */
    @Override
    public WfComponentCopyResultDto execute(CommandContext commandContext) {
        WfComponentCopyResultDto wfComponentCopyResultDto = new WfComponentCopyResultDto();
        try {
            // widgetIdMapping，key:旧的意见组件Id，value:新的意见组件Id
            Map<Long, Long> widgetIdMapping = new HashMap<>();
            // Workflow ids arrive in customParam rather than as typed fields; both passes reject a
            // value of zero or below.
            long oldWorkflowId = DataTransUtil.getLongValue(wfComponentCopyDto.getCustomParam().get("oldWorkflowId"));
            long newWorkflowId = DataTransUtil.getLongValue(wfComponentCopyDto.getCustomParam().get("newWorkflowId"));
            long newFormId = wfComponentCopyDto.getNewFormId();
            // saveType stays null when the key is absent, and copyWidget treats null like COPY; a
            // present value must match an enum constant name, or valueOf throws and the outer
            // catch reports failure.
            SaveTypeEnum saveType = null;
            if(wfComponentCopyDto.getCustomParam().containsKey("saveType")) {
                saveType = SaveTypeEnum.valueOf(DataTransUtil.null2String(wfComponentCopyDto.getCustomParam().get("saveType")));
            }

            boolean copyAllWidget = false;
            // Only the presence of copyAllWidget matters: its value is never read, so even a false
            // value selects the copy-all pass.
            if(wfComponentCopyDto.getCustomParam().containsKey("copyAllWidget")){
                copyAllWidget = true;
            }
            if(copyAllWidget){
                // 新老节点id映射
                Map<Long, Long> nodeIdMapping = (Map<Long, Long>) wfComponentCopyDto.getCustomParam().getOrDefault("nodeIdMapping", new HashMap<>());
                // 新老表单id映射
                Map<Long, Long> formIdMapping = (Map<Long, Long>) wfComponentCopyDto.getCustomParam().getOrDefault("formIdMapping", new HashMap<>());
                // 只复制拟稿意见关联表单
                boolean onlyCopyForm = (Boolean) wfComponentCopyDto.getCustomParam().getOrDefault("onlyCopyForm", false);
                logger.info("oldWorkflowId:{},newWorkflowId:{},newFormId:{},nodeIdMapping:{},formIdMapping:{},customParam:{}",
                        oldWorkflowId,newWorkflowId,newFormId,nodeIdMapping,formIdMapping,wfComponentCopyDto.getCustomParam());
                // The copy-all pass needs only the two workflow ids; the node and form mappings
                // may be empty.
                if (oldWorkflowId <= 0 || newWorkflowId <= 0) {
                    logger.error("必要参数有空值");
                    wfComponentCopyResultDto.setSuccess(false);
                    return wfComponentCopyResultDto;
                }
                // copyWidget fills widgetIdMapping as it inserts. The map is returned even when
                // copyWidget reports false, and in that case it is empty, because nothing was
                // inserted.
                boolean success = copyWidget(oldWorkflowId, newWorkflowId, formIdMapping, wfComponentCopyDto.getNewFormId(),nodeIdMapping, widgetIdMapping,saveType,onlyCopyForm);
                Map<String, Object> otherParam = new HashMap<>();
                otherParam.put("widgetIdMapping", widgetIdMapping);
                wfComponentCopyResultDto.setOtherParam(otherParam);
                wfComponentCopyResultDto.setSuccess(success);
                return wfComponentCopyResultDto;
            }

            // Layout pass: the new layout id is looked up in getLayoutMultipleIds under the old id
            // turned into a string, so old layout 12 is looked up under the key "12".
            long oldLayoutId = wfComponentCopyDto.getLayoutId();
            long newLayoutId = DataTransUtil.getLongValue(wfComponentCopyDto.getLayoutMultipleIds().get(oldLayoutId+""));
            // This map must come from an earlier copy-all pass; an empty map fails the check
            // below, since no layout link could be remapped without it.
            widgetIdMapping = (Map<Long, Long>)wfComponentCopyDto.getCustomParam().getOrDefault("widgetIdMapping", new HashMap<>());
            logger.info("oldWorkflowId:{},newWorkflowId:{},newFormId:{},oldLayoutId:{},newLayoutId:{},widgetIdMapping:{},customParam:{}",
                    oldWorkflowId,newWorkflowId,newFormId,oldLayoutId,newLayoutId,widgetIdMapping,wfComponentCopyDto.getCustomParam());
            if (oldWorkflowId <= 0 || newWorkflowId <= 0 || oldLayoutId <= 0 || newLayoutId <= 0 || widgetIdMapping.size() == 0) {
                logger.error("必要参数有空值");
                wfComponentCopyResultDto.setSuccess(false);
                return wfComponentCopyResultDto;
            }
            // Success is reported even when no layout link exists or every link is skipped for
            // lacking a mapped widget.
            copyWidgetRelateLayout(oldWorkflowId, newWorkflowId, oldLayoutId, newLayoutId, widgetIdMapping);
            wfComponentCopyResultDto.setSuccess(true);
            return wfComponentCopyResultDto;
        } catch (Exception e) {
            logger.error(e.getMessage(), e.fillInStackTrace());
            wfComponentCopyResultDto.setSuccess(false);
            return wfComponentCopyResultDto;
        }
    }
    /**
     * 功能描述: 复制拟稿意见组件
     */
    private boolean copyWidget(long oldWorkflowId, long newWorkflowId, Map<Long, Long> formIdMapping, long newFormId, Map<Long, Long> nodeIdMapping, Map<Long, Long> widgetIdMapping,SaveTypeEnum saveType,boolean onlyCopyForm) {
        // 新流程已有拟稿意见时不再复制
        long widgetCount = this.wfpDraftOpinionWidgetDao.getCountByWfId(newWorkflowId, this.user.getTenantKey());
        // This guard is the only path to a false result, and execute reports that false result as
        // success false.
        if (widgetCount <= 0) {
            // isCopy is true when saveType is absent or COPY. Any other save type keeps the old
            // widget ids in the target workflow and skips copying form links below.
            boolean isCopy = null == saveType || SaveTypeEnum.COPY == saveType;
            List<WfpDraftOpinionWidgetEntity> widgets = this.wfpDraftOpinionWidgetDao.getByWfId(oldWorkflowId, this.user.getTenantKey());
            if (null != widgets) {
                for (WfpDraftOpinionWidgetEntity widgetEntity : widgets) {
                    long oldWidgetId = widgetEntity.getWidgetId();
                    // The widget id is the business key that form and layout links refer to; it is
                    // separate from the row id generated for every insert.
                    long newWidgetId = oldWidgetId;
                    if (isCopy) {
                        newWidgetId = IdGenerator.generate();
                    }
                    WfpDraftOpinionWidgetEntity newWidget = new WfpDraftOpinionWidgetEntity();
                    // 不复制高级设置其他配置
                    if(!onlyCopyForm){
                        BeanUtils.copyProperties(widgetEntity, newWidget);
                        long finishNodeMultikey = 0;
                        long finishOperatorMultikey = 0;
                        //高级设置-复制时清除下一节点
                        long copyClearNodeMultikey = 0;
                        long agentRecordNodeMultikey = 0;
                        // 高级设置-复制时清除操作者
                        long copyClearOpGroupid = -1;
                        //高级设置-代录入操作者
                        long agentRecordOpGroupid = -1;
                        // Each multikey is copied only when it is positive; otherwise the new
                        // widget gets 0. Node-based keys are remapped through nodeIdMapping, while
                        // the operator key is copied without a node map.
                        if (widgetEntity.getFinishNodeMultikey() > 0) {
                            finishNodeMultikey = MultiDataUtilNew.copyData(widgetEntity.getFinishNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_FINISH_NODE, this.user, nodeIdMapping);
                        }
                        if (widgetEntity.getFinishOperatorMultikey() > 0) {
                            finishOperatorMultikey = multiOrgUtil.copyData(widgetEntity.getFinishOperatorMultikey(), this.user);
                        }
                        if(widgetEntity.getCopyClearNodeMultikey() > 0){
                            copyClearNodeMultikey = MultiDataUtilNew.copyData(widgetEntity.getCopyClearNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_COPYCLEAR_NODE, this.user, nodeIdMapping);
                        }

                        if(widgetEntity.getAgentRecordNodeMultikey() > 0){
                            agentRecordNodeMultikey = MultiDataUtilNew.copyData(widgetEntity.getAgentRecordNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_AGENTRECORD_NODE, this.user, nodeIdMapping);
                        }
                        // Operator groups default to -1 when the source has none. copyOperateGroup
                        // returns 0 when the source group has no rows, so in that case the new
                        // widget holds 0 rather than -1.
                        if(widgetEntity.getCopyClearOpGroupid() > 0){
                            copyClearOpGroupid = this.copyOperateGroup(newWorkflowId,widgetEntity.getCopyClearOpGroupid(),OperatorSourceType.COPY_CLEARLY_OPERATOR);
                            logger.info("oldCopyClearOpGroupid:{},newCopyClearOpGroupid:{}",widgetEntity.getCopyClearOpGroupid(),copyClearOpGroupid);
                        }

                        if(widgetEntity.getAgentRecordOpGroupid() > 0){
                            agentRecordOpGroupid = this.copyOperateGroup(newWorkflowId,widgetEntity.getAgentRecordOpGroupid(),OperatorSourceType.VICARIOUS_RECORDING_OPERATOR);
                            logger.info("oldAgentRecordOpGroupid:{},newAgentRecordOpGroupid:{}",widgetEntity.getAgentRecordOpGroupid(),agentRecordOpGroupid);
                        }
                        newWidget.setFinishNodeMultikey(finishNodeMultikey);
                        newWidget.setFinishOperatorMultikey(finishOperatorMultikey);
                        newWidget.setCopyClearNodeMultikey(copyClearNodeMultikey);
                        newWidget.setAgentRecordNodeMultikey(agentRecordNodeMultikey);
                        newWidget.setCopyClearOpGroupid(copyClearOpGroupid);
                        newWidget.setAgentRecordOpGroupid(agentRecordOpGroupid);
                    }
                    // Overrides the copied row-level fields with a fresh primary key, the target
                    // workflow, the chosen widget id and new audit fields, so the copy becomes a
                    // new live row for the current tenant.
                    newWidget.setId(IdGenerator.generate());
                    newWidget.setTenantKey(this.user.getTenantKey());
                    newWidget.setCreator(this.user.getUserId());
                    newWidget.setCreateTime(DateTimeUtil.getCurrentDate());
                    newWidget.setUpdateTime(null);
                    newWidget.setDeleteType(0);
                    newWidget.setWorkflowid(newWorkflowId);
                    newWidget.setWidgetId(newWidgetId);
                    newWidget.setTitle(widgetEntity.getTitle());

                    this.wfpDraftOpinionWidgetDao.insert(newWidget);
                    // Recorded only after the insert succeeds; when isCopy is false the key and
                    // the value are equal.
                    widgetIdMapping.put(oldWidgetId, newWidgetId); // 旧拟稿意见和新拟稿意见映射
                }
            }

            // Non-copy saves, and a source workflow without widgets, end here as success; form
            // links are copied only when widget ids have changed.
            if (!isCopy || null == widgetIdMapping || !(widgetIdMapping.size() > 0)) {
                return true;
            }
            List<Long> oldWidgetIds = widgetIdMapping.keySet().stream().collect(Collectors.toList());
            // 拟稿意见关联表单数据表
            List<WfpWidgetRelateFormEntity> oldFormWidgets = wfpWidgetRelateFormDao.getByWidgetIds(oldWidgetIds, this.user.getTenantKey());
            if (null == oldFormWidgets) {
                return true;
            }
            for (WfpWidgetRelateFormEntity formEntity : oldFormWidgets) {
                // In the form link table the id column holds the widget id. It is matched against
                // the widget map and replaced by the new widget id, rather than given a generated
                // key.
                long oldWidgetId = formEntity.getId();
                long newWidgetId = widgetIdMapping.getOrDefault(oldWidgetId, 0l);  // 新表单关联拟稿意见
                if (newWidgetId <= 0) {
                    logger.info("relateForm widgetId无新老映射关系,widgetid:{},newWidgetId:{}", oldWidgetId, newWidgetId);
                    continue;
                }
                WfpWidgetRelateFormEntity newFormEntity = new WfpWidgetRelateFormEntity();
                BeanUtils.copyProperties(formEntity, newFormEntity);
                newFormEntity.setId(newWidgetId); // 关联的拟稿意见组件id
                newFormEntity.setTenantKey(this.user.getTenantKey());
                newFormEntity.setCreator(this.user.getUserId());
                newFormEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newFormEntity.setUpdateTime(null);
                newFormEntity.setDeleteType(0);
                // An explicit newFormId wins. The old form id is mapped only when newFormId is
                // zero or below and formIdMapping is not empty. For example, with newFormId 0,
                // formIdMapping {55=77} and a link on form 55, the new link points at form 77;
                // with newFormId 300 it points at 300, whatever the map holds.
                long targetFormId = newFormId;
                if (formIdMapping.size() > 0 && targetFormId <= 0) {
                    // 有表单映射且没有传入的新表单，旧表单变新表单
                    targetFormId = formIdMapping.getOrDefault(formEntity.getFormId(), 0L);
                }

                // Links whose form cannot be resolved are skipped, not failed, and the method
                // still returns true.
                if (targetFormId <= 0) {
                    logger.info("relateForm formId无新老映射关系,oldFormId:{},newFormId:{}", formEntity.getFormId(), targetFormId);
                    continue;
                }
                newFormEntity.setFormId(targetFormId);
                this.wfpWidgetRelateFormDao.insert(newFormEntity);
            }
            return true;
        }

        return false;
    }

    /**
     * 功能描述: 复制标题和拟稿意见关系
     */
    private void copyWidgetRelateLayout(long oldWorkflowId, long newWorkflowId, long oldLayoutId, long newLayoutId, Map<Long, Long> widgetIdMapping) {
        // Reads the links of the old workflow's given layout. Each one is reinserted under the new
        // workflow, the new layout and the mapped widget id, with a fresh row id.
        List<WfpWidgetRelateLayoutEntity> oldLayoutWidgets = wfpWidgetRelateLayoutDao.getByWfidAndLayoutId(oldWorkflowId, oldLayoutId, this.user.getTenantKey());
        if (null != oldLayoutWidgets) {
            for (WfpWidgetRelateLayoutEntity layoutEntity : oldLayoutWidgets) {
                long oldWidgetId = layoutEntity.getWidgetId();
                long newWidgetId = widgetIdMapping.getOrDefault(oldWidgetId, 0l);  // 新拟稿意见和新布局的关联关系
                // A link to a widget missing from the map, such as one the copy-all pass did not
                // create, is skipped and logged.
                if (newWidgetId <= 0) {
                    logger.info("relateLayout widgetId无新老映射关系,widgetid:{},newWidgetId:{}", oldWidgetId, newWidgetId);
                    continue;
                }
                WfpWidgetRelateLayoutEntity newLayoutEntity = new WfpWidgetRelateLayoutEntity();
                BeanUtils.copyProperties(layoutEntity, newLayoutEntity);
                newLayoutEntity.setId(IdGenerator.generate());
                newLayoutEntity.setTenantKey(this.user.getTenantKey());
                newLayoutEntity.setCreator(this.user.getUserId());
                newLayoutEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newLayoutEntity.setUpdateTime(null);
                newLayoutEntity.setDeleteType(0);
                newLayoutEntity.setWorkflowid(newWorkflowId);
                newLayoutEntity.setWidgetId(newWidgetId);
                newLayoutEntity.setLayoutId(newLayoutId);
                wfpWidgetRelateLayoutDao.insert(newLayoutEntity);
            }
        }
    }

    /**
     * 功能描述: 复制清除操作者和代录入操作者
     */
    private long copyOperateGroup(long workflowId,long groupid,OperatorSourceType operatorSourceType){
        // The caller gets whatever newGroupId holds when the method ends: 0 for an empty source
        // group, otherwise the generated id, also when a later step throws and is logged here.
        long newGroupId = 0;
        try {
            if(groupid > 0){
                // These operator groups are not tied to a node, so -1 is used both to read the
                // source group and to save the copy.
                long nodeId = -1;
                List<Map<String, Object>> operatorGroupList = this.geOperatorConfigtService().getOperatorGroupList(groupid, operatorSourceType.getType()+"", nodeId);
                if(operatorGroupList.size() > 0){
                    newGroupId = IdGenerator.generate();
                }
                // id自动生成
                for (int i = 0; i < operatorGroupList.size(); i++) {
                    // Rows are renumbered from 1 in list order, and their operatorSetId and
                    // matrixId are reset to "-1", before being handed to the save command.
                    Map<String, Object> map = operatorGroupList.get(i);
                    map.put("operatorSetId", "-1");
                    map.put("id", i+1);
                    map.put("matrixId","-1");
                }
                logger.info("oldGroupid:{},newGroupId:{},sourceType:{},userid:{},tenantKey:{},operatorGroupList:{}",groupid,newGroupId,operatorSourceType.getType(),user.getUserId(),user.getTenantKey(),operatorGroupList);
                if(newGroupId > 0) {
                    // The save runs as a separate command through CommandExecutorUtil, with the
                    // new group id as a string and the source type's string form; its result is
                    // only logged.
                    DoSaveOrUpdateNodeOperatorCmd command = new DoSaveOrUpdateNodeOperatorCmd(workflowId, nodeId, -1L, "", operatorGroupList, new ArrayList(), "", operatorSourceType + "", null, newGroupId + "", this.user);
                    List<Map<String, String>> operatorResult = CommandExecutorUtil.execute(command);
                    logger.info("operatorResult:{}",operatorResult);
                }
            }
        }catch (Exception e){
           logger.error(e.getMessage(), e.fillInStackTrace());
        }
        return newGroupId;
    }

    /**
     * Fetches the operator config service for the current user through ServiceUtil on each call,
     * instead of through injection.
     */
    private OperatorConfigService geOperatorConfigtService() {
        return (OperatorConfigService) ServiceUtil.getService(OperatorConfigServiceImpl.class, this.user);
    }

    /**
     * Supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
