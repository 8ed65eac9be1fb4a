/*
 * Gson type token for a nullable HashMap of String keys to Any values.
 */
package com.galrivel.app95426.Home.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class MyProfileRetMapType : TypeToken<HashMap<String, Any>?>()
