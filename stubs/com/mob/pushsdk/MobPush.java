// Stand-in for com.mob.pushsdk.MobPush, the MobPush push service SDK (not rebuilt):
// keeps the alias and whether push is stopped.
package com.mob.pushsdk;

public class MobPush {

    private static String sAlias;
    private static boolean sStopped;

    public static synchronized void setAlias(String alias) {
        sAlias = alias;
    }

    public static synchronized String getAlias() {
        return sAlias;
    }

    public static synchronized boolean isPushStopped() {
        return sStopped;
    }

    public static synchronized void stopPush() {
        sStopped = true;
    }

    public static synchronized void restartPush() {
        sStopped = false;
    }
}
