package com.obnenor.subs.data

/**
 * The parts of order id.
 * It can be simple "1234567" or have ".." separator with number, like "1234645..2".
 * Here [full] is the whole value,
 * [base] is the "1234645" id,
 * [number] is the order number, starting with 2 as first payment,
 * In example where order ID is "123456..2" the [base] would be "123456" and [number] is "4"
 */
data class OrderId(val full: String, val base: String, val number: Int)
