/*
 * Carries the inputs of one form-data export: the workflow, form group and request to export,
 * folder addresses for files, whether the new layout is used, whether output goes to a file, an
 * export server object and the current user. It holds state only. Callers set the fields before
 * handing it on.
 */
package com.zalmevel.workflow.common.dto.formrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.Map;

/**
 * 流程表单数据导出dto
 */
public class WfFormDataExportDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 2558391554711221139L;

    /**
     * 流程id
     */
    private Long workflowId;
    /**
     * 表单组id
     */
    private Long layoutId;
    /**
     * 请求id
     */
    private Long requestId;
    /**
     * 文件夹地址
     */
    private Map<String, String> fileFolderAddress;
    /**
     * 是否新版
     * */
    private boolean newLayout;
    /**
     * 是否导出到文件
     * */
    private boolean isInFile;

    /**
     * Holds the export server object exactly as given. It is null until setServer runs.
     */
    private WfFormDataExportServer server;

    /**
     * 当前用户
     */
    private WeaUser user;

    /**
     * The ids are boxed Longs, so unset ones are null rather than 0, and unboxing one into a long
     * then throws NullPointerException.
     */
    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public Map<String, String> getFileFolderAddress() {
        return fileFolderAddress;
    }

    public void setFileFolderAddress(Map<String, String> fileFolderAddress) {
        this.fileFolderAddress = fileFolderAddress;
    }

    public boolean isNewLayout() {
        return newLayout;
    }

    public void setNewLayout(boolean newLayout) {
        this.newLayout = newLayout;
    }

    /**
     * The accessor pair isInFile and setInFile follows the bean naming for an is-prefixed boolean,
     * while the backing field keeps the is prefix.
     */
    public boolean isInFile() {
        return isInFile;
    }

    public void setInFile(boolean inFile) {
        isInFile = inFile;
    }

    public WfFormDataExportServer getServer() {
        return server;
    }

    public void setServer(WfFormDataExportServer server) {
        this.server = server;
    }
}
