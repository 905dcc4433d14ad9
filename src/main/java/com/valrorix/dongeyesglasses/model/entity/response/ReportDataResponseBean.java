package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * Reply to uploading the wear data (api/collect/data): code and msg only.
 */
public class ReportDataResponseBean extends BaseResponseBean<Object> {
}
