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
        private String createTime;
        private String updateTime;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getOpinion() {
            return opinion;
        }

        public void setOpinion(String opinion) {
            this.opinion = opinion;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
