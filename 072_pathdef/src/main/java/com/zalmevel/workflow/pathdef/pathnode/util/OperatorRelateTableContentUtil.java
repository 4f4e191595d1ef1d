/*
 * Static helpers that use fastjson to read display text out of JSON content strings.
 * getContentText takes the first non-empty text from three places, in order: top-level "content",
 * then the "content" of the "dataText" object, then the "content" entries of the "dataOptions"
 * array joined with commas. The String overload of getContentArray turns "dataOptions" into
 * id/content items for advanced search, and getContentJSONObject parses a string into an object.
 * Errors in the public String methods are logged, and their current defaults are returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.teams.formreport.advSearch.AdvSearchArrayItem;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperatorRelateTableContentUtil {

    private static Logger logger = LoggerFactory.getLogger(OperatorRelateTableContentUtil.class);

    public static String getContentText(String content) {
        // Example: {"content":"","dataText":{"content":"A"}} gives "A".
        // {"dataOptions":[{"content":"x"},{"content":"y"}]} gives "x,y".
        String contentCN = "";
        try {
            JSONObject objectJson = JSON.parseObject(content);
            Object object = objectJson.get("content");
            if (object != null) {
                contentCN = DataTransUtil.null2String(object);
            }
            // A missing or empty "content" moves on to the next source, and the same rule holds
            // between dataText and dataOptions.
            if ("".equals(contentCN)) {
                Object dataTextObject = objectJson.get("dataText");
                contentCN = OperatorRelateTableContentUtil.getContentString(dataTextObject);
                if ("".equals(contentCN)) {
                    Object selectObject = objectJson.get("dataOptions");
                    contentCN = OperatorRelateTableContentUtil.getContentArray(selectObject);
                }
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return contentCN;
    }

    public static JSONObject getContentJSONObject(String content) {
        // Starts as an empty object, so a parse that throws leaves {} as the result.
        JSONObject objectJson = JSON.parseObject("{}");
        try {
            objectJson = JSON.parseObject(content);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return objectJson;
    }

    public static List<AdvSearchArrayItem> getContentArray(String content) {
        List<AdvSearchArrayItem> advSearchArrayItems = new ArrayList<>();
        JSONArray selectContentArray = new JSONArray();
        try {
            JSONObject objectJson = JSON.parseObject(content);
            Object selectObject = objectJson.get("dataOptions");
            if (selectObject != null) {
                // "dataOptions" is cast to a JSON array of JSON objects. A cast failure is caught
                // below and returns the items collected up to that point.
                selectContentArray = (JSONArray) selectObject;
                for (Object selectContentObject : selectContentArray) {
                    JSONObject selectContentJSON = (JSONObject) selectContentObject;
                    Object selectContent = selectContentJSON.get("content");
                    Object selectId = selectContentJSON.get("optionId");
                    // Options without an optionId are skipped. A missing content is still passed
                    // through null2String.
                    if (selectId != null) {
                        AdvSearchArrayItem advSearchArrayItem = new AdvSearchArrayItem();
                        advSearchArrayItem.setId(DataTransUtil.null2String(selectId));
                        advSearchArrayItem.setContent(DataTransUtil.null2String(selectContent));
                        advSearchArrayItems.add(advSearchArrayItem);
                    }
                }

            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return advSearchArrayItems;
    }

    /**
     * Joins the non-null "content" values with commas. A null argument gives "". Cast failures are
     * not caught here and reach the caller.
     */
    public static String getContentArray(Object selectObject) {
        String contentCN = "";
        if (selectObject != null) {
            List<String> contentList = new ArrayList<>();
            JSONArray selectContentArray = (JSONArray) selectObject;
            for (Object selectContentObject : selectContentArray) {
                JSONObject selectContentJSON = (JSONObject) selectContentObject;
                Object selectContent = selectContentJSON.get("content");
                if (selectContent != null) {
                    contentList.add(DataTransUtil.null2String(selectContent));
                }
            }
            contentCN = StringUtils.join(contentList, ",");
        }
        return contentCN;
    }

    /**
     * Expects a JSON object and returns its "content" as a string, or "" when the argument or the
     * field is null.
     */
    public static String getContentString(Object selectObject) {
        String contentCN = "";
        if (selectObject != null) {
            JSONObject selectContentJSON = (JSONObject) selectObject;
            Object selectContentObject = selectContentJSON.get("content");
            if (selectContentObject != null) {
                contentCN = DataTransUtil.null2String(selectContentObject);
            }
        }
        return contentCN;
    }

}
