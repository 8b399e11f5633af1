/*
 * Wraps one ShopInfoResData object, and the class adds no other state.
 */
package com.zennobex.app.event

class OnShopInfoUpdate(val bean: ShopInfoResData) {

}
