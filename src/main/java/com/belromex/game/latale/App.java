package com.belromex.game.latale;

import android.app.Application;

import com.belromex.game.latale.charge.BalanceStore;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BalanceStore.init(this);
    }
}
