// Stand-in for the platform's FdViewLinkageCopyParam (com.zalmevel.common.form.setting.viewlinkage.param); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage.param;

import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import java.util.List;
import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import lombok.Data;

import java.io.Serializable;

@Data
public class FdViewLinkageCopyParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<FormViewLinkage> viewLinkageList;
    private Map<String, String> relateMap;
    private Long sourceFormId;
    private String sourceFormName;
    private String sourceModule;
    private Long targetFormId;
    private String targetFormName;
    private String targetModule;
    private SimpleEmployee sourceEmployee;
    /** Builds the copy parameter step by step. */
    public static class Builder {
        private final FdViewLinkageCopyParam p = new FdViewLinkageCopyParam();
        public Builder viewLinkageList(List<FormViewLinkage> v) { p.setViewLinkageList(v); return this; }
        public Builder relateMap(Map<String, String> v) { p.setRelateMap(v); return this; }
        public Builder sourceFormId(Long v) { p.setSourceFormId(v); return this; }
        public Builder sourceFormName(String v) { p.setSourceFormName(v); return this; }
        public Builder sourceModule(String v) { p.setSourceModule(v); return this; }
        public Builder targetFormId(Long v) { p.setTargetFormId(v); return this; }
        public Builder targetFormName(String v) { p.setTargetFormName(v); return this; }
        public Builder targetModule(String v) { p.setTargetModule(v); return this; }
        public Builder sourceEmployee(SimpleEmployee v) { p.setSourceEmployee(v); return this; }
        public FdViewLinkageCopyParam build() { return p; }
    }
}
