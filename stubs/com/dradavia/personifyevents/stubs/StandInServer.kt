/*
 * Stand-in for the app's backend API, which can't be had here. It is a small working HTTP server
 * on this machine's loopback address, started in-process by the tests and the start command. It
 * answers from stubs/data and from each request: the container's events, each event's SQLite
 * database (built at start from the .sql files of stubs/data/event-<id>), plain solid PNG images, ad
 * settings, "changed since" from the database file's real modification time, analytics ids that
 * it makes, and it records tracked events and notification (un)subscriptions for a run to read.
 */
package com.dradavia.personifyevents.stubs

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.sql.DriverManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class StandInServer(private val dataDir: File = File("stubs/data"), port: Int = 0) {
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val mapType = object : TypeToken<Map<String, Any?>>() {}.type
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val dbDir: File = Files.createTempDirectory("stand-in-db").toFile()
    private val unavailable = ConcurrentHashMap.newKeySet<Int>()
    private val ids = AtomicInteger()
    private val events: List<Map<String, Any?>> =
        gson.fromJson(File(dataDir, "events.json").readText(), object : TypeToken<List<Map<String, Any?>>>() {}.type)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"
    val requests = CopyOnWriteArrayList<String>()
    val trackedEvents = CopyOnWriteArrayList<Map<String, Any?>>()
    val subscriptions = CopyOnWriteArrayList<Map<String, Any?>>()
    val unsubscriptions = CopyOnWriteArrayList<Map<String, Any?>>()
    val userIdRequests: Int get() = requests.count { it.startsWith("GET /api/analytics/users") }
    val sessionRequests: Int get() = requests.count { it.startsWith("GET /api/analytics/sessions") }

    init {
        dataDir.listFiles { f -> f.isDirectory && f.name.startsWith("event-") }?.forEach {
            buildDb(it.name.removePrefix("event-").toInt(), "")
        }
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, e.toString().toByteArray(), "text/plain")
            }
        }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
        server.start()
    }

    fun stop() = server.stop(0)

    fun dbFile(eventId: Int) = File(dbDir, "$eventId.sqlite")

    /**
     * Rebuilds the event's database from its SQL files plus extraSql; the file's time moves on.
     */
    fun replaceEventData(eventId: Int, extraSql: String) = buildDb(eventId, extraSql)

    fun dbAvailable(eventId: Int, available: Boolean) {
        if (available) unavailable.remove(eventId) else unavailable.add(eventId)
    }

    private fun buildDb(eventId: Int, extraSql: String) {
        val old = dbFile(eventId)
        val tmp = File(dbDir, "$eventId.building")
        tmp.delete()
        val scripts = File(dataDir, "event-$eventId").listFiles { f -> f.name.endsWith(".sql") }
            ?.sortedBy { it.name }?.map { it.readText() }.orEmpty() + extraSql
        DriverManager.getConnection("jdbc:sqlite:${tmp.path}").use { conn ->
            conn.createStatement().use { st ->
                scripts.flatMap { it.split(Regex(";\\s*(\\n|$)")) }.filter { it.isNotBlank() }
                    .forEach { st.executeUpdate(it) }
            }
        }
        val previous = if (old.exists()) old.lastModified() else 0L
        Files.move(tmp.toPath(), old.toPath(), StandardCopyOption.REPLACE_EXISTING)
        old.setLastModified(maxOf(System.currentTimeMillis(), previous + 1000))
    }

    private fun handle(ex: HttpExchange) {
        val method = ex.requestMethod
        val path = ex.requestURI.rawPath
        val query = ex.requestURI.rawQuery?.split("&")?.filter { it.contains("=") }?.associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }.orEmpty()
        requests.add("$method $path${ex.requestURI.rawQuery?.let { "?$it" } ?: ""}")
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val p = path.trim('/').split("/").map { URLDecoder.decode(it, "UTF-8") }

        when {
            method == "GET" && p == listOf("api", "events") -> {
                if (ex.requestHeaders.getFirst("Authorization").isNullOrBlank()) return send(ex, 401, "{}")
                json(ex, events.filter { it["containerId"] == query["clientId"] })
            }
            method == "GET" && p.size == 3 && p[1] == "events" ->
                event(p[2])?.let { json(ex, mapOf("data" to mapOf("records" to listOf(it)))) } ?: send(ex, 404, "{}")
            method == "GET" && p.size == 4 && p[1] == "events" && p[3] == "db" -> {
                val file = dbFile(p[2].toInt())
                if (!file.exists() || p[2].toInt() in unavailable) send(ex, 404, "{}")
                else send(ex, 200, file.readBytes(), "application/octet-stream")
            }
            method == "GET" && p.size == 5 && p[1] == "events" && p[4] == "changed" ->
                json(ex, dbFile(p[2].toInt()).lastModified() > (query["since"]?.toLongOrNull() ?: 0L))
            method == "GET" && p.size == 4 && p[1] == "events" && p[3] == "ads" -> {
                val file = File(dataDir, "event-${p[2]}/ads.json")
                if (!file.exists()) return send(ex, 404, "{}")
                val ads: Map<String, Any?> = gson.fromJson(file.readText(), mapType)
                val list = (ads["adList"] as List<*>).map { ad ->
                    @Suppress("UNCHECKED_CAST")
                    (ad as Map<String, Any?>) + ("bannerUrl" to "${baseUrl}api/events/${p[2]}/images/${ad["bannerUrl"]}")
                }
                json(ex, ads + ("adList" to list))
            }
            method == "GET" && p.size == 5 && p[1] == "events" && (p[3] == "images" || p[3] == "splash") -> png(ex, p[4], 64, 64)
            method == "GET" && p.size == 4 && p[1] == "containers" && p[3] == "splash" -> png(ex, "container-${p[2]}", 64, 64)
            method == "GET" && p.size == 4 && p[1] == "maps" -> png(ex, p[3], 1000, 700)
            p == listOf("api", "notifications", "subscriptions") && method == "POST" -> {
                subscriptions.add(gson.fromJson(body, mapType))
                json(ex, mapOf("subscribed" to true))
            }
            p == listOf("api", "notifications", "subscriptions") && method == "DELETE" -> {
                unsubscriptions.add(query)
                json(ex, mapOf("subscribed" to false))
            }
            method == "GET" && p == listOf("api", "analytics", "users") -> json(ex, "user-${ids.incrementAndGet()}")
            method == "GET" && p == listOf("api", "analytics", "sessions") ->
                json(ex, "session-${ids.incrementAndGet()}-${query["guid"]}")
            method == "POST" && p == listOf("api", "analytics", "events") -> {
                trackedEvents.add(gson.fromJson(body, mapType))
                json(ex, mapOf("tracked" to true))
            }
            else -> send(ex, 404, "{}")
        }
    }

    private fun event(id: String) = events.firstOrNull { (it["id"] as Number).toInt().toString() == id }

    private fun json(ex: HttpExchange, value: Any?) = send(ex, 200, gson.toJson(value))

    private fun send(ex: HttpExchange, code: Int, text: String) = send(ex, code, text.toByteArray(), "application/json")

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /**
     * A plain solid placeholder, its colour taken from the image's name.
     */
    private fun png(ex: HttpExchange, name: String, width: Int, height: Int) {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        val rgb = (name.hashCode() and 0x7F7F7F) or 0x404040
        image.createGraphics().apply { color = java.awt.Color(rgb); fillRect(0, 0, width, height); dispose() }
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        send(ex, 200, out.toByteArray(), "image/png")
    }
}
