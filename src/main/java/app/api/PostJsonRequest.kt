/*
 * Sends a JSON body by HTTP POST on the IO dispatcher and returns the HTTP status with the
 * response text, or -1 and null if any exception is thrown along the way. Relative paths are
 * joined to a base URL taken from a system property or a built-in default. A bearer token from
 * ConfigManager is attached when it is not blank. A 401 in either the HTTP status or the body's
 * "code" field runs unauthorizedIntercept on the main dispatcher and is reported as 401.
 * parseReply turns a reply body into a JSONObject.
 */
package app.api

import android.util.Log
import app.trace.DebugConfig
import com.elvator.keyboard.infra.config.ConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

suspend fun postJsonRequest(
        path: String,
        body: JSONObject,
): Pair<Int, String?> =
        withContext(Dispatchers.IO) {
                var con: HttpURLConnection? = null
                try {
                        // Any path starting with "http", which also covers "https", is used as
                        // given; "/chat" becomes the base plus "/chat".
                        val urlStr = if (path.startsWith("http")) path else (System.getProperty("elvator.api.base") ?: "https://app-server.example/api/app") + path
                        con = URL(urlStr).openConnection() as HttpURLConnection
                        con.apply {
                                requestMethod = "POST"
                                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                                setRequestProperty("Accept", "application/json")

                                // 动态组装身份凭证
                                val accessToken = ConfigManager.config.accessToken
                                // With a blank token no Authorization header is sent at all.
                                if (accessToken.isNotBlank()) {
                                        setRequestProperty("Authorization", "Bearer $accessToken")
                                }

                                // Connect waits up to 15 s and read up to 120 s; a timeout throws
                                // and ends in the (-1, null) result.
                                connectTimeout = 15000
                                readTimeout = 120000
                                doOutput = true
                        }
                        OutputStreamWriter(con.outputStream, "UTF-8").use { writer ->
                                writer.write(body.toString())
                                writer.flush()
                        }
                        val code = con.responseCode
                        // For non-2xx codes the error stream is read; when it is null the input
                        // stream is tried, which can throw and so lands in the outer catch.
                        val stream = if (code in 200..299) con.inputStream else (con.errorStream ?: con.inputStream)
                        val respStr = BufferedReader(InputStreamReader(stream, "UTF-8")).use { it.readText() }
                        val logMsg = "ApiClient: POST $path | Code: $code | Body len=${respStr.length}"
                        if (DebugConfig.isDebugLogEnabled) {
                                Log.d("DemoKeyboard", logMsg)
                        }
                        
                        // An empty body skips the business-code check, so only the HTTP status is
                        // returned.
                        if (respStr.isNotEmpty()) {
                            try {
                                val respJson = JSONObject(respStr)
                                // A missing "code" defaults to 200, so HTTP 200 with {"code":401}
                                // still returns (401, body).
                                val bizCode = respJson.optInt("code", 200)
                                if (code == 401 || bizCode == 401) {
                                    Log.w("DemoKeyboard", "ApiClient: 🚨 触发 401 异地互踢拦截！")
                                    withContext(Dispatchers.Main) {
                                        unauthorizedIntercept()
                                    }
                                    // Leaving the lambda here skips the normal return, while the
                                    // finally block still disconnects.
                                    return@withContext Pair(401, respStr)
                                }
                            } catch (e: Exception) {
                                // 响应体无法按 JSON 解析时，按原状态码返回
                            }
                        }

                        Pair(code, respStr)
                } catch (e: Exception) {
                        Log.e("DemoKeyboard", "ApiClient: POST $path 发生异常 - ${e.message}")
                        // -1 marks a transport or parsing failure, kept apart from every real HTTP
                        // status.
                        Pair(-1, null)
                } finally {
                        // con stays null when building the URL or opening the connection fails, so
                        // there is nothing to close.
                        con?.disconnect()
                }
        }

// A 2xx body that is not JSON reads as an empty object, that is a reply without status, so callers
// take their failure branch.
fun parseReply(body: String): JSONObject =
        try {
                JSONObject(body)
        } catch (e: JSONException) {
                JSONObject()
        }
