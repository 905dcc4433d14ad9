/*
 * Kotlin extension helpers for views, RecyclerView adapters, MAC strings, downloaded files and
 * byte arrays; each stands alone and keeps no state.
 */
package com.valrorix.dongeyesglasses.utils

import android.content.Context
import android.os.Environment
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.logger.Logger

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream

import kotlin.text.Charsets

import okhttp3.ResponseBody
import okhttp3.internal.Util

/**
 * Turns the TextView into a full-width placeholder with its text centred horizontally; a null tips
 * falls back to the default text.
 */
fun TextView.emptyViewMode(tips: String? = null) = this.apply {
    setPadding(0, 16, 0, 16)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    gravity = Gravity.CENTER_HORIZONTAL
    text = tips ?: "\u65e0\u6570\u636e"
}

@Suppress("UNCHECKED_CAST")
fun <T> RecyclerView.getRealAdapter(): T? = kotlin.runCatching { this.adapter as T }.onFailure { Logger.e(it, "\u9002\u914d\u5668\u8f6c\u6362\u5931\u8d25") }.getOrNull()

/**
 * Example: "AA:BB:CC" becomes "AABBCC".
 */
fun String.removeMacAddressColon(): String {
    return this.replace(":", "")
}

/**
 * Writes the body to path/fileName, replacing any file already there, and returns that file; a
 * null path or a failed mkdir throws FileNotFoundException.
 */
fun ResponseBody.parseToFile(path: String?, fileName: String): File {
    path?.let {
        val filePath = File(it)
        if (!filePath.exists()) {
            // mkdir creates only the last directory, so the parent must already exist.
            val isSuccess = filePath.mkdir()
            if (!isSuccess) throw FileNotFoundException("\u65b0\u5efa\u5b58\u50a8\u76ee\u5f55\u5931\u8d25")
        }
        val descFile = File(filePath, fileName)
        if (descFile.exists()) {
            descFile.delete()
        }

        var ins: InputStream? = null
        val buf = ByteArray(4096)
        var len: Int
        var fos: FileOutputStream? = null
        try {
            ins = this.byteStream()
            fos = FileOutputStream(descFile)
            while (ins.read(buf).also { len = it } != -1) {
                fos.write(buf, 0, len)
            }
            fos.flush()
            return descFile
        } finally {
            // Both streams are closed whether the copy finishes or throws.
            Util.closeQuietly(ins)
            Util.closeQuietly(fos)
        }
    } ?: kotlin.run {
        throw FileNotFoundException("\u5b58\u50a8\u76ee\u5f55\u4e3a\u7a7a")
    }
}

/**
 * The result ends with a separator, as in <external files dir>/Download/, so a file name can be
 * appended directly.
 */
fun Context.getDownloadCacheDirectoryPath(): String {
    return StringBuilder().apply {
        append(getExternalFilesDir(null)?.absolutePath)
        append(File.separator)
        append(Environment.DIRECTORY_DOWNLOADS)
        append(File.separator)
    }.toString()
}

fun ByteArray.toTransformedString(): String {
    return StringBuilder().apply {
        for (i in indices) {
            // Each byte is decoded on its own, so ASCII bytes 0x41 0x42 give "AB", while a
            // multi-byte UTF-8 character is split into separate invalid pieces.
            append(String(byteArrayOf(this@toTransformedString[i]), Charsets.UTF_8))
        }
    }.toString()
}
