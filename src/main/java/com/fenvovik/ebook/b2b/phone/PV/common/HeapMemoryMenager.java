/*
 * Logs native heap and Java runtime memory figures in megabytes, and can end the whole app process
 * when native allocation nears the runtime's maximum heap. clearHeap resets the shared
 * CurrentAllocated, requests garbage collection, then calls logHeap, which measures native
 * allocation and stores it back in CurrentAllocated. clearHeap then compares that stored value
 * with maxMemory minus the restart buffer, so logHeap must run before that comparison.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.os.Debug;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.text.DecimalFormat;

/**
 * Retrieve memory metrics and deal with heap manager.
 */
public class HeapMemoryMenager {

    /**
     * Margin in megabytes subtracted from the runtime maximum to form the kill threshold used by
     * clearHeap.
     */
    private static int MEMORY_BUFFER_LIMIT_FOR_RESTART = 7;
    /**
     * Shared between both methods: logHeap writes the latest native allocation in MB, and
     * clearHeap reads it for its restart decision.
     */
    private static Double CurrentAllocated;
    static {
        CurrentAllocated = 0.0;
    }

    public static void logHeap(Class clazz) {
        // Bytes are divided by 1048576 to give megabytes, for example 52428800 bytes gives 50.00.
        Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / new Double(1048576.0);
        CurrentAllocated = allocated;
        Double available = new Double(Debug.getNativeHeapSize() / 1048576.0);
        Double free = new Double(Debug.getNativeHeapFreeSize() / 1048576.0);
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        DebugUtil.Debug("FenvovikEBook", "Heap debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free) in [" + clazz.getName().replaceAll("com.myapp.android.", "") + "]");
        // These divisions use long operands before wrapping in Double, so the runtime figures are
        // whole megabytes, for example 66060288 bytes shows 63.00.
        DebugUtil.Debug("FenvovikEBook", "Heap debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
    }

    // 할당량이 최대 메모리에서 버퍼를 뺀 값 이상이면 프로세스를 종료한다.
    public static void clearHeap(Class clazz) {
        DebugUtil.Debug("FenvovikEBook", "Heap HeapMemoryMenager.class clearHeap()=======================");
        CurrentAllocated = 0.0;
        System.gc();
        logHeap(clazz);
        System.gc();
        System.gc();
        DebugUtil.Debug("FenvovikEBook", "Heap CurrentAllocated : " + CurrentAllocated);
        DebugUtil.Debug("FenvovikEBook", "Heap CurrentAllocated1 : " + new Double(Runtime.getRuntime().maxMemory()));
        DebugUtil.Debug("FenvovikEBook", "Heap CurrentAllocated2 : " + new Double(1048576.0));
        DebugUtil.Debug("FenvovikEBook", "Heap CurrentAllocated3 : " + MEMORY_BUFFER_LIMIT_FOR_RESTART);
        DebugUtil.Debug("FenvovikEBook", "Heap CurrentAllocated4 : " + ((new Double(Runtime.getRuntime().maxMemory()) / new Double(1048576.0)) - MEMORY_BUFFER_LIMIT_FOR_RESTART));
        // Example: with maxMemory of 256 MB the threshold is 249, so a native allocation of 250 MB
        // kills the process while 248 MB does not.
        if (CurrentAllocated >= ((new Double(Runtime.getRuntime().maxMemory()) / new Double(1048576.0)) - MEMORY_BUFFER_LIMIT_FOR_RESTART)) {
            DebugUtil.Debug("FenvovikEBook", "Heap HeapMemoryMenager.class clearHeap() killProcess, restart!!");
            // Killing the app's own process id ends it, so nothing after this call runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
