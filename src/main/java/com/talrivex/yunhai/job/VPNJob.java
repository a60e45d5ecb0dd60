/*
 * JobService that, when its job runs, logs into the VPN with the username and password from the
 * job's extras.
 */
package com.talrivex.yunhai.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import net.vpnsdk.vpn.VPNManager;

/**
 * 后台登录VPN：用任务附带的 username/password 登录，结果由 VPNManager 通过登录页设置的 handler 通知
 */
public class VPNJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        VPNManager.getInstance().login(extras.getString("username"), extras.getString("password"));
        // Returning false tells the scheduler the job is finished once this method returns, so it
        // does not wait for the login outcome.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a job stopped by the system is not rescheduled.
        return false;
    }
}
