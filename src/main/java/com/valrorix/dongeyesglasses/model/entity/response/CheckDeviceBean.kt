/*
 * Response type that fixes BaseResponseBean's type argument to Unit.
 */
package com.valrorix.dongeyesglasses.model.entity.response

    class CheckDeviceBean : BaseResponseBean<Unit>()
