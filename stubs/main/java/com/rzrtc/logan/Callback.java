/*
 * Stand-in for the maker's Logan library, which is served nowhere.
 */
package com.rzrtc.logan;

public interface Callback<T> {
    void accept(T t);
}
