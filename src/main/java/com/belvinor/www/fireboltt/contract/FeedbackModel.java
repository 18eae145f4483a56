/*
 * Submits a feedback content string and a contact string, and emits the reply as a Flowable of
 * BaseEntity<String>.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Destroyable;
import com.belvinor.www.fireboltt.http.BaseEntity;

import io.reactivex.Flowable;

public interface FeedbackModel extends Destroyable {
    Flowable<BaseEntity<String>> submitFeedback(String content, String contact);
}
