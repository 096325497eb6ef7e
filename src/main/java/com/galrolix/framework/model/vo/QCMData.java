/*
 * Carries a duration and a list of answer profile ids as a plain mutable holder. Both start null,
 * and the setter keeps the caller's list reference itself.
 */
package com.galrolix.framework.model.vo;

import java.util.List;

public class QCMData {

    private Integer duration;
    private List<Long> answerProfileIds;

    public QCMData(){
    }

    public List<Long> getAnswerProfileIds() {
        return answerProfileIds;
    }
    public void setAnswerProfileIds(List<Long> answerProfileIds) {
        this.answerProfileIds = answerProfileIds;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
