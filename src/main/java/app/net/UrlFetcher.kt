/*
 * Downloads a URL's body as text with one GET request and returns it, or null when any step
 * throws; the reader and connection are released in every case.
 */
package app.net

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object UrlFetcher {
    @JvmStatic
    fun fetchText(strUrl: String): String? {
        var content: String? = null
        var br: BufferedReader? = null
        var connection: HttpURLConnection? = null
        try {
            val url = URL(strUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.useCaches = false
            connection.connectTimeout = 5 * 1000
            // A redirect response is not followed to its target.
            connection.instanceFollowRedirects = false
            connection.connect()
            val `is` = connection.inputStream
            br = BufferedReader(InputStreamReader(`is`, "UTF-8"))
            val sb = StringBuffer()
            var inputLine: String?
            while (br.readLine().also { inputLine = it } != null) {
                sb.append(inputLine)
            }
            content = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            br?.close()
            connection?.disconnect()
        }
        return content
    }
}
