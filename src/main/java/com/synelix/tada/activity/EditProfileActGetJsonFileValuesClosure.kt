package com.synelix.tada.activity

import com.google.gson.reflect.TypeToken
import com.synelix.tada.pojo.CountriesJsonFile

import java.util.ArrayList

class EditProfileActGetJsonFileValuesClosure : TypeToken<ArrayList<CountriesJsonFile>>()
