package io.welvonix.music.utils.extension

import io.welvonix.music.utils.network.statusCodeContst
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A backend code (ReturnData.code) that means success. */
fun Int.isSuccess(): Boolean = statusCodeContst.isOk(this)

/** The date as text, "yyyy-MM-dd" unless another pattern is given. */
@JvmName("formatDate")
fun dateString(date: Date, patten: String = "yyyy-MM-dd"): String =
    SimpleDateFormat(patten, Locale.getDefault()).format(date)

fun Date.dateString(patten: String = "yyyy-MM-dd"): String = dateString(this, patten)

/** Calendar fields of the date, in the form Calendar.set(year, month, day) takes them. */
val Date.year: Int
    get() = calendarOf(this).get(Calendar.YEAR)

/** 0 for January, as in Calendar. */
val Date.month: Int
    get() = calendarOf(this).get(Calendar.MONTH)

/** Day of the month. */
val Date.day: Int
    get() = calendarOf(this).get(Calendar.DAY_OF_MONTH)

private fun calendarOf(date: Date): Calendar = Calendar.getInstance().apply { time = date }
