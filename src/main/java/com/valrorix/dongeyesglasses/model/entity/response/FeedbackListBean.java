/*
 * Wraps the feedback list in BaseResponseBean. Each DataBean holds an int status, the texts of the
 * opinion and the reply, and two time strings, all read through getters.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * The user's feedback and the replies (api/show/opinion); status 1 = replied.
 */
public class FeedbackListBean extends BaseResponseBean<List<FeedbackListBean.DataBean>> {

    public static class DataBean {
        private int status;
        private String opinion;
        private String replyContent;
        /**
         * The creation and update times are plain Strings, so sort or compare them only after
         * parsing.
         */
        private String createTime;
        private String updateTime;

        public int getStatus() {
            return status;
        }

        public String getOpinion() {
            return opinion;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
