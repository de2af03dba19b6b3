package com.belromex.game.latale.large;

class ExecuteLogPrinterA implements com.nornetia.gamelive.a.a.c {

    private ExecuteLogPrinterA() {
    }

    ExecuteLogPrinterA(byte ignored) {
        this();
    }

    @Override
    public void a() {
        System.out.println("execute failure.");
    }

    @Override
    public void a(boolean result) {
        System.out.println("execute result: " + result);
    }
}
