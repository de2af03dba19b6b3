/*
 * Prints the outcome of a boolean callback to standard output, either a fixed failure line or the
 * received result; the byte constructor just delegates to the private one.
 */
package com.belromex.game.latale.large;

class ExecuteLogPrinterB implements com.nornetia.gamelive.data.callback.BooleanCallback {

    private ExecuteLogPrinterB() {
    }

    ExecuteLogPrinterB(byte ignored) {
        this();
    }

    @Override
    public void onFailure() {
        System.out.println("execute failure.");
    }

    @Override
    public void onResult(boolean result) {
        System.out.println("execute result: " + result);
    }

}
