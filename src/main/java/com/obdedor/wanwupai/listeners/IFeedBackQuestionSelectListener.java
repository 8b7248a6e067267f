/*
 * Selection callback giving the chosen FeedBackQuestionItem together with its list position.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.FeedBackQuestionItem;

public interface IFeedBackQuestionSelectListener {
    void onSelect(FeedBackQuestionItem feedBackQuestionItem,int position);
}
