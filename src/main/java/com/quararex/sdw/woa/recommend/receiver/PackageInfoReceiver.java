/*
 * Turns system package broadcasts into calls on a PackageChangeListener. A caller builds the
 * receiver with a listener and passes it to register, which subscribes it to add, remove and
 * replace events. onReceive then maps each action to one listener method.
 */
package com.quararex.sdw.woa.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PackageInfoReceiver extends BroadcastReceiver {
    private PackageChangeListener listener;
    public PackageInfoReceiver(PackageChangeListener listener) {
        this.listener = listener;
    }
    /**
     * 广播接收器注册
     */
    public static void register(Context context, PackageInfoReceiver receiver) {
        // The filter is a shared static that is rebuilt on every call, so each registration gets a
        // new filter object.
        intentFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Nested callback contract with separate install, uninstall and replace methods.
     */
    public static interface IPackageInfoAction {
        /**
         * 当安装完成
         */
        public void onInstalled();

        /**
         * 当卸载
         */
        public void onUninstalled();

        /**
         * 当替换
         */
        public void onReplaced();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Dispatch is by action string; any other action is ignored. A null listener is tolerated
        // and simply drops the event.
        if(Intent.ACTION_PACKAGE_ADDED.equals(action)) {// 安装广播
            if(null != listener) {
                listener.onPackageInstalled();
            }
        } else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)) {// 卸载广播
            if(null != listener) {
                listener.onPackageRemoved();
            }
        } else if(Intent.ACTION_PACKAGE_REPLACED.equals(action)) {// 替换广播
            if(null != listener) {
                listener.onPackageInstalled();
            }
        }

    }

    private static IntentFilter intentFilter = null;
}
