/*
 * Runnable that writes one batch of operate records through OperateDao.batchInsert and then counts
 * down a shared latch, so a coordinating thread can wait until each batch worker has finished; the
 * latch is counted down in finally, so a null, empty or failing batch still counts.
 */
package com.zalmevel.workflow.core.job.flow.insert;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 提交数据线程
 */

public class InsertOperateThread implements Runnable {

    private OperateDao operateDao;

    private CountDownLatch latch;

    private List<OperateEntity> insertData;

    public InsertOperateThread(OperateDao operateDao,
                               CountDownLatch latch,
                               List<OperateEntity> insertData) {
        this.operateDao = operateDao;
        this.latch = latch;
        this.insertData = insertData;
    }

    @Override
    public void run() {
        try {
            if (insertData != null && insertData.size() > 0) {
                operateDao.batchInsert(insertData);
            }
        } finally {
            latch.countDown();
        }

    }
}
