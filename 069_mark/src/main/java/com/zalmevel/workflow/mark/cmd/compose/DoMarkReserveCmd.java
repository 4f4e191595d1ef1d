/*
 * Releases a request's previous mark back into its definition's reserved pool when the mark is
 * regenerated, using the old mark passed in requestContext under "oldRequestMark". execute
 * resolves the sequence that produced the request's mark record. It then looks up existing
 * reserved rows for that sequence's definition and the old mark, choosing the test or normal DAO
 * query by the isTest flag. Existing rows are switched back to an unused state; when none exist,
 * one new reserved row is inserted and a reserved-mark log is written for it. Every return path
 * yields true, and the three DAO and log helpers are autowired fields that execute depends on.
 */
package com.zalmevel.workflow.mark.cmd.compose;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.constant.MarkReserveLogSourceEnum;
import com.zalmevel.workflow.mark.constant.MarkReserveSourceEnum;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.mark.util.MarkReservedLogUtils;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Boolean command whose state is fixed by the constructor; the user comes from markInfoEntity, so
 * that argument must be non-null.
 */
public class DoMarkReserveCmd extends AbstractCommonCommand<Boolean> {

    /**
     * 编号定义，实体
     */
    private MarkInfoEntity markInfoEntity = null;
    /**
     * Supplies the fallback definition id and the isInsertReserved flag that selects the REMARK
     * reserved types.
     */
    private MarkDefEntity markDefEntity = null;
    /**
     * The request's current mark record, giving the sequence id, sequence position and source
     * type; when it is null, execute returns before touching any table.
     */
    private MarkRecordEntity markRecordEntity = null;

    /**
     * 流程 | 表单的 requestContent
     */
    private Map<String, String> requestContext = new HashMap<String, String>();

    /**
     * Overwritten at the start of execute from markInfoEntity, then used to pick test or normal
     * queries and reserved types.
     */
    private boolean isTest = false;//该编号是否是测试编号

