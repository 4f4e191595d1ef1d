// Stand-in for the platform's form data filter param; not this product's code.
package com.zalmevel.common.form.stat.domain.search;

import java.io.Serializable;
import java.util.List;

public class FilterFormDataParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fieldId;
    private String componentKey;
    private String term;
    private String content;
    private List<String> dateContent;
    private NumberContent numberContent;
    private List<RelateContent> relateContent;

    public String getFieldId() { return fieldId; }
    public void setFieldId(String fieldId) { this.fieldId = fieldId; }
    public String getComponentKey() { return componentKey; }
    public void setComponentKey(String componentKey) { this.componentKey = componentKey; }
    public String getTerm() { return term; }
    public void setTerm(String term) { this.term = term; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public List<String> getDateContent() { return dateContent; }
    public void setDateContent(List<String> dateContent) { this.dateContent = dateContent; }
    public NumberContent getNumberContent() { return numberContent; }
    public void setNumberContent(NumberContent numberContent) { this.numberContent = numberContent; }
    public List<RelateContent> getRelateContent() { return relateContent; }
    public void setRelateContent(List<RelateContent> relateContent) { this.relateContent = relateContent; }
}
