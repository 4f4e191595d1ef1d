// Stand-in for the platform ESB business form table setting; not this product's code.
package com.zalmevel.esb.common.sdk.businessForm.dto.setting;

import java.io.Serializable;
import java.util.Map;

/** One table of an outer form: main or detail (with its order), and its field mappings. */
public class OutFormTableDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Boolean isMain;
    private Integer orderNum;
    private Object extBasisValue;
    private Map<String, OutFieldValue> extFieldDatas;
    private Long id;
    /** The table's primary key mapping. */
    private Map<String, Object> primaryMap;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Map<String, Object> getPrimaryMap() { return primaryMap; }
    public void setPrimaryMap(Map<String, Object> primaryMap) { this.primaryMap = primaryMap; }

    public Boolean getIsMain() { return isMain; }
    public void setIsMain(Boolean isMain) { this.isMain = isMain; }
    public Integer getOrderNum() { return orderNum; }
    public void setOrderNum(Integer orderNum) { this.orderNum = orderNum; }
    public Object getExtBasisValue() { return extBasisValue; }
    public void setExtBasisValue(Object extBasisValue) { this.extBasisValue = extBasisValue; }
    public Map<String, OutFieldValue> getExtFieldDatas() { return extFieldDatas; }
    public void setExtFieldDatas(Map<String, OutFieldValue> extFieldDatas) { this.extFieldDatas = extFieldDatas; }
}
