/*
 * A mutable triple of result strings. All three start as empty strings, so unset values read as ""
 * rather than null. Values are written through setters and the first two are read back through
 * getters.
 */
package com.nornetia.gamelive.model;

/**
 * function:三个字符串数据组成的结果
 *
 *        即返回数据的三元组
 */
public class StringTriple {
    /**
     * 结果的key
     */
    private String first = "";

    /**
     * 结果的value
     */
    private String second = "";

    /**
     * 第三个值
     */
    private String third = "";

    public final String getFirst() {
        return first;
    }

    public final String getSecond() {
        return second;
    }

    public final void setFirst(String first) {
        this.first = first;
    }

    public final void setSecond(String second) {
        this.second = second;
    }

    public final void setThird(String third) {
        this.third = third;
    }
}