    public DoMarkReserveCmd(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, MarkRecordEntity markRecordEntity, Map<String, String> requestContext) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.markRecordEntity = markRecordEntity;
        this.requestContext = requestContext;
        this.user = markInfoEntity.getUser();
    }

    @Autowired
    private MarkReservedDao markReservedDao;
    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    private MarkReservedLogUtils markReservedLogUtils;

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Used only when the sequence row is missing, so the fallback sequence still carries a
        // definition id.
        long markDefId = markDefEntity.getId();
        isTest = markInfoEntity.getTest();//该编号是否是测试编号
        String oldRequestMark = requestContext.get("oldRequestMark");
        //如果不存在原始编号，则退出
        if (StringUtils.isEmpty(oldRequestMark) || markRecordEntity == null) return true;
        //手工录入的编号不做处理
        if (markRecordEntity != null && MarkSourceTypeEnum.INPUT_MARK.getValue() == markRecordEntity.getWorkflowMarkType()) {
            // Records whose type is INPUT_MARK are left out of the pool handling entirely.
            return true;
        }

        MarkSeqEntity markSeqEntity = markSeqDao.getMarkSeqById(markRecordEntity.getMarkSeqId(), user.getTenantKey());
        if (markSeqEntity == null) {
            markSeqEntity = new MarkSeqEntity();
            markSeqEntity.setMarkDefId(markDefId);
        }
        List<MarkReservedEntity> markReserveByIdAndMark = new ArrayList<MarkReservedEntity>();
        if (isTest) {
            // The lookup is keyed by the sequence's definition id, not markDefEntity's, so if
            // sequence 5 belongs to definition 7 while markDefEntity is 9, rows of definition 7
            // are searched.
            markReserveByIdAndMark = markReservedDao.getMarkTestReserveByIdAndMark(markSeqEntity.getMarkDefId(), oldRequestMark, user.getTenantKey());
        } else {
            markReserveByIdAndMark = markReservedDao.getMarkReserveByIdAndMark(markSeqEntity.getMarkDefId(), oldRequestMark, user.getTenantKey());
        }
        // Matching rows are updated in place rather than duplicated, stamped with the current
        // user, tenant and time.
        if (markReserveByIdAndMark.size() > 0) {//数据库原编号存在则，修改一下占用状态
            if (isTest) {//测试编号的释放
                int reservedType = MarkReserveSourceEnum.TEST_RESEREVED.getCode();
                // isInsertReserved equal to 1 switches the test release type to its REMARK
                // variant; any other value keeps TEST_RESEREVED.
                if (markDefEntity.getIsInsertReserved() == 1) {
                    reservedType = MarkReserveSourceEnum.REMARK_TEST_RESEREVED.getCode();
                }
                markReservedDao.updateTestUseByWorkflowId(markSeqEntity.getMarkDefId(), oldRequestMark, 0, reservedType, user.getUserId(), user.getTenantKey(), LocalDateTime.now());
            } else {
                int reservedType = MarkReserveSourceEnum.SYSTEM_RESERVED.getCode();
                // Same choice for normal marks: 1 gives REMARK_RESEREVED, otherwise
                // SYSTEM_RESERVED.
                if (markDefEntity.getIsInsertReserved() == 1) {
                    reservedType = MarkReserveSourceEnum.REMARK_RESEREVED.getCode();
                }
                markReservedDao.updateUseByWorkflowId(markSeqEntity.getMarkDefId(), oldRequestMark, 0, reservedType, user.getUserId(), user.getTenantKey(), LocalDateTime.now());
            }
        } else {//不存在的话，插入一条原始编号占用
            if (StringUtils.isEmpty(oldRequestMark)) {
                return true;//不存在原始编号，不进行原始编号的处理
            }
            List<MarkReservedEntity> markReservedEntityList = new ArrayList<MarkReservedEntity>();
            MarkReservedEntity markReservedEntity = new MarkReservedEntity();
            // The new reserved row gets a fresh distributed id.
            markReservedEntity.setId(IdGenerator.generate());
            markReservedEntity.setMarkDefId(markRecordEntity.getMarkDefId());
            // The sequence's definition id takes precedence when it differs from the record's,
            // matching the id used by the lookup above.
            if (markSeqEntity.getMarkDefId() != markRecordEntity.getMarkDefId()) {
                markReservedEntity.setMarkDefId(markSeqEntity.getMarkDefId());
            }
            markReservedEntity.setMarkSeqId(markRecordEntity.getMarkSeqId());
            // The reserved position is the record's sequence number, so the released number stays
            // tied to the same sequence slot.
            markReservedEntity.setReservedId(markRecordEntity.getSequenceId());
            markReservedEntity.setUsed(0);
            markReservedEntity.setDeleteType(0);
            markReservedEntity.setCreateTime(LocalDateTime.now());
            markReservedEntity.setUpdateTime(LocalDateTime.now());
            markReservedEntity.setCreator(user.getUserId());
            markReservedEntity.setTenantKey(user.getTenantKey());
            markReservedEntity.setReservedMark(oldRequestMark);
            // Four outcomes: normal gives SYSTEM_RESERVED, test gives TEST_RESEREVED, and with
            // isInsertReserved 1 they become REMARK_RESEREVED and REMARK_TEST_RESEREVED; for
            // example a test mark under a definition with isInsertReserved 1 ends as
            // REMARK_TEST_RESEREVED.
            markReservedEntity.setReservedType(MarkReserveSourceEnum.SYSTEM_RESERVED.getCode());
            if (isTest) {//是否是测试
                markReservedEntity.setReservedType(MarkReserveSourceEnum.TEST_RESEREVED.getCode());
            }
            if (markDefEntity.getIsInsertReserved() == 1) {
                markReservedEntity.setReservedType(MarkReserveSourceEnum.REMARK_RESEREVED.getCode());
                if (isTest) {//是否是测试
                    markReservedEntity.setReservedType(MarkReserveSourceEnum.REMARK_TEST_RESEREVED.getCode());
                }
            }
            // Localized description with the default text "mark regenerated, original mark
            // released".
            markReservedEntity.setReservedDesc(SystemEnv.getHtmlLabelName(96499L, "重新生成编号，原编号释放"));//重新生成编号，原编号释放
            markReservedEntity.setReserveDate(new Timestamp(System.currentTimeMillis()));
            markReservedEntity.setReservedTypeLog(MarkReserveLogSourceEnum.ReMark_RESERVED.getCode());
            markReservedEntity.setRequestId(markInfoEntity.getMarkId() + "");
            // The request name comes from requestContext first; a missing or empty value falls
            // back to markInfoEntity's request name.
            markReservedEntity.setRequestName(requestContext.get("requestName") == null ? "" : requestContext.get("requestName"));
            if (StringUtils.isEmpty(markReservedEntity.getRequestName())) {
                markReservedEntity.setRequestName(markInfoEntity.getRequestName());
            }
            markReservedEntity.setRequestCreator(markInfoEntity.getCreator());
            markReservedEntityList.add(markReservedEntity);
            // Insert and log receive the same one-element list, so the log row describes exactly
            // the inserted reservation.
            markReservedDao.addMarkReservedList(markReservedEntityList);
            markReservedLogUtils.addMarkReservedLog(markReservedEntityList);
        }

        return true;
    }

    /**
     * No business log context is produced for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
