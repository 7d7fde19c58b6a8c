// Stand-in for the app's snap server (the placeholder host api.routesnap.example, which can't be
// had): a small HTTP server on this machine that answers POST /match in GraphHopper's map-matching
// shape from the GPX points it is sent. The path goes through those points in order, encoded as a
// 3D polyline; there is no road or elevation data here, so each point keeps the elevation it was
// sent with (0 m when it has none). Point the app at it with the system property snap.base.url set
// to [url].
package snapserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.math.roundToInt
import org.w3c.dom.Element

class SnapServer(port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url: String get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/match") { exchange -> try { answer(exchange) } finally { exchange.close() } }
    }

    fun start(): SnapServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val error = when {
            exchange.requestMethod != "POST" -> 405 to "Only POST is supported"
            // The key is an HMAC-SHA256 in hex; only its form can be checked here.
            !Regex("[0-9a-f]{64}").matches(query["key"] ?: "") -> 401 to "Wrong credentials"
            query["profile"] !in setOf("foot", "bike", "car") -> 400 to "Unsupported profile"
            exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/gpx+xml") != true ->
                415 to "Expected application/gpx+xml"
            else -> null
        }
        val points = if (error == null) runCatching { readPoints(exchange) }.getOrNull() else emptyList()
        when {
            error != null -> send(exchange, error.first, """{"message":"${error.second}"}""")
            points == null -> send(exchange, 400, """{"message":"Malformed GPX"}""")
            points.isEmpty() -> send(exchange, 400, """{"message":"No track points"}""")
            else -> send(exchange, 200, """{"paths":[{"points":"${encode(points)}","points_encoded":true}]}""")
        }
    }

    private fun readPoints(exchange: HttpExchange): List<Triple<Double, Double, Double>> {
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.requestBody)
        val trackPoints = document.getElementsByTagName("trkpt")
        return (0 until trackPoints.length).map { i ->
            val point = trackPoints.item(i) as Element
            val ele = point.getElementsByTagName("ele").item(0)?.textContent?.toDouble() ?: 0.0
            Triple(point.getAttribute("lat").toDouble(), point.getAttribute("lon").toDouble(), ele)
        }
    }

    private fun send(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        /** GraphHopper's polyline: latitude and longitude at 1e5, elevation at 1e2, as deltas. */
        fun encode(points: List<Triple<Double, Double, Double>>): String {
            val out = StringBuilder()
            val previous = IntArray(3)
            points.forEach { (lat, lon, ele) ->
                val values = intArrayOf((lat * 1e5).roundToInt(), (lon * 1e5).roundToInt(), (ele * 100).roundToInt())
                values.forEachIndexed { i, value ->
                    var v = value - previous[i]
                    v = if (v < 0) (v shl 1).inv() else v shl 1
                    while (v >= 0x20) {
                        out.append(((0x20 or (v and 0x1f)) + 63).toChar())
                        v = v shr 5
                    }
                    out.append((v + 63).toChar())
                    previous[i] = value
                }
            }
            // The encoding uses backslashes, which JSON strings escape.
            return out.toString().replace("\\", "\\\\")
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = SnapServer(args.firstOrNull()?.toInt() ?: 0).start()
            println("Snap server at ${server.url} (run the app with -Dsnap.base.url=${server.url})")
        }
    }
}
