// Stand-in for the app's API server: /api answers action=home with the JSON it is started with and keeps
// the text of action=feedback; anything else gets status 400.
package server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

class ApiServer(port: Int, private val data: String) {
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    val feedback: MutableList<String> = Collections.synchronizedList(ArrayList())
    val port: Int get() = server.address.port

    init {
        server.createContext("/api") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val text = query["feedback"]
            val reply = when {
                query["action"] == "home" -> data
                query["action"] == "feedback" && !text.isNullOrBlank() -> "{}".also { feedback.add(text) }
                else -> ""
            }.toByteArray()
            exchange.sendResponseHeaders(if (reply.isEmpty()) 400 else 200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    fun stop() {
        server.stop(0)
    }
}
