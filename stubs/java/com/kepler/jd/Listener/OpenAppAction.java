// Stand-in for JD's Kepler SDK (not served here): the progress of opening a JD page (1 opening, 0 opened).
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status, String url);
}
