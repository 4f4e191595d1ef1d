/*
 * Builds the view model for a draft-opinion form control. It finds the form widget data that holds
 * the opinion id, then loads the opinion, the widget's before-sign and after-sign view types and
 * the opinion settings. It fetches contents through GetOpinionContentsCmd and shapes them either
 * as multi-person same-opinion groups (per content, then per department) or as single-person
 * records with signer lists. With countersign on, signed and unsigned contents are queried
 * separately, the unsigned ones are scoped by department dimension, and the two are merged;
 * otherwise all contents are read unsigned. execute fills currentNodeIdList before any record DTO
 * is built, because getOnePersonOpinion reads it for edit and delete rights, and sorting by
 * operate time is applied last.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionContentFieldEnum;
import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpiniViewDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpinionRecordDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcMultiPersonSameOpinionDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcMultiPersonSameOpinionRecordDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcOnePersonOpinionDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcOnePersonOpinionRecordDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionOperateEnum;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionTypeEnum;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionViewAfterSignEnum;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionViewTypeEnum;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.widgetdata.WfcFormWidgetDataDao;
import com.zalmevel.workflow.core.dto.draftopinion.WfcDraftOpinionQueryCondition;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionContentEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;
import com.zalmevel.workflow.core.util.draftopinion.WfcDraftOpinionUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取表单意见视图信息
 */
public class GetOpinionViewCmd extends AbstractCommand<WfcDraftOpiniViewDTO> {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * 流程类型id
     */
    private long workflowId;
    /**
     * 意见id
     */
    private long opinionId;
    /**
     * Id of the form widget. The short constructor sets it to 0, which skips the widget-model
     * branch at the top of execute.
     */
    private long widgetId;
    /**
     * 搜索条件
     */
    private Map<String, Object> searchCondition;
    /**
     * 动作参数
     */
    private Map<String, Object> actionParams;
    /**
     * 升序正序
     */
    private boolean isASC = true;
    /**
     * 显示的签字数
     */
    private int showSignCount = 100;
    /**
     * Node ids currently active on the opinion's request, filled by execute from CurrentNodeDao.
     * getOnePersonOpinion grants edit and delete only when the first record's operate node is in
     * this list, so when the request has no current nodes, no record is editable or deletable.
     */
    List<Long> currentNodeIdList = new ArrayList<>();


    @Autowired
    private WfcDraftOpinionDao draftOpinionDao;
    @Autowired
    private WfcFormWidgetDataDao widgetDataDao;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    /**
     * Remote services in the workflow_engine group: one gives the draft-opinion widget
     * configuration, the other gives node base data used to turn node ids into node names.
     */
    @RpcReference(group = "workflow_engine")
    private WfpDraftOpinionRest wfpDraftOpinionRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * Builds the command without a widget id, so execute does not fill the opinion model and field
     * list before checking opinionId.
     */
    public GetOpinionViewCmd(long workflowId, long opinionId, Map<String, Object> searchCondition, WeaUser user) {
        this.workflowId = workflowId;
        this.opinionId = opinionId;
        this.searchCondition = searchCondition;
        this.widgetId = 0;
        this.user = user;
    }

    /**
     * Builds the command for a known widget. A positive widgetId makes execute fill the opinion
     * model and the editable field list even when opinionId is not positive.
     */
    public GetOpinionViewCmd(long workflowId, long opinionId, long widgetId, Map<String, Object> searchCondition, WeaUser user) {
        this.workflowId = workflowId;
        this.opinionId = opinionId;
        this.searchCondition = searchCondition;
        this.widgetId = widgetId;
        this.user = user;
    }

    /**
     * Returns a partly filled result at each early exit: no positive opinion id, no widget data
     * row for the id, or no opinion entity. Later steps depend on the widget config and the
     * opinion entity loaded before them.
     */
    @Override
    public WfcDraftOpiniViewDTO execute(CommandContext commandContext) {
        WfcDraftOpiniViewDTO resultMap = new WfcDraftOpiniViewDTO();
        // This branch runs before the opinionId check, so a caller that has a widget but no saved
        // opinion still gets a model and a field list.
        if (this.widgetId > 0) {
            WfpDraftOpinionWidgetEntity widgetEntity = wfpDraftOpinionRest.getDraftOpinionWidgetDataById(workflowId, this.widgetId, true, this.user.getUserId());

            //获取意见设置
            WfpDraftOpinionRpcDTO draftOpinionSet = CommandExecutorUtil
                    .execute(new GetDraftOpinionSetCmd(workflowId, this.user));

            // With no widget config the type becomes 0, and that 0 is compared against the
            // one-person type like any other value.
            int operateType = (widgetEntity == null) ? 0 : widgetEntity.getOpinionType();
            String opinionModel = "";
            if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == operateType) {
                opinionModel = draftOpinionSet.getDisplayContent();
                // Here a null display content falls back to the default model. The saved-opinion
                // path below turns a null into an empty string instead.
                opinionModel = (opinionModel == null) ? WfcDraftOpinionUtil.getDefaultModel() : opinionModel;

            } else {
                opinionModel = WfcDraftOpinionUtil.getDefaultModel();
            }
            resultMap.setOpinionModel(opinionModel);
            resultMap.setOpinionFields(getOpinionContentFieldList(user.getTenantKey()));
        }
        // With no saved opinion there is nothing to load, so the result holds at most the widget
        // model and fields set above.
        if (opinionId <= 0) {
            logger.info("getOpinionView(),参数opinionId <= 0");
            return resultMap;
        }

        // The widget data row is matched by tenant and by widget_value equal to the opinion id as
        // text, so id 42 looks for the string "42". That row supplies the stored widget id and the
        // request id.
        String tenantKey = this.user.getTenantKey();
        //根据意见id查询对应的表单控件信息
        WfcFormWidgetDataEntity widgetDataEntity = widgetDataDao.selectOne(new QueryWrapper<WfcFormWidgetDataEntity>()
                .eq("tenant_key", tenantKey)
                .eq("widget_value", opinionId + ""));

        // No widget row means the opinion is not bound to form data, so only the header fields set
        // so far are returned.
        if (widgetDataEntity == null) {
            logger.info("GetOpinionViewCmd(),根据参数opinionId" + opinionId + ",未查询到表单控件信息");
            return resultMap;
        }
        // This local widgetId shadows the field and comes from the stored data, so the config
        // lookup works even when the command was built without a widget id.
        long widgetId = widgetDataEntity.getWidgetId();

