/*
 * Runs a full overtime scan through the OvertimeBiz singleton over and over until interrupted.
 * Around each scan it writes a start entry and an end entry to the flow log, each tagged with a
 * random id and the host address and name. After each scan it sleeps threadTickMs.
 */
package com.zalmevel.workflow.core.job.flow.overtime;

import com.zalmevel.teams.datarule.utils.SpringContextUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;

import java.net.InetAddress;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OvertimeSentryThread extends Thread {
    private static Logger log = LoggerFactory.getLogger(OvertimeSentryThread.class);
    /**
     * The default of 1000 ms is always replaced by the constructor argument.
     */
    protected long threadTickMs = 1000L;
    /**
     * Resolved from the Spring context when the thread object is built, so the context must be
     * ready before construction.
     */
    private RequestFlowLogUtil flowLogUtil = SpringContextUtil.getBean(RequestFlowLogUtil.class);

    public OvertimeSentryThread(long threadTickMs) {
        this.threadTickMs = threadTickMs;
    }

    @Override
    public void run() {
        log.info("超时数据扫描线程启动！，睡眠时间：" + threadTickMs);
        long randomNum = new Random().nextLong();
        // Holds the host address followed by the host name with no separator; it stays empty if
        // the lookup fails, and the thread still starts.
        String addrstr  = "";
        try {
            InetAddress addr = InetAddress.getLocalHost();
            addrstr += addr.getHostAddress();
            addrstr += addr.getHostName();
        } catch (Exception e) {
            log.error("err",e);
        }
        flowLogUtil.writeLog(new WeaUser(), "OvertimeSentryThread", "超时线程", randomNum, 0L,"超时线程启动"+"  addrstr:"+addrstr);

        // The thread repeats a full overtime scan until interrupted, pausing threadTickMs after each scan
        // ends. Scans therefore never overlap on this thread.
        while (true) {
            try {
                //全盘扫描所有超时数据
                String key = "";
                // A fresh id for each scan pairs its start and end log lines.
                randomNum = new Random().nextLong();
                long start = System.currentTimeMillis();
                flowLogUtil.writeLog(new WeaUser(), "OvertimeSentryThread", "超时线程", randomNum, 0L,"超时数据扫描开始:"+addrstr);
                OvertimeBiz.getInstance().addAllOvertimeTask();
                long end = System.currentTimeMillis();
                // end-start is the scan time in milliseconds; a scan from 1000 to 1350 logs 350.
                flowLogUtil.writeLog(new WeaUser(), "OvertimeSentryThread", "超时线程", randomNum, end-start,"超时数据扫描结束" + "  休眠："+threadTickMs+"  addrstr:"+addrstr);
                Thread.sleep(threadTickMs);
            } catch (InterruptedException e) {
                // An interrupt is logged, the flag is restored, and the loop ends.
                log.error("err",e);
                Thread.currentThread().interrupt();
                break;
            } catch (RuntimeException e) {
                log.error("err",e);
                try {
                    Thread.sleep(threadTickMs);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }
}
