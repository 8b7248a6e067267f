/*
 * Result callback: onSuccess with a list of FeedBackQuestionItem entries, otherwise onFail with a
 * string code and message.
 */
package com.obdedor.wanwupai.listeners;

import com.obdedor.wanwupai.beans.FeedBackQuestionItem;

import java.util.List;

public interface IGetFeedBackQuestionListener {
    void onSuccess(List<FeedBackQuestionItem> feedBackQuestionItems);
    void onFail(String code, String message);
}
