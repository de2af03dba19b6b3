/*
 * Callback pair through which package install and removal events are reported.
 */
package com.quararex.sdw.woa.recommend.receiver;

public interface PackageChangeListener {
    void onPackageInstalled();
    void onPackageRemoved();
}
