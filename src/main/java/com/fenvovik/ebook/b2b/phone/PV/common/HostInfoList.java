/*
 * Keeps one process-wide Vector of HostInfo entries, with static index-based helpers that pass
 * straight through to it.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.util.Vector;

public class HostInfoList {
    public static Vector<HostInfo> hostList;
    static {
        hostList = new Vector<HostInfo>();
    }

    /**
     * Replaces an existing entry only; an index at or past size() throws instead of growing the
     * list.
     */
    public static void set (int index, HostInfo info) {
        hostList.set(index, info);
    }

    public static void setPushYn(int index, String pushYn) {
        // Only the exact string "Y" sets push support to true, and a null pushYn throws a
        // NullPointerException.
        hostList.get(index).setPushSupport((pushYn.equals("Y") ? true : false));
    }

    public static void remove (int index) {
        hostList.remove(index);
    }

    public static int size () {
        return hostList.size();
    }
}
