// Stand-in for the platform's FdLinkageCopyDto (com.zalmevel.common.form.setting.fdlinkage.dto); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.dto;

import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import java.util.List;
import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import lombok.Data;

import java.io.Serializable;

@Data
public class FdLinkageCopyDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<FdLinkage> linkageList;
    private Map<String, String> relateMap;
    private Long sourceFormId;
    private String sourceFormName;
    private String sourceModule;
    private Long targetFormId;
    private String targetFormName;
    private String targetModule;
    private SimpleEmployee sourceEmployee;
    /** The source and target entity (form) names. */
    private String oldEntityName;
    private String newEntityName;
    /** Builds the copy parameter step by step. */
    public static class Builder {
        private final FdLinkageCopyDto p = new FdLinkageCopyDto();
        public Builder linkageList(List<FdLinkage> v) { p.setLinkageList(v); return this; }
        public Builder relateMap(Map<String, String> v) { p.setRelateMap(v); return this; }
        public Builder sourceFormId(Long v) { p.setSourceFormId(v); return this; }
        public Builder sourceFormName(String v) { p.setSourceFormName(v); return this; }
        public Builder sourceModule(String v) { p.setSourceModule(v); return this; }
        public Builder targetFormId(Long v) { p.setTargetFormId(v); return this; }
        public Builder targetFormName(String v) { p.setTargetFormName(v); return this; }
        public Builder targetModule(String v) { p.setTargetModule(v); return this; }
        public Builder sourceEmployee(SimpleEmployee v) { p.setSourceEmployee(v); return this; }
        public FdLinkageCopyDto build() { return p; }
    }
}
