/*
 * Captures the ArrayList<CountriesJsonFile> generic type so Gson can deserialize a list of
 * countries.
 */
package com.synelix.tada.activity

import com.google.gson.reflect.TypeToken
import com.synelix.tada.pojo.CountriesJsonFile

class CountriesTypeToken : TypeToken<ArrayList<CountriesJsonFile>>()
