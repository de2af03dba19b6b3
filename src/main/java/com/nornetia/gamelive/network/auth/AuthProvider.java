/*
 * Mutable holder for the seed and signature that AuthCreator.create fills in; both stay null until
 * set.
 */
package com.nornetia.gamelive.network.auth;

public class AuthProvider{
    private String seed;
    private String skey;
    
    public String getSeed() {
        return seed;
    }

    public String getSkey() {
        return skey;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }
}
