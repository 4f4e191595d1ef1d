package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 流程发票服务接口
 */
public interface WfcInvoiceService {

    /**
     * 流程归档或作废时发票锁定或解锁
     * @param requestInfo 流程信息
     * @param delType 流程状态
     * @param isInit 是否在初始化中
     * 如果为是，在归档/终止前判断未锁定的发票是否符合条件
     * @param isSealContractFlow 是否是签章合同
     * @param weaUser 用户信息，用于发电子签章合同
     * @param isEsign 是否是电子签章节点
     * @param formModeReady 条形码重复数据是否准备就绪
     */
    Map<String, Object> updateInvoiceStatus(RequestBaseInfoEntity requestInfo, int delType, boolean isInit, boolean isSealContractFlow, WeaUser weaUser, boolean isEsign, List<String> formModeReady) throws Exception;

    /**
     * 流程归档或发票审核/录入节点保存时发票锁定或解锁
     * @param requestInfo 流程信息
     * @param weaUser 用户信息
     * @param isSave 是否是保存
     */
    Map<String, Object> updateInvoiceStatus(RequestBaseInfoEntity requestInfo, int delType, WeaUser weaUser, boolean isSave) throws Exception;

    /**
     * 流程归档前检查并锁定未锁定发票
     * @param requestInfo 流程信息
     * @param weaUser 用户信息
     */
    void checkAndLockNoLockInvoices(RequestBaseInfoEntity requestInfo, WeaUser weaUser) throws Exception;
}
