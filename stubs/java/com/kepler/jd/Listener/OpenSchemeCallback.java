// Stand-in for JD's Kepler SDK (not served here): the scheme a JD page was opened with.
package com.kepler.jd.Listener;

public interface OpenSchemeCallback {
    void callback(String scheme);
}
