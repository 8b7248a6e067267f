/*
 * Event carrying the words string that a search should run with.
 */
package com.obdedor.wanwupai.events;

public class SearchEvent {
    public String words;
    public SearchEvent(String words) {
        this.words = words;
    }
}
