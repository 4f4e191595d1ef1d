/*
 * Saves a new draft opinion or updates an existing one, as a command run through the workflow
 * command framework. execute passes the constructor's parameter bundle to saveOrUpdateOpinion,
 * which writes the opinion, relation, content and record rows inside one manually managed
 * transaction; a positive opinion id selects the update path and anything else the create path.
 * Both paths may call insertRequestLog, updateRequestLog or insertUserRelationContent, which push
 * content into a request log through InsertRequestLogCmd or UpdateRequestLogCmd and track each
 * link in a record-ext row. ignoreContent and ignoreRecord use earlier records to decide whether a
 * content or record write is skipped, and fillCommonEntity stamps every new row. The inherited
 * user field is replaced early in the save, and that replaced user is then passed to all helpers.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TransactionUtil;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionOperateEnum;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionTypeEnum;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionContentDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRecordDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRecordExtDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRelationDao;
import com.zalmevel.workflow.core.dao.widgetdata.WfcFormWidgetDataDao;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionBaseParam;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionContentEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionParam;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordExtEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRelationEntity;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 保存或更新意见
 */
public class SaveOrUpdateOpinionCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * Created per command instance; it logs early parameter rejections at info level and swallowed
     * or global exceptions at error level.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());
    // 意见参数
    private WfcDraftOpinionParam wfcDraftOpinionParam;
    /**
     * The DAOs below are dereferenced directly in saveOrUpdateOpinion and its helpers, so they
     * must be populated before execute runs; the constructor does not set them.
     */
    @Autowired
    private WfcDraftOpinionRelationDao draftOpinionRelationDao;
    @Autowired
    private WfcDraftOpinionDao draftOpinionDao;
    @Autowired
    private WfcDraftOpinionRecordDao draftOpinionRecordDao;
    @Autowired
    private WfcDraftOpinionRecordExtDao draftOpinionRecordExtDao;
    @Autowired
    private WfcDraftOpinionContentDao draftOpinionContentDao;
    @Autowired
    private WfcFormWidgetDataDao widgetDataDao;

    /**
     * Opens the transaction at the start of saveOrUpdateOpinion and commits or rolls it back on
     * exit; every helper call happens between that getTransaction and the commit.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    /**
     * Passed unchanged to getTransaction, so the propagation and isolation of the whole save come
     * from this bean rather than from the command.
     */
    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * 构造方法
     *
     * @param wfcDraftOpinionParam 意见参数
     * @param user user
     */
    public SaveOrUpdateOpinionCmd(final WfcDraftOpinionParam wfcDraftOpinionParam,
        final WeaUser user) {
        // Kept for execute; the bundle itself is not checked here, and its parts are null-checked
        // at the start of saveOrUpdateOpinion.
        this.wfcDraftOpinionParam = wfcDraftOpinionParam;
        // Assigns the user field declared in AbstractCommand; it may be null, in which case
        // saveOrUpdateOpinion falls back to the current user id in the base parameter.
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(final CommandContext commandContext) {
        // The command context is not used; all input comes from the fields set in the constructor.
        return saveOrUpdateOpinion(wfcDraftOpinionParam);
    }

    /**
     * 保存或更新意见
     *
     * @param wfcDraftOpinionParam 意见参数
     * @return Map<String, Object> data
     */
    public Map<String, Object> saveOrUpdateOpinion(final WfcDraftOpinionParam wfcDraftOpinionParam) {
        // Shared by every exit. Key opinionId holds the id as a String on success but an Integer
        // -1 or -2 on failure, so its type differs between outcomes. freshComment is put only on
        // the countersign-end create path and on the linked-edit update path.
        final Map<String, Object> result = new HashMap<>();

        // Declared outside the try so the finally can hand it to TransactionUtil.checkRollback; it
        // stays null if getTransaction itself throws.
        TransactionStatus transactionStatus = null;
        try {
            // Opened before any parameter is read, so the validation returns below also leave
            // through the finally with an uncommitted transaction.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            final WfcDraftOpinionEntity draftOpinionEntity = wfcDraftOpinionParam.getDraftOpinion();
            final WfcDraftOpinionRelationEntity draftOpinionRelationEntity = wfcDraftOpinionParam
                .getDraftOpinionRelation();
            final WfcDraftOpinionContentEntity draftOpinionContentEntity = wfcDraftOpinionParam
                .getDraftOpinionContent();
            final WfcDraftOpinionRecordEntity draftOpinionRecordEntity =
                wfcDraftOpinionParam.getDraftOpinionRecord();
            final WfcDraftOpinionBaseParam draftOpinionBaseParam = wfcDraftOpinionParam
                .getDraftOpinionBaseParam();
            final Map<String, Object> otherParam = wfcDraftOpinionParam.getOtherParam();
            // All six parts of the bundle are required; if any one is missing, the method returns
            // opinionId -1 before a row is written.
            if (draftOpinionEntity == null || draftOpinionRelationEntity == null
                || draftOpinionContentEntity == null || draftOpinionRecordEntity == null
                || draftOpinionBaseParam == null || otherParam == null) {
                // 传参有误
                logger.info("传参有误");
                result.put("opinionId", -1);
                return result;
            }

            // 是否只读模式
            final boolean isReadOnly =
                "true".equals(DataTransUtil.null2String(otherParam.get("isReadOnly")));
            // 拟稿意见输入框绑定的字段ID
            final long widgetId = DataTransUtil.getLongValue(otherParam.get("widgetId"));
            // 是否编辑模式下的代录或抄清
            final boolean isEditCopyGenerate =
                "true".equals(DataTransUtil.null2String(otherParam.get("isEditCopyGenerate")));

            // 当前人信息
            final long currentUserId = user != null ? user.getUserId()
                : draftOpinionBaseParam.getCurrentUserId();
            // Replaces the user field with a fresh lookup by id, so the tenant key and user id
            // below come from OrgUtil rather than from the object given to the constructor. Every
            // later fillCommonEntity and helper call uses this replaced user.
            user = OrgUtil.getUser(currentUserId);
            // 获取当前用户的租户Key
            final String tenantKey = user.getTenantKey();
            // 客户端IP地址
            final String clientIp = draftOpinionBaseParam.getClientIp();
            // One timestamp serves the whole call; operateDateTime starts as this value and is
            // replaced only on the copy or generate path, when the record supplies its own time.
            LocalDateTime dateTime = DateTimeUtil.getCurrentDate();
            LocalDateTime operateDateTime = dateTime;
            final long userId = user.getUserId();
            // The person the opinion is attributed to. It equals the logged-in user unless the
            // operation is copyClear or generateRecord, or an edit of such a record; in those
            // cases it becomes the person named in operateObject.
            long opinionOperatorId = userId;
            // 获取内容
            String opinionContent = null;
            // 代录或抄清时，操作对象传值是被代录人或被抄清人，把其作为意见操作人
            if (WfcDraftOpinionOperateEnum.copyClear.toString()
                .equals(draftOpinionRecordEntity.getOperateType())
                || WfcDraftOpinionOperateEnum.generateRecord.toString()
                    .equals(draftOpinionRecordEntity.getOperateType())
                || isEditCopyGenerate) { // 代录或抄清
                // Example: user 500 records an opinion on behalf of user 1001 and sends
                // operateObject 1001. opinionOperatorId becomes 1001, and later the stored
                // record's operateObject is set back to 500, so operator and operate object are
                // swapped relative to the request.
                opinionOperatorId = DataTransUtil.getLongValue(draftOpinionRecordEntity.getOperateObject());
                // 操作时间，传值为空时取当前时间
                operateDateTime = !DataTransUtil
                    .null2String(draftOpinionRecordEntity.getOperateDateTime()).equals("")
                    ? draftOpinionRecordEntity.getOperateDateTime() : dateTime;
                // A represented person id of zero or below cannot be attributed, so the call stops
                // with -1.
                if (opinionOperatorId <= 0) {
                    logger.info("传参错误，代录和抄清时，未把被代录人或抄清人传过来！");
                    result.put("opinionId", -1);
                    return result;
                }
                // 意见内容
                opinionContent = isEditCopyGenerate ? draftOpinionContentEntity.getOpinionContent()
                    : draftOpinionRecordEntity.getOpinionContent();
            } else {
                // 意见内容
                opinionContent = draftOpinionContentEntity.getOpinionContent();
            }
            // 设置意见内容
            draftOpinionContentEntity.setOpinionContent(opinionContent);
            // From here on, content and record carry the same text. In the copy or generate case
            // it comes from the record, or from the content when editing such a record; otherwise
            // it comes from the content entity.
            draftOpinionRecordEntity.setOpinionContent(opinionContent);
            // 获取部门id和公司id
            final Map<String, Long> orgInfoMap = CommandExecutorUtil
                .execute(new GetDeptIdAndCompanyIdCmd(opinionOperatorId));
            // Organisation data is fetched for the attributed person, not the logged-in user. The
            // company, department and position stored on records therefore belong to the
            // represented person when copying or generating.
            final long companyId = DataTransUtil.getLongValue(orgInfoMap.get("companyId"));
            final long departmentId = DataTransUtil.getLongValue(orgInfoMap.get("departmentId"));
            // 当前操作人不存在组织, 直接返回
            if (companyId <= 0 && departmentId <= 0) {
                // Rejects only when both ids are zero or below; a person with a company but no
                // department, or the reverse, passes.
                logger.info("saveOrUpdateOpinion(), opinionOperatorId=" + opinionOperatorId
                    + ",tenantKey=" + tenantKey + ", 获取意见操作人信息失败，不存在组织");
                result.put("opinionId", -1);
                return result;
            }
            // May be null; it is stored as is as the record's operate position.
            final Long positionId = orgInfoMap.get("positionId");
            // A value of zero or below selects the create path below; a positive value means the
            // opinion must already exist for this tenant.
            long opinionId = DataTransUtil.getLongValue(draftOpinionEntity.getId());
            int opinionType = 0;
            if (opinionId <= 0) {
                // 意见提交
                // 意见类型
                opinionType = draftOpinionEntity.getOpinionType();
                // Only the two enum types are accepted on creation; the update path reads the type
                // from the stored opinion instead.
                if (WfcDraftOpinionTypeEnum.MULTI_PERSON_SAME_OPINION.getType() != opinionType
                    && WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() != opinionType) {
                    logger.info("saveOrUpdateOpinion(),意见类型参数不对！");
                    result.put("opinionId", -1);
                    return result;
                }

                // 1.意见实体
                fillCommonEntity(draftOpinionEntity, user);
                // fillCommonEntity has just assigned a fresh id, so the opinion id is read after
                // it. Each following link (relation to opinion, content to relation, record to
                // content) likewise needs its parent filled first.
                opinionId = draftOpinionEntity.getId();

                // 2.意见关系
                fillCommonEntity(draftOpinionRelationEntity, user);
                draftOpinionRelationEntity.setOpinionId(opinionId);

                // Countersigning splits the opinion by dimension. GetDimensionIdCmd derives the
                // dimension from the countersign type and the attributed person's organisation
                // map, and a null result aborts with -1.
                if (1 == draftOpinionEntity.getEnableCountersign()) {
                    // 获取维度信息
                    final Long dimensionId = CommandExecutorUtil.execute(new GetDimensionIdCmd(
                        draftOpinionEntity.getConterSignType(), orgInfoMap, user));
                    if (dimensionId == null) {
                        logger.info("saveOrUpdateOpinion(), 获取会签维度信息失败");
                        result.put("opinionId", -1);
                        return result;
                    }
                    /**
                     * 关系表添加维度信息
                     **/
                    draftOpinionRelationEntity.setDimensionId(dimensionId);
                    // Ending a countersign in the same call that creates the opinion marks the
                    // relation as signed (status 1). The update path later refuses most saves for
                    // a signed dimension.
                    if (WfcDraftOpinionOperateEnum.endCountersign.toString()
                        .equals(draftOpinionRecordEntity.getOperateType())) {
                        draftOpinionRelationEntity.setSignStatus(1);
                    }
                }

                fillCommonEntity(draftOpinionContentEntity, user);
                draftOpinionContentEntity.setRelationId(draftOpinionRelationEntity.getId());
                // Only single-person opinions get operator and department set on the content row;
                // for multi-person opinions those fields are left as the request sent them.
                if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
                    // 意见操作人
                    draftOpinionContentEntity.setOperatorId(opinionOperatorId);
                    // 设置添加人或代理人的部门Id
                    draftOpinionContentEntity.setDepartmentId(departmentId);
                }

                // 3.意见日志
                fillCommonEntity(draftOpinionRecordEntity, user);
                // Links the record to the content id assigned by the fillCommonEntity call just
                // above.
                draftOpinionRecordEntity.setContentId(draftOpinionContentEntity.getId());
                draftOpinionRecordEntity.setOperateDateTime(operateDateTime);
                // 操作人
                draftOpinionRecordEntity.setOperatorId(opinionOperatorId);
                draftOpinionRecordEntity.setOperateIp(clientIp);
                draftOpinionRecordEntity.setOperatorCompany(companyId);
                draftOpinionRecordEntity.setOperatorDept(departmentId);
                draftOpinionRecordEntity.setOperateNode(draftOpinionBaseParam.getNodeId());
                // 操作对象
                if (WfcDraftOpinionOperateEnum.copyClear.toString()
                    .equals(draftOpinionRecordEntity.getOperateType())
                    || WfcDraftOpinionOperateEnum.generateRecord.toString()
                        .equals(draftOpinionRecordEntity.getOperateType())) {
                    // On this path only the explicit copyClear and generateRecord types set the
                    // logged-in user as operate object; isEditCopyGenerate is not checked here,
                    // unlike on the update path.
                    draftOpinionRecordEntity.setOperateObject(userId);
                }
                draftOpinionRecordEntity.setOperatePosition(positionId);

                // If the bound widget has no row yet, registers the opinion in the request's form
                // widget data, storing the opinion id as text for the widget value. Errors here
                // are logged and swallowed, so the opinion rows below are still inserted.
                try {
                    // 4.写入拟稿意见字段配置
                    final List<WfcFormWidgetDataEntity> existWidgetEntity =
                        widgetDataDao.selectList(new QueryWrapper<WfcFormWidgetDataEntity>()
                            .eq("requestid", draftOpinionBaseParam.getRequestId()).eq("tenant_key", tenantKey)
                            .eq("delete_type", 0));
                    // The check uses contains on boxed Long ids, so a widgetId of 0 is handled
                    // like any other id and can get its own row.
                    final List<Long> existWidgetIdList = existWidgetEntity.stream()
                        .map(WfcFormWidgetDataEntity::getWidgetId).collect(Collectors.toList());
                    if (!existWidgetIdList.contains(widgetId)) {
                        final WfcFormWidgetDataEntity wfcFormWidgetDataEntity =
                            new WfcFormWidgetDataEntity();
                        fillCommonEntity(wfcFormWidgetDataEntity, user);
                        wfcFormWidgetDataEntity.setRequestId(draftOpinionBaseParam.getRequestId());
                        wfcFormWidgetDataEntity.setWidgetId(widgetId);
                        wfcFormWidgetDataEntity.setWidgetValue(DataTransUtil.null2String(opinionId));
                        widgetDataDao.insertFormWidgetData(wfcFormWidgetDataEntity);
                    }
                } catch (Exception e) {
                    logger.error("SaveOrUpdateOpinionCmd, 新布局保存拟签意见字段失败", e);
                }

                // 保存数据
                draftOpinionDao.insert(draftOpinionEntity);
                // Opinion and relation are inserted in every create call that reaches this point,
                // even in read-only mode.
                draftOpinionRelationDao.insert(draftOpinionRelationEntity);
                // 只读时不保存意见内容和日志，代录或抄清除外
                if (!isReadOnly
                    || draftOpinionRecordEntity.getOperateType()
                        .equals(WfcDraftOpinionOperateEnum.generateRecord.toString())
                    || draftOpinionRecordEntity.getOperateType()
                        .equals(WfcDraftOpinionOperateEnum.copyClear.toString())) {
                    // Runs when not read-only, or for generateRecord and copyClear even in
                    // read-only mode; otherwise the content and record are prepared but not
                    // stored.
                    draftOpinionContentDao.insert(draftOpinionContentEntity);
                    draftOpinionRecordDao.insert(draftOpinionRecordEntity);
                }
                // A non-countersign opinion writes a request log only on a submit outside
                // read-only mode. A countersign opinion writes one only on endCountersign, which
                // also sets freshComment. insertRequestLog throws when the log cannot be written,
                // which sends control to the outer catch without a commit.
                if (draftOpinionEntity.getEnableCountersign() == 0) {
                    // 非会签意见提交后要插入请求日志记录
                    if (WfcDraftOpinionOperateEnum.submit.toString()
                        .equals(draftOpinionRecordEntity.getOperateType()) && !isReadOnly) {
                        insertRequestLog(opinionId, draftOpinionContentEntity,
                            draftOpinionRecordEntity, draftOpinionBaseParam, user);
                    }
                } else if (WfcDraftOpinionOperateEnum.endCountersign.toString()
                    .equals(draftOpinionRecordEntity.getOperateType())) {
                    // 会签结束时写入请求日志，并刷新评论
                    insertRequestLog(opinionId, draftOpinionContentEntity, draftOpinionRecordEntity,
                        draftOpinionBaseParam, user);
                    result.put("freshComment", true);
                }
                // Commits before filling the result, so a successful create returns the new id as
                // a String.
                dataSourceTransactionManager.commit(transactionStatus);
                result.put("opinionId", opinionId + "");
                return result;
            } else {
                // The lookup is scoped by tenant key, so an id from another tenant is treated as a
                // missing opinion.
                final WfcDraftOpinionEntity existedOpinion =
                    draftOpinionDao.selectOne(tenantKey, opinionId);
                if (existedOpinion == null) {
                    logger.info("saveOrUpdateOpinion(), 拟签意见不存在,opinionId:" + opinionId);
                    // Unlike the create path's early returns, the update path's early returns roll
                    // back explicitly before leaving.
                    dataSourceTransactionManager.rollback(transactionStatus);
                    result.put("opinionId", -1);
                    return result;
                }
                // The type, countersign flag and countersign type that choose the branches come
                // from the stored opinion. The request's opinion entity still supplies the
                // countersign flag passed to ignoreContent and ignoreRecord and used in the
                // request-log step at the end.
                opinionType = existedOpinion.getOpinionType();
                // Stays 0 when a single-person edit or unSignature finds no relation for its
                // dimension, so the content lookups below then run against relation id 0.
                long relationId = 0;
                // 查关系
                List<WfcDraftOpinionRelationEntity> opinionRelations = null;
                final int conterSignType = existedOpinion.getConterSignType();
                Long dimensionId = 0L;
                // Under countersign, each dimension has its own relation row under the same
                // opinion, and the dimension is recomputed from the attributed person's
                // organisation on every save.
                if (1 == existedOpinion.getEnableCountersign()) {
                    dimensionId = CommandExecutorUtil
                        .execute(new GetDimensionIdCmd(conterSignType, orgInfoMap, user));
                    if (dimensionId == null) {
                        logger.info("saveOrUpdateOpinion(), 获取会签维度信息失败");
                        dataSourceTransactionManager.rollback(transactionStatus);
                        result.put("opinionId", -1);
                        return result;
                    }
                    opinionRelations = draftOpinionRelationDao.selectByOpinionIdAndDimensionId(
                        tenantKey, opinionId, dimensionId);
                    // A missing relation for this dimension is created, except for a single-person
                    // edit or unSignature, which does not create one.
                    if (CollectionUtils.isEmpty(opinionRelations)) {
                        if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() != opinionType
                            || (!WfcDraftOpinionOperateEnum.edit.toString()
                                .equals(draftOpinionRecordEntity.getOperateType())
                                && !WfcDraftOpinionOperateEnum.unSignature.toString()
                                    .equals(draftOpinionRecordEntity.getOperateType()))) { // 意见存在，对应维度没有意见
                            fillCommonEntity(draftOpinionRelationEntity, user);
                            draftOpinionRelationEntity.setOpinionId(opinionId);
                            draftOpinionRelationEntity.setDimensionId(dimensionId);
                            draftOpinionRelationDao.insert(draftOpinionRelationEntity);
                            relationId = draftOpinionRelationEntity.getId();
                        }
                    } else {
                        // 更新关系
                        final WfcDraftOpinionRelationEntity oldOpinionRelation = opinionRelations.get(0);
                        relationId = oldOpinionRelation.getId();
                        // Once a dimension is signed (status 1), only edit and unSignature may
                        // continue. Any other operation rolls back and returns the opinion id as a
                        // String rather than -1, so the caller sees no error value.
                        if (1 == oldOpinionRelation.getSignStatus() && !WfcDraftOpinionOperateEnum.edit
                            .toString().equals(draftOpinionRecordEntity.getOperateType())
                            && !WfcDraftOpinionOperateEnum.unSignature.toString()
                                .equals(draftOpinionRecordEntity.getOperateType())) { // 已经签批完成
                            logger.info("意见opinionId:{}, dimensionId:{},已经签批完成，不允许再次保存或结束签批",
                                opinionId, dimensionId);
                            dataSourceTransactionManager.rollback(transactionStatus);
                            result.put("opinionId", opinionId + "");
                            return result;
                        }
                        // 更新签批状态
                        draftOpinionRelationDao.updateSignStatus(tenantKey, relationId, dateTime,
                            draftOpinionRelationEntity.getSignStatus());
                    }
                } else {
                    // 非会签,意见存在,多人同签或单人意见
                    opinionRelations = draftOpinionRelationDao.selectByOpinionId(tenantKey, opinionId);

                    // Without countersign, the opinion must already have a relation. A missing one
                    // returns -2, the only exit that uses this value.
                    if (opinionRelations == null || opinionRelations.isEmpty()) {
                        logger.info("saveOrUpdateOpinion(), 意见丢失");
                        dataSourceTransactionManager.rollback(transactionStatus);
                        result.put("opinionId", -2);
                        return result;
                    }

                    // Only the first relation is used; any further relation rows for the opinion
                    // are ignored.
                    final WfcDraftOpinionRelationEntity oldOpinionRelation = opinionRelations.get(0);
                    relationId = oldOpinionRelation.getId();
                }

                // 查询所有未删除的日志。
                List<WfcDraftOpinionRecordEntity> recordEntities =
                    draftOpinionRecordDao.selectByOpinionId(user.getTenantKey(), opinionId);
                // Drops records of the delete type, so deleted operations do not count as earlier
                // entries in ignoreContent and ignoreRecord.
                recordEntities = recordEntities.stream().filter(
                    entity -> !WfcDraftOpinionOperateEnum.delete.toString().equals(
                        entity.getOperateType())).collect(Collectors.toList());
                // 1.忽略保存内容
                final boolean ignoreContent = ignoreContent(
                    draftOpinionRecordEntity.getOperateType(), opinionType, recordEntities,
                    draftOpinionEntity.getEnableCountersign(),
                    draftOpinionRelationEntity.getSignStatus(),
                    draftOpinionBaseParam.getNodeId(), isReadOnly, user);
                // 2.忽略保存日志
                final boolean ignoreRecord = ignoreRecord(draftOpinionRecordEntity.getOperateType(),
                    opinionType, recordEntities, draftOpinionEntity.getEnableCountersign(),
                    draftOpinionRelationEntity.getSignStatus(),
                    draftOpinionBaseParam.getNodeId(), isReadOnly, user);
                // 获取某一个意见，是多人意见还是单人意见
                // 多人意见，直接更新；单人意见，根据操作类型，决定是否插入一条新的记录
                long contentId = 0;
                // Both stay null when the stored type matches neither enum, which sends such
                // opinions into the new-content branch below.
                List<WfcDraftOpinionContentEntity> opinionContents = null;
                WfcDraftOpinionContentEntity currentOpinionContent = null;
                if (WfcDraftOpinionTypeEnum.MULTI_PERSON_SAME_OPINION.getType() == opinionType) {
                    // 获取所有意见, 正常情况只有一条数据,多人意见不能有多条
                    opinionContents =
                        draftOpinionContentDao.selectByRelationId(tenantKey, relationId);
                    // 修改操作，获取Id
                    if (WfcDraftOpinionOperateEnum.edit.toString()
                        .equals(draftOpinionRecordEntity.getOperateType()) && !CollectionUtils.isEmpty(opinionContents)) {
                        // A multi-person edit targets the first stored content row, whatever
                        // content id the request carried.
                        draftOpinionContentEntity.setId(opinionContents.get(0).getId());
                    }
                } else if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
                    // Single-person content is keyed by relation, department and attributed
                    // person, so each person in each department keeps separate content rows under
                    // one relation.
                    opinionContents = draftOpinionContentDao.selectByRelationIdAndOperator(tenantKey,
                        relationId, departmentId, opinionOperatorId);
                    if (WfcDraftOpinionOperateEnum.edit.toString()
                        .equals(draftOpinionRecordEntity.getOperateType())
                        || WfcDraftOpinionOperateEnum.unSignature.toString()
                            .equals(draftOpinionRecordEntity.getOperateType())) {
                        // For edit and unSignature, the row named by the request's content id
                        // replaces the list, so the change hits exactly that row rather than the
                        // person's first row.
                        WfcDraftOpinionContentEntity editContent =
                            draftOpinionContentDao.getOpinionContentById(tenantKey,
                                draftOpinionContentEntity.getId());
                        opinionContents.clear();
                        opinionContents.add(editContent);
                    }
                }

                // An add operation always takes the new-row branch, even when the person already
                // has content.
                if (opinionContents == null || opinionContents.isEmpty() || WfcDraftOpinionOperateEnum.add
                    .toString().equals(draftOpinionRecordEntity.getOperateType())) {
                    /**
                     * 新增意见内容
                     */
                    fillCommonEntity(draftOpinionContentEntity, user);
                    // Links the new row to the relation found or created above, which is 0 when
                    // none was found or created.
                    draftOpinionContentEntity.setRelationId(relationId);

                    if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
                        // 意见操作人
                        draftOpinionContentEntity.setOperatorId(opinionOperatorId);
                        // 设置添加人或代理人的部门Id
                        draftOpinionContentEntity.setDepartmentId(departmentId);
                    }

                    // Submit and endCountersign store a content row with empty text.
                    if (WfcDraftOpinionOperateEnum.submit.toString()
                        .equals(draftOpinionRecordEntity.getOperateType())
                        || WfcDraftOpinionOperateEnum.endCountersign.toString()
                            .equals(draftOpinionRecordEntity.getOperateType())) {
                        // 提交和会签结束把意见内容置为空
                        draftOpinionContentEntity.setOpinionContent("");
                    }
                    // When the insert is skipped, the entity still holds the fresh id from
                    // fillCommonEntity, and contentId and currentOpinionContent point to it. The
                    // record written below then carries a content id that was not inserted in this
                    // call.
                    if (!ignoreContent) {
                        // 保存意见内容
                        draftOpinionContentDao.insert(draftOpinionContentEntity);
                    }
                    contentId = draftOpinionContentEntity.getId();
                    currentOpinionContent = draftOpinionContentEntity;
                } else {
                    // Indexes the stored rows by id, keeping the first row when ids repeat, so the
                    // row chosen below can be looked up.
                    final Map<Long, WfcDraftOpinionContentEntity> opinionContentMap =
                        opinionContents.stream().collect(Collectors.toMap(BaseEntity::getId, v -> v, (a, b) -> a));
                    /**
                     * 更新意见内容
                     */
                    draftOpinionContentEntity.setOpinionContent(
                        draftOpinionContentEntity.getOpinionContent() == null
                            ? opinionContents.get(0).getOpinionContent()
                            : draftOpinionContentEntity.getOpinionContent());
                    // A positive id from the request wins; otherwise the first stored row is used.
                    // Example: request id 0 with stored rows 88 and 91 selects row 88.
                    draftOpinionContentEntity.setId(
                        DataTransUtil.getLongValue(draftOpinionContentEntity.getId()) > 0
                            ? DataTransUtil.getLongValue(draftOpinionContentEntity.getId())
                            : opinionContents.get(0).getId());

                    // Holds the stored row as read, and keeps holding it even when a new row is
                    // inserted below; its update time and operator are used later.
                    currentOpinionContent = opinionContentMap.get(draftOpinionContentEntity.getId());
                    contentId = currentOpinionContent.getId();
                    // 不忽略内容时，新增或更新内容
                    if (!ignoreContent) {
                        // 更新意见内容
                        if (opinionType == WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType()
                            && (WfcDraftOpinionOperateEnum.submit.toString()
                                .equals(draftOpinionRecordEntity.getOperateType())
                                || WfcDraftOpinionOperateEnum.endCountersign.toString()
                                    .equals(draftOpinionRecordEntity.getOperateType())
                                || WfcDraftOpinionOperateEnum.generateRecord.toString()
                                    .equals(draftOpinionRecordEntity.getOperateType())
                                || WfcDraftOpinionOperateEnum.copyClear.toString()
                                    .equals(draftOpinionRecordEntity.getOperateType()))) {
                            // 单人意见：提交、结束签批、代录或抄清时，说明已经有一条记录在内容表中了，需要新插一条内容
                            fillCommonEntity(draftOpinionContentEntity, user);
                            // Because fillCommonEntity has just assigned a new id, the request's
                            // content entity is inserted as a brand-new row instead of overwriting
                            // the stored one, which keeps its own text and request log link.
                            draftOpinionContentEntity.setRelationId(relationId);
                            if (WfcDraftOpinionOperateEnum.submit.toString()
                                .equals(draftOpinionRecordEntity.getOperateType())
                                || WfcDraftOpinionOperateEnum.endCountersign.toString()
                                    .equals(draftOpinionRecordEntity.getOperateType())) {
                                // 提交和会签结束的时候，内容默认为空
                                draftOpinionContentEntity.setOpinionContent("");
                            }
                            // The new row starts unlinked; a later request-log step writes the
                            // real id back through updateRequestLogIdById.
                            draftOpinionContentEntity.setRequestLogId(0L);
                            // 操作人Id更新到意见内容表
                            draftOpinionContentEntity.setOperatorId(opinionOperatorId);
                            // 设置添加人或代理人的部门Id
                            draftOpinionContentEntity.setDepartmentId(departmentId);
                            // Moves contentId to the new row, so the record inserted below
                            // attaches to it while currentOpinionContent still refers to the
                            // earlier row.
                            contentId = draftOpinionContentEntity.getId();
                            draftOpinionContentDao.insert(draftOpinionContentEntity);
                        } else {
                            // Multi-person content, and single-person operations other than the
                            // four listed above, update the stored row in place with the new text
                            // and the operation time.
                            draftOpinionContentDao.updateById(tenantKey, contentId,
                                draftOpinionContentEntity.getOpinionContent(), operateDateTime);
                        }
                    }
                }

                // 更新意见日志
                long operateNode = draftOpinionBaseParam.getNodeId();
                final List<WfcDraftOpinionRecordEntity> recordEntityList =
                    draftOpinionRecordDao.selectByContentId(user.getTenantKey(), contentId);
                if (!CollectionUtils.isEmpty(recordEntityList)
                    && WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType && (
                    WfcDraftOpinionOperateEnum.edit.toString()
                        .equals(draftOpinionRecordEntity.getOperateType())
                        || WfcDraftOpinionOperateEnum.unSignature.toString()
                            .equals(draftOpinionRecordEntity.getOperateType()))) {
                    // For a single-person edit or unSignature, the record takes the node of the
                    // first record found for that content. An edit made at a later node is
                    // therefore logged against the node where the content was written.
                    operateNode = recordEntityList.get(0).getOperateNode();
                }
                // Assigns a fresh id, so the request's record entity is inserted as a new row and
                // never updates an existing one.
                fillCommonEntity(draftOpinionRecordEntity, user);
                draftOpinionRecordEntity.setContentId(contentId);
                // A provisional time taken from the content row; it is replaced by operateDateTime
                // only when the record is actually inserted.
                draftOpinionRecordEntity.setOperateDateTime(currentOpinionContent.getUpdateTime());
                draftOpinionRecordEntity.setOperatorId(opinionOperatorId);
                // Unlike the create path, an edit of a copy or generate record
                // (isEditCopyGenerate) also sets the logged-in user as operate object.
                if (WfcDraftOpinionOperateEnum.copyClear.toString()
                    .equals(draftOpinionRecordEntity.getOperateType())
                    || WfcDraftOpinionOperateEnum.generateRecord.toString()
                        .equals(draftOpinionRecordEntity.getOperateType())
                    || isEditCopyGenerate) {
                    // 代录或抄清
                    draftOpinionRecordEntity.setOperateObject(userId);
                }
                draftOpinionRecordEntity.setOperateIp(clientIp);
                draftOpinionRecordEntity.setOperateNode(operateNode);
                draftOpinionRecordEntity.setOperatePosition(positionId);
                draftOpinionRecordEntity.setOperatorCompany(companyId);
                draftOpinionRecordEntity.setOperatorDept(departmentId);
                if (!ignoreRecord) {
                    // Copies the content entity's text so the record matches what was stored,
                    // including the empty text set for submit and endCountersign.
                    draftOpinionRecordEntity
                        .setOpinionContent(draftOpinionContentEntity.getOpinionContent());
                    draftOpinionRecordEntity.setOperateDateTime(operateDateTime);
                    draftOpinionRecordDao.insert(draftOpinionRecordEntity);
                }

                // 在单一意见的编辑中，附载了请求日志，需要找到所有的日志，一一更新
                if ((WfcDraftOpinionOperateEnum.edit.toString()
                    .equals(draftOpinionRecordEntity.getOperateType())
                    || WfcDraftOpinionOperateEnum.unSignature.toString()
                        .equals(draftOpinionRecordEntity.getOperateType()))
                    && WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
                    // Record-ext rows tie a content row to request log entries. Each linked entry
                    // is rewritten, so editing a single-person opinion also changes the approval
                    // log entries already produced from it.
                    List<WfcDraftOpinionRecordExtEntity> recordLogExtList = draftOpinionRecordExtDao.selectList(
                        new QueryWrapper<WfcDraftOpinionRecordExtEntity>().eq("delete_type", 0)
                            .eq("tenant_key", tenantKey)
                            .eq("opinion_id", opinionId)
                            .eq("content_id", currentOpinionContent.getId()));
                    if (!CollectionUtils.isEmpty(recordLogExtList)) {
                        for (WfcDraftOpinionRecordExtEntity recordExt : recordLogExtList) {
                            // 检查日志关联的日志Id是否存在，
                            final long requestLogId =
                                DataTransUtil.getLongValue(recordExt.getRequestLogId());
                            // Ext rows without a positive request log id are skipped; each linked
                            // row sets freshComment.
                            if (requestLogId > 0) {
                                result.put("freshComment", true);
                                // Switches the record's operator to the content's stored operator
                                // only after the record was inserted above. The insert keeps the
                                // attributed person, while UpdateRequestLogCmd receives the
                                // content's author.
                                draftOpinionRecordEntity.setOperatorId(currentOpinionContent.getOperatorId());
                                // Runs once per linked ext row, and the content text is written
                                // again after each update with the same value and time.
                                CommandExecutorUtil.execute(new UpdateRequestLogCmd(requestLogId,
                                    draftOpinionContentEntity, draftOpinionRecordEntity,
                                    draftOpinionBaseParam, user));
                                // 更新意见内容，因为在关联的请求日志Id时，会取对应的意见内容
                                draftOpinionContentDao.updateById(tenantKey,
                                    currentOpinionContent.getId(),
                                    draftOpinionContentEntity.getOpinionContent(), operateDateTime);
                            }
                        }
                    }
                }

                // 检查是否为会签
                if (1 == draftOpinionEntity.getEnableCountersign()) {
                    // 会签结束
                    if (WfcDraftOpinionOperateEnum.endCountersign.toString()
                        .equals(draftOpinionRecordEntity.getOperateType())) {
                        // 单人意见：会签结束时，为该关系下所有操作人的意见写入请求日志
                        if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
                            // Example: if persons 11, 12 and 13 have content under this relation,
                            // all three (operator ids above 0) get their end-sign contents pushed
                            // to the request log, not only the person ending the countersign.
                            final List<WfcDraftOpinionContentEntity> opinionContentEntityList =
                                draftOpinionContentDao.selectByRelationId(tenantKey, relationId);
                            final List<Long> userIdList = opinionContentEntityList.stream()
                                .filter(entity -> entity.getOperatorId() > 0)
                                .map(WfcDraftOpinionContentEntity::getOperatorId)
                                .collect(Collectors.toList());
                            insertUserRelationContent(opinionId,
                                draftOpinionEntity.getEnableCountersign(), draftOpinionBaseParam,
                                userIdList, user);
                        } else if (currentOpinionContent != null) {
                            // 已有请求日志则更新自己的评论行，否则新插一条
                            final WfcDraftOpinionRecordExtEntity draftOpinionRecordExtEntity =
                                draftOpinionRecordExtDao.selectOne(
                                    new QueryWrapper<WfcDraftOpinionRecordExtEntity>()
                                        .eq("tenant_key", tenantKey).eq("opinion_id", opinionId)
                                        .eq("operator_dept", departmentId)
                                        .eq("operator_id", opinionOperatorId)
                                        .eq("operate_node", draftOpinionBaseParam.getNodeId()));

                            // The lookup matches tenant, opinion, department, attributed person
                            // and node, with no delete type filter. A match is updated through
                            // updateRequestLog; otherwise a new log entry and ext row are written.
                            if (draftOpinionRecordExtEntity != null) {
                                // 有记录，更新对应的请求日志
                                updateRequestLog(draftOpinionRecordExtEntity,
                                    draftOpinionContentEntity, draftOpinionRecordEntity,
                                    draftOpinionBaseParam, user);
                            } else {
                                insertRequestLog(opinionId, draftOpinionContentEntity,
                                    draftOpinionRecordEntity, draftOpinionBaseParam, user);
                            }
                        }
                    }
                } else {
                    // Without countersign, only a submit reaches the request log here.
                    if (WfcDraftOpinionOperateEnum.submit.toString()
                        .equals(draftOpinionRecordEntity.getOperateType())) { // 非会签, 提交
                        // 在非会签的情况下，提交时，只保存自己的意见
                        if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
                            // Collects contents for the logged-in user's id, not
                            // opinionOperatorId.
                            insertUserRelationContent(opinionId,
                                draftOpinionEntity.getEnableCountersign(), draftOpinionBaseParam,
                                Arrays.asList(userId), user);
                        } else if (currentOpinionContent != null) {
                            // 已有请求日志则更新自己的评论行，否则新插一条
                            final WfcDraftOpinionRecordExtEntity draftOpinionRecordExtEntity =
                                draftOpinionRecordExtDao.selectOne(
                                    new QueryWrapper<WfcDraftOpinionRecordExtEntity>()
                                        .eq("delete_type", 0).eq("tenant_key", tenantKey)
                                        .eq("opinion_id", opinionId)
                                        .eq("operate_node", draftOpinionBaseParam.getNodeId())
                                        .eq("request_log_id", currentOpinionContent.getRequestLogId()));

                            // Matches by node and by the request log id already stored on the
                            // current content row. With no match, a new entry is written only
                            // outside read-only mode.
                            if (draftOpinionRecordExtEntity != null) {
                                // 有记录，更新对应的请求日志
                                updateRequestLog(draftOpinionRecordExtEntity,
                                    draftOpinionContentEntity, draftOpinionRecordEntity,
                                    draftOpinionBaseParam, user);
                            } else if (!isReadOnly) {
                                // 非只读时新插一条请求日志
                                insertRequestLog(opinionId, draftOpinionContentEntity,
                                    draftOpinionRecordEntity, draftOpinionBaseParam, user);
                            }
                        }
                    }
                }
                // Commits only after all request-log helpers have returned; an exception from any
                // of them skips this line and ends in the catch.
                dataSourceTransactionManager.commit(transactionStatus);
                // Returned as a String, as on the create path.
                result.put("opinionId", opinionId + "");
                return result;
            }
        } catch (Exception e) {
            // Every failure ends here with -1 and no commit, including the RuntimeExceptions
            // thrown by insertRequestLog and updateRequestLog.
            logger.error("SaveOrUpdateOpinion, 全局异常", e);
            result.put("opinionId", -1);
            return result;
        } finally {
            // Runs on every exit, including the create path's early returns that neither commit
            // nor roll back, and passes the status, possibly null, to TransactionUtil.
            TransactionUtil.checkRollback(dataSourceTransactionManager, transactionStatus);
        }
    }

    /**
     * 提交的时候，插入某个人已提交的所有意见内容,和所有意见日志。
     *
     * @param opinionId 意见id
     * @param enableConterSign 是否会签 0：否，1:是
     * @param draftOpinionBaseParam 意见基础参数
     * @param userIdList 用户列表
     * @param user {@link WeaUser}, 用户
     */
    public void insertUserRelationContent(final long opinionId, final int enableConterSign,
        final WfcDraftOpinionBaseParam draftOpinionBaseParam, final List<Long> userIdList,
        final WeaUser user) {
        // 在提交和会签结束时，获取该人所有意见，然后更新日志
        List<WfcDraftOpinionContentEntity> opinionContentEntityList = null;
        // Countersign collects end-sign contents with no node filter; otherwise the contents
        // submitted at the current node are collected.
        if (enableConterSign == 1) {
            // 会签时获取这些人结束签批的意见内容
            opinionContentEntityList = draftOpinionContentDao.getEndSignContentsByUserId(opinionId,
                userIdList, null, user.getTenantKey());
        } else {
            opinionContentEntityList = draftOpinionContentDao.getSubmitContentsByUserId(opinionId,
                userIdList, draftOpinionBaseParam.getNodeId(), user.getTenantKey());
        }
        // Does nothing when no contents are found.
        if (opinionContentEntityList != null && opinionContentEntityList.size() > 0) {
            final List<Long> contentIdList = opinionContentEntityList.stream()
                .map(BaseEntity::getId)
                .collect(Collectors.toList());
            // 查询这些内容对应的日志。
            final List<WfcDraftOpinionRecordEntity> wfcDraftOpinionRecordEntities =
                draftOpinionRecordDao.selectByContentIdList(user.getTenantKey(), contentIdList);
            // Groups the records by content id, so each content gets its own latest and earliest
            // record.
            final Map<Long, List<WfcDraftOpinionRecordEntity>> contentRecordMap =
                wfcDraftOpinionRecordEntities.stream().collect(
                    Collectors.groupingBy(WfcDraftOpinionRecordEntity::getContentId));
            for (WfcDraftOpinionContentEntity draftOpinionContentEntity : opinionContentEntityList) {
                Long contentId = draftOpinionContentEntity.getId();
                final List<WfcDraftOpinionRecordEntity> recordEntityList =
                    contentRecordMap.get(contentId);
                // 默认这些意见是按时间倒序,获取第一条记录作为最终操作记录。
                final WfcDraftOpinionRecordEntity lastRecord = recordEntityList.get(0);
                // Example: records for a content ordered newest first are submit, edit, then add
                // by 1001. lastRecord is the submit and firstRecord the add, so the submit gets
                // operator 1001 and the add's agent, and the log shows the original author with
                // the latest action.
                final WfcDraftOpinionRecordEntity firstRecord =
                    recordEntityList.get(recordEntityList.size() - 1);
                // An alias, not a copy: the changes below are made on the record object taken from
                // the list.
                final WfcDraftOpinionRecordEntity wfcDraftOpinionRecord = lastRecord;
                wfcDraftOpinionRecord.setOperatorId(firstRecord.getOperatorId());
                wfcDraftOpinionRecord.setAgentOperator(firstRecord.getAgentOperator());
                // Scans newest first and stops at the first copyClear or generateRecord, so the
                // latest such record decides the operate type and object.
                for (WfcDraftOpinionRecordEntity opinionRecord : contentRecordMap.get(contentId)) {
                    if (WfcDraftOpinionOperateEnum.copyClear.toString()
                        .equals(opinionRecord.getOperateType())
                        || WfcDraftOpinionOperateEnum.generateRecord.toString()
                            .equals(opinionRecord.getOperateType())) {
                        // 做过抄清或代录时，沿用其操作类型和操作对象
                        wfcDraftOpinionRecord
                            .setOperateType(opinionRecord.getOperateType());
                        wfcDraftOpinionRecord.setOperateObject(opinionRecord.getOperateObject());
                        break;
                    }
                }

                // If a content row is already linked to a request log, its ext row is reused when
                // one exists; otherwise a new entry is written.
                if (draftOpinionContentEntity.getRequestLogId() > 0) {
                    // Looked up by content id within the tenant only, without filtering by opinion
                    // or node.
                    final WfcDraftOpinionRecordExtEntity draftOpinionRecordExtEntity =
                        draftOpinionRecordExtDao.selectOne(
                            new QueryWrapper<WfcDraftOpinionRecordExtEntity>()
                                .eq("delete_type", 0).eq("tenant_key", user.getTenantKey())
                                .eq("content_id", draftOpinionContentEntity.getId()));
                    if (draftOpinionRecordExtEntity != null) {
                        // 有记录，可能这个意见已经关联了请求日志Id
                        updateRequestLog(draftOpinionRecordExtEntity, draftOpinionContentEntity,
                            wfcDraftOpinionRecord, draftOpinionBaseParam, user);
                    } else {
                        insertRequestLog(opinionId, draftOpinionContentEntity,
                            wfcDraftOpinionRecord, draftOpinionBaseParam, user);
                    }
                } else {
                    insertRequestLog(opinionId, draftOpinionContentEntity, wfcDraftOpinionRecord,
                        draftOpinionBaseParam, user);
                }
            }
        }
    }

    /**
     * 插入请求日志
     *
     * @param opinionId 意见id
     * @param draftOpinionContentEntity 意见内容实体
     * @param draftOpinionRecordEntity 意见记录实体
     * @param draftOpinionBaseParam 意见基础参数
     * @param user {@link WeaUser}, 用户
     */
    public void insertRequestLog(final long opinionId,
        final WfcDraftOpinionContentEntity draftOpinionContentEntity,
        final WfcDraftOpinionRecordEntity draftOpinionRecordEntity,
        final WfcDraftOpinionBaseParam draftOpinionBaseParam, final WeaUser user) {
        // Writes the approval log entry first; its id is then linked back to the content row and
        // recorded in a new ext row.
        final long requestLogId = CommandExecutorUtil.execute(
            new InsertRequestLogCmd(draftOpinionContentEntity, draftOpinionRecordEntity,
                draftOpinionBaseParam, user));

        if (requestLogId > 0) {
            // Skips the write-back for content without an id, but the ext row is still created,
            // with a null content id.
            if (draftOpinionContentEntity.getId() != null) {
                draftOpinionContentDao.updateRequestLogIdById(user.getTenantKey(),
                    draftOpinionContentEntity.getId(), requestLogId);
            }
            final WfcDraftOpinionRecordExtEntity draftOpinionRecordExtEntity =
                new WfcDraftOpinionRecordExtEntity();
            fillCommonEntity(draftOpinionRecordExtEntity, user);
            draftOpinionRecordExtEntity.setOpinionId(opinionId);
            // Operator and department come from the record passed in, which is the attributed
            // person on the create path and in insertUserRelationContent.
            draftOpinionRecordExtEntity
                .setOperatorDept(draftOpinionRecordEntity.getOperatorDept());
            draftOpinionRecordExtEntity.setOperatorId(draftOpinionRecordEntity.getOperatorId());
            draftOpinionRecordExtEntity.setContentId(draftOpinionContentEntity.getId());
            draftOpinionRecordExtEntity.setOperateNode(draftOpinionBaseParam.getNodeId());
            draftOpinionRecordExtEntity.setRequestLogId(requestLogId);
            final boolean insertResult =
                draftOpinionRecordExtDao.insert(draftOpinionRecordExtEntity);
            // A false insert, or a log id of zero or below, throws; the caller's catch turns this
            // into -1 without a commit.
            if (!insertResult) {
                throw new RuntimeException("拟签意见日志记录失败!");
            }
        } else {
            throw new RuntimeException("拟签意见写入审批失败!");
        }
    }

    /**
     * 更新请求日志
     *
     * @param draftOpinionRecordExtEntity 意见记录扩展实体
     * @param draftOpinionContentEntity 意见内容实体
     * @param draftOpinionRecordEntity 意见记录实体
     * @param draftOpinionBaseParam 意见基础参数
     * @param user {@link WeaUser}, 用户
     */
    public void updateRequestLog(
        final WfcDraftOpinionRecordExtEntity draftOpinionRecordExtEntity,
        final WfcDraftOpinionContentEntity draftOpinionContentEntity,
        final WfcDraftOpinionRecordEntity draftOpinionRecordEntity,
        final WfcDraftOpinionBaseParam draftOpinionBaseParam, final WeaUser user) {
        // An ext row with a positive request log id is updated in place; otherwise a new log entry
        // is created and its id is stored on the same ext row.
        if (draftOpinionRecordExtEntity.getRequestLogId() > 0) {
            // 已关联请求日志，直接更新
            final boolean updateResult = CommandExecutorUtil
                .execute(new UpdateRequestLogCmd(draftOpinionRecordExtEntity.getRequestLogId(),
                    draftOpinionContentEntity, draftOpinionRecordEntity, draftOpinionBaseParam,
                    user));
            // The content's link is written before updateResult is checked, so it is refreshed
            // even when the update reports failure and the method then throws.
            if (draftOpinionContentEntity.getId() != null) {
                draftOpinionContentDao.updateRequestLogIdById(user.getTenantKey(),
                    draftOpinionContentEntity.getId(),
                    draftOpinionRecordExtEntity.getRequestLogId());
            }
            if (!updateResult) {
                throw new RuntimeException("拟签意见更新入审批意见失败!");
            }
        } else {
            final long requestLogId = CommandExecutorUtil.execute(
                new InsertRequestLogCmd(draftOpinionContentEntity, draftOpinionRecordEntity,
                    draftOpinionBaseParam, user));
            if (requestLogId > 0) {
                if (draftOpinionContentEntity.getId() != null) {
                    draftOpinionContentDao.updateRequestLogIdById(user.getTenantKey(),
                        draftOpinionContentEntity.getId(), requestLogId);
                }
                // Reuses and updates the existing ext row instead of inserting a second one.
                draftOpinionRecordExtEntity.setRequestLogId(requestLogId);
                draftOpinionRecordExtDao.update(draftOpinionRecordExtEntity);
            } else {
                throw new RuntimeException("拟签意见写入审批失败!");
            }
        }
    }

    /**
     * 是否忽略保存内容
     *
     * @param operateType 操作类型
     * @param opinionType 意见类型
     * @param recordEntities 记录实体
     * @param enableCounterSign 是否启用会签
     * @param signStatus 签批状态
     * @param nodeId 节点id
     * @param isReadOnly 是否只读
     * @param user {@link WeaUser}, 用户
     * @return boolean
     */
    private boolean ignoreContent(final String operateType, final int opinionType,
        final List<WfcDraftOpinionRecordEntity> recordEntities, final int enableCounterSign,
        final int signStatus, final long nodeId, final boolean isReadOnly, final WeaUser user) {

        // A true result means the content write is skipped. hasRecord starts as true, but both
        // branches below reassign it.
        boolean hasRecord = true;
        // For single-person opinions, only earlier add, copyClear, generateRecord or submit
        // records by the logged-in user at this node count. Example: user 7 at node 3 with an
        // earlier add gives hasRecord true, so a submit at node 3 writes no new content.
        if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
            // 判断是否存在日志
            hasRecord = recordEntities.stream().filter(
                e -> e.getOperateNode().equals(nodeId) && e.getOperatorId().equals(user.getUserId()))
                .filter(e -> WfcDraftOpinionOperateEnum.add.toString().equals(e.getOperateType())
                    || WfcDraftOpinionOperateEnum.copyClear.toString().equals(e.getOperateType())
                    || WfcDraftOpinionOperateEnum.generateRecord.toString()
                        .equals(e.getOperateType())
                    || WfcDraftOpinionOperateEnum.submit.toString().equals(e.getOperateType()))
                .count() > 0;
        } else {
            // Multi-person opinions count any earlier record by the logged-in user at this node.
            // Both branches test the logged-in user's id, not the attributed person's.
            hasRecord = recordEntities.stream()
                .filter(entity -> entity.getOperateNode() == nodeId)
                .map(WfcDraftOpinionRecordEntity::getOperatorId)
                .collect(Collectors.toList()).contains(user.getUserId());
        }
        // Read-only mode skips content for every operation except copyClear and generateRecord.
        if (isReadOnly
            && !WfcDraftOpinionOperateEnum.copyClear.toString().equals(operateType)
            && !WfcDraftOpinionOperateEnum.generateRecord.toString().equals(operateType)) {
            // 只读模式下不保存内容，代录或抄清除外
            return true;
        }
        // endCountersign skips content only when the user already has a qualifying record.
        if (WfcDraftOpinionOperateEnum.endCountersign.toString().equals(operateType)) {
            return hasRecord;
        }
        // A submit after the countersign dimension is signed writes no content; otherwise a submit
        // writes content only for a user without a qualifying record.
        if (WfcDraftOpinionOperateEnum.submit.toString().equals(operateType)) {
            if (enableCounterSign == 1) {
                if (signStatus == 1) {
                    return true; // 会签已经签批完成，不用保存内容了
                } else {
                    return hasRecord;
                }
            } else {
                return hasRecord;
            }
        }
        // Outside read-only mode, any other operation, such as add, edit or unSignature, writes
        // content.
        return false;
    }

    /**
     * 是否忽略记录日志
     *
     * @param operateType 操作类型
     * @param opinionType 意见类型
     * @param recordEntities 记录实体
     * @param enableCounterSign 是否启用会签
     * @param signStatus 签批状态
     * @param nodeId 节点id
     * @param isReadOnly 是否只读
     * @param user {@link WeaUser}, 用户
     * @return boolean
     */
    private boolean ignoreRecord(final String operateType, final int opinionType,
        final List<WfcDraftOpinionRecordEntity> recordEntities, final int enableCounterSign,
        final int signStatus, final long nodeId, final boolean isReadOnly, final WeaUser user) {
        // 不记录日志条件时，返回true
        boolean hasRecord = true;
        // Uses the same history test as ignoreContent; the two methods differ only in how they
        // handle endCountersign.
        if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
            // 判断是否存在日志
            hasRecord = recordEntities.stream().filter(
                e -> e.getOperateNode().equals(nodeId) && e.getOperatorId().equals(user.getUserId()))
                .filter(e -> WfcDraftOpinionOperateEnum.add.toString().equals(e.getOperateType())
                    || WfcDraftOpinionOperateEnum.copyClear.toString().equals(e.getOperateType())
                    || WfcDraftOpinionOperateEnum.generateRecord.toString()
                        .equals(e.getOperateType())
                    || WfcDraftOpinionOperateEnum.submit.toString().equals(e.getOperateType()))
                .count() > 0;
        } else {
            hasRecord = recordEntities.stream()
                .filter(entity -> entity.getOperateNode() == nodeId)
                .map(WfcDraftOpinionRecordEntity::getOperatorId)
                .collect(Collectors.toList()).contains(user.getUserId());
        }

        // 只读模式下不记录日志，代录或抄清除外
        if (isReadOnly
            && !WfcDraftOpinionOperateEnum.copyClear.toString().equals(operateType)
            && !WfcDraftOpinionOperateEnum.generateRecord.toString().equals(operateType)) {
            return true;
        }
        // endCountersign is not special-cased here. Outside read-only mode it always writes a
        // record, even when ignoreContent skipped the content.
        if (WfcDraftOpinionOperateEnum.submit.toString().equals(operateType)) {
            // 会签，已经签批完成，不需要再记录日志
            if (enableCounterSign == 1) {
                if (signStatus == 1) {
                    return true;
                } else {
                    return hasRecord;
                }
            } else {
                return hasRecord;
            }
        }
        // Outside read-only mode, every operation other than submit is logged.
        return false;
    }

    /**
     * 填充通用实体
     *
     * @param baseEntity 基础实体
     * @param user {@link WeaUser}, 用户
     */
    public static void fillCommonEntity(final BaseEntity baseEntity, final WeaUser user) {
        // A null entity is ignored, so callers need no check; user must be non-null, because its
        // tenant key and id are read.
        if (baseEntity == null) {
            return;
        }
        // Creation and update time share one timestamp, and the id is regenerated on every call.
        // Calling this on an entity that already has an id makes it insert as a new row, which the
        // update path relies on.
        final LocalDateTime dateTime = DateTimeUtil.getCurrentDate();
        // id主键
        baseEntity.setId(IdGenerator.generate());
        // 创建时间
        baseEntity.setCreateTime(dateTime);
        baseEntity.setUpdateTime(dateTime);
        // Marks the row as not deleted, matching the delete_type 0 filters used in the queries
        // above.
        baseEntity.setDeleteType(0);
        // 租户
        baseEntity.setTenantKey(user.getTenantKey());
        // 创建人
        baseEntity.setCreator(user.getUserId());
    }
}
