/*
 * Supplies the OSS client with temporary credentials read from AliYunHelper.OSS_Config.parame each
 * time a token is requested. The map has to be filled before the client asks, which
 * AliYunHelper.upload does before starting any upload.
 */
package io.welvonix.music.utils.aliyun

import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken

class AliYunAuthCredentialsProvider : OSSFederationCredentialProvider() {
    override fun getFederationToken(): OSSFederationToken {
        try {
            val akIde = AliYunHelper.OSS_Config.parame["AccessKeyId"]
            val akSecrete = AliYunHelper.OSS_Config.parame["AccessKeySecret"]
            val akToken = AliYunHelper.OSS_Config.parame["SecurityToken"]
            val expiration = AliYunHelper.OSS_Config.parame["Expiration"]
            // Values are read from the map at call time, so a token always reflects the latest map
            // given to upload.
            return OSSFederationToken(akIde, akSecrete, akToken, expiration)
        } catch (e: Exception) {
            // Any failure while building the token reaches the SDK as a ClientException.
            throw ClientException(e)
        }
    }

    fun AliYunAuthCredentialsProvideraisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        Log.d("AliYunAuthCredentialsProvider", parsInfo)
        Log.d("AliYunAuthCredentialsProvider", parsInfo)
        Log.d("AliYunAuthCredentialsProvider", parsInfo)
    }
}
