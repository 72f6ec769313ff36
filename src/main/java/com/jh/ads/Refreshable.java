/*
 * Contract for anything that can reload its content on demand.
 */
package com.jh.ads;

public interface Refreshable {
    void refresh();
}
