/*
 * Builds the Retrofit client and the NetworkService API proxy used for backend calls.
 * createRetrofit comes first: it sets up OkHttp with the request interceptor, basic logging and
 * timeouts, Jackson parsing and RxJava2 call adapters. Its result is the input that
 * createNetworkService turns into the service.
 */
package app.di

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import `fun`.evvevel.memes.network.NetworkService
import `fun`.evvevel.memes.network.RequestInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

object NetworkFactory {

    @JvmStatic
    fun createNetworkService(retrofit: Retrofit): NetworkService {
        return retrofit.create(NetworkService::class.java)
    }

    @JvmStatic
    fun createRetrofit(): Retrofit {
        // Connect and read timeouts are 15 seconds each. RequestInterceptor is added before the
        // logging interceptor, so it runs first and its changes show in the log.
        val okHttpClientBuilder = OkHttpClient.Builder()
            .addInterceptor(RequestInterceptor())
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
        val loggingInterceptor = HttpLoggingInterceptor()
        // request and response bodies may carry passwords and tokens, so they are not logged
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        okHttpClientBuilder.addInterceptor(loggingInterceptor)
        val client = okHttpClientBuilder.build()
        // Unknown JSON fields are skipped instead of failing deserialization, so extra fields from
        // the server do not break parsing.
        val objectMapper = ObjectMapper().configure(
            DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false
        )
        // The base URL comes from the backend.url system property and falls back to the default
        // when that property is unset.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url", "https://backend.example"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .client(client)
            .build()
    }

}
