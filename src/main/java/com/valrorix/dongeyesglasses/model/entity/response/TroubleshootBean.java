/*
 * Holds the common-questions reply as a list of question and answer pairs, each two strings read
 * through getters.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * Common questions and answers (api/postSaleAnswer/list).
 */
public class TroubleshootBean extends BaseResponseBean<List<TroubleshootBean.DataBean>> {

    public static class DataBean {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