        Long requestid = widgetDataEntity.getRequestId();
        // Active nodes of the request are captured here, before any record DTO is built, because
        // edit and delete rights in getOnePersonOpinion depend on them.
        List<CurrentNodeEntity> nodeEntityList = currentNodeDao.findByRequestId(requestid, this.user.getTenantKey());
        if (!CollectionUtils.isEmpty(nodeEntityList)) {
            currentNodeIdList = nodeEntityList.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toList());
        }

        //根据表单控件ID查询控件配置信息
        WfpDraftOpinionWidgetEntity draftOpinionWidgetEntity = wfpDraftOpinionRest.getDraftOpinionWidgetDataById(workflowId, widgetId, true, this.user.getUserId());
        //根据opinionId去意见信息表查询type
        WfcDraftOpinionEntity draftOpinionEntity = draftOpinionDao.selectOne(tenantKey, opinionId);
        // Without the opinion entity there is no type or countersign flag to choose a branch, so
        // the result is returned as is.
        if (draftOpinionEntity == null) {
            logger.info("GetOpinionViewCmd(),根据参数opinionId=" + opinionId + ",未查到意见信息");
            return resultMap;
        }

        // opinionType from the saved opinion picks the multi-person or single-person shape.
        // typeBfSign and typeAfSign from the widget config decide what an unsigned user may see
        // and how signed contents are reduced.
        int opinionType = draftOpinionEntity.getOpinionType();
        int typeBfSign = draftOpinionWidgetEntity.getTypeBfSign();
        int typeAfSign = draftOpinionWidgetEntity.getTypeAfSign();

        long userId = this.user.getUserId();
        // -1 stands for no dimension and is replaced only when countersign is enabled.
        long dimensionId = -1;
        //查询该人所处的部门和分部
        Map<String, Long> orgInfoMap = (Map) CommandExecutorUtil.execute(new GetDeptIdAndCompanyIdCmd(userId));
        long companyId = DataTransUtil.getLongValue(orgInfoMap.get("companyId"));//分部
        long departmentId = DataTransUtil.getLongValue(orgInfoMap.get("departmentId"));//部门

        //获取签字状态
        int signStatus = CommandExecutorUtil.execute(new GetSignStatusCmd(draftOpinionEntity, this.user));
        //获取意见设置
        WfpDraftOpinionRpcDTO draftOpinionSet = CommandExecutorUtil
                .execute(new GetDraftOpinionSetCmd(workflowId, this.user));

        // The show-blank setting is passed into every contents query, so blank opinions are kept
        // or dropped there rather than in this class.
        boolean showBlankOpinion = BoolTransUtil.toBool(draftOpinionSet.getShowBlank());//意见是否显示空白内容
        String opinionModel = "";
        if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
            opinionModel = draftOpinionSet.getDisplayContent();
            // In this path a null display content becomes an empty string, unlike the widget
            // branch, which uses the default model.
            opinionModel = (opinionModel == null) ? "" : opinionModel;

        } else {
            // Every type other than one-person uses the default model, whatever the
            // display-content setting is.
            opinionModel = WfcDraftOpinionUtil.getDefaultModel();
        }
        resultMap.setOpinionModel(opinionModel);
        resultMap.setSignStatus(signStatus);
        // The field list is set again so it is present even when the widget branch did not run.
        resultMap.setOpinionFields(getOpinionContentFieldList(tenantKey));

        // With countersign on, signed and unsigned contents are read separately. The unsigned ones
        // can then be narrowed by org dimension before signing, while the signed ones are reduced
        // by the after-sign rule.
        if (1 == draftOpinionEntity.getEnableCountersign()) {//开启会签
            // dimensionId is resolved from the opinion's countersign type, the user's org info and
            // the user. It scopes the unsigned queries below, except where cross-department
            // viewing is configured.
            dimensionId = DataTransUtil.getLongValue(CommandExecutorUtil
                    .execute(new GetDimensionIdCmd(
                            draftOpinionEntity.getConterSignType(), orgInfoMap, this.user)));

            List<WfcDraftOpinionContentEntity> opinionContents = null;
            List<WfcDraftOpinionContentEntity> opinionContentsAfSign = null;
            if (WfcDraftOpinionTypeEnum.MULTI_PERSON_SAME_OPINION.getType() == opinionType) {//如果是多人意见(同一意见)
                List<WfcMultiPersonSameOpinionDTO> multiPersonSameOpinions = new ArrayList<>();
                // A sign status of 1 takes only the signed contents. Any other status reads signed
                // and unsigned contents and merges them.
                if (1 == signStatus) {
                    opinionContents = CommandExecutorUtil
                            .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                    .setWeaUser(this.user)
                                    .setOpinionId(opinionId)
                                    .setShowBlankOpinion(showBlankOpinion)
                                    .setSignStatus(true), this.searchCondition));
                    // With the show-last-opinion after-sign type, only the first content per
                    // relation id survives, each cut to its first record. Otherwise all signed
                    // contents are grouped in full.
                    if (WfcDraftOpinionViewAfterSignEnum.SHOW_LAST_OPINION.getType() == typeAfSign) {//签字后只能查看到最后一次插入的意见
                        multiPersonSameOpinions = multiPersonShowLastOpinion(opinionContents, showBlankOpinion);
                    } else {
                        multiPersonSameOpinions = getMultiPersonSameDraftOpinion(opinionContents);
                    }
                } else {

                    // Signed contents are fetched on their own so they can be reduced by the
                    // after-sign rule before being appended to the unsigned ones.
                    opinionContentsAfSign = CommandExecutorUtil
                            .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                    .setWeaUser(this.user)
                                    .setShowBlankOpinion(showBlankOpinion)
                                    .setOpinionId(opinionId)
                                    .setSignStatus(true), this.searchCondition));
                    // Cross-department viewing queries unsigned contents with no dimension. Every
                    // other before-sign type limits them to dimensionId.
                    if (WfcDraftOpinionViewTypeEnum.SHOW_BETWEEN_DEPT.getType() == typeBfSign) {//签字前跨部门可以查看
                        opinionContents = CommandExecutorUtil
                                .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                        .setWeaUser(this.user)
                                        .setShowBlankOpinion(showBlankOpinion)
                                        .setOpinionId(opinionId)
                                        .setSignStatus(false), this.searchCondition));
                    } else {
                        opinionContents = CommandExecutorUtil
                                .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                        .setWeaUser(this.user)
                                        .setOpinionId(opinionId)
                                        .setShowBlankOpinion(showBlankOpinion)
                                        .setDimensionId(dimensionId)
                                        .setSignStatus(false), this.searchCondition));
                    }
                    // Unsigned contents are grouped first and the signed groups are appended, so
                    // the list mixes both until the sort below reorders it by time.
                    multiPersonSameOpinions = getMultiPersonSameDraftOpinion(opinionContents);
                    // A typeAfSign of 0 reduces the signed contents to one per relation id before
                    // appending. Any other value appends them all.
                    if (typeAfSign == 0) {
                        List<WfcMultiPersonSameOpinionDTO> multiPersonShowOneAfSign = multiPersonShowLastOpinion(opinionContentsAfSign, showBlankOpinion);
                        if (multiPersonShowOneAfSign != null && multiPersonShowOneAfSign.size() > 0) {
                            multiPersonSameOpinions.addAll(multiPersonShowOneAfSign);
                        }
                    } else {
                        List<WfcMultiPersonSameOpinionDTO> multiPersonShowAllAfSign = getMultiPersonSameDraftOpinion(opinionContentsAfSign);
                        if (multiPersonShowAllAfSign != null && multiPersonShowAllAfSign.size() > 0) {
                            multiPersonSameOpinions.addAll(multiPersonShowAllAfSign);
                        }
                    }
                }
                //排序
                handMultiPersonOpinionOrder(multiPersonSameOpinions, DataTransUtil.getIntValue(draftOpinionSet.getOpinionOrder()));
                // The merged list was sorted just above: ascending when the order setting is 0,
                // descending otherwise. The opinion id goes back as a string.
                resultMap.setOpinionId(DataTransUtil.null2String(opinionId));
                resultMap.setOpinionType(WfcDraftOpinionTypeEnum.MULTI_PERSON_SAME_OPINION.getType());
                resultMap.setEnableCountersign(1);
                resultMap.setOpinion(multiPersonSameOpinions);
            } else {
                WfcOnePersonOpinionDTO onePersonOpinionDTO = null;
                // Same split as the multi-person branch, but the contents are built into one
                // single-person DTO whose record list is merged and sorted.
                if (1 == signStatus) {
                    opinionContents = CommandExecutorUtil
                            .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                    .setWeaUser(this.user)
                                    .setOpinionId(opinionId)
                                    .setShowBlankOpinion(showBlankOpinion)
                                    .setSignStatus(true), this.searchCondition));
                    if (WfcDraftOpinionViewAfterSignEnum.SHOW_LAST_OPINION.getType() == typeAfSign) {
                        onePersonOpinionDTO = onePersonShowLastOpinion(opinionContents, showBlankOpinion);
                    } else {
                        onePersonOpinionDTO = getOnePersonOpinion(opinionContents);
                    }
                } else {

                    opinionContentsAfSign = CommandExecutorUtil
                            .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                    .setWeaUser(this.user)
                                    .setShowBlankOpinion(showBlankOpinion)
                                    .setOpinionId(opinionId)
                                    .setSignStatus(true), this.searchCondition));
                    // Single-person unsigned scope has three levels: cross-department with no
                    // filter, in-department by dimensionId, and otherwise the narrowest scope
                    // below.
                    if (WfcDraftOpinionViewTypeEnum.SHOW_BETWEEN_DEPT.getType() == typeBfSign) {//签字前跨部门可以查看
                        opinionContents = CommandExecutorUtil
                                .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                        .setWeaUser(this.user)
                                        .setShowBlankOpinion(showBlankOpinion)
                                        .setOpinionId(opinionId)
                                        .setSignStatus(false), this.searchCondition));
                    } else if (WfcDraftOpinionViewTypeEnum.SHOW_IN_DEPT.getType() == typeBfSign) {
                        opinionContents = CommandExecutorUtil
                                .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                        .setWeaUser(this.user)
                                        .setOpinionId(opinionId)
                                        .setShowBlankOpinion(showBlankOpinion)
                                        .setDimensionId(dimensionId)
                                        .setSignStatus(false), this.searchCondition));
                    } else {
                        // The narrowest scope: on top of the dimension it adds the user's
                        // department and the user's id as operator.
                        opinionContents = CommandExecutorUtil
                                .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                        .setWeaUser(this.user)
                                        .setOpinionId(opinionId)
                                        .setDimensionId(dimensionId)
                                        .setDepartmentId(departmentId)
                                        .setShowBlankOpinion(showBlankOpinion)
                                        .setOperatorId(userId)
                                        .setSignStatus(false), this.searchCondition));
                    }

                    // Unsigned records are built first, and records from the signed contents are
                    // appended to the same record list.
                    onePersonOpinionDTO = getOnePersonOpinion(opinionContents);

                    // A typeAfSign of 0 keeps one signed record per relation id; any other value
                    // appends every signed record. The null and size checks skip the append when
                    // the signed side produced no records.
                    if (typeAfSign == 0) {
                        List<WfcOnePersonOpinionRecordDTO> onePersonOpinionRecordDTOList = onePersonShowLastOpinion(opinionContentsAfSign, showBlankOpinion)
                                .getOnePersonOpinionRecordDTOList();

                        if (onePersonOpinionRecordDTOList != null && onePersonOpinionRecordDTOList.size() > 0) {
                            onePersonOpinionDTO.getOnePersonOpinionRecordDTOList().addAll(onePersonOpinionRecordDTOList);
                        }

                    } else {
                        List<WfcOnePersonOpinionRecordDTO> onePersonOpinionRecordDTOList = getOnePersonOpinion(opinionContentsAfSign)
                                .getOnePersonOpinionRecordDTOList();

                        if (onePersonOpinionRecordDTOList != null && onePersonOpinionRecordDTOList.size() > 0) {
                            onePersonOpinionDTO.getOnePersonOpinionRecordDTOList().addAll(onePersonOpinionRecordDTOList);
                        }
                    }
                }
                //排序
                handOnePersonOpinonOrder(onePersonOpinionDTO, DataTransUtil.getIntValue(draftOpinionSet.getOpinionOrder()));
                resultMap.setOpinionId(DataTransUtil.null2String(opinionId));
                resultMap.setOpinionType(WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType());
                resultMap.setEnableCountersign(1);
                resultMap.setOpinion(onePersonOpinionDTO);
            }
        } else {//未开启会签：只需要全部意见
            // With countersign off, contents are read unsigned with no dimension, department or
            // operator filter.
            if (WfcDraftOpinionTypeEnum.MULTI_PERSON_SAME_OPINION.getType() == opinionType) {//如果是多人意见（同一意见）
                List<WfcDraftOpinionContentEntity> opinionContents = CommandExecutorUtil
                        .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                .setWeaUser(this.user)
                                .setShowBlankOpinion(showBlankOpinion)
                                .setOpinionId(opinionId)
                                .setSignStatus(false), this.searchCondition));
                List<WfcMultiPersonSameOpinionDTO> multiPersonSameOpinions = getMultiPersonSameDraftOpinion(opinionContents);
                //排序
                handMultiPersonOpinionOrder(multiPersonSameOpinions, DataTransUtil.getIntValue(draftOpinionSet.getOpinionOrder()));
                resultMap.setOpinionId(DataTransUtil.null2String(opinionId));
                resultMap.setOpinionType(WfcDraftOpinionTypeEnum.MULTI_PERSON_SAME_OPINION.getType());
                resultMap.setEnableCountersign(0);
                // Only the first content after sorting is returned: the earliest for order 0, the
                // latest otherwise. An empty DTO is returned when there are no contents.
                resultMap.setOpinion(multiPersonSameOpinions.isEmpty() ? new WfcMultiPersonSameOpinionDTO() : multiPersonSameOpinions.get(0));
            } else if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {//单人意见
                List<WfcDraftOpinionContentEntity> opinionContents = CommandExecutorUtil
                        .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                                .setWeaUser(this.user)
                                .setShowBlankOpinion(showBlankOpinion)
                                .setOpinionId(opinionId)
                                .setSignStatus(false), this.searchCondition));
                // The single-person result keeps every record, sorted by the same order setting.
                WfcOnePersonOpinionDTO onePersonOpinionDTO = getOnePersonOpinion(opinionContents);

                //排序
                handOnePersonOpinonOrder(onePersonOpinionDTO, DataTransUtil.getIntValue(draftOpinionSet.getOpinionOrder()));
                resultMap.setOpinionId(DataTransUtil.null2String(opinionId));
                resultMap.setOpinionType(WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType());
                resultMap.setEnableCountersign(0);
                resultMap.setOpinion(onePersonOpinionDTO);
            }
        }
        return resultMap;
    }

    /**
     * 对多人意见按操作时间进行排序
     *
     * @param multiPersonSameOpinions
     * @param opinionOrder
     */
    private void handMultiPersonOpinionOrder(List<WfcMultiPersonSameOpinionDTO> multiPersonSameOpinions, int opinionOrder) {
        // Sorts in three levels, innermost first: records inside each department group, then the
        // groups by their first record, then the contents by their first group's first record. The
        // inner sorts must run first because every outer comparison reads index 0.
        for (WfcMultiPersonSameOpinionDTO multiPersonSameOpinion : multiPersonSameOpinions) {
            List<WfcMultiPersonSameOpinionRecordDTO> multiPersonGroupByDeptList = multiPersonSameOpinion.getMultiPersonSameOpinionRecordDTOList();
            for (WfcMultiPersonSameOpinionRecordDTO multiPersonGroupByDeptEntity : multiPersonGroupByDeptList) {
                //部门内的人员排序
                Collections.sort(multiPersonGroupByDeptEntity.getOpinionRecordList(), (entity1, entity2) -> {
                    // Each timestamp is rebuilt from the date part of operateDate and the time
                    // part of operateTime. For two records on the same day at 09:30 and 10:00,
                    // order 0 puts 09:30 first and any other order puts 10:00 first.
                    LocalDateTime operateDateTime1 = LocalDateTime.of(entity1.getOperateDate().toLocalDate(), entity1.getOperateTime().toLocalTime());
                    LocalDateTime operateDateTime2 = LocalDateTime.of(entity2.getOperateDate().toLocalDate(), entity2.getOperateTime().toLocalTime());
                    return opinionOrder == 0 ? operateDateTime1.compareTo(operateDateTime2) : operateDateTime2.compareTo(operateDateTime1);
                });
            }
            //部门排序
            Collections.sort(multiPersonGroupByDeptList, (entity1, entity2) -> {
                // Because each group's records were sorted just above, index 0 is the group's
                // earliest record when ascending and its latest when descending.
                LocalDateTime operateDateTime1 = LocalDateTime.of(entity1.getOpinionRecordList().get(0).getOperateDate().toLocalDate(), entity1.getOpinionRecordList().get(0).getOperateTime().toLocalTime());
                LocalDateTime operateDateTime2 = LocalDateTime.of(entity2.getOpinionRecordList().get(0).getOperateDate().toLocalDate(), entity2.getOpinionRecordList().get(0).getOperateTime().toLocalTime());
                return opinionOrder == 0 ? operateDateTime1.compareTo(operateDateTime2) : operateDateTime2.compareTo(operateDateTime1);
            });
        }
        //内容排序
        Collections.sort(multiPersonSameOpinions, (entity1, entity2) -> {
            // Contents are compared by their first department group's first record. That record is
            // the extreme one only because both inner sorts have already run.
            LocalDateTime operateDateTime1 = LocalDateTime.of(entity1.getMultiPersonSameOpinionRecordDTOList().get(0).getOpinionRecordList().get(0).getOperateDate().toLocalDate(), entity1.getMultiPersonSameOpinionRecordDTOList().get(0).getOpinionRecordList().get(0).getOperateTime().toLocalTime());
            LocalDateTime operateDateTime2 = LocalDateTime.of(entity2.getMultiPersonSameOpinionRecordDTOList().get(0).getOpinionRecordList().get(0).getOperateDate().toLocalDate(), entity2.getMultiPersonSameOpinionRecordDTOList().get(0).getOpinionRecordList().get(0).getOperateTime().toLocalTime());
            return opinionOrder == 0 ? operateDateTime1.compareTo(operateDateTime2) : operateDateTime2.compareTo(operateDateTime1);
        });
    }

    /**
     * 对单人意见的记录列表按操作时间进行排序
     *
     * @param onePersonOpinionDTO
     * @param opinionOrder
     */
    private void handOnePersonOpinonOrder(WfcOnePersonOpinionDTO onePersonOpinionDTO, int opinionOrder) {
        // Sorts the list in place by operate date, then by operate time. Order 0 is ascending; any
        // other value reverses both keys. The setter stores the same sorted list back.
        List<WfcOnePersonOpinionRecordDTO> recordDTOList = onePersonOpinionDTO.getOnePersonOpinionRecordDTOList();
        if (opinionOrder == 0) {
            recordDTOList.sort(Comparator.comparing(WfcDraftOpinionRecordDTO::getOperateDate, Comparator.naturalOrder())
                    .thenComparing(WfcDraftOpinionRecordDTO::getOperateTime, Comparator.naturalOrder()));
            onePersonOpinionDTO.setOnePersonOpinionRecordDTOList(recordDTOList);
        } else {
            recordDTOList.sort(Comparator.comparing(WfcDraftOpinionRecordDTO::getOperateDate, Comparator.reverseOrder())
                    .thenComparing(WfcDraftOpinionRecordDTO::getOperateTime, Comparator.reverseOrder()));
            onePersonOpinionDTO.setOnePersonOpinionRecordDTOList(recordDTOList);
        }
    }

    /**
     * 获取意见的被编辑的字段列表
     *
     * @return
     */
    public List<String> getOpinionContentFieldList(String tenantKey) {
        // Collects the field keys of WfpDraftOpinionContentFieldEnum that start with f_ and strips
        // that prefix, so a key f_xyz becomes xyz. Blank keys and keys without the prefix are
        // skipped, and the result depends only on the enum, not on the tenant.
        List<String> fieldKeys = new ArrayList<>();
        for (WfpDraftOpinionContentFieldEnum draftOpinionContentFieldEnum : WfpDraftOpinionContentFieldEnum.values()) {
            String fieldKey = draftOpinionContentFieldEnum.getFieldKey();
            if (StringUtils.isNotBlank(fieldKey) && fieldKey.startsWith("f_")) {
                fieldKeys.add(fieldKey.substring(2));
            }
        }
        return fieldKeys;
    }

    /**
     * 获取多人意见（相同意见）
     *
     * @param opinionContents
     * @return
     */
    private List<WfcMultiPersonSameOpinionDTO> getMultiPersonSameDraftOpinion(List<WfcDraftOpinionContentEntity> opinionContents) {
        // Builds one DTO per content, in input order. Null or empty input yields an empty list.
        List<WfcMultiPersonSameOpinionDTO> draftOpinions = new ArrayList<>();
        if (opinionContents == null || opinionContents.isEmpty()) {
            return draftOpinions;
        }
        List<WfcDraftOpinionRecordEntity> opinionRecords = null;
        for (WfcDraftOpinionContentEntity opinionContent : opinionContents) {
            WfcMultiPersonSameOpinionDTO draftOpinion = new WfcMultiPersonSameOpinionDTO();
            draftOpinion.setContentId(opinionContent.getId());
            draftOpinion.setRelationId(opinionContent.getRelationId());
            draftOpinion.setOpinionContent(opinionContent.getOpinionContent() == null ? "" : opinionContent.getOpinionContent());
            draftOpinion.setOpenRichText(opinionContent.getOpenRichText());
            opinionRecords = opinionContent.getOpinionRecords();
            // The department id comes from the content's first record. A content without records
            // is still added, but without a department id or record groups.
            if (opinionRecords != null && !opinionRecords.isEmpty()) {
                draftOpinion.setDepartMentId(opinionRecords.get(0).getOperatorDept() + "");
                draftOpinion.setMultiPersonSameOpinionRecordDTOList(getMultiPersonSameOpinionRecordList(opinionRecords));
            }
            draftOpinions.add(draftOpinion);
        }
        return draftOpinions;
    }

    /**
     * 获得多人意见（同一意见）操作记录列表
     *
     * @param opinionRecordList
     * @return
     */
    private List<WfcMultiPersonSameOpinionRecordDTO> getMultiPersonSameOpinionRecordList(List<WfcDraftOpinionRecordEntity> opinionRecordList) {
        // Records are grouped by department in first-seen order. Each department becomes one DTO
        // that carries its org data and one record DTO per distinct operator, in the order they
        // appear in the input.
        Map<Long, List<WfcDraftOpinionRecordEntity>> opinionRecordMap = groupOpinionRecord(opinionRecordList);
        List<WfcMultiPersonSameOpinionRecordDTO> draftOpinionRecords = new ArrayList<>();
        WfcMultiPersonSameOpinionRecordDTO draftOpinionRecord = null;
        WfcDraftOpinionRecordDTO opinionRecordDTO = null;
        Map.Entry<Long, List<WfcDraftOpinionRecordEntity>> next = null;
        Iterator<Map.Entry<Long, List<WfcDraftOpinionRecordEntity>>> iterator = opinionRecordMap.entrySet().iterator();
        while (iterator.hasNext()) {
            next = iterator.next();
            draftOpinionRecord = new WfcMultiPersonSameOpinionRecordDTO();
            WeaDepartMent department = OrgUtil.getDepartMent(next.getKey().longValue());
            draftOpinionRecord.setDepartment(department);
            List<WfcDraftOpinionRecordDTO> opinionRecordDTOs = new ArrayList<>();
            for (WfcDraftOpinionRecordEntity odocOpinionRecord : next.getValue()) {
                opinionRecordDTO = new WfcDraftOpinionRecordDTO();
                handleSignInfo(odocOpinionRecord, opinionRecordDTO);
                opinionRecordDTOs.add(opinionRecordDTO);
            }
            draftOpinionRecord.setOpinionRecordList(opinionRecordDTOs);
            draftOpinionRecords.add(draftOpinionRecord);
        }
        return draftOpinionRecords;
    }

    /**
     * 获得单人意见（同一意见）
     *
     * @param opinionContents
     * @return
     */
    private WfcOnePersonOpinionDTO getOnePersonOpinion(List<WfcDraftOpinionContentEntity> opinionContents) {
        // Builds one record DTO per content that has records. Contents without records are logged
        // and skipped. For null or empty input, a DTO is returned with no record list set.
        WfcOnePersonOpinionDTO onePersonOpinionDTO = new WfcOnePersonOpinionDTO();
        if (opinionContents == null || opinionContents.isEmpty()) {
            return onePersonOpinionDTO;
        }
        List<WfcOnePersonOpinionRecordDTO> onePersonOpinionRecordDTOList = new ArrayList<>();
        for (WfcDraftOpinionContentEntity opinionContent : opinionContents) {
            if (CollectionUtils.isEmpty(opinionContent.getOpinionRecords())) {
                logger.info("getApprovalOpinion() error,opinionContent.getOpinionRecords().isEmpty()");
                continue;
            }
            List<WfcDraftOpinionRecordEntity> draftOpinionRecordList = opinionContent.getOpinionRecords();
            // The list is treated as newest-first. If index 0 is older than the last element, the
            // two ends swap and the list is reversed in place, so later steps see index 0 as the
            // latest record and the last element as the first one.
            WfcDraftOpinionRecordEntity lastOpinionRecord = draftOpinionRecordList.get(0);
            WfcDraftOpinionRecordEntity firstOpinionRecord = draftOpinionRecordList.get(draftOpinionRecordList.size() - 1);

            if (lastOpinionRecord.getOperateDateTime().compareTo(firstOpinionRecord.getOperateDateTime()) < 0) {
                WfcDraftOpinionRecordEntity record = lastOpinionRecord;
                lastOpinionRecord = firstOpinionRecord;
                firstOpinionRecord = record;
                Collections.reverse(draftOpinionRecordList);
            }

            // 找到最后一条记录
            WfcDraftOpinionRecordEntity onePersonShowRecord = buildOnePersonShowRecord(lastOpinionRecord, firstOpinionRecord, draftOpinionRecordList);

            // 是否具有编辑和删除意见的权限: 当前用户是意见的创建者或操作对象 && 意见的操作节点是当前节点
            Long operatorId = firstOpinionRecord.getOperatorId();
            // Rights are checked against the first record's operator, which is the creator, and
            // against the show record's operate object, which is taken from a copyClear or
            // generateRecord record if one exists.
            Long operateObject = onePersonShowRecord.getOperateObject();
            Long userId = this.user.getUserId();

            WfcOnePersonOpinionRecordDTO onePersonOpinionRecordDTO = new WfcOnePersonOpinionRecordDTO();

            // The department comes from the show record, which carries the first record's
            // department. Only its id and name are copied into a new object.
            WeaDepartMent hrmDepartmentComInfo = OrgUtil.getDepartMent(onePersonShowRecord.getOperatorDept());
            if (hrmDepartmentComInfo != null) {
                WeaDepartMent department = new WeaDepartMent();
                department.setDepartMentId(hrmDepartmentComInfo.getDepartMentId());
                department.setDepartMentName(hrmDepartmentComInfo.getDepartMentName());
                onePersonOpinionRecordDTO.setDepartment(department);
            }

            onePersonOpinionRecordDTO.setContentId(opinionContent.getId());
            onePersonOpinionRecordDTO.setRelationId(opinionContent.getRelationId());
            onePersonOpinionRecordDTO.setOpinionContent(opinionContent.getOpinionContent() == null ? "" : opinionContent.getOpinionContent());
            onePersonOpinionRecordDTO.setOpenRichText(opinionContent.getOpenRichText());

            // Edit and delete share one rule. The user must be the creator or the operate object,
            // and the first record's node must be among the request's current nodes.
            onePersonOpinionRecordDTO.setIsEdit((userId.equals(operatorId) || userId.equals(operateObject)) && currentNodeIdList.contains(firstOpinionRecord.getOperateNode()));
            onePersonOpinionRecordDTO.setIsDelete((userId.equals(operatorId) || userId.equals(operateObject)) && currentNodeIdList.contains(firstOpinionRecord.getOperateNode()));

            // handleSignInfo fills the time, node, position, agent and operator from the merged
            // show record, not from any single stored record.
            handleSignInfo(onePersonShowRecord, onePersonOpinionRecordDTO);

            // handleOnePersonSigner reverses draftOpinionRecordList in place, so it has to run
            // after every step that relies on newest-first order.
            handleOnePersonSigner(onePersonShowRecord, draftOpinionRecordList, onePersonOpinionRecordDTO);

            onePersonOpinionRecordDTOList.add(onePersonOpinionRecordDTO);
        }
        onePersonOpinionDTO.setOnePersonOpinionRecordDTOList(onePersonOpinionRecordDTOList);
        return onePersonOpinionDTO;
    }

    /**
     * Merges two records. All properties are copied from the latest record, then operator,
     * department, position, company and node are overwritten from the first record, so the shown
     * record has the latest time with the original author.
     */
    private WfcDraftOpinionRecordEntity buildOnePersonShowRecord(WfcDraftOpinionRecordEntity lastOpinionRecord, WfcDraftOpinionRecordEntity firstOpinionRecord, List<WfcDraftOpinionRecordEntity> draftOpinionRecordList) {
        WfcDraftOpinionRecordEntity onePersonShowRecord;
        onePersonShowRecord = new WfcDraftOpinionRecordEntity();
        BeanUtils.copyProperties(lastOpinionRecord, onePersonShowRecord);
        //补充首条记录的操作人、部门、岗位、分部、操作节点
        onePersonShowRecord.setOperatorId(firstOpinionRecord.getOperatorId());
        onePersonShowRecord.setOperatorDept(firstOpinionRecord.getOperatorDept());
        onePersonShowRecord.setOperatePosition(firstOpinionRecord.getOperatePosition());
        onePersonShowRecord.setOperatorCompany(firstOpinionRecord.getOperatorCompany());
        onePersonShowRecord.setOperateNode(firstOpinionRecord.getOperateNode());

        // Scanning newest-first, the first copyClear or generateRecord record sets the operate
        // type and object. If no such record exists, the latest record's type and object stay.
        for (WfcDraftOpinionRecordEntity opinionRecord : draftOpinionRecordList) {
            if (WfcDraftOpinionOperateEnum.copyClear.toString().equals(opinionRecord.getOperateType()) ||
                    WfcDraftOpinionOperateEnum.generateRecord.toString().equals(opinionRecord.getOperateType())) {
                onePersonShowRecord.setOperateType(opinionRecord.getOperateType());
                onePersonShowRecord.setOperateObject(opinionRecord.getOperateObject());
                break;
            }
        }

        // The agent comes from the newest record whose operator matches the author. The first
        // record itself matches, so at worst the first record's agent is used.
        for (WfcDraftOpinionRecordEntity opinionRecord : draftOpinionRecordList) {
            if (opinionRecord.getOperatorId().equals(onePersonShowRecord.getOperatorId())) {
                onePersonShowRecord.setAgentOperator(opinionRecord.getAgentOperator());
                break;
            }
        }
        return onePersonShowRecord;
    }

    /**
     * 将操作记录，按部门分类
     *
     * @param opinionRecordList
     * @return
     */
    private Map<Long, List<WfcDraftOpinionRecordEntity>> groupOpinionRecord(List<WfcDraftOpinionRecordEntity> opinionRecordList) {
        // LinkedHashMap keeps departments in first-seen order. For records (d1,u1), (d2,u2),
        // (d1,u1), (d1,u3) the result is d1 with [u1, u3] and d2 with [u2].
        Map<Long, List<WfcDraftOpinionRecordEntity>> opinionRecordMap = new LinkedHashMap<>();
        List<WfcDraftOpinionRecordEntity> list = null;
        Long operatorDept = null;
        for (WfcDraftOpinionRecordEntity draftOpinionRecord : opinionRecordList) {
            operatorDept = draftOpinionRecord.getOperatorDept();
            if (opinionRecordMap.containsKey(operatorDept)) {
                list = opinionRecordMap.get(operatorDept);
                // A later record from an operator already listed under this department is dropped,
                // so each operator appears once per department with their earliest-listed record.
                if (!hasSameOperator(list, draftOpinionRecord.getOperatorId())) { //排除同一人签字的多条记录
                    list.add(draftOpinionRecord);
                    opinionRecordMap.put(operatorDept, list);
                    continue;
                }
                continue;
            }
            list = new ArrayList<>();
            list.add(draftOpinionRecord);
            opinionRecordMap.put(operatorDept, list);
        }
        return opinionRecordMap;
    }

    /**
     * A linear scan over the department's list. The record's operator id is unboxed to compare it
     * with the long argument.
     */
    private boolean hasSameOperator(List<WfcDraftOpinionRecordEntity> list, long operatorId) {
        boolean result = false;
        for (WfcDraftOpinionRecordEntity opinionRecord : list) {
            if (opinionRecord.getOperatorId() == operatorId) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void handleOnePersonSigner(WfcDraftOpinionRecordEntity onePersonShowRecord, List<WfcDraftOpinionRecordEntity> draftOpinionRecordList,
                                       WfcOnePersonOpinionRecordDTO onePersonOpinionRecordDTO) {
        // Builds the signer maps for one single-person record. Each map has an operator and
        // optionally an agent plus a copyist or generateList entry.
        List<Long> signerIdList = new ArrayList<>();
        List<Map<String, Object>> signerList = new ArrayList<>();

        // Reversing turns the newest-first list into oldest-first, so signers are listed in
        // signing order. The caller's list is left reversed afterwards.
        Collections.reverse(draftOpinionRecordList);
        Map<Long, Long> userAgentMap = new HashMap<>();
        // Only records with a positive agent id are considered. Because the list is now
        // oldest-first, each operator maps to the agent of their earliest agent record.
        List<WfcDraftOpinionRecordEntity> withAgentRecordList = draftOpinionRecordList.stream().filter(entity -> DataTransUtil.getLongValue(entity.getAgentOperator()) > 0).collect(Collectors.toList());
        for (WfcDraftOpinionRecordEntity record : withAgentRecordList) {
            if (userAgentMap.get(record.getOperatorId()) != null) {
                continue;
            }
            userAgentMap.put(record.getOperatorId(), record.getAgentOperator());
        }
        boolean isSigner;
        for (WfcDraftOpinionRecordEntity opinionRecord : draftOpinionRecordList) {
            // 获取签字人列表
            Long signerId = opinionRecord.getOperatorId();
            // A record counts as a signer unless its operate type is unSignature.
            isSigner = !WfcDraftOpinionOperateEnum.unSignature.toString().equals(opinionRecord.getOperateType()) || WfcDraftOpinionOperateEnum.endCountersign.toString().equals(opinionRecord.getOperateType());
            // Each operator is listed once, at their first qualifying record. For example,
            // oldest-first records A, B, A give the signers A then B.
            if (!signerIdList.contains(signerId) && isSigner) {
                WeaUser signer = OrgUtil.transI18SingleUser(OrgUtil.getUser(signerId), OrgUtil.getUser(signerId).getTenantKey());

                Map<String, Object> signerUser = new HashMap<>();
                Map<String, Object> operatorMap = new HashMap<>();
                operatorMap.put("userId", DataTransUtil.getLongValue(signer.getUserId()) + "");
                operatorMap.put("userName", signer.getUserName());
                signerUser.put("operator", operatorMap);

                Long agentOperatorId = DataTransUtil.getLongValue(userAgentMap.get(signerId));
                // The agent is shown unless this signer is the author of a show record whose type
                // is generateRecord.
                if (agentOperatorId != null && agentOperatorId > 0 && !(signerId.equals(onePersonShowRecord.getOperatorId()) && WfcDraftOpinionOperateEnum.generateRecord.toString().equals(onePersonShowRecord.getOperateType()))) {
                    Map<String, Object> agentOperatorMap = new HashMap<>();
                    WeaUser agentOperator = OrgUtil.transI18SingleUser(OrgUtil.getUser(agentOperatorId), OrgUtil.getUser(agentOperatorId).getTenantKey());
                    agentOperatorMap.put("userId", DataTransUtil.getLongValue(agentOperator.getUserId()) + "");
                    agentOperatorMap.put("userName", agentOperator.getUserName());
                    signerUser.put("agentOperator", agentOperatorMap);
                }

                Long operateObjectId = DataTransUtil.getLongValue(onePersonShowRecord.getOperateObject());
                // Only the author's entry carries the operate object. It is labelled generateList
                // or copyist according to the show record's type, and the copyClear and
                // generateRecord flags are set to match.
                if (signerId.equals(onePersonShowRecord.getOperatorId()) && operateObjectId > 0) {
                    WeaUser operateObject = OrgUtil.transI18SingleUser(OrgUtil.getUser(operateObjectId), OrgUtil.getUser(operateObjectId).getTenantKey());

                    Map<String, Object> operateObjectMap = new HashMap<>();
                    if (WfcDraftOpinionOperateEnum.generateRecord.toString().equals(onePersonShowRecord.getOperateType())) {
                        operateObjectMap.put("userId", DataTransUtil.getLongValue(operateObject.getUserId()) + "");
                        operateObjectMap.put("userName", operateObject.getUserName());
                        signerUser.put("copyClear", false);
                        signerUser.put("generateRecord", true);
                        signerUser.put("generateList", operateObjectMap);
                    }

                    if (WfcDraftOpinionOperateEnum.copyClear.toString().equals(onePersonShowRecord.getOperateType())) {
                        operateObjectMap.put("userId", DataTransUtil.getLongValue(operateObject.getUserId()) + "");
                        operateObjectMap.put("userName", operateObject.getUserName());
                        signerUser.put("copyClear", true);
                        signerUser.put("generateRecord", false);
                        signerUser.put("copyist", operateObjectMap);
                    }
                }

                signerIdList.add(signerId);
                signerList.add(signerUser);
            }
        }

        // isASC and showSignCount keep their defaults of true and 100 here. Descending order would
        // reverse the list before the cut. The cut keeps at most showSignCount entries, so 130
        // signers become the first 100, and the copy detaches the result from the subList view.
        if (!isASC) {
            Collections.reverse(signerList);
        }
        signerList = new ArrayList<>(signerList.subList(0, Math.min(signerList.size(), showSignCount)));
        onePersonOpinionRecordDTO.setSigners(signerList);

    }

    /**
     * Date and time are both set from the same operateDateTime. The sorts later split them back
     * into a date part and a time part.
     */
    private void handleSignInfo(WfcDraftOpinionRecordEntity record, WfcDraftOpinionRecordDTO opinionRecord) {
        opinionRecord.setOperateDate(record.getOperateDateTime());
        opinionRecord.setOperateTime(record.getOperateDateTime());
        // The node name comes from the remote node service. A missing node gives an empty name,
        // while the node id is still set as text.
        WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(record.getOperateNode().longValue(), this.user.getUserId().longValue());
        opinionRecord.setOperateNode(wfpNodeBaseEntity == null ? "" : wfpNodeBaseEntity.getNodeName());
        opinionRecord.setOperateNodeId(record.getOperateNode() + "");

        WeaUser operateComInfo = OrgUtil.transI18SingleUser(OrgUtil.getUser(record.getOperatorId()), OrgUtil.getUser(record.getOperatorId()).getTenantKey());

        // The position is looked up only for a positive job id, and a missing job gives an empty
        // position name.
        if (DataTransUtil.getLongValue(record.getOperatePosition()) > 0) {
            JobService jobService = OrgConfig.getJobService();
            WeaJob jobInfo = jobService.getJobById(record.getOperatePosition().longValue(), true);
            opinionRecord.setOperatorPosition(jobInfo == null ? "" : jobInfo.getJobName());
        }

        // If the operator cannot be resolved, the date, node and position set above remain, but
        // agent and operator are left unset.
        if (operateComInfo == null) {
            logger.info("操作者不存在!");
            return;
        }
        Long agentId = DataTransUtil.getLongValue(record.getAgentOperator());
        WeaUser agentComInfo = OrgUtil.transI18SingleUser(OrgUtil.getUser(agentId), OrgUtil.getUser(agentId).getTenantKey());
        WeaUser agentOperator = new WeaUser();
        // An agent is set only when the id is not -1, the user resolves, and the record type is
        // not generateRecord.
        if (agentId != -1 && agentComInfo != null && !WfcDraftOpinionOperateEnum.generateRecord.toString().equals(record.getOperateType())) {
            agentOperator.setUserId(agentComInfo.getUserId());
            agentOperator.setUserName(agentComInfo.getUserName());
            opinionRecord.setAgentOperator(agentOperator);
        }
        WeaUser operator = new WeaUser();
        // copyClear and generateRecord records also need the operate object to resolve; if it does
        // not, no operator is set for them either. Every other type sets only the operator.
        if (WfcDraftOpinionOperateEnum.copyClear.toString().equals(record.getOperateType())) {
            WeaUser targetComInfo = OrgUtil.transI18SingleUser(OrgUtil.getUser(record.getOperateObject()), OrgUtil.getUser(record.getOperateObject()).getTenantKey());
            if (targetComInfo != null) {
                operator.setUserId(operateComInfo.getUserId());
                operator.setUserName(operateComInfo.getUserName());
                opinionRecord.setOperator(operator);
                opinionRecord.setCopyClear(true);
                WeaUser copyist = new WeaUser();
                copyist.setUserId(targetComInfo.getUserId());
                copyist.setUserName(targetComInfo.getUserName());
                opinionRecord.setCopyist(copyist);
            }
        } else if (WfcDraftOpinionOperateEnum.generateRecord.toString().equals(record.getOperateType())) {
            WeaUser targetComInfo = OrgUtil.transI18SingleUser(OrgUtil.getUser(record.getOperateObject()), OrgUtil.getUser(record.getOperateObject()).getTenantKey());
            if (targetComInfo != null) {
                operator.setUserId(operateComInfo.getUserId());
                operator.setUserName(operateComInfo.getUserName());
                opinionRecord.setOperator(operator);
                opinionRecord.setGenerateRecord(true);

                WeaUser generateList = new WeaUser();
                generateList.setUserId(targetComInfo.getUserId());
                generateList.setUserName(targetComInfo.getUserName());
                opinionRecord.setGenerateList(generateList);
            }
        } else {
            operator.setUserId(operateComInfo.getUserId());
            operator.setUserName(operateComInfo.getUserName());
            opinionRecord.setOperator(operator);
        }

    }

    private WfcOnePersonOpinionDTO onePersonShowLastOpinion(List<WfcDraftOpinionContentEntity> opinionContents, boolean showBlankOpinion) {
        WfcOnePersonOpinionDTO onePersonOpinionDTO = new WfcOnePersonOpinionDTO();
        // Null or empty input returns a DTO with no record list set.
        if (opinionContents == null || opinionContents.isEmpty()) {
            return onePersonOpinionDTO;
        }
        List<Long> filteredIdList = new ArrayList<>();
        // With a search condition, the ids of the matching contents are kept, and all signed
        // contents are re-read without the condition, so that deduplication by relation id below
        // runs over the full set.
        if (this.searchCondition != null) {
            //记录经过搜索条件过滤后的意见id
            filteredIdList = opinionContents.stream().map(BaseEntity::getId).collect(Collectors.toList());
            opinionContents = CommandExecutorUtil
                    .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                            .setWeaUser(this.user)
                            .setOpinionId(opinionId)
                            .setShowBlankOpinion(showBlankOpinion)
                            .setSignStatus(true), null));
        }
        onePersonOpinionDTO = getOnePersonOpinion(opinionContents);

        Set<Long> relationIdSet = new HashSet<>();
        List<WfcOnePersonOpinionRecordDTO> onePersonOpinionRecordList = new ArrayList<>();
        // The first content of each relation id wins, in list order, and later contents of the
        // same relation are dropped.
        for (WfcOnePersonOpinionRecordDTO onePersonOpinionRecordDTO : onePersonOpinionDTO.getOnePersonOpinionRecordDTOList()) {
            if (!relationIdSet.contains(onePersonOpinionRecordDTO.getRelationId())) {
                onePersonOpinionRecordList.add(onePersonOpinionRecordDTO);
                relationIdSet.add(onePersonOpinionRecordDTO.getRelationId());
            }
        }
        onePersonOpinionDTO.setOnePersonOpinionRecordDTOList(onePersonOpinionRecordList);

        // A matching content survives only if it is also the one kept for its relation. If
        // relation 7 has contents 10 then 11 and only 11 matched the search, nothing is shown for
        // relation 7.
        if (this.searchCondition != null) {
            List<WfcOnePersonOpinionRecordDTO> recordList = new ArrayList<>();
            for (WfcOnePersonOpinionRecordDTO onePersonOpinionRecord : onePersonOpinionRecordList) {
                if (filteredIdList.contains(onePersonOpinionRecord.getContentId())) {
                    recordList.add(onePersonOpinionRecord);
                }
            }
            onePersonOpinionDTO.setOnePersonOpinionRecordDTOList(recordList);
        }
        return onePersonOpinionDTO;
    }

    private List<WfcMultiPersonSameOpinionDTO> multiPersonShowLastOpinion(List<WfcDraftOpinionContentEntity> opinionContents, boolean showBlankOpinion) {
        List<WfcMultiPersonSameOpinionDTO> multiPersonSameOpinions = new ArrayList<>();
        // Null or empty input returns an empty list before any re-query happens.
        if (opinionContents == null || opinionContents.isEmpty()) {
            return multiPersonSameOpinions;
        }
        // searchedOpinionContents holds the filtered list so it can be compared after
        // opinionContents is replaced by the full list.
        List<WfcDraftOpinionContentEntity> searchedOpinionContents = opinionContents;
        List<Long> filteredIdList = new ArrayList<>();
        List<Long> recordFilteredIdList = new ArrayList<>();
        if (this.searchCondition != null) {
            //经过搜索条件过滤后的意见id
            filteredIdList = opinionContents.stream().map(BaseEntity::getId).collect(Collectors.toList());
            opinionContents = CommandExecutorUtil
                    .execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                            .setWeaUser(this.user)
                            .setOpinionId(opinionId)
                            .setShowBlankOpinion(showBlankOpinion)
                            .setSignStatus(true), null));

            // A content is recorded only when the same id exists in both lists and its first
            // record has the same operate time in both. The match therefore also depends on the
            // first record being identical.
            for (WfcDraftOpinionContentEntity opinionContent : opinionContents) {
                for (WfcDraftOpinionContentEntity searchedOpinionContent : searchedOpinionContents) {
                    if (opinionContent.getId().equals(searchedOpinionContent.getId())) {
                        List<WfcDraftOpinionRecordEntity> opinionRecords = opinionContent.getOpinionRecords();
                        List<WfcDraftOpinionRecordEntity> searchedOpinionRecords = searchedOpinionContent.getOpinionRecords();
                        if (opinionRecords != null && opinionRecords.size() > 0 && searchedOpinionRecords != null && searchedOpinionRecords.size() > 0 &&
                                opinionRecords.get(0).getOperateDateTime().equals(searchedOpinionRecords.get(0).getOperateDateTime())) {
                            //记录经过搜索条件后的意见的id，既要意见id相同，还要首条操作记录时间相同
                            recordFilteredIdList.add(opinionContent.getId());
                        }
                    }
                }
            }
        }

        // Each content is cut to its first record, so every group built below holds one record.
        // This replaces the record lists on the content entities themselves with fixed-size lists.
        for (WfcDraftOpinionContentEntity opinionContent : opinionContents) {
            List<WfcDraftOpinionRecordEntity> opinionRecords = opinionContent.getOpinionRecords();
            if (opinionRecords != null && opinionRecords.size() > 0) {
                opinionContent.setOpinionRecords(Arrays.asList(opinionRecords.get(0)));
            }
        }
        multiPersonSameOpinions = getMultiPersonSameDraftOpinion(opinionContents);
        Set<Long> relationIdSet = new HashSet<>();
        List<WfcMultiPersonSameOpinionDTO> draftOpinionList = new ArrayList<>();
        // Keeps the first DTO per relation id, in list order.
        for (WfcMultiPersonSameOpinionDTO draftOpinion : multiPersonSameOpinions) {
            if (!relationIdSet.contains(draftOpinion.getRelationId())) {
                draftOpinionList.add(draftOpinion);
                relationIdSet.add(draftOpinion.getRelationId());
            }
        }
        multiPersonSameOpinions = draftOpinionList;
        // Without a search condition the deduplicated list is returned as is. With one, a DTO must
        // pass both the id check and the first-record time check.
        if (this.searchCondition != null) {
            List<WfcMultiPersonSameOpinionDTO> resultOpinionList = new ArrayList<>();

            for (WfcMultiPersonSameOpinionDTO draftOpinion : draftOpinionList) {
                if (filteredIdList.contains(draftOpinion.getContentId()) && recordFilteredIdList.contains(draftOpinion.getContentId())) {
                    resultOpinionList.add(draftOpinion);
                }
            }
            multiPersonSameOpinions = resultOpinionList;
        }


        return multiPersonSameOpinions;
    }

}
