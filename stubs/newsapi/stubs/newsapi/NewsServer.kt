/*
 * Stand-in for the news web service, which can't be had here: an HTTP server on this machine that
 * answers the top-headlines requests from a JSON file of articles, each with its "country" and
 * "category". Like the service, it refuses a request without an apiKey, filters by country and, when
 * one is asked for, by category. An image path in the file that is relative names a file beside it,
 * which the server also serves.
 */
package stubs.newsapi

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class NewsServer(private val articlesFile: File) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val address = "http://${server.address.hostString}:${server.address.port}/"

    /** What the app's newspool.newsApiUrl setting is to be. */
    val baseUrl = address + "v2/"

    init {
        server.createContext("/") { exchange ->
            try {
                if (exchange.requestURI.path == "/v2/top-headlines") headlines(exchange) else serveFile(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): NewsServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun headlines(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        if (query["apiKey"].isNullOrEmpty()) {
            val error = JsonObject()
            error.addProperty("status", "error")
            error.addProperty("code", "apiKeyMissing")
            error.addProperty("message", "Your API key is missing.")
            return send(exchange, 401, error.toString().toByteArray(), "application/json")
        }
        val articles = JsonArray()
        for (element in JsonParser().parse(articlesFile.readText()).asJsonArray) {
            val article = element.asJsonObject
            if (article.get("country").asString != query["country"]) continue
            if (query["category"] != null && article.get("category").asString != query["category"]) continue
            val image = article.get("urlToImage")?.asString
            if (image != null && !image.contains("://")) article.addProperty("urlToImage", address + image)
            articles.add(article)
        }
        val body = JsonObject()
        body.addProperty("status", "ok")
        body.addProperty("totalResults", articles.size())
        body.add("articles", articles)
        send(exchange, 200, body.toString().toByteArray(), "application/json")
    }

    private fun serveFile(exchange: HttpExchange) {
        val file = File(articlesFile.absoluteFile.parentFile, exchange.requestURI.path)
        if (file.isFile) send(exchange, 200, file.readBytes(), "image/png") else send(exchange, 404, ByteArray(0), "text/plain")
    }

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }
}
