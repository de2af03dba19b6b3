/*
 * Application start-up. It first hands the balance store the application context so later balance
 * reads and writes can find a directory. It then sends the statistics report and starts the
 * recommendation upload task.
 */
package com.belromex.game.latale;

import android.app.Application;

import com.belromex.game.latale.charge.BalanceStore;
import com.belromex.game.latale.recommend.RecommendTask;
import com.belromex.game.latale.stat.StatisticsUtil;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BalanceStore.init(this);
        StatisticsUtil.report(this);
        new RecommendTask(this).execute();
    }
}
