/*
 * Empty base type with no fields or methods; V1BleDataBean extends it.
 */
package com.valrorix.dongeyesglasses.model.entity.ble;

public class BaseBleDataBean {
}
