/*
 * Rewrites the placeholder tokens in a tips string. Each token is $_, a kind word (field,
 * variable, function or esb, or for labels fieldLabel, variableName, functionName or esbName), a
 * numeric id and _$. execute finds each token with a regular expression, sorts it into a label or
 * content token, strips the kind words to get the id, and asks getContextId for the text that
 * replaces it. Depending on formatField, getContextId either maps a context id back to its field
 * key or adds a verification form context for the field. With isListDesc set, it renders a
 * bracketed description looked up through getFieldObjectMap instead of rebuilding a token.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class FormatTipsContextIdCmd extends PubConformanceCmd<String> {
    Logger logger = LoggerFactory.getLogger(FormatTipsContextIdCmd.class);
    private long workflowId;
    private String tips;
    private WeaUser user;
    /**
     * When true, a token's id is taken as a context id and replaced by that context field's key;
     * when false, the id is a form field id for which a new form context is added.
     */
    private boolean formatField;
    /**
     * When true, the output carries bracketed descriptions instead of tokens, and tokens that
     * resolve to nothing are deleted from the text; the first constructor sets it false.
     */
    private boolean isListDesc;
    /**
     * Rows searched by getFieldObjectMap in list-description mode, matched on fieldId and on the
     * fieldNameTag or fieldValueTag kind; the first constructor leaves it null, and then every
     * lookup gives an empty map.
     */
    List<Map<String, Object>> tableFieldDatas;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    private WfpContextUtil wfpContextUtil;

    public FormatTipsContextIdCmd(long workflowId, String tips, boolean formatField, WeaUser user) {
        this.workflowId = workflowId;
        this.tips = tips;
        this.formatField = formatField;
        this.user = user;
        this.isListDesc = false;
    }

    public FormatTipsContextIdCmd(long workflowId, String tips, boolean formatField, boolean isListDesc, List<Map<String, Object>> tableFieldDatas, WeaUser user) {
        this.workflowId = workflowId;
        this.tips = tips;
        this.formatField = formatField;
        this.isListDesc = isListDesc;
        this.tableFieldDatas = tableFieldDatas;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        String values = tips;
        // A null tips, or one without any "$_", is returned unchanged and no lookups are made.
        if (tips != null && tips.indexOf("$_") != -1) {
            // A token is $_, an optional ~, alphanumerics with at most one hyphen among them, an
            // optional ~ and _$; for example $_field12_$ and $_fieldLabel-3_$ both match, and the
            // body needs at least two characters.
            String reg = "(\\$\\_\\~?[0-9a-zA-Z]+-?[0-9a-zA-Z]+\\~?\\_\\$)";
            try {
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(tips);
                // The matcher walks the original tips while replacements go into values, so
                // earlier rewrites do not change which tokens are found later.
                while (matcher.find()) {
                    String oldParams = matcher.group();
                    String params = matcher.group();
                    params = params.replace("$_", "").replace("_$", "");
                    boolean label = false;
                    // A body containing Label or Name, such as fieldLabel7 or variableName7, makes
                    // a label token; every other match is a content token.
                    if (params.indexOf("Label") != -1 || params.indexOf("Name") != -1) {
                        label = true;
                    }
                    String desc = oldParams;
                    if (label) {
                        //标签
                        params = params.replace("fieldLabel", "").replace("variableName", "").replace("functionName", "").replace("esbName", "");
                        long fieldId = DataTransUtil.getLongValue(params);
                        String contextStr = getContextId(oldParams, fieldId, label);
                        if (!"".equals(contextStr)) {
                            desc = contextStr;
                        } else {
                            // In list mode an unresolved token gets an empty desc so that the code
                            // below deletes it; otherwise desc keeps the original token and the
                            // text stays as it was.
                            if (isListDesc) {
                                desc = "";
                            }
                        }
                    } else {
                        //内容
                        params = params.replace("field", "").replace("variable", "").replace("function", "").replace("esb", "");
                        long fieldId = DataTransUtil.getLongValue(params);
                        String contextStr = getContextId(oldParams, fieldId, label);
                        if (!"".equals(contextStr)) {
                            desc = contextStr;
                        } else {
                            if (isListDesc) {
                                desc = "";
                            }
                        }
                    }

                    // A non-empty desc replaces every occurrence of the token in values.
                    if (!"".equals(desc)) {
                        values = values.replace(oldParams, desc);
                    }
                    // An empty desc only arises in list mode, and here it removes the token from
                    // the text.
                    if (isListDesc && "".equals(desc)) {
                        values = values.replace(oldParams, desc);
                    }
                }
            } catch (Exception e) {
                // On any failure, the string returned holds the replacements made before the
                // error.
                logger.error("err", e);
            }
        }
        return values;
    }

    /**
     * Returns the replacement text for one token, or an empty string when nothing can be derived,
     * which execute treats as unresolved. Positive ids are first resolved to contentTextId and
     * then rendered either as a bracketed description (list mode) or as a rebuilt token of the
     * same kind. Ids below zero are only described in list mode, and an id of zero yields nothing.
     */
    private String getContextId(String oldParams, long fieldId, boolean label) {
        StringBuffer contextStr = new StringBuffer();
        try {
            if (fieldId > 0) {
                // Starts as the token's own id and stays so if the lookups below find nothing.
                long contentTextId = fieldId;
                if (formatField) {
                    //释放为字段档案id
                    WfpContextFieldEntity wfpContextFieldEntity = wfpContextUtil.getContextField(fieldId, this.user);
                    if (wfpContextFieldEntity != null) {
                        // The context field's key becomes the id; for example $_field12_$ whose
                        // context field has key 300 comes out as $_field300_$ in non-list mode.
                        contentTextId = DataTransUtil.getLongValue(wfpContextFieldEntity.getFieldKey());
                    }
                } else {
                    //创建字段上下文
                    if (oldParams.indexOf("$_function") == -1 && oldParams.indexOf("$_functionName") == -1) {
                        if (workflowId > 0) {
                            //字段
                            WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
                            if (wfpRelateFormEntity != null) {
                                // The context is added on the workflow's first related form for
                                // the verification scene, and the id it returns becomes the
                                // token's new id; with no related form or no positive workflowId
                                // the id is unchanged.
                                contentTextId = wfpContextUtil.addFormContext(workflowId, wfpRelateFormEntity.getId(), ContextUsageScene.VERIFICATION, DataTransUtil.null2String(fieldId), user);
                            }
                        }
                    }
                }
                if (isListDesc) {
                    // The lookup uses the resolved id, so tableFieldDatas rows must carry that id
                    // in fieldId, not the token's original one.
                    Map<String, Object> fieldData = getFieldObjectMap(contentTextId, oldParams, label);
                    String contextValue = DataTransUtil.null2String(fieldData.get("fieldName"));
                    int type = DataTransUtil.getIntValue(fieldData.get("type"));
                    if (!"".equals(contextValue)) {
                        // Output is produced only for a non-empty field name, wrapped as
                        // [description], with the row's type and the label flag passed to
                        // getDescFormat.
                        contextStr.append("[").append(WfpConformanceSetUtil.getDescFormat(type, contextValue, label)).append("]");
                    }
                } else {
                    // Non-list mode rebuilds the token with the kind read back from oldParams,
                    // falling back to variableName for label tokens and field for content tokens.
                    contextStr.append("$_");
                    if (label) {
                        if (oldParams.indexOf("fieldLabel") != -1) {
                            contextStr.append("fieldLabel");
                        } else if (oldParams.indexOf("functionName") != -1) {
                            contextStr.append("functionName");
                        } else if (oldParams.indexOf("esbName") != -1) {
                            contextStr.append("esbName");
                        } else {
                            contextStr.append("variableName");
                        }
                    } else {
                        if (oldParams.indexOf("variable") != -1) {
                            contextStr.append("variable");
                        } else if (oldParams.indexOf("function") != -1) {
                            contextStr.append("function");
                        } else if (oldParams.indexOf("esb") != -1) {
                            contextStr.append("esb");
                        } else {
                            contextStr.append("field");
                        }
                    }
                    contextStr.append(contentTextId);
                    contextStr.append("_$");
                }
            } else {
                if (isListDesc) {
                    //提示语描述信息,
                    if (fieldId < 0) {
                        Map<String, Object> fieldData = getFieldObjectMap(fieldId, oldParams, label);
                        String contextValue = DataTransUtil.null2String(fieldData.get("fieldName"));
                        int type = DataTransUtil.getIntValue(fieldData.get("type"));
                        if (!"".equals(contextValue)) {
                            contextStr.append("[").append(WfpConformanceSetUtil.getDescFormat(type, contextValue, label)).append("]");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and the text built so far is returned; an empty result sends the
            // token to execute's unresolved handling.
            logger.error("err", e);
        }
        return contextStr.toString();
    }

    /**
     * Returns the first tableFieldDatas row whose fieldId equals the given id and whose tag
     * matches the token kind: label tokens (left true) compare their kind with fieldNameTag,
     * content tokens with fieldValueTag. The row itself is returned, or an empty map when there
     * are no rows or none matches.
     */
    private Map<String,Object> getFieldObjectMap(long fieldId, String oldParams, boolean left) {
        Map<String, Object> fieldData = new HashMap<>();
        if(this.tableFieldDatas !=null && this.tableFieldDatas.size() > 0){
            for(Map<String, Object> tableFieldData : this.tableFieldDatas) {
                long id_ = DataTransUtil.getLongValue(tableFieldData.get("fieldId"));
                // Rows with the same id but another kind are passed over, so a field and a
                // variable that share id 5 are told apart by their tags.
                if (id_ == fieldId) {
                    String fieldValueTag = DataTransUtil.null2String(tableFieldData.get("fieldValueTag"));
                    String fieldNameTag = DataTransUtil.null2String(tableFieldData.get("fieldNameTag"));
                    boolean fieldLabel = left && oldParams.indexOf("fieldLabel") != -1;
                    boolean variableName = left && oldParams.indexOf("variableName") != -1;
                    boolean functionName = left && oldParams.indexOf("functionName") != -1;
                    boolean esbName = left && oldParams.indexOf("esbName") != -1;
                    boolean field = !left && oldParams.indexOf("field") != -1;
                    boolean variable = !left && oldParams.indexOf("variable") != -1;
                    boolean function = !left && oldParams.indexOf("function") != -1;
                    boolean esb = !left && oldParams.indexOf("esb") != -1;
                    if (fieldLabel && fieldNameTag.indexOf("fieldLabel") != -1) {
                        fieldData = tableFieldData;
                        break;
                    } else if (variableName && fieldNameTag.indexOf("variableName") != -1) {
                        fieldData = tableFieldData;
                        break;
                    } else if (functionName && fieldNameTag.indexOf("functionName") != -1) {
                        fieldData = tableFieldData;
                        break;
                    } else if (esbName && fieldNameTag.indexOf("esbName") != -1) {
                        fieldData = tableFieldData;
                        break;
                    } else if (field && fieldValueTag.indexOf("field") != -1) {
                        fieldData = tableFieldData;
                        break;
                    } else if (variable && fieldValueTag.indexOf("variable") != -1) {
                        fieldData = tableFieldData;
                        break;
                    } else if (function && fieldValueTag.indexOf("function") != -1) {
                        fieldData = tableFieldData;
                        break;
                    } else if (esb && fieldValueTag.indexOf("esb") != -1) {
                        fieldData = tableFieldData;
                        break;
                    }
                }
            }
        }
        return fieldData;
    }
}
