/*
 * Makes sure a workflow has title-format rows; if none exist for its tenant, it builds a set and
 * inserts it in one batch. Base info comes from comInfoUtil, or from baseInfoDao when that has
 * nothing. Its creation time picks between two sets: a newer default set built by
 * initDefaultEntityList, with an optional subcompany row, and a fixed six-row set for older
 * workflows. Every row gets a fresh id from IdGenerator plus the caller's user id and tenant key.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpDeftitleFormatContentName;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.DeftitleFormatDao;

import java.time.LocalDateTime;
import java.time.Month;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 初始化标题格式
 */
@Component
public class TransCreateTitleFormatRecordUtil {

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    DeftitleFormatDao deftitleFormatDao;

    @Autowired
    BaseInfoDao baseInfoDao;

    /**
     * Decides per tenant whether the default set includes the subcompany row.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    public boolean initTitltFormatData(Long workflowId, WeaUser user) {
        WfpBaseInfoEntity wfpBaseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
        String tenantKey = user.getTenantKey();
        // The dao fallback also needs the current module number from ModuleUtil.
        if (wfpBaseInfoEntity == null) {
            int module = ModuleUtil.getModule();
            wfpBaseInfoEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), module);
        }
        // Existing rows are selected by workflow id and tenant key only, so the check is per
        // tenant.
        List<WfpDefTitleFormatEntity> wfpDefTitleFormatEntities = deftitleFormatDao.selectByWorkflowId(workflowId, tenantKey);
        // Existing rows, even a single one, mean nothing is written and the method reports true.
        if (wfpDefTitleFormatEntities == null || wfpDefTitleFormatEntities.size() == 0) {
            //判断是否为历史数据（流程创建时间为2021年10月31日19:00之前的为历史数据）
            //历史数据统一按照标题（申请人@姓名@@日期)的逻辑，历史数据没有标题格式
            Long userId = user.getUserId();
            LocalDateTime createTime = wfpBaseInfoEntity.getCreateTime();
            LocalDateTime oldTime = LocalDateTime.of(2021, Month.OCTOBER, 31, 19, 0, 0);
            //如果创建时间大于2021年10月31日19:00 且 审批中心设置表里面没有对应数据 初始化数据
            if (null != createTime && createTime.compareTo(oldTime) >= 0) {
                List<WfpDefTitleFormatEntity> newTitleFormatDatas = initDefaultEntityList(workflowId, user);
                return deftitleFormatDao.batchInsert(newTitleFormatDatas) > 0;
            } else {
                //标题（申请人@姓名@@日期)
                List<WfpDefTitleFormatEntity> WfpDefTitleFormatEntitys = new ArrayList<>();
                WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 1, 1, "true", -1L, "0", WfpDeftitleFormatContentName.PARHRYPE.getName(), DateTimeUtil.getCurrentDate(), null, userId, 0, tenantKey));
                WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 2, 1, "0", -1L, "0", WfpDeftitleFormatContentName.DEPTYPE.getName(), DateTimeUtil.getCurrentDate(), null, userId, 0, tenantKey));
                WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 3, 1, "0", -1L, "0", WfpDeftitleFormatContentName.USERTYPE.getName(), DateTimeUtil.getCurrentDate(), null, userId, 0, tenantKey));
                WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 4, 1, "false", -1L, "0", WfpDeftitleFormatContentName.YEARTYPE.getName(), DateTimeUtil.getCurrentDate(), null, userId, 0, tenantKey));
                WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 5, 1, "false", -1L, "0", WfpDeftitleFormatContentName.MOUTHTYPE.getName(), DateTimeUtil.getCurrentDate(), null, userId, 0, tenantKey));
                WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 6, 1, "false", -1L, "0", WfpDeftitleFormatContentName.DATETYPE.getName(), DateTimeUtil.getCurrentDate(), null, userId, 0, tenantKey));
                // The result is true only when batchInsert reports at least one row written.
                return deftitleFormatDao.batchInsert(WfpDefTitleFormatEntitys) > 0;
            }
        }
        return true;

    }

    /**
     * titlesatcontext	父级内容
     * typeId	整型	0:固定值、1:基本内容、2:表单/表格控件
     * content	字符串	保存值4	true（时间格式，昵称）
     * contentId	int	语义唯一标识（后面可以直接根据这个判断）
     * title	文本格式（日期，月份）
     * titlesatparent
     */
    private List<WfpDefTitleFormatEntity> initDefaultEntityList(Long workflowId, WeaUser user) {
        // A single timestamp, taken once, is shared by every row of the default set.
        LocalDateTime createTime = DateTimeUtil.getCurrentDate();
        String tenantKey = user.getTenantKey();
        Long userId = user.getUserId();
        List<WfpDefTitleFormatEntity> WfpDefTitleFormatEntitys = new ArrayList<>();
        //(申请人@姓名@)
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 1, 1, "true", -1L, "0", WfpDeftitleFormatContentName.PARHRYPE.getName(), createTime, null, userId, 0, tenantKey));

        // Rows with 0 in the fourth argument and - as content are fixed-text rows placed between
        // the content rows, which carry 1.
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 2, 0, "-", -1L, "0", WfpDeftitleFormatContentName.TEXTTYPE.getName(), createTime, null, userId, 0, tenantKey));
        //多子公司 加 （申请人@分部@）
        if (hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())) {
            // Without subcompany support, order number 3 is simply skipped. The list then holds 10
            // rows numbered 1, 2 and 4 to 11, instead of 11 rows numbered 1 to 11.
            WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 3, 1, "0", -1L, "0", WfpDeftitleFormatContentName.SUBTYPE.getName(), createTime, null, userId, 0, tenantKey));
        }
        //(申请人@部门@)
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 4, 1, "0", -1L, "0", WfpDeftitleFormatContentName.DEPTYPE.getName(), createTime, null, userId, 0, tenantKey));
        //(申请人@姓名@)
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 5, 1, "1", -1L, "0", WfpDeftitleFormatContentName.USERTYPE.getName(), createTime, null, userId, 0, tenantKey));
        //@年
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 6, 0, "-", -1L, "0", WfpDeftitleFormatContentName.TEXTTYPE.getName(), createTime, null, userId, 0, tenantKey));

        // Content values differ from the six-row set: here the year, month and date rows hold true
        // and the user row holds 1, where the six-row set uses false and 0.
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 7, 1, "true", -1L, "0", WfpDeftitleFormatContentName.YEARTYPE.getName(), createTime, null, userId, 0, tenantKey));
        //@月
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 8, 0, "-", -1L, "0", WfpDeftitleFormatContentName.TEXTTYPE.getName(), createTime, null, userId, 0, tenantKey));
        //（申请人@月份@）
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 9, 1, "true", -1L, "0", WfpDeftitleFormatContentName.MOUTHTYPE.getName(), createTime, null, userId, 0, tenantKey));
        //@日期
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 10, 0, "-", -1L, "0", WfpDeftitleFormatContentName.TEXTTYPE.getName(), createTime, null, userId, 0, tenantKey));
        //（申请人@日期@）
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(IdGenerator.generate(), workflowId, 11, 1, "true", -1L, "0", WfpDeftitleFormatContentName.DATETYPE.getName(), createTime, null, userId, 0, tenantKey));
        // Rows are only built here; the caller inserts them.
        return WfpDefTitleFormatEntitys;
    }
}
