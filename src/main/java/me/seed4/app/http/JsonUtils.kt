/*
 * Decodes server JSON strings into the response model types, with one function per type. All
 * functions share the single json instance below. Each one is a bare decodeFromString call, so
 * malformed input or a missing required field reaches the caller as an exception from
 * kotlinx.serialization rather than as a null or default result.
 */
package me.seed4.app.http

import kotlinx.serialization.json.Json
import me.seed4.app.http.model.ActivateCampaignResponse
import me.seed4.app.http.model.CampaignResponse
import me.seed4.app.http.model.ConfirmPaymentResponse
import me.seed4.app.http.model.ExtendResponse
import me.seed4.app.http.model.LoginResponse
import me.seed4.app.http.model.MergeAccountResponse
import me.seed4.app.http.model.NasDisplayResponse
import me.seed4.app.http.model.ProductResponse
import me.seed4.app.http.model.RegisterDeviceResponse
import me.seed4.app.http.model.RegisterEmailResponse
import me.seed4.app.http.model.Status
import me.seed4.app.http.model.UpdateTokenResponse

/**
 * Json Parser
 */
object JsonUtils {
    // 配置了忽略未知字段 (ignoreUnknownKeys)：服务器多返回的字段会被自动忽略，不会导致解析失败
    val json = Json { ignoreUnknownKeys = true }

    @JvmStatic
    fun decodeStatus(jsonString: String): Status {
        // Throws SerializationException for invalid JSON and IllegalArgumentException when the
        // decoded data cannot form a valid Status.
        return json.decodeFromString<Status>(jsonString)
    }

    @JvmStatic
    fun decodeProductResponse(jsonString: String): ProductResponse {
        return json.decodeFromString<ProductResponse>(jsonString)
    }

    @JvmStatic
    fun decodeActiveCampaignResponse(jsonString: String): ActivateCampaignResponse {
        return json.decodeFromString<ActivateCampaignResponse>(jsonString)
    }

    @JvmStatic
    fun decodeCampaignResponse(jsonString: String): CampaignResponse {
        return json.decodeFromString<CampaignResponse>(jsonString)
    }

    @JvmStatic
    fun decodeConfirmPaymentResponse(jsonString: String): ConfirmPaymentResponse {
        return json.decodeFromString<ConfirmPaymentResponse>(jsonString)
    }

    @JvmStatic
    fun decodeExtendResponse(jsonString: String): ExtendResponse {
        return json.decodeFromString<ExtendResponse>(jsonString)
    }

    @JvmStatic
    fun decodeLoginResponse(jsonString: String): LoginResponse {
        return json.decodeFromString<LoginResponse>(jsonString)
    }

    @JvmStatic
    fun decodeMergeAccountResponse(jsonString: String): MergeAccountResponse {
        return json.decodeFromString<MergeAccountResponse>(jsonString)
    }

    @JvmStatic
    fun decodeTokenResponse(jsonString: String): UpdateTokenResponse {
        return json.decodeFromString<UpdateTokenResponse>(jsonString)
    }

    @JvmStatic
    fun decodeRegisterEmailResponse(jsonString: String): RegisterEmailResponse {
        return json.decodeFromString<RegisterEmailResponse>(jsonString)
    }

    @JvmStatic
    fun decodeRegisterDeviceResponse(jsonString: String): RegisterDeviceResponse {
        return json.decodeFromString<RegisterDeviceResponse>(jsonString)
    }

    @JvmStatic
    fun decodeNasDisplayResponse(jsonString: String): NasDisplayResponse {
        // Reuses the shared json configuration; every call builds a new NasDisplayResponse from
        // the given string.
        return json.decodeFromString<NasDisplayResponse>(jsonString)
    }
}
