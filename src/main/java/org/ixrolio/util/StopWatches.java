/*
 * Keeps one static map of Spring StopWatch objects keyed by name and creates each watch the first
 * time it is asked for. A null name maps to "default".
 */
package org.ixrolio.util;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.StopWatch;

public class StopWatches {

    private static  Map<String,StopWatch> watches = new HashMap<String, StopWatch>();

    private static String toWatchId(String id) {
        if(id == null) {
            id = "default";
        }
        return id;
    }

    public static StopWatch watch(String id) {
        String watchId = toWatchId(id);
        StopWatch watch = watches.get(watchId);
        if( watch == null ) {
            watch = new StopWatch(watchId);
            watches.put(watchId,watch);
        }
        return watch;
    }

    public static void remove(String id) {
        String watchId = toWatchId(id);
        watches.remove(watchId);
    }

    /**
     * Returns the live map itself, so changes made by the caller affect later lookups.
     */
    public static Map<String, StopWatch> getWatches() {
        return watches;
    }

    /**
     * Prints the average in ms, total milliseconds divided by task count: 3 tasks totalling 100 ms
     * print 33.333332.
     */
    public static void printWatches() {
        System.out.println("Printing "+watches.size() +" stop watches:");
        for(String watchId : watches.keySet()) {
            StopWatch watch = watches.get(watchId);
            long totalTimeMs = watch.getTotalTimeMillis();
            long count = watch.getTaskCount();
            float avgMs = (float)totalTimeMs/count;
            System.out.println("Watch: "+watchId+", avg ms: "+avgMs);
        }
    }
}
