/*
 * Declares a single contract for switching whether scrolling is allowed.
 */
package com.yu.nested.library.manager;

public interface NestedBaseManager {
    void setCanScroll(boolean canScroll);
}
