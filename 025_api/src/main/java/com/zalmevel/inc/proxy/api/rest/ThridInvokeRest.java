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

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

/**
 * 发票云相关代理接口
 *
 */
@Api("发票云服务相关代理接口")
public interface ThridInvokeRest {

    /**
     * 获取发票云系统信息
     *
     * @param appKey 密钥值
     * @return 系统信息
     */
    @ApiOperation("获取发票云系统信息")
    WeaResult<InvoiceSysInfo> getSysInfo(String appKey);

    /**
     * 检查发票云是否配置云端参数
     *
     * @param appKey 密钥值
     * @return 配置状态
     */
    @ApiOperation("检查发票云是否配置云端参数")
    WeaResult<String> checkCloudStatus(String appKey);

    /**
     * 发票云初始化数据（E9系统入口）
     *
     * @param appKey     密钥值
     * @param sysName    系统名称
     * @param rcAppKeyId appKeyId
     * @return 初始化结果
     */
    @ApiOperation("发票云初始化数据（E9系统入口）")
    WeaResult<String> init(String appKey, String sysName, Long rcAppKeyId);

    /**
     * 获取token（E10入口）
     *
     * @param appKey   密钥值
     * @param tenantId 租户id
     * @param userId   用户id
     * @return token相关数据
     */
    @ApiOperation("获取token（E10入口）")
    WeaResult<TokenRes> getToken(String appKey, long tenantId, long userId);

    /**
     * 获取token（E10入口）
     *
     * @param appKey   密钥值
     * @param rcAppKeyId appKeyId
     * @return token相关数据
     */
    @ApiOperation("获取token（E10入口）")
    WeaResult<JSONObject> initToken(String appKey, long rcAppKeyId);

    /**
     * 获取token（E9入口）
     *
     * @param appKey       密钥值
     * @param rcAppKeyId   appKeyId
     * @param buildTokenVo token值
     * @return 登录信息相关数据
     */
    @ApiOperation("获取token（E9入口）")
    WeaResult<Map<String, Object>> buildToken(String appKey, Long rcAppKeyId, BuildTokenVo buildTokenVo);

    /**
     * 构造LoginUser参数
     *
     * @param appKey     密钥值
     * @param rcAppKeyId appKeyId
     * @param userId     用户id
     * @param company    当前组织
     * @return 登录信息实体类
     */
    @ApiOperation("构造LoginUser参数")
    WeaResult<LoginUser> buildLoginUser(String appKey, Long rcAppKeyId, Long userId, Long company);

    /**
     * 新增默认第三方设置
     *
     * @param appKey            密钥值
     * @param tenantId          租户id
     * @param setThirdDefaultVo E10租户信息
     * @return 新增结果
     */
    @ApiOperation("新增默认第三方设置")
    WeaResult<SetThirdDefaultDto> thirdPartyDefault(String appKey, String tenantId, SetThirdDefaultVo setThirdDefaultVo);

    /**
     * 发票报销
     *
     * @param appKey         密钥值
     * @param tenantId       租户id
     * @param invoiceNewReimVo 报销数据
     * @return 新增标识
     */
    @ApiOperation("发票报销")
    WeaResult<InvoiceNewReimDto> submit(String appKey, String tenantId, InvoiceNewReimVo invoiceNewReimVo);

    /**
     * 批量获取发票信息
     *
     * @param appKey         密钥值
     * @param tenantId       租户id
     * @param invoiceDetailVo 批量获取发票信息请求类
     * @return 发票详细信息
     */
    @ApiOperation("批量获取发票信息")
    WeaResult<BatGetInvoiceDetailDto> batGet(String appKey, String tenantId, BatGetInvoiceDetailVo invoiceDetailVo);

    /**
     * 获取发票统计信息
     *
     * @param appKey         密钥值
     * @param tenantId       租户id
     * @param invoiceDetailVo 获取发票统计信息请求类
     * @return 发票统计信息
     */
    @ApiOperation("获取发票统计信息")
    WeaResult<GetInvoiceStatisticsDto> statistics(String appKey, String tenantId, GetInvoiceStatisticsVo invoiceDetailVo);

    /**
     * 批量获取发票信息
     *
     * @param appKey       密钥值
     * @param tenantId     租户id
     * @param getReimParam 请求参数
     * @return 报销信息
     */
    @ApiOperation("批量获取发票信息")
    WeaResult<InvoiceExpenseListDto> batReimGet(String appKey, String tenantId, Map<String, Object> getReimParam);

    /**
     * 提供给流程组校验发票信息关键字内部调用接口
     *
     * @param appKey                   密钥值
     * @param checkInvoiceKeywordsVo 检查发票关键字的VO类
     * @return 校验结果
     */
    @ApiOperation("提供给流程组校验发票信息关键字内部调用接口")
    WeaResult<CheckInvoiceKeywordDto> checkInvoiceKeyword(String appKey, CheckInvoiceKeywordsVo checkInvoiceKeywordsVo);

    /**
     * 批量检查报销状态
     *
     * @param appKey       密钥值
     * @param tenantId     租户id
     * @param reimCheckVo 检查报销状态的VO类
     * @return 检查报销数据
     */
    @ApiOperation("批量检查报销状态")
    WeaResult<ReimCheckDto> batchCheckReimStatus(String appKey, String tenantId, ReimCheckVo reimCheckVo);

}
