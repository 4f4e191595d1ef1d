/*
 * Describes a request to read custom settings: which set codes, for which dimension and page, and
 * two boolean switches for where the call comes from and whether a further config is wanted. The
 * constructors set only the dimension, page and code list, so both switches start false and need
 * their setters.
 */
package com.zalmevel.workflow.common.entity.list.customset;

import java.io.Serializable;
import java.util.List;

public class GetCustomSetParamsEntity implements Serializable {
    private static final long serialVersionUID = 1556128563812954335L;
    /**
     * Stored by reference as passed; only the three-argument constructor sets it, and the others
     * leave it null.
     */
    private List<Integer> setCodes;
    private String dimension;
    private String pageUid;
    /**
     * Getter isFromSetPage and setter setFromSetPage give a bean property named fromSetPage, not
     * isFromSetPage, which is the name bean-based binding such as Jackson uses.
     */
    private boolean isFromSetPage;
    private boolean needRequestLogFontConfig;

    public GetCustomSetParamsEntity() {
    }

    public GetCustomSetParamsEntity(String dimension) {
        this.dimension = dimension;
    }

    public GetCustomSetParamsEntity(String dimension, String pageUid) {
        this.dimension = dimension;
        this.pageUid = pageUid;
    }

    public GetCustomSetParamsEntity(List<Integer> setCodes, String dimension, String pageUid) {
        this.setCodes = setCodes;
        this.dimension = dimension;
        this.pageUid = pageUid;
    }

    public List<Integer> getSetCodes() {
        return setCodes;
    }

    public void setSetCodes(List<Integer> setCodes) {
        this.setCodes = setCodes;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    public boolean isFromSetPage() {
        return isFromSetPage;
    }

    public void setFromSetPage(boolean fromSetPage) {
        isFromSetPage = fromSetPage;
    }

    public boolean isNeedRequestLogFontConfig() {
        return needRequestLogFontConfig;
    }

    public void setNeedRequestLogFontConfig(boolean needRequestLogFontConfig) {
        this.needRequestLogFontConfig = needRequestLogFontConfig;
    }
}
