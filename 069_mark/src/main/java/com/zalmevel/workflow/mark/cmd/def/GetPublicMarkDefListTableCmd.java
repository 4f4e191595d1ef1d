/*
 * Builds an editable table of public numbering rules for the current tenant. execute reads
 * publicName, batchFlag and operateType from the request map, fetches the MarkSDKService, then
 * fills the columns, rows, per-column form settings and extra parameters of one EditTableEntity,
 * in that order. The column layout depends on batchFlag. Rows come from MarkDefDao and are
 * filtered by status for "use" and "volumeUp" and by deletability for "delete". Each row gets a
 * display name, a preview string, the creator's name, the formatted update time and a reserved
 * count. setDatas relies on the service and flags that execute sets, so execute must run before
 * it.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.MarkDateYearSelectEnum;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Title: GetPublicMarkDefListTableCmd.java
 * @Description: 公共编号列表
 */
public class GetPublicMarkDefListTableCmd extends AbstractCommonCommand<EditTableEntity<Map<String, Object>>> {

    private static Logger logger = LoggerFactory.getLogger(GetPublicMarkDefListTableCmd.class);


    /**
     * Request values; execute reads the keys publicName, batchFlag and operateType. The
     * constructor replaces this map with the caller's map.
     */
    private Map<String, Object> params = new HashMap<>();

    private WeaUser user;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    /**
     * Stays null until execute fetches it from the factory; setDatas calls it for every row.
     */
    private MarkSDKService markSdkService = null;

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private MarkFieldDao markFieldDao;
    @Autowired
    private MarkReservedDao markReservedDao;

    /**
     * Defaults used when the request omits a key; batchFlag and operateType are only overwritten
     * when their key is present.
     */
    private String publicName = "";
    private Boolean batchFlag = false;
    private String operateType = "";

    /**
     * Leaves user null, and every data method reads the tenant key from user, so this form needs
     * user set by other means before execute.
     */
    public GetPublicMarkDefListTableCmd() {

    }

    public GetPublicMarkDefListTableCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public EditTableEntity<Map<String, Object>> execute(CommandContext commandContext) {
        //获取接口实现方法
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // Assigned unconditionally, so a missing key leaves publicName null; the later
        // StringUtils.isEmpty check treats null and empty alike.
        this.publicName = (String) this.params.get("publicName");
        if (params.get("batchFlag") != null) {
            // The value must already be a Boolean; a String such as "true" throws
            // ClassCastException here, outside the try block, so it reaches the caller.
            this.batchFlag = (Boolean) this.params.get("batchFlag");
        }
        if (params.get("operateType") != null) {
            this.operateType = (String) this.params.get("operateType");
        }
        EditTableEntity<Map<String, Object>> editTableEntity = new EditTableEntity<>();
        // A failure in any step is logged and the remaining steps are skipped; the entity is still
        // returned with whatever the earlier steps added.
        try {
            this.setColumns(editTableEntity.getColumns());
            this.setDatas(editTableEntity.getData());
            this.setFormItem(editTableEntity.getFormItemProps());
            this.setOtherParams(editTableEntity.getOtherParams());
        } catch (Exception e) {
            logger.error("获取公共编号列表数据", e);
        }
        return editTableEntity;
    }

    /**
     * 设置所有公共编号id
     */
    public void setOtherParams(Map<String, Object> otherParams) {
        // When the tenant has no public rules, a single "-100" entry is stored instead, so the
        // list is never empty. Otherwise each id is converted to a String.
        List<Long> allPublicMarkDefIdList = this.markDefDao.getAllPublicMarkDefIdList(this.user.getTenantKey());
        if (allPublicMarkDefIdList.size() > 0) {
            otherParams.put("allPublicMarkDefIdList", allPublicMarkDefIdList.stream().map(String::valueOf).collect(Collectors.toList()));
        } else {
            List<String> strList = new ArrayList<>();
            strList.add("-100");
            otherParams.put("allPublicMarkDefIdList", strList);
        }
    }

