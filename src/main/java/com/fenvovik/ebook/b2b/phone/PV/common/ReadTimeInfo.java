/*
 * Mutable pair of a key and a time string. The no-argument constructor sets both to empty strings
 * rather than null.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

public class ReadTimeInfo {

    public String key;
    public String time;

    public ReadTimeInfo() {
        key = "";
        time = "";
    }

    public ReadTimeInfo(String key, String time) {
        this.key = key;
        this.time = time;
    }
}
