package com.zennobex.app.net

import com.zennobex.app.common.CommonData
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit/OkHttp 入口. Every request carries the stored user token and current shop id as
 * headers; the service is built on the stored base URL and rebuilt by resetNetApiService.
 */
object RequestUtils {

    /**
     * Nullable so resetNetApiService can replace it; getApiService builds it on first use.
     */
    private var mApiService: APIService? = null

    /**
     * One client for the app. The interceptor reads token and shop id on every request, so a login
     * or a shop switch needs no rebuild.
     */
    private val mOkHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                // header() replaces any token header the API method set.
                val builder = request.newBuilder()
                    .header("token", CommonData.getUserToken())
                // A shopId given by the API method itself is kept.
                if (request.header("shopId") == null) {
                    builder.header("shopId", CommonData.getShopId().toString())
                }
                chain.proceed(builder.build())
            })
            .addInterceptor(HttpLoggingInterceptor(HttpLogger()).setLevel(HttpLoggingInterceptor.Level.BODY))
            .build()
    }

    fun getOkhttpClient(): OkHttpClient {
        return mOkHttpClient
    }

    fun getApiService(): APIService {
        return mApiService ?: createApiService().also { mApiService = it }
    }

    /**
     * 切换服务器地址后重建
     */
    fun resetNetApiService() {
        // The client is reused; only the base URL is read again.
        mApiService = createApiService()
    }

    private fun createApiService(): APIService {
        // Retrofit throws IllegalArgumentException if the base URL does not end in "/".
        return Retrofit.Builder()
            .baseUrl(CommonData.getBaseUrl())
            .client(mOkHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(APIService::class.java)
    }
}
