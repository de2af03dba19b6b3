/*
 * A mutable pair of result strings, a key and a value. Both start as empty strings, so an unset
 * side reads as "" rather than null.
 */
package com.nornetia.gamelive.model;

/**
 * function:一对字符串数据->结果对
 *
 *        即返回数据的二元组(结果key和结果value)
 */
public class StringPair {
    /**
     * 结果的key
     */
    private String first = "";

    /**
     * 结果的value
     */
    private String second = "";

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
}
