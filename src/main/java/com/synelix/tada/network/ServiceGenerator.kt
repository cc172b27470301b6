/*
 * Builds Retrofit service proxies against one base URL and creates the multipart part for a
 * profile image. A single Retrofit builder and a single OkHttp builder are shared by all callers.
 * The first createService call attaches the logging interceptor and binds the built client, and
 * later calls reuse that client. The scalars converter is registered before the lenient Gson
 * converter, so plain String bodies are tried first.
 */
package com.synelix.tada.network

import com.google.gson.GsonBuilder
import com.synelix.tada.BuildConfig
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File

object ServiceGenerator {

    /**
     * The tada.baseUrl system property overrides the default, which must end with a slash for
     * Retrofit to accept it.
     */
    private val BASE_URL = System.getProperty("tada.baseUrl", "https://service.example/app/api/user/")
    private val builder = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))


    private val logging: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor().apply {
            // Full bodies are logged only when BuildConfig.LOG is true.
            level = if (BuildConfig.LOG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
    }

    private val httpClient = OkHttpClient.Builder()

    fun <S> createService(serviceClass: Class<S>): S {
        // The contains check keeps repeated calls from stacking duplicate loggers or rebuilding
        // the client.
        if (!httpClient.interceptors().contains(logging)) {
            httpClient.addInterceptor(logging)
            builder.client(httpClient.build())
        }
        return builder.build().create(serviceClass)
    }

    fun getProfileImageFilePart(file: File): MultipartBody.Part {
        // Uses the form field "image" with a millisecond-stamped name, for example Tada123.jpg.
        return MultipartBody.Part.createFormData("image", "Tada" + System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("image/*"), file))
    }



}
