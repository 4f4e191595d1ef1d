/*
 * Supports approving workflow requests by email reply. The reply body must be non-empty and carry
 * a Base64-encoded JSON block between [etParam] markers. That block is decoded into a map, and its
 * userId is accepted only if that employee's email matches the sender. Remark text between !# and
 * #! before the block is also extracted, and instance methods look up request base info.
 */
package com.zalmevel.workflow.core.util.publicApi;

import com.google.gson.Gson;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.impl.RequestBaseDataServiceImpl;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestEmailApproveCheckUtil {

    private static Logger logger = LoggerFactory.getLogger(RequestEmailApproveCheckUtil.class);

    public static final String APPROVE_PARAM_SIGN = "[etParam]";

    @Autowired
    RequestBaseDao requestBaseDao;

    public static boolean checkParam(String content, String subject, String userEmail) {
        logger.info("content:{},subject:{},userEmail{}", content, subject, userEmail);
        content = DataTransUtil.null2String(content);
        subject = DataTransUtil.null2String(subject);

        userEmail = DataTransUtil.null2String(userEmail);
        // Subject is normalized but never affects the result; only empty content or an empty
        // sender email returns false.
        if ("".equals(content) || "".equals(userEmail)) {
            return false;
        }

        return true;
    }

    public static Map<String, Object> getEtParam(String content) {

        int index = content.indexOf(APPROVE_PARAM_SIGN);
        int lastIndex = content.lastIndexOf(APPROVE_PARAM_SIGN);
        logger.info("content:{}",content);
        try {
            // The block lies between the first and the last marker. For "a[etParam]X[etParam]" the
            // index is 1 and the lastIndex is 11, so the substring from 10 to 11 is "X". With a
            // single marker the start passes the end, substring throws, and the catch returns an
            // empty map.
            if (index != -1 && lastIndex != -1) {
                String etParams = content.substring(index + APPROVE_PARAM_SIGN.length(), lastIndex);
                logger.info("解密前paramString:{}", etParams);

                byte[] decode = Base64.getDecoder().decode(etParams);
                // Decoding uses the platform default charset. Invalid Base64 or JSON throws, is
                // logged, and yields an empty map.
                etParams = new String(decode);

                logger.info("解密后paramString:{}", etParams);
                Gson gson = new Gson();

                return gson.fromJson(etParams, Map.class);
            }
        } catch (Exception e) {
            logger.error("err", e);
        }

        return new HashMap<>();
    }

    public static SimpleEmployee getUser(Map<String, Object> etParam, String userEmail){
        // A missing or unparsable userId becomes -1, so only a positive id leads to an employee
        // lookup.
        long userId = DataTransUtil.getLongValue(DataTransUtil.null2String(etParam.get("userId")), -1L);

        if (userId > 0){
            SimpleEmployee simpleEmployeeById = OrgUtil.getSimpleEmployeeById(userId);
            if (Objects.equals(simpleEmployeeById.getEmail(), null)){
                return null;
            }

            if (simpleEmployeeById.getEmail().equalsIgnoreCase(userEmail)){
                return simpleEmployeeById;
            }
        }

        return null;
    }

    public static String getRemark(String content){
        int index = content.indexOf(APPROVE_PARAM_SIGN);
        String remark = content.substring(0, index);

        int start = remark.indexOf("!#");
        int end = remark.lastIndexOf("#!");
        // Text is taken after the first "!#" and before the last "#!". The end must be at least
        // start + 2 so the markers cannot overlap; for "x!#ok#!" start is 1 and end is 5, giving
        // "ok".
        remark = (start != -1 && end >= start + 2) ? remark.substring(start + 2, end) : "";
        if (!"".equals(remark)) {
            // If the remark holds HTML paragraphs of class MsoNormal, only those elements are kept
            // and o:p tags are stripped. Any non-empty remark then gets a fixed prefix.
            Document parse = Jsoup.parse(remark);
            Elements select = parse.select(".MsoNormal");
            if (select.size() > 0) {
                remark = select.toString();
                remark = remark.replaceAll("<o:p>", "");
                remark = remark.replaceAll("</o:p>", "");
            }

            remark = "_weaverMte_" + remark;
        }

        return remark;
    }

    public String getRequestName(long requestId, WeaUser user) {
        return getRequestBaseInfo(requestId, user).getRequestName();
    }

    public RequestBaseInfoEntity getRequestBaseInfo(long requestId, WeaUser user) {

        RequestBaseInfoEntity requestBaseInfo = ServiceUtil.getService(RequestBaseDataServiceImpl.class, user)
                .findByRequestId(requestId, user);

        return requestBaseInfo;
    }
}
