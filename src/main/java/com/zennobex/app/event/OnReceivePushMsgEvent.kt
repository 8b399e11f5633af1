/*
 * Declares a class with no state, so instances differ only by type.
 */
package com.zennobex.app.event

class OnReceivePushMsgEvent { }
