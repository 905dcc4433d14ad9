/*
 * Shows a list of BLERSSIDevice entries in RecyclerView rows, putting each device's bleName into
 * the row's text view, and can empty the shared backing list in place.
 */
package com.valrorix.dongeyesglasses.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valrorix.dongeyesglasses.R
import com.valrorix.dongeyesglasses.model.entity.devices.BLERSSIDevice

class DevicesAdapter(data: MutableList<BLERSSIDevice>) :
    BaseQuickAdapter<BLERSSIDevice, BaseViewHolder>(R.layout.rv_layout_devices, data) {
    override fun convert(helper: BaseViewHolder, item: BLERSSIDevice) {
        // A null bleName is shown as an empty label.
        helper.setText(R.id.tv_rv_item_device_name, item.bleName ?: "")
    }

    /**
     * 清空数据
     */
    fun clear() {
         if (data?.isNotEmpty() == true) {
             data.clear()
             notifyDataSetChanged()
         }
    }

}
