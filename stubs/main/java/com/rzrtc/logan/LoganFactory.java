/*
 * Stand-in for the maker's Logan library, which is served nowhere.
 */
package com.rzrtc.logan;

public class LoganFactory {
    public static Logan getLoganInstance(LoganConfig config) {
        return new Logan(config);
    }
}
