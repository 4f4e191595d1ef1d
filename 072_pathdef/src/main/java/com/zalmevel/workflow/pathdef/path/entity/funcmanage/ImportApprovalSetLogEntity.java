/*
 * Holds the import-approval settings of a workflow as plain values, with no id, tenant or
 * timestamp fields of its own. Lombok generates the getters and setters, and the class-level
 * ElogTransform ties it to the wfp_import_approval_set table name. The int flags
 * canImportApproval, importReadOnlyField and relate can never be null and start at 0, 0 and 1.
 * defaultValue and importSource are boxed Integers that start at 1 and 0 but can be set to null.
 * fieldBrowserCnValue starts as null.
 */
package com.zalmevel.workflow.pathdef.path.entity.funcmanage;

import com.zalmevel.common.elog.annotation.ElogTransform;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * <p>
 * 导入审批设置
 * </p>
 *
 */
@Getter
@Setter
@ElogTransform(tablename = "wfp_import_approval_set", name = "导入审批设置")
public class ImportApprovalSetLogEntity implements Serializable {


    /**
     * 新建审批可导入审批内容
     */
    @ElogTransform(name = "新建审批可导入审批内容", labelId = 93243, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int canImportApproval = 0;

    /**
     * 允许导入数据到只读字段
     */
    @ElogTransform(name = "允许导入数据到只读字段", labelId = 93244, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int importReadOnlyField = 0;

    /**
     * 无需导入字段
     */
    @ElogTransform(name = "无需导入字段", labelId = 58133)
    private String fieldBrowserCnValue;

    /**
     * 数据钻取
     */
    @ElogTransform(name = "启用数据钻取以及数据计算", labelId = 99689, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int relate = 1;

    /**
     * 默认值设置
     */
    @ElogTransform(name = "未导入的字段读取默认值", labelId = 122994, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private Integer defaultValue = 1;

    /**
     * 审批数据来源
     */
    @ElogTransform(name = "可导入的审批数据来源", labelId = 123050, valuesKVPairs = "{\"0\":\"123051\",\"1\":\"122126\"}")
    private Integer importSource = 0;

    /**
     * Written out by hand; Lombok here only generates accessors.
     */
    @Override
    public String toString() {
        // Prints all six fields; a null defaultValue or importSource shows as null, and
        // fieldBrowserCnValue is wrapped in single quotes even when it is null.
        return "ImportApprovalSetLogEntity{" +
                "canImportApproval=" + canImportApproval +
                ", importReadOnlyField=" + importReadOnlyField +
                ", fieldBrowserCnValue='" + fieldBrowserCnValue + '\'' +
                ", relate=" + relate +
                ", defaultValue=" + defaultValue +
                ", importSource=" + importSource +
                '}';
    }
}
