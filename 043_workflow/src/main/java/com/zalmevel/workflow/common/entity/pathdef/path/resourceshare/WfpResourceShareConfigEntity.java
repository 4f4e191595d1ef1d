/*
 * Holds the resource-sharing permission settings of one workflow and describes them for the elog
 * change log through ElogTransform on the table wfp_resourceshare_config. Most settings come as a
 * pair. The raw value is marked ignore = true so it is kept out of the log, and a LogVal field
 * with the same labelId carries the text that is logged instead. For this reason a caller must
 * fill the LogVal fields before logging, since nothing in this class derives them. Jackson writes
 * workflowId and fieldSelectMultikey as JSON strings through ToStringSerializer.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.resourceshare;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 资源共享赋权信息
 *
 */
@ApiModel("资源共享赋权设置")
@ElogTransform(tablename = "wfp_resourceshare_config",name = "资源共享赋权设置")
public class WfpResourceShareConfigEntity extends BaseEntity implements Serializable {
    /***工作流id*/
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name="工作流id",labelId = 72879,ignore = true)
    private long workflowId;

    /***表单关联事项赋权 0:表单模板字段;1:自定义共享字段*/
    @ElogTransform(name="表单关联事项赋权",labelId = 173948,valuesKVPairs = "{\"0\":\"212\",\"1\":\"53596\"}")
    private int fieldSelect;
    /*** 表单关联事项赋权选择字段值*/
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name="表单关联事项赋权选择字段值",labelId = 173948,ignore = true)
    private long fieldSelectMultikey;
    /*** 表单关联事项赋权选择字段值*/
    @ElogTransform(name="表单关联事项赋权选择字段值",labelId = 173949)
    private String fieldSelectMultikeyLogVal;
    /*** 表单关联事项赋权选择字段上下文值*/
    @ElogTransform(name="表单关联事项赋权选择字段上下文值",labelId = 173949,ignore = true)
    private List<Long> fieldSelectMultikeyContextIdList;

    /**
     * This browser value has an empty elog name and is ignored. It shares labelId 173949 with
     * fieldSelectMultikeyLogVal, which is the field actually logged for this setting.
     */
    @ElogTransform(name = "",labelId = 173949,ignore = true)
    private List<Map<String, Object>> fieldSelectBrowser;

    /*** 意见关联事项赋权 0:全部；1:当前节点；2:指定节点*/
    @ElogTransform(name="意见关联事项赋权",labelId = 173950,valuesKVPairs = "{\"0\":\"212\",\"1\":\"118125\"}")
    private int relateRangeSelect;
    /*** 意见关联事项赋权选择范围*/
    @ElogTransform(name="意见关联事项赋权选择范围",labelId = 173951,ignore = true)
    private String relateRangeValue;
    //记日志用的
    /*** 意见关联事项赋权选择范围*/
    @ElogTransform(name="意见关联事项赋权选择范围",labelId = 173951)
    private String relateRangeValueLogVal;
    /*** 意见关联事项赋权选择范围浏览按钮值*/
    @ElogTransform(name="意见关联事项赋权选择范围浏览按钮值",labelId = 173951,ignore = true)

    private List<Map<String, Object>> relateRangeBrowser;

    /*** 自动过滤无权限查看的资源 0:不开启;1:全部；*/
    @ElogTransform(name="自动过滤无权限查看的资源",labelId = 173952,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int filterNoPermission;
    /**
     * 关联客户权限
     */
    @ElogTransform(name = "关联客户共享权限",labelId = 241118,valuesKVPairs = "{\"0\":\"241119\",\"1\":\"241117\"}")
    private int customerShareType;

    /**
     * Jackson emits this long as a JSON string, because ToStringSerializer is set on the field and
     * Jackson applies field annotations to the property's getter.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * elog logs this int by looking up 0 or 1 in valuesKVPairs, so a value outside those two keys
     * has no mapped label.
     */
    public int getFieldSelect() {
        return fieldSelect;
    }

    public void setFieldSelect(int fieldSelect) {
        this.fieldSelect = fieldSelect;
    }

    /**
     * Ignored by elog; its readable form goes in fieldSelectMultikeyLogVal. Like workflowId it is
     * serialized as a JSON string.
     */
    public long getFieldSelectMultikey() {
        return fieldSelectMultikey;
    }

    /**
     * May be null, because the field has no initializer.
     */
    public List<Long> getFieldSelectMultikeyContextIdList() {
        return fieldSelectMultikeyContextIdList;
    }

    public void setFieldSelectMultikeyContextIdList(List<Long> fieldSelectMultikeyContextIdList) {
        this.fieldSelectMultikeyContextIdList = fieldSelectMultikeyContextIdList;
    }

    public void setFieldSelectMultikey(long fieldSelectMultikey) {
        this.fieldSelectMultikey = fieldSelectMultikey;
    }

    /**
     * elog maps this value through valuesKVPairs, whose keys are 0 and 1.
     */
    public int getRelateRangeSelect() {
        return relateRangeSelect;
    }

    public void setRelateRangeSelect(int relateRangeSelect) {
        this.relateRangeSelect = relateRangeSelect;
    }

    /**
     * Ignored by elog; relateRangeValueLogVal carries the logged text under the same labelId
     * 173951.
     */
    public String getRelateRangeValue() {
        return relateRangeValue;
    }

    public void setRelateRangeValue(String relateRangeValue) {
        this.relateRangeValue = relateRangeValue;
    }

    /**
     * elog maps 0 and 1 to labels through valuesKVPairs.
     */
    public int getFilterNoPermission() {
        return filterNoPermission;
    }

    public void setFilterNoPermission(int filterNoPermission) {
        this.filterNoPermission = filterNoPermission;
    }

    /**
     * Returns the stored list as is, or null when nothing was set.
     */
    public List<Map<String, Object>> getFieldSelectBrowser() {
        return fieldSelectBrowser;
    }

    public void setFieldSelectBrowser(List<Map<String, Object>> fieldSelectBrowser) {
        this.fieldSelectBrowser = fieldSelectBrowser;
    }

    /**
     * This is the value elog records for the relate range, so it must be set before the entity is
     * logged.
     */
    public String getRelateRangeValueLogVal() {
        return relateRangeValueLogVal;
    }

    public void setRelateRangeValueLogVal(String relateRangeValueLogVal) {
        this.relateRangeValueLogVal = relateRangeValueLogVal;
    }

    /**
     * Ignored by elog; null unless it is set.
     */
    public List<Map<String, Object>> getRelateRangeBrowser() {
        return relateRangeBrowser;
    }

    public void setRelateRangeBrowser(List<Map<String, Object>> relateRangeBrowser) {
        this.relateRangeBrowser = relateRangeBrowser;
    }

    /**
     * The logged counterpart of fieldSelectMultikey, under labelId 173949.
     */
    public String getFieldSelectMultikeyLogVal() {
        return fieldSelectMultikeyLogVal;
    }

    public void setFieldSelectMultikeyLogVal(String fieldSelectMultikeyLogVal) {
        this.fieldSelectMultikeyLogVal = fieldSelectMultikeyLogVal;
    }

    /**
     * elog maps 0 and 1 to labels through valuesKVPairs under labelId 241118.
     */
    public int getCustomerShareType() { return customerShareType; }

    public void setCustomerShareType(int customerShareType){ this.customerShareType = customerShareType; }
}
