/*
 * Parses BLE packets into V1BleDataBean objects and reports them through the OnDataReceived
 * listener. analysisData checks each packet with analysisProtocolVersion, and a header reporting
 * version "1" goes to analysisV1Data. That method stores the bean in tempData and delivers it once
 * its payload reaches the declared length. Packets that are not headers are appended to that
 * stored bean, so chunks must arrive in order after their header. The object is a singleton, so
 * tempData and the listener are shared by all callers until destroy clears them.
 */
package com.valrorix.dongeyesglasses.utils

import com.valrorix.dongeyesglasses.exception.BleAnalysisThrowable
import com.valrorix.dongeyesglasses.model.entity.ble.BaseBleDataBean
import com.valrorix.dongeyesglasses.model.entity.ble.V1BleDataBean
import com.orhanobut.logger.Logger

object AnalysisBleDataUtil {
    private const val V1_PROTOCOL_VERSION = "1"
    private const val UNKNOWN_PROTOCOL_VERSION = "Unknown"

    /**
     * Receives parsed beans and errors; every call goes through a safe call, so with no listener
     * set, results are dropped.
     */
    var onDataReceived: OnDataReceived? = null
    /**
     * Bean from the latest header packet, to whose dataField later chunks are appended; it is
     * replaced by the next header and cleared only by destroy.
     */
    private var tempData: BaseBleDataBean? = null

    fun analysisData(byteArray: ByteArray) {
        when (analysisProtocolVersion(byteArray)) {
            V1_PROTOCOL_VERSION -> {
                //V1协议
                analysisV1Data(byteArray)
            }
            else -> {
                // Packets shorter than 7 bytes or lacking the 0x55 first byte report Unknown; they
                // are accepted as continuation chunks only after a V1 header has been stored.
                if (tempData is V1BleDataBean) {
                    analysisV1Data(byteArray)
                } else {
                    onDataReceived?.onError(BleAnalysisThrowable("\u4e0d\u652f\u6301\u7684\u901a\u8baf\u534f\u8bae"))
                }
            }
        }
    }

    fun destroy() {
        tempData = null
        onDataReceived = null
    }

    private fun analysisV1Data(byteArray: ByteArray) {
        // Header layout: byte 0 is 0x55, byte 1 holds flags, bytes 2 to 6 are dataLength,
        // totalCheck, packageCount, commandType and the declared payload length, and bytes 7
        // onward are the payload.
        if ((byteArray.firstOrNull() == 0x55.toByte())) {
            if (byteArray.size < 7) {
                onDataReceived?.onError(BleAnalysisThrowable("\u6570\u636e\u957f\u5ea6\u5c0f\u4e8e7\uff0c\u6570\u636e\u683c\u5f0f\u5f02\u5e38"))
                return
            }
            // Any exception while reading the header goes to onError instead of being thrown to
            // the caller.
            runCatching {
                val data = V1BleDataBean()
                val firstByteBooleanArray = StringMinUtil.getBooleanArray(byteArray[1])
                data.isSuccess = firstByteBooleanArray.first() == 0.toByte()
                data.isAFK = firstByteBooleanArray[1] == 1.toByte()
                data.version = (firstByteBooleanArray[2] + firstByteBooleanArray[3] + firstByteBooleanArray[4] + firstByteBooleanArray[5] + firstByteBooleanArray[6] + firstByteBooleanArray[7]).toString()
                // Masking with 0xFF reads the byte as unsigned, so 0xC8 gives 200 rather than -56.
                data.dataLength = byteArray[2].toInt() and 0xFF
                data.totalCheck = byteArray[3].toInt() and 0xFF
                data.packageCount = byteArray[4].toInt() and 0xFF
                data.commandType = byteArray[5]
                data.dataFieldLength = byteArray[6].toInt() and 0xFF

                //截取数据域
                val dataFieldLength = byteArray.size - 7
                data.dataField = ByteArray(dataFieldLength)
                if (dataFieldLength > 0) {
                    data.dataField = ByteArray(dataFieldLength)
                    System.arraycopy(byteArray, 7, data.dataField, 0, dataFieldLength)
                }

                // A header packet is the base for later chunks; it is delivered once its payload
                // has the declared length.
                tempData = data
                // Example: a 10-byte header declaring 5 carries a 3-byte payload, so the bean is
                // kept and not delivered yet.
                if (data.dataField.size != data.dataFieldLength.toInt()) {
                    return
                }

                onDataReceived?.onReceived(data)
            }.onFailure {
                onDataReceived?.onError(BleAnalysisThrowable(cause = it))
            }
        } else {
            //非包头数据，作为上一包数据域的后续部分处理
            tempData?.takeIf { it is V1BleDataBean }?.let {
                it as V1BleDataBean
                //数据没传完
                if (it.dataFieldLength > (it.dataField.size + byteArray.size)) {
                    it.dataField = it.dataField + byteArray
                } else if (it.dataFieldLength.toInt() == (it.dataField.size + byteArray.size)) {
                    it.dataField = it.dataField + byteArray
                    onDataReceived?.onReceived(it)
                } else {
                    //异常数据
                    Logger.d("\u5f02\u5e38\u6570\u636e\uff1a$byteArray")
                }
            }
        }
    }

    /**
     * The version is the sum of elements 2 to 7 of the array StringMinUtil builds from byte 1,
     * turned into a string; only a sum of 1 matches V1.
     */
    private fun analysisProtocolVersion(byteArray: ByteArray): String {
        return if (byteArray.size < 7) {
            UNKNOWN_PROTOCOL_VERSION
        } else {
            if ((byteArray.firstOrNull() == 0x55.toByte())) {
                Logger.d("Success!!!!!!!!")
                val firstByteBooleanArray = StringMinUtil.getBooleanArray(byteArray[1])
                Logger.d("firstByte[2].toInt():${firstByteBooleanArray[2].toInt()}" +
                        "firstByte[3].toInt():${firstByteBooleanArray[3].toInt()}" +
                        "firstByte[4].toInt():${firstByteBooleanArray[4].toInt()}" +
                        "firstByte[5].toInt():${firstByteBooleanArray[5].toInt()}" +
                        "firstByte[6].toInt():${firstByteBooleanArray[6].toInt()}" +
                        "firstByte[7].toInt():${firstByteBooleanArray[7].toInt()}")
                (firstByteBooleanArray[2] + firstByteBooleanArray[3] + firstByteBooleanArray[4] + firstByteBooleanArray[5] + firstByteBooleanArray[6] + firstByteBooleanArray[7]).toString()
            } else UNKNOWN_PROTOCOL_VERSION
        }
    }

    interface OnDataReceived {
        fun onReceived(data: BaseBleDataBean)
        fun onError(throwable: Throwable)
    }
}