    /**
     * 设置表格
     */
    public void setColumns(List<EditTableColumnEntity> columns) {
        // In batch mode only the name and preview columns appear (40% + 60%). Otherwise five
        // columns appear, with widths 20 + 30 + 15 + 15 + 20 = 100%.
        if (this.batchFlag) {
            // 规则名称
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58942L, "规则名称"), "publicMarkName", "publicMarkName", "40%"));
            // 预览效果
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(83953L, "预览效果"), "publicMarkReview", "publicMarkReview", "60%"));
        } else {
            // 规则名称
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58942L, "规则名称"), "publicMarkName", "publicMarkName", "20%"));
            // 预览效果
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(83953L, "预览效果"), "publicMarkReview", "publicMarkReview", "30%"));
            // 封存
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(86394L, "封存"), "publicMarkStatue", "publicMarkStatue", "15%"));
            // 创建人
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(56187L, "创建人"), "publicMarkCreator", "publicMarkCreator", "15%"));
            // 最后修改时间
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107034L, "最后修改时间"), "publicMarkUpdateTime", "publicMarkUpdateTime", "20%"));
        }
    }

    /**
     * 设置数据
     */
    public void setDatas(List<Map<String, Object>> datas) {
        List<MarkDefEntity> publicMarkDefList = new ArrayList<>();
        // Either branch passes publicName, which may be null or empty, to the same tenant-scoped
        // query.
        if (StringUtils.isEmpty(publicName)) {
            publicMarkDefList = markDefDao.getPublicMarkDefList(publicName, this.user.getTenantKey());
        } else {
            publicMarkDefList = markDefDao.getPublicMarkDefList(publicName, this.user.getTenantKey());
        }

        // "use" keeps rules whose statue is 1; "volumeUp" keeps statue 0; any other operateType
        // keeps all rules.
        if ("use".equals(operateType)) {
            publicMarkDefList = publicMarkDefList.stream().filter(item -> item.getStatue() == 1).collect(Collectors.toList());
        }

        if ("volumeUp".equals(operateType)) {
            publicMarkDefList = publicMarkDefList.stream().filter(item -> item.getStatue() == 0).collect(Collectors.toList());
        }

        if (publicMarkDefList.size() > 0) {
            // Update times are rendered as "yyyy-MM-dd HH:mm:ss", with 24-hour clock and zero
            // padding.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            for (MarkDefEntity markDefEntity : publicMarkDefList) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", markDefEntity.getId() + "");
                String publicMarkDefName = this.markSdkService.getPublicMarkDefName(markDefEntity.getPublicName(), this.user, markDefEntity.getId(), null);
                map.put("publicMarkName", publicMarkDefName);
                map.put("publicMarkReview", calculatePublicMarkReview(markDefEntity.getId()));
                map.put("publicMarkStatue", markDefEntity.getStatue());
                // The creator id is resolved to a user through OrgUtil to show a name instead of
                // an id.
                map.put("publicMarkCreator", OrgUtil.getUser(markDefEntity.getCreator()).getUserName());
                map.put("publicMarkUpdateTime", markDefEntity.getUpdateTime().format(formatter));
                // Computed for every row. In "delete" mode, rows that cannot be deleted are
                // dropped here, after their map was partly filled but before it is added to datas.
                Boolean supportDelete = isSupportDelete(markDefEntity.getId());
                if ("delete".equals(operateType)) {
                    if (!supportDelete) {
                        continue;
                    }
                }
                map.put("isDelete", supportDelete);
                // startSequenceId is sent as a String. The reserved count falls back to 0 when the
                // DAO returns null.
                map.put("startSequenceId", markDefEntity.getStartSequenceId() + "");
                map.put("publicMarkReservedCount", getPublicMarkReservedCount(markDefEntity.getId()));
                datas.add(map);
            }
        }

    }

    /**
     * 是否支持删除
     */
    public Boolean isSupportDelete(long publicMarkDefId) {
        // A rule counts as deletable only when no mark definition refers to it as its real
        // definition, meaning the count is null or 0. For example, a count of 2 gives false.
        Integer count = markDefDao.getMarkDefListCountByRealMarkDefId(publicMarkDefId, this.user.getTenantKey());
        if (count == null || count == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取公共编号下工作流的保留数量
     */
    public Integer getPublicMarkReservedCount(long publicMarkDefId) {
        // A null count from the DAO is reported as 0.
        Integer publicMarkReservedCount = this.markReservedDao.getPublicMarkReservedCount(publicMarkDefId, this.user.getTenantKey());
        if (publicMarkReservedCount == null) {
            return 0;
        }
        return publicMarkReservedCount;
    }

    /**
     * 计算公共编号的预览效果
     */
    public String calculatePublicMarkReview(long markDefId) {
        //公共编号页面预览效果用
        if (markDefId == -1) {
            // An id of -1 short-circuits to an empty preview without querying fields.
            return "";
        }

        // The preview is the concatenation of each field's sample text, in the order the DAO
        // returns the fields; a rule with no fields previews as "".
        List<MarkFieldEntity> markFieldEntityList = this.markFieldDao.getMarkFieldByMarkDefId(markDefId, this.user.getTenantKey());
        if (markFieldEntityList.size() <= 0) {
            return "";
        }

        StringBuilder publicMarkReview = new StringBuilder();
        for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
            switch (markFieldEntity.getMarkFieldType()) {
                case SERIAL_NUMBER:
                    // The preview always shows sequence 1. When markExtend is 1 and the configured
                    // width exceeds its length, it is zero-padded; for example, relateObjValue "4"
                    // builds "%04d" and yields "0001". Otherwise it stays "1".
                    int sequenceId = 1;
                    String SequenceIdStr = String.valueOf(sequenceId);
                    if (markFieldEntity.getMarkExtend() == 1 && SequenceIdStr.length() < DataTransUtil.getIntValue(markFieldEntity.getRelateObjValue())) {
                        StringBuffer reg = new StringBuffer();
                        reg.append("%0").append(DataTransUtil.getIntValue(markFieldEntity.getRelateObjValue())).append("d");
                        SequenceIdStr = String.format(reg.toString(), sequenceId);
                    }

                    publicMarkReview.append(SequenceIdStr);
                    break;
                case DATE_YEAR:
                    // The year comes from the server clock at request time. For the HALF option
                    // only the last two digits are appended; otherwise all four are appended.
                    int year = LocalDateTime.now().getYear();
                    // 判断是否为 2 位的年或是 4 位的年
                    if (markFieldEntity.getMarkExtend() == MarkDateYearSelectEnum.HALF.getType()) {
                        publicMarkReview.append(String.valueOf(year).substring(String.valueOf(year).length() - 2));
                    } else {
                        publicMarkReview.append(String.valueOf(year));
                    }
                    break;
                case DATE_MONTH:
                    int month = LocalDateTime.now().getMonthValue();
                    // The month is zero-padded to two digits, for example 3 becomes "03".
                    publicMarkReview.append(String.format("%02d", month));
                    break;
                case DATE_DAY:
                    int day = LocalDateTime.now().getDayOfMonth();
                    // The day of the month is zero-padded the same way, for example 7 becomes
                    // "07".
                    publicMarkReview.append(String.format("%02d", day));
                    break;
                case FIX_CONTEXT:
                    // Fixed text is appended verbatim, and only when it is non-empty.
                    if (!StringUtils.isEmpty(markFieldEntity.getRelateObjValue())) {
                        publicMarkReview.append(markFieldEntity.getRelateObjValue());
                    }
                    break;
                case FIELD_VARIABLE:
                    // Form-field variables show their variable name rather than a value, since no
                    // form data exists in the preview.
                    publicMarkReview.append(markFieldEntity.getVariableName());
                    break;
                case SYSTEM_FIELD:
                    //系统变量处理
                    if (!StringUtils.isEmpty(markFieldEntity.getRelateObjValue())) {
                        // relateObjValue must be numeric. A non-numeric value throws
                        // NumberFormatException, which aborts setDatas through execute's catch,
                        // keeping only rows already added. An unknown code maps to null and adds
                        // nothing.
                        MarkSystemFieldTypeEnum dataSrc = MarkSystemFieldTypeEnum.getDataSrc(Integer.parseInt(markFieldEntity.getRelateObjValue()));
                        if (dataSrc != null) {
                            publicMarkReview.append(SystemEnv.getHtmlLabelName(dataSrc.getLabelid(), dataSrc.getDesc()));
                        }
                    }
                    break;
                // Any other field type contributes nothing to the preview.
                default:
                    break;
            }
        }
        return publicMarkReview.toString();
    }

    /**
     * 设置表单属性
     */
    public void setFormItem(Map<String, EditTableComEntity> formItemProps) {
        //规则名称
        EditTableComEntity publicMarkName = new EditTableComEntity();
        // All entries are registered even in batch mode, where only the name and preview columns
        // exist.
        publicMarkName.setItemType(WeaFormItemType.INPUT);
        publicMarkName.setReadOnly(true);
        formItemProps.put("publicMarkName", publicMarkName);

        //预览效果
        EditTableComEntity publicMarkReview = new EditTableComEntity();
        publicMarkReview.setItemType(WeaFormItemType.INPUT);
        publicMarkReview.setReadOnly(true);
        formItemProps.put("publicMarkReview", publicMarkReview);

        //封存
        EditTableComEntity publicMarkStatue = new EditTableComEntity();
        // The status column is the only one given a switch and not marked read-only, so it is the
        // only editable cell.
        publicMarkStatue.setItemType(WeaFormItemType.SWITCH);
        formItemProps.put("publicMarkStatue", publicMarkStatue);

        //创建人
        EditTableComEntity publicMarkCreator = new EditTableComEntity();
        publicMarkCreator.setItemType(WeaFormItemType.INPUT);
        publicMarkCreator.setReadOnly(true);
        formItemProps.put("publicMarkCreator", publicMarkCreator);

        //最后修改时间
        EditTableComEntity publicMarkUpdateTime = new EditTableComEntity();
        publicMarkUpdateTime.setItemType(WeaFormItemType.INPUT);
        publicMarkUpdateTime.setReadOnly(true);
        formItemProps.put("publicMarkUpdateTime", publicMarkUpdateTime);
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
