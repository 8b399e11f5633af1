/*
 * Event type with no data; only its type carries meaning.
 */
package com.zennobex.app.event

/**
 * Not a data class, so two instances are equal only when they are the same object.
 */
class UpdateSalarySuccess() {
}
