/*
 * Extends the workflow-to-document entity with values for display and editing: accepted document
 * types, two browser selections and its own layout id. The layout accessors are overridden to read
 * and write a field declared in this class.
 */
package com.zalmevel.workflow.common.dto.todoc;

import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpWorkflowToDocDto extends WfpWorkflowToDocEntity implements Serializable {

    /**
     * The fixed serialVersionUID keeps compatible serialized forms of this subclass readable
     * across builds.
     */
    private static final long serialVersionUID = 289333847898043345L;

    private List<String> docTypes;

     /**
      * This field and the one below have package access rather than private, so classes in this
      * package can read and write them directly.
      */
     List<BrowserDataDto> fileManagerSelectBrowserValue;

     List<Map<String,Object>>  saveDirectoryBrowserValue;

    private long layoutId;
    /**
     * The value comes from this class's field, so calls made through the parent type also return
     * this value.
     */
    @Override
    public long getLayoutId() {
        return layoutId;
    }

    @Override
    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public List<String> getDocTypes() {
        return docTypes;
    }

    /**
     * The list is stored by reference, so later changes made by the caller show through this
     * object.
     */
    public void setDocTypes(List<String> docTypes) {
        this.docTypes = docTypes;
    }

    public List<BrowserDataDto> getFileManagerSelectBrowserValue() {
        return fileManagerSelectBrowserValue;
    }

    public void setFileManagerSelectBrowserValue(List<BrowserDataDto> fileManagerSelectBrowserValue) {
        this.fileManagerSelectBrowserValue = fileManagerSelectBrowserValue;
    }

    public List<Map<String, Object>> getSaveDirectoryBrowserValue() {
        return saveDirectoryBrowserValue;
    }

    public void setSaveDirectoryBrowserValue(List<Map<String, Object>> saveDirectoryBrowserValue) {
        this.saveDirectoryBrowserValue = saveDirectoryBrowserValue;
    }
}
