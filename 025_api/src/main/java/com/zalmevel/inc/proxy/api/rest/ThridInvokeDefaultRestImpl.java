/*
 * Implements ThridInvokeRest as a Spring bean covering system info, cloud status, initialisation,
 * token issue and building, login-user construction, default third-party setup, reimbursement
 * submit, invoice detail, statistics, reimbursement list, and keyword and reimbursement status
 * checks. Every method here ignores its arguments and returns null, not a WeaResult. A caller that
 * reads the result without a null test gets a NullPointerException.
 */
package com.zalmevel.inc.proxy.api.rest;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.inc.biz.api.dto.BatGetInvoiceDetailDto;
import com.zalmevel.inc.biz.api.dto.CheckInvoiceKeywordDto;
import com.zalmevel.inc.biz.api.dto.GetInvoiceStatisticsDto;
import com.zalmevel.inc.biz.api.dto.InvoiceExpenseListDto;
import com.zalmevel.inc.biz.api.dto.InvoiceNewReimDto;
import com.zalmevel.inc.biz.api.dto.ReimCheckDto;
import com.zalmevel.inc.biz.api.dto.SetThirdDefaultDto;
import com.zalmevel.inc.biz.api.vo.BatGetInvoiceDetailVo;
import com.zalmevel.inc.biz.api.vo.CheckInvoiceKeywordsVo;
import com.zalmevel.inc.biz.api.vo.GetInvoiceStatisticsVo;
import com.zalmevel.inc.biz.api.vo.InvoiceNewReimVo;
import com.zalmevel.inc.biz.api.vo.ReimCheckVo;
import com.zalmevel.inc.biz.api.vo.SetThirdDefaultVo;
import com.zalmevel.inc.common.bean.LoginUser;
import com.zalmevel.inc.data.api.vo.BuildTokenVo;
import com.zalmevel.inc.proxy.api.entity.InvoiceSysInfo;
import com.zalmevel.inc.proxy.api.entity.TokenRes;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ThridInvokeDefaultRestImpl implements ThridInvokeRest{
    @Override
    public WeaResult<InvoiceSysInfo> getSysInfo(String tenantKey) {
        return null;
    }

    @Override
    public WeaResult<String> checkCloudStatus(String tenantKey) {
        return null;
    }

    @Override
    public WeaResult<String> init(String tenantKey, String token, Long employeeId) {
        return null;
    }

    /**
     * employeeId and userId are primitive longs here, so a null ID cannot be passed, whereas
     * buildLoginUser takes Long.
     */
    @Override
    public WeaResult<TokenRes> getToken(String tenantKey, long employeeId, long userId) {
        return null;
    }

    @Override
    public WeaResult<JSONObject> initToken(String tenantKey, long employeeId) {
        return null;
    }

    @Override
    public WeaResult<Map<String, Object>> buildToken(String tenantKey, Long appId, BuildTokenVo vo) {
        return null;
    }

    @Override
    public WeaResult<LoginUser> buildLoginUser(String tenantKey, Long appid, Long cid, Long empId) {
        return null;
    }

    @Override
    public WeaResult<SetThirdDefaultDto> thirdPartyDefault(String tenantKey, String token, SetThirdDefaultVo vo) {
        return null;
    }

    @Override
    public WeaResult<InvoiceNewReimDto> submit(String tenantKey, String token, InvoiceNewReimVo vo) {
        return null;
    }

    @Override
    public WeaResult<BatGetInvoiceDetailDto> batGet(String tenantKey, String token, BatGetInvoiceDetailVo vo) {
        return null;
    }

    @Override
    public WeaResult<GetInvoiceStatisticsDto> statistics(String tenantKey, String token, GetInvoiceStatisticsVo vo) {
        return null;
    }

    /**
     * Takes an untyped Map instead of a request object, so the signature does not fix which keys
     * it accepts.
     */
    @Override
    public WeaResult<InvoiceExpenseListDto> batReimGet(String tenantKey, String token, Map<String,Object> vo) {
        return null;
    }

    /**
     * Unlike submit, batGet, statistics and batReimGet, takes no token, only tenantKey and the
     * keyword request.
     */
    @Override
    public WeaResult<CheckInvoiceKeywordDto> checkInvoiceKeyword(String tenantKey, CheckInvoiceKeywordsVo vo) {
        return null;
    }

    @Override
    public WeaResult<ReimCheckDto> batchCheckReimStatus(String tenantKey, String token, ReimCheckVo vo) {
        return null;
    }
}
