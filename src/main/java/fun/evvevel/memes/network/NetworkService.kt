/*
 * Retrofit endpoints for getting a session and for recording and checking payments. The session
 * and add-payment calls return Observables for Rx chains. The two verify calls return plain Calls
 * that the caller must execute or enqueue.
 */
package `fun`.evvevel.memes.network

import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NetworkService {

    /**
     * Query parameters left null are omitted from the URL.
     */
    @GET("/oauth/gu")
    fun oauthgu(
        @Query("did") did: String,
        @Query("app") app: String = "vb",
        @Query("locale") locale: String? = null,
        @Query("from") from: String? = null
    ): Observable<OauthguResponse>

    /**
     * Sends form fields; mode is "gp" unless the caller passes another value.
     */
    @FormUrlEncoded
    @POST("/apifa/add_payment")
    fun addPayment(
        @Field("product_id") product_id: String,
        @Field("sid") sid: String,
        @Field("mode") mode: String = "gp"
    ): Observable<AddPaymentResponse>

    /**
     * A null sid is left out of the form body.
     */
    @FormUrlEncoded
    @POST("/payments/verify_play_in_app")
    fun verifyPlayInApp(@Field("data") data: String, @Field("sig") sig: String, @Field("oid") oid: String, @Field("sid") sid: String?): Call<VerifyPaymentResponse>

    @FormUrlEncoded
    @POST("/payments/huawei_callback/")
    fun verifyHuaweiInApp(@Field("data") data: String, @Field("sig") sig: String, @Field("oid") oid: String, @Field("sid") sid: String?): Call<VerifyPaymentResponse>
}
