/*
 * Shared helpers: backend success codes are checked through statusCodeContst, and dates are
 * formatted with a new SimpleDateFormat on every call.
 */
package io.welvonix.music.utils.extension

import io.welvonix.music.utils.network.statusCodeContst
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A backend code (ReturnData.code) that means success. */
fun Int.isSuccess(): Boolean = statusCodeContst.isOk(this)

/** The date as text, "yyyy-MM-dd" unless another pattern is given. */
@JvmName("formatDate")
fun dateString(date: Date, patten: String = "yyyy-MM-dd"): String =
    SimpleDateFormat(patten, Locale.getDefault()).format(date)

/**
 * This compiles to the same JVM signature as the top-level dateString, which is why that one is
 * renamed formatDate for Java.
 */
fun Date.dateString(patten: String = "yyyy-MM-dd"): String = dateString(this, patten)
