/*
 * Serializable response model for a workflow request's outbound data: header strings describe the
 * request, fieldList holds main-form fields, details holds detail tables as rows of fields,
 * opinionList holds approval opinions, and formdata is an open map of form values. Field, Detail
 * and Opinion nest together, and Field and Opinion both point to WeaFile attachments. Every member
 * is a plain reference with no validation, copying or defaults, so any getter may return null
 * until its setter runs.
 */
package com.zalmevel.intcenter.ias.core.api.model;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GetWfOutDataModelResp implements Serializable {

    /**
     * 请求ID
     */
    private String requestId;

    /**
     * 当前时间
     */
    private String currentDatetime;

    /**
     * 工作流ID
     */
    private String workflowId;

    /**
     * 工作流类型
     */
    private String workflowTypename;

    /**
     * 工作流标题
     */
    private String requestName;

    /**
     * 所属分部名称
     */
    private String deptName;

    /**
     * 所属分部
     */
    private String deptId;

    /**
     * 创建人
     */
    private String requestCreator;

    /**
     * 创建日期
     */
    private String requestCreateDate;

    /**
     * 流程结束日期
     */
    private String requestOverDate;

    /**
     * 密级
     */
    private String secLevel;

    /**
     * 流程状态：0：正常，1：归档 2：删除
     */
    private String requestLevel;

    /**
     * 主表单
     */
    private List<Field> fieldList;

    /**
     * 明细
     */
    private List<Detail> details;

    /**
     * 流程意见
     */
    private List<Opinion> opinionList;

    // -------动态，需要根据实际流程自定义--------

    /***
     * 表单数据，方便解析，避免太多个字段
     */
    private Map<String, Object> formdata;


    /**
     * All header values, ids and dates included, are Strings stored as given; nothing here parses
     * or checks their format, so callers convert them themselves.
     */
    public String getRequestId() {
        return requestId;
    }

    public String getCurrentDatetime() {
        return currentDatetime;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public String getWorkflowTypename() {
        return workflowTypename;
    }

    public String getRequestName() {
        return requestName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getRequestCreator() {
        return requestCreator;
    }

    public String getRequestCreateDate() {
        return requestCreateDate;
    }

    public String getRequestOverDate() {
        return requestOverDate;
    }

    public String getSecLevel() {
        return secLevel;
    }

    /**
     * The status code is text, so test it with string comparison, for example
     * "1".equals(getRequestLevel()) for archived; comparing it with an int will not compile.
     */
    public String getRequestLevel() {
        return requestLevel;
    }

    /**
     * Returns the stored list itself, so adding to it changes this response; null if never set.
     */
    public List<Field> getFieldList() {
        return fieldList;
    }

    /**
     * Nothing here replaces null with an empty list, so callers must handle both null and empty.
     */
    public List<Detail> getDetails() {
        return details;
    }

    /**
     * Opinions stay in the order the producer added them; nothing here sorts them by operateTime.
     */
    public List<Opinion> getOpinionList() {
        return opinionList;
    }

    /**
     * Values are typed Object, so readers cast each entry to the type the producer stored, and a
     * wrong cast fails with ClassCastException at the reader.
     */
    public Map<String, Object> getFormdata() {
        return formdata;
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public void setCurrentDatetime(final String currentDatetime) {
        this.currentDatetime = currentDatetime;
    }

    public void setWorkflowId(final String workflowId) {
        this.workflowId = workflowId;
    }

    public void setWorkflowTypename(final String workflowTypename) {
        this.workflowTypename = workflowTypename;
    }

    public void setRequestName(final String requestName) {
        this.requestName = requestName;
    }

    public void setDeptName(final String deptName) {
        this.deptName = deptName;
    }

    public void setDeptId(final String deptId) {
        this.deptId = deptId;
    }

    public void setRequestCreator(final String requestCreator) {
        this.requestCreator = requestCreator;
    }

    public void setRequestCreateDate(final String requestCreateDate) {
        this.requestCreateDate = requestCreateDate;
    }

    public void setRequestOverDate(final String requestOverDate) {
        this.requestOverDate = requestOverDate;
    }

    public void setSecLevel(final String secLevel) {
        this.secLevel = secLevel;
    }

    public void setRequestLevel(final String requestLevel) {
        this.requestLevel = requestLevel;
    }

    public void setFieldList(final List<Field> fieldList) {
        this.fieldList = fieldList;
    }

    public void setDetails(final List<Detail> details) {
        this.details = details;
    }

    public void setOpinionList(final List<Opinion> opinionList) {
        this.opinionList = opinionList;
    }

    public void setFormdata(final Map<String, Object> formdata) {
        this.formdata = formdata;
    }

    /**
     * Static nested, so it can be built on its own with new GetWfOutDataModelResp.Field() and used
     * both in the main fieldList and inside Detail rows.
     */
    public static class Field implements Serializable {

        /**
         * 字段名称
         */
        private String fieldLabel;

        /**
         * 字段key
         */
        private String filedName;

        /**
         * 字段的值
         */
        private String fieldValue;

        /**
         * 字段类型
         */
        private String fieldType;

        /**
         * 字段的附件列表，详见WeaFile
         */
        private List<WeaFile> fileList;

        public String getFieldLabel() {
            return fieldLabel;
        }

        /**
         * The getFiledName/setFiledName pair makes bean-based mappers see this property as
         * filedName, so renaming either method changes the mapped key.
         */
        public String getFiledName() {
            return filedName;
        }

        /**
         * The value is always a String whatever fieldType says; attachments travel separately in
         * fileList.
         */
        public String getFieldValue() {
            return fieldValue;
        }

        public String getFieldType() {
            return fieldType;
        }

        public List<WeaFile> getFileList() {
            return fileList;
        }

        public void setFieldLabel(final String fieldLabel) {
            this.fieldLabel = fieldLabel;
        }

        public void setFiledName(final String filedName) {
            this.filedName = filedName;
        }

        public void setFieldValue(final String fieldValue) {
            this.fieldValue = fieldValue;
        }

        public void setFieldType(final String fieldType) {
            this.fieldType = fieldType;
        }

        public void setFileList(final List<WeaFile> fileList) {
            this.fileList = fileList;
        }
    }

    /**
     * Attachment holder shared by Field.fileList and Opinion.opFileList; content can be carried by
     * reference (FTP path parts or fileId), by stream, or inline as base64Data, and nothing here
     * requires any of them.
     */
    public static class WeaFile implements Serializable {

        /**
         * 文件名
         */
        private String fileName;

        /**
         * 文件路径(使用前需要转URLencode)
         */
        private String fileFtpPath;

        /**
         * 下载文件名称(使用前需要转URLencode)
         */
        private String fileFtpName;

        /**
         * ftp头部路径(使用前需要转URLencode)
         */
        private String fileFtpDir;

        /**
         * 文件id
         */
        private String fileId;

        /**
         * 文件流
         */
        private InputStream inputStream;

        /**
         * 文件内容转base64的值，一般适合附件比较小才使用
         */
        private String base64Data;

        public String getFileName() {
            return fileName;
        }

        /**
         * Returned raw; this class never URL-encodes, so the encoding the field comments ask for
         * is the caller's job here and in the FTP name and directory getters.
         */
        public String getFileFtpPath() {
            return fileFtpPath;
        }

        public String getFileFtpName() {
            return fileFtpName;
        }

        public String getFileFtpDir() {
            return fileFtpDir;
        }

        public String getFileId() {
            return fileId;
        }

        /**
         * Returns the same stream object on every call, so once one reader consumes it, later
         * readers get only what remains; this class never opens, resets or closes it.
         */
        public InputStream getInputStream() {
            return inputStream;
        }

        /**
         * Base64 text is about four thirds of the raw size, so a 3,000,000-byte attachment becomes
         * a 4,000,000-character string held in memory.
         */
        public String getBase64Data() {
            return base64Data;
        }

        public void setFileName(final String fileName) {
            this.fileName = fileName;
        }

        public void setFileFtpPath(final String fileFtpPath) {
            this.fileFtpPath = fileFtpPath;
        }

        public void setFileFtpName(final String fileFtpName) {
            this.fileFtpName = fileFtpName;
        }

        public void setFileFtpDir(final String fileFtpDir) {
            this.fileFtpDir = fileFtpDir;
        }

        public void setFileId(final String fileId) {
            this.fileId = fileId;
        }

        /**
         * Stores the reference without reading it; opening and closing stay with the code that
         * created the stream.
         */
        public void setInputStream(final InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public void setBase64Data(final String base64Data) {
            this.base64Data = base64Data;
        }
    }

    /**
     * One detail table: a name plus a grid of Field objects.
     */
    public static class Detail implements Serializable {

        /**
         * 明细表名
         */
        private String tableName;

        /**
         * 明细表的行数据，每行为一组字段
         */
        private List<List<Field>> fieldList;

        public String getTableName() {
            return tableName;
        }

        /**
         * The outer list indexes rows and the inner list holds one row's fields: a table with two
         * rows of three fields has size 2 here, each inner list has size 3, and the second row's
         * first field is get(1).get(0).
         */
        public List<List<Field>> getFieldList() {
            return fieldList;
        }

        public void setTableName(final String tableName) {
            this.tableName = tableName;
        }

        public void setFieldList(final List<List<Field>> fieldList) {
            this.fieldList = fieldList;
        }
    }

    /**
     * One approval opinion entry; node, operator and time are plain strings, and attachments reuse
     * WeaFile.
     */
    public static class Opinion implements Serializable {

        /**
         * 节点名称
         */
        private String nodeName;

        /**
         * 当前操作人
         */
        private String operator;

        /**
         * 操作时间
         */
        private String operateTime;

        /**
         * 相关的操作意见备注
         */
        private String opinionContent;

        /**
         * 操作意见的文件
         */
        private List<WeaFile> opFileList;

        public String getNodeName() {
            return nodeName;
        }

        public String getOperator() {
            return operator;
        }

        /**
         * The time is a String in whatever format the producer wrote, so sorting opinions by it is
         * correct only if that format sorts lexically.
         */
        public String getOperateTime() {
            return operateTime;
        }

        public String getOpinionContent() {
            return opinionContent;
        }

        /**
         * Returned as stored; null if setOpFileList was never called.
         */
        public List<WeaFile> getOpFileList() {
            return opFileList;
        }

        public void setNodeName(final String nodeName) {
            this.nodeName = nodeName;
        }

        public void setOperator(final String operator) {
            this.operator = operator;
        }

        public void setOperateTime(final String operateTime) {
            this.operateTime = operateTime;
        }

        public void setOpinionContent(final String opinionContent) {
            this.opinionContent = opinionContent;
        }

        public void setOpFileList(final List<WeaFile> opFileList) {
            this.opFileList = opFileList;
        }
    }

}
