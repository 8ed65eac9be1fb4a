/*
 * Gson type token carrying the generic type HashMap<String, Any> for deserializing maps.
 */
package com.galrivel.app95426.Home.activity

import com.google.gson.reflect.TypeToken

class PaymentRetMapTypeToken : TypeToken<HashMap<String, Any>>()
