package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to reporting the intervention count: code and msg only.
 */
public class ReportInterventionNumberBean extends BaseResponseBean<Object> {
}
