/*
 * Wraps the training plan as a list of DataBean items in BaseResponseBean. Each item holds four
 * ints, read through getters only.
 */
package com.valrorix.dongeyesglasses.model.entity.response;

import java.util.List;

/**
 * The user's custom training plan (api/custom/train/data): one item per command sent to the glasses.
 */
public class CustomizedTrainingProgramBean extends BaseResponseBean<List<CustomizedTrainingProgramBean.DataBean>> {

    public static class DataBean {
        /**
         * rangeUp and rangeLow are separate ints, and nothing here checks that one is above the
         * other.
         */
        private int rangeUp;
        private int rangeLow;
        private int moveNumber;
        private int moveSpeed;

        public int getRangeUp() {
            return rangeUp;
        }

        public int getRangeLow() {
            return rangeLow;
        }

        public int getMoveNumber() {
            return moveNumber;
        }

        public int getMoveSpeed() {
            return moveSpeed;
        }
    }
}
