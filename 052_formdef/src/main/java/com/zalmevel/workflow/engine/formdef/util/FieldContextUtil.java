/*
 * Rewrites expression text between context ids and field references, using a caller-supplied regex
 * whose group 1 must capture the numeric id. formatField looks each context id up through
 * ContextUtil and replaces "[id]" with "[fieldKey]". formatContext does the reverse: it asks
 * ContextUtil to add a context for each captured field id and splices the returned context id in
 * place. It links those contexts to the workflow's first related form, found through
 * FormRelateUtil.
 */
package com.zalmevel.workflow.engine.formdef.util;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldContextUtil {

    @Autowired
    private ContextUtil contextUtil;

    @Resource(name = "formRelateUtil")
    private FormRelateUtil formRelateUtil;



    /**
     * 表达式处理成明文
     * @param sValue
     * @param strRegex
     * @return
     */
    public String formatField(String sValue, String strRegex, WeaUser user) {

        // strRegex must define at least one capture group, since group(1) throws
        // IndexOutOfBoundsException otherwise.
        Pattern replacePattern = Pattern.compile(strRegex);
        // The matcher keeps scanning the original string even though sValue is reassigned inside
        // the loop.
        Matcher replaceMatcher = replacePattern.matcher(sValue);
        while (replaceMatcher.find()) {
            String ctxValueID = replaceMatcher.group(1);
            if(!"".equals(ctxValueID)){
                Long contextid = DataTransUtil.getLongValue(ctxValueID);
                // Ids of zero or below are skipped and stay in the text as written.
                if(contextid > 0){
                    WfpContextFieldEntity wfpContextFieldEntity = contextUtil.getContextField(contextid,user);
                    if(wfpContextFieldEntity != null){
                        // replaceAll changes every "[id]" occurrence at once, not just the current
                        // match. For example "[12]+[12]" with field key amount becomes
                        // "[amount]+[amount]" on the first find, and the second find changes
                        // nothing more. The brackets are escaped because the pattern is a regex.
                        sValue=sValue.replaceAll("\\["+String.valueOf(contextid)+"\\]", "["+wfpContextFieldEntity.getFieldKey()+"]");
                    }
                }
            }
        }

        return sValue;
    }

    /**
     * 表达式处理成密文
     * @param wfid
     * @param sValue
     * @param strRegex
     * @param user
     * @return
     */
    public String formatContext(long wfid, String sValue,String strRegex, WeaUser user){
       // Passes a null usage scene to the full overload.
       return formatContext(wfid,sValue,strRegex,user,null);
    }

    /**
     * 表达式处理成密文
     * @param wfid
     * @param sValue
     * @param strRegex
     * @param user
     * @param usageScene
     * @return
     */
    public String formatContext(long wfid, String sValue,String strRegex, WeaUser user,ContextUsageScene usageScene){

        // Only the first related form is used; if there is none, -1 is passed as the form id to
        // addFormContext.
        WfpRelateFormEntity wfpRelateFormEntity= formRelateUtil.getFirstRelateForm(wfid,user);

        long relateformid = -1;

        if (Objects.nonNull(wfpRelateFormEntity)){

            relateformid = wfpRelateFormEntity.getId();

        }

        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(sValue);
        StringBuilder result = new StringBuilder();
        // lastEnd marks how much of sValue has already been copied into result, so only the group
        // 1 span of each match is swapped.
        int lastEnd = 0;
        while (replaceMatcher.find()) {
            String ctxValueID = replaceMatcher.group(1);
            if(!"".equals(ctxValueID)){
                Long fieldid = DataTransUtil.getLongValue(ctxValueID);
                // Non-positive ids are not replaced; because lastEnd is not advanced, their
                // original text is copied later.
                if(fieldid > 0){

                    // A context is added for each match, so a field id that appears twice leads to
                    // two service calls.
                    long contextid = contextUtil.addFormContext(wfid,relateformid,usageScene,String.valueOf(fieldid),user);

                    // Example: in "a[5]b", group 1 spans "5" at offsets 2 to 3. With context id
                    // 900, result becomes "a[900" and lastEnd becomes 3.
                    result.append(sValue, lastEnd, replaceMatcher.start(1)).append(contextid);
                    lastEnd = replaceMatcher.end(1);
                }
            }
        }
        // Appends the tail after the last replacement ("]b" gives "a[900]b"); with no matches the
        // whole input comes back unchanged.
        sValue = result.append(sValue.substring(lastEnd)).toString();
        return sValue;
    }

}
