// Stand-in for the content server and the video host's API: a local HTTP server that answers every call of app.network.BerlinHistoryApi and app.network.VimeoApi from the data files in data/.
package contentserver

import com.draritec.berlinhistory.data.model.IxroVioResult
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.Path
import java.time.LocalDate
import java.util.Base64
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Serves the content API under /api/, the video API under /vimeo/ and the media files under
 * /files/, on one port. The data files are read from the class path (contentserver/data/).
 *
 * The data is written in the API's own shapes, with a few shorthands that are expanded on the way
 * out: `"img": "name.png"` becomes an image's `urls` (its size read from the file), `filterIds`
 * and `categoryIds` become the filter and category objects, `"ref": "poi:101"` (also theme, tour,
 * collection, category) becomes a start-page block for that item, and `{base}` in any text
 * becomes the address the client used to reach this server.
 *
 * Uploaded images are stored under a temporary folder, added to their gallery and served from
 * /files/uploads/. The version check compares the client version sent in the header
 * X-App-Version (or the query parameter version) with data/version.json. A tour token
 * (credentials/{token}) gives a user of data/users.json; a tour that lists its `users` is served
 * only to requests that sign in as one of them (basic authentication).
 */
class ContentServer {
    private val mapper = jacksonObjectMapper()
    /** Reads uploads the way the app's model must be read: every field present, no unknown ones. */
    private val strictMapper = jacksonObjectMapper()
        .enable(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES)
        .enable(DeserializationFeature.FAIL_ON_MISSING_CREATOR_PROPERTIES)

    private val filters = records("filters.json")
    private val themes = records("themes.json")
    private val categories = records("categories.json")
    private val pois = records("pois.json")
    private val tours = records("tours.json")
    private val users = records("users.json")
    private val videos = records("vimeo.json")
    private val startPages = read("startpages.json")
    private val version = read("version.json")

    private val imageSizes = mutableMapOf<String, Pair<Int, Int>>()
    private val votes = mutableMapOf<Int, MutableList<Double>>()
    private val quizResults = mutableListOf<JsonNode>()
    private var nextImageId = 0

    private var server: HttpServer? = null
    private var uploadDir: Path? = null

    /** The server's own address, ending in "/"; the APIs are at api/ and vimeo/ below it. */
    var baseUrl: String = ""
        private set
    val apiUrl get() = baseUrl + "api/"
    val vimeoUrl get() = baseUrl + "vimeo/"

    init {
        pois.forEach { poi ->
            poi.fill("description", "", "subtitle", "")
            POI_LISTS.forEach { poi.fill(it, mapper.createArrayNode()) }
        }
        tours.flatMap { it.path("steps") }.forEach { step ->
            STEP_LISTS.forEach { (step as ObjectNode).fill(it, mapper.createArrayNode()) }
        }
        categories.forEach { it.fill("subtitle", "", "description", "") }
        nextImageId = objects(pois + tours).filter { it.isImage() }.maxOf { it["id"]?.asInt() ?: 0 } + 1
        // Expanding everything once finds a broken reference in the data now, not on a request.
        (themes + categories + pois + tours + listOf(startPages)).forEach { expand(it) }
    }

    /** Starts on [host]:[port] (0 picks a free port) and returns [baseUrl]. */
    fun start(port: Int = 0, host: String = "127.0.0.1"): String {
        val http = HttpServer.create(InetSocketAddress(host, port), 0)
        http.createContext("/") { handle(it) }
        uploadDir = Files.createTempDirectory("contentserver-uploads")
        http.start()
        server = http
        baseUrl = "http://$host:${http.address.port}/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
        uploadDir?.toFile()?.deleteRecursively()
    }

    private class Request(
        val method: String, val path: String, val query: Map<String, String>,
        val header: (String) -> String?, val body: ByteArray, val base: String
    )

    private class Reply(val status: Int, val body: ByteArray, val type: String)

    private val routes: List<Triple<String, Regex, (Request, List<String>) -> Reply>> = listOf(
        Triple("GET", Regex("/api/themes"), { r, _ -> data(r, array(themes.map { theme(it) })) }),
        Triple("GET", Regex("/api/themes/(\\d+)/(categories|collections|pois|tours|startpage)"), { r, g -> themeContent(r, g[0].toInt(), g[1]) }),
        Triple("GET", Regex("/api/home"), { r, _ -> data(r, startPage(startPages["home"])) }),
        Triple("GET", Regex("/api/pois/nearby"), { r, _ -> nearby(r) }),
        Triple("GET", Regex("/api/pois/(\\d+)"), { r, g -> item(r, pois.firstOrNull { it.id == g[0].toInt() && it.located }, "POI") }),
        Triple("GET", Regex("/api/collections/(\\d+)"), { r, g -> item(r, pois.firstOrNull { it.id == g[0].toInt() && !it.located }, "collection") }),
        Triple("GET", Regex("/api/tours/(\\d+)"), { r, g -> item(r, tours.firstOrNull { it.id == g[0].toInt() && it.servedTo(r) }, "tour") }),
        Triple("GET", Regex("/api/versioncheck"), { r, _ -> versionCheck(r) }),
        Triple("GET", Regex("/api/credentials/([^/]+)"), { r, g -> credentials(r, g[0]) }),
        Triple("POST", Regex("/api/galleries/(\\d+)/images"), { r, g -> uploadImage(r, g[0].toInt()) }),
        Triple("POST", Regex("/api/images/(\\d+)/rating"), { r, g -> rateImage(r, g[0].toInt()) }),
        Triple("POST", Regex("/api/quizresults"), { r, _ -> saveQuizResult(r) }),
        Triple("GET", Regex("/vimeo/videos/(\\d+)/config"), { r, g -> videoConfig(r, g[0].toInt()) }),
        Triple("GET", Regex("/vimeo/videos/(\\d+)/texttracks"), { r, g -> textTracks(r, g[0].toInt()) }),
        Triple("GET", Regex("/files/(images|audio|video|subtitles|web|uploads)/([\\w.-]+)"), { _, g -> file(g[0], g[1]) }),
    )

    private fun handle(ex: HttpExchange) {
        try {
            val address = ex.localAddress
            val request = Request(
                ex.requestMethod, ex.requestURI.rawPath.trimEnd('/'), query(ex.requestURI.rawQuery),
                { ex.requestHeaders.getFirst(it) }, ex.requestBody.readBytes(),
                "http://" + (ex.requestHeaders.getFirst("Host") ?: "${address.hostString}:${address.port}")
            )
            val reply = try {
                route(request)
            } catch (e: Exception) {
                error(500, e.toString())
            }
            ex.responseHeaders.add("Content-Type", reply.type)
            ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            if (reply.body.isNotEmpty()) ex.responseBody.write(reply.body)
        } finally {
            ex.close()
        }
    }

    private fun route(r: Request): Reply {
        val matching = routes.filter { it.second.matches(r.path) }
        if (matching.isEmpty()) return error(404, "Nothing at ${r.path}")
        val (_, regex, answer) = matching.firstOrNull { it.first == r.method }
            ?: return error(405, "${r.method} is not allowed on ${r.path}")
        return answer(r, regex.matchEntire(r.path)!!.groupValues.drop(1))
    }

    // ---- content API ----

    private fun theme(theme: ObjectNode) = (expand(theme) as ObjectNode).also { out ->
        out.set<JsonNode>("filters", array(filters.filter { it["theme_id"].asInt() == theme.id }))
    }

    private fun themeContent(r: Request, themeId: Int, what: String): Reply {
        if (themes.none { it.id == themeId }) return error(404, "No theme $themeId")
        val ofTheme = { it: ObjectNode -> it["themeId"]?.asInt() == themeId }
        return data(r, when (what) {
            "categories" -> array(categoryTree(themeId, null))
            "collections" -> array(pois.filter { ofTheme(it) && !it.located }.map { expand(it) })
            "pois" -> array(pois.filter { ofTheme(it) && it.located }.map { expand(it) })
            "tours" -> array(tours.filter { ofTheme(it) && it.servedTo(r) }.map { expand(it) })
            else -> startPage(startPages["themes"][themeId.toString()])
        })
    }

    private fun categoryTree(themeId: Int, parentId: Int?): List<JsonNode> =
        categories.filter { it["themeId"].asInt() == themeId && it.intOrNull("parentId") == parentId }
            .sortedBy { it["pos"].asInt() }
            .map { (expand(it) as ObjectNode).set<JsonNode>("subCategories", array(categoryTree(themeId, it.id))) }

    /** Numbers the blocks of each holder in their written order where the data gives no position. */
    private fun startPage(rows: JsonNode?): JsonNode {
        val out = expand(rows ?: mapper.createArrayNode())
        out.flatMap { it.path("holders") }.forEach { holder ->
            holder.path("blocks").forEachIndexed { i, block ->
                if (!block.has("position")) (block as ObjectNode).put("position", i + 1)
            }
        }
        return out
    }

    private fun item(r: Request, record: ObjectNode?, kind: String): Reply =
        if (record == null) error(404, "No such $kind") else data(r, expand(record))

    /** The located POIs of the theme (of every theme without one), nearest first. */
    private fun nearby(r: Request): Reply {
        val lat = r.query["lat"]?.toDoubleOrNull()
        val lng = r.query["lng"]?.toDoubleOrNull()
        if (lat == null || lng == null) return error(422, "lat and lng must be numbers")
        val themeId = r.query["themeId"]?.let { it.toIntOrNull() ?: return error(422, "themeId must be a number") }
        if (themeId != null && themes.none { it.id == themeId }) return error(404, "No theme $themeId")
        val found = pois.filter { it.located && (themeId == null || it["themeId"]?.asInt() == themeId) }
            .sortedBy { distance(lat, lng, it["lat"].asDouble(), it["lng"].asDouble()) }
            .take(NEARBY_LIMIT)
        return data(r, array(found.map { expand(it) }))
    }

    private fun versionCheck(r: Request): Reply {
        val client = r.header("X-App-Version") ?: r.query["version"]
        val latest = version["latest"].asText()
        val mandatory = client != null && compareVersions(client, version["minimum"].asText()) < 0
        val recommended = client != null && compareVersions(client, latest) < 0
        val info = when {
            mandatory -> version["mandatoryInfo"].asText()
            recommended -> version["recommendedInfo"].asText()
            else -> ""
        }.replace("{latest}", latest)
        return data(r, mapper.createObjectNode().put("isMandatory", mandatory).put("isRecommended", recommended).put("info", info))
    }

    /**
     * A tour that lists its users is served only to a request that signs in as one of them
     * (basic authentication with the username and password of users.json), and without that list.
     */
    private fun ObjectNode.servedTo(r: Request): Boolean {
        val allowed = this["users"] ?: return true
        val (username, password) = r.header("Authorization")?.takeIf { it.startsWith("Basic ") }
            ?.let { runCatching { String(Base64.getDecoder().decode(it.substring(6))) }.getOrNull() }
            ?.split(":", limit = 2)?.takeIf { it.size == 2 } ?: return false
        val user = users.firstOrNull { it["username"].asText() == username && it["password"].asText() == password }
        return user != null && allowed.any { it.asText() == username }
    }

    private fun credentials(r: Request, token: String): Reply {
        val user = users.firstOrNull { it["token"].asText() == URLDecoder.decode(token, "UTF-8") }
            ?: return error(404, "Unknown token")
        return data(r, user.deepCopy().apply { remove("token") })
    }

    /** Needs the parts image (a picture), username and email; location is optional JSON with lat and lng. */
    private fun uploadImage(r: Request, galleryId: Int): Reply {
        val gallery = objects(pois).firstOrNull { it.has("images") && it.intOrNull("id") == galleryId }
            ?: return error(404, "No gallery $galleryId")
        if (gallery["type"]?.asText() != "interactiveBeforeAfter") return error(422, "Gallery $galleryId takes no uploads")
        val parts = multipart(r) ?: return error(422, "The body must be multipart/form-data")
        val text = { name: String -> parts.firstOrNull { it.name == name && it.filename == null }?.data?.toString(Charsets.UTF_8)?.trim() }
        val image = parts.firstOrNull { it.name == "image" && it.filename != null }
            ?: return error(422, "The image field is required")
        val username = text("username").takeUnless { it.isNullOrEmpty() } ?: return error(422, "The username field is required")
        val email = text("email").takeUnless { it.isNullOrEmpty() } ?: return error(422, "The email field is required")
        if (!EMAIL.matches(email)) return error(422, "The email must be a valid email address")
        val location = text("location")?.let { json ->
            val node = runCatching { mapper.readTree(json) }.getOrNull()
            val lat = node?.get("lat")?.asText()?.toDoubleOrNull()
            val lng = node?.get("lng")?.asText()?.toDoubleOrNull()
            if (lat == null || lng == null) return error(422, "The location must hold lat and lng")
            mapper.createObjectNode().put("lat", lat).put("lng", lng)
        }
        val picture = runCatching { ImageIO.read(ByteArrayInputStream(image.data)) }.getOrNull()
            ?: return error(422, "The image must be a JPEG or PNG picture")
        val format = ImageIO.getImageReaders(ImageIO.createImageInputStream(ByteArrayInputStream(image.data))).next().formatName.lowercase()

        val id = nextImageId++
        val name = "gallery-$galleryId-$id.$format"
        Files.write(uploadDir!!.resolve(name), image.data)
        val stored = mapper.createObjectNode().put("id", id).put("date", LocalDate.now().toString())
        stored.set<JsonNode>("urls", imageUrls("{base}/files/uploads/$name", picture.width, picture.height))
        stored.putObject("metadata").put("title", "Photo by $username")
        stored.putObject("appUser").put("username", username)
        location?.let { stored.set<JsonNode>("location", it) }
        val images = gallery["images"]
        (if (images is ArrayNode) images else images.withArray("after")).add(stored)
        return json(r, 201, mapper.createObjectNode().set<JsonNode>("data", stored))
    }

    private fun rateImage(r: Request, imageId: Int): Reply {
        val image = objects(pois).firstOrNull { it.isImage() && it.intOrNull("id") == imageId }
            ?: return error(404, "No image $imageId")
        val rating = query(r.body.toString(Charsets.UTF_8))["rating"]?.toIntOrNull()
            ?: return error(422, "The rating field is required")
        if (rating !in 1..5) return error(422, "The rating must be between 1 and 5")
        val all = votes.getOrPut(imageId) { listOfNotNull(image["rating"]?.asDouble()).toMutableList() }
        all += rating.toDouble()
        image.put("rating", all.average())
        return json(r, 200, mapper.createObjectNode().put("average", all.average()))
    }

    /** 422 unless the body reads as the app's IxroVioResult for an interactive tour. */
    private fun saveQuizResult(r: Request): Reply {
        val result = try {
            strictMapper.readValue(r.body, IxroVioResult::class.java)
        } catch (e: JsonProcessingException) {
            val field = (e as? JsonMappingException)?.path?.firstOrNull()?.fieldName ?: "body"
            return quizError(field, e.originalMessage)
        }
        val tour = tours.firstOrNull { it.id == result.tourId } ?: return error(404, "No tour ${result.tourId}")
        if (tour["type"]?.asText() != "interactive") return quizError("tourId", "Tour ${result.tourId} has no quiz")
        quizResults.add(mapper.readTree(r.body))
        return json(r, 201, mapper.createObjectNode().putObject("data").put("id", quizResults.size).put("tourId", result.tourId))
    }

    /** The shape of the app's TourUploadError; multipleChoiceResults is always there. */
    private fun quizError(field: String, message: String): Reply {
        val body = mapper.createObjectNode().put("message", "The given data was invalid ($field)")
        val errors = body.putObject("errors")
        errors.putArray("multipleChoiceResults")
        errors.withArray(field).add(message)
        return Reply(422, mapper.writeValueAsBytes(body), JSON)
    }

    // ---- video API ----

    private fun videoConfig(r: Request, videoId: Int): Reply {
        val video = videos.firstOrNull { it.id == videoId } ?: return error(404, "No video $videoId")
        val out = mapper.createObjectNode().put("name", video["name"].asText()).put("duration", video["duration"].asInt())
        val files = out.putArray("files")
        // Every quality entry links to the same video file, while the Vimeo API gives each
        // rendition its own file link.
        video["qualities"].forEach { files.addObject().put("quality", it.asText()).put("link", "{base}/files/video/" + video["file"].asText()) }
        val thumbnail = video["thumbnail"].asText()
        // Only one thumbnail size is listed, while the Vimeo API's pictures list several sizes of
        // the picture.
        out.putObject("pictures").putArray("sizes").addObject()
            .put("link_with_play_button", "{base}/files/images/$thumbnail").put("height", imageSize(thumbnail).second)
        return json(r, 200, out)
    }

    private fun textTracks(r: Request, videoId: Int): Reply {
        val video = videos.firstOrNull { it.id == videoId } ?: return error(404, "No video $videoId")
        // Each track has only a language and a link, while text tracks from the Vimeo API also
        // carry fields such as name, type and active.
        val tracks = video["texttracks"].fields().asSequence().map { (language, file) ->
            mapper.createObjectNode().put("language", language).put("link", "{base}/files/subtitles/" + file.asText())
        }
        return data(r, array(tracks.toList()))
    }

    // ---- files ----

    private fun file(folder: String, name: String): Reply {
        val bytes = if (folder == "uploads") {
            uploadDir?.resolve(name)?.takeIf { Files.isRegularFile(it) }?.let { Files.readAllBytes(it) }
        } else {
            javaClass.getResourceAsStream("$DATA/files/$folder/$name")?.use { it.readBytes() }
        } ?: return error(404, "No file $folder/$name")
        return Reply(200, bytes, TYPES[name.substringAfterLast('.')] ?: "application/octet-stream")
    }

    // ---- expanding the data ----

    private fun expand(node: JsonNode): JsonNode = when (node) {
        is ObjectNode -> mapper.createObjectNode().also { out ->
            node.fields().forEach { (name, value) ->
                when (name) {
                    "img" -> out.set<JsonNode>("urls", imageSize(value.asText()).let { (w, h) -> imageUrls("{base}/files/images/" + value.asText(), w, h) })
                    "filterIds" -> out.set<JsonNode>("filters", array(value.map { id -> filter(id.asInt()) }))
                    "categoryIds" -> out.set<JsonNode>("categories", array(value.map { id -> category(id.asInt()) }))
                    "ref" -> block(value.asText()).fields().forEach { (k, v) -> if (!node.has(k)) out.set<JsonNode>(k, expand(v)) }
                    "users" -> {} // who may see a tour stays on the server
                    else -> out.set<JsonNode>(name, expand(value))
                }
            }
        }
        is ArrayNode -> array(node.map { expand(it) })
        else -> node
    }

    private fun filter(id: Int) = filters.firstOrNull { it.id == id } ?: throw IllegalStateException("No filter $id")

    private fun category(id: Int): JsonNode =
        expand(categories.firstOrNull { it.id == id } ?: throw IllegalStateException("No category $id"))

    /** A start-page block (title, subtitle, picture, link, place, filter) for "kind:id". */
    private fun block(ref: String): ObjectNode {
        val (kind, id) = ref.split(":").let { it[0] to it[1].toInt() }
        val record = when (kind) {
            "theme" -> themes.firstOrNull { it.id == id }
            "poi", "collection" -> pois.firstOrNull { it.id == id && it.located == (kind == "poi") }
            "tour" -> tours.firstOrNull { it.id == id }
            "category" -> categories.firstOrNull { it.id == id }
            else -> null
        } ?: throw IllegalStateException("No $ref")
        val themeId = if (kind == "theme") id else record["themeId"].asInt()
        val out = mapper.createObjectNode()
            .put("title", record.text("homePageTitle") ?: record.text("title") ?: "")
            .put("subtitle", record.text("homePageSubtitle") ?: record.text("subtitle") ?: "")
            .put("introduction", record.text("introduction") ?: record.text("description"))
            .put("weight", 1.0)
            .put("showPin", kind == "poi")
        record["thumbnail"]?.let { out.set<JsonNode>("thumbnail", it) }
        out.putObject("link").put("type", kind).put("id", id).put("themeId", themeId)
        record.path("filterIds").firstOrNull()?.let { out.set<JsonNode>("filter", filter(it.asInt())) }
        val place = when (kind) {
            "poi", "theme" -> record.takeIf { it.has("lat") }?.let { it["lat"].asDouble() to it["lng"].asDouble() }
            // a tour starts at its first step: [lng, lat] of a point, or the first pair of a line
            "tour" -> record.path("steps").firstOrNull()?.path("location")?.path("coordinates")
                ?.let { if (it[0].isArray) it[0] else it }?.let { it[1].asDouble() to it[0].asDouble() }
            else -> null
        }
        place?.let { (lat, lng) -> out.putObject("location").put("lat", lat).put("lng", lng) }
        return out
    }

    /** The same picture offered in each size the app asks for. */
    private fun imageUrls(url: String, width: Int, height: Int) =
        array(listOf("SMALL", "MEDIUM", "ORIGINAL").map {
            mapper.createObjectNode().put("type", it).put("width", width).put("height", height).put("url", url)
        })

    /** Width and height from the PNG header of a data image. */
    private fun imageSize(name: String) = imageSizes.getOrPut(name) {
        val header = javaClass.getResourceAsStream("$DATA/files/images/$name")?.use { it.readNBytes(24) }
            ?: throw IllegalStateException("No image $name")
        val int = { at: Int -> (0..3).fold(0) { acc, i -> (acc shl 8) or (header[at + i].toInt() and 0xff) } }
        int(16) to int(20)
    }

    // ---- helpers ----

    private class Part(val name: String, val filename: String?, val data: ByteArray)

    /** The parts of a multipart/form-data body, or null when it is not one. */
    private fun multipart(r: Request): List<Part>? {
        val type = r.header("Content-Type") ?: return null
        if (!type.startsWith("multipart/form-data")) return null
        val boundary = Regex("boundary=\"?([^\";]+)").find(type)?.groupValues?.get(1) ?: return null
        val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val body = r.body
        val parts = mutableListOf<Part>()
        var at = body.indexOf(delimiter, 0)
        if (at < 0) return null
        while (true) {
            at += delimiter.size
            if (at + 1 >= body.size || (body[at] == '-'.code.toByte() && body[at + 1] == '-'.code.toByte())) return parts
            val start = at + 2
            val next = body.indexOf(delimiter, start)
            if (next < 0) return null
            val headerEnd = body.indexOf("\r\n\r\n".toByteArray(), start)
            if (headerEnd < 0 || headerEnd > next) return null
            val disposition = String(body, start, headerEnd - start, Charsets.UTF_8).lines()
                .firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) } ?: return null
            val name = Regex(";\\s*name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: return null
            val filename = Regex(";\\s*filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            parts += Part(name, filename, body.copyOfRange(headerEnd + 4, next - 2))
            at = next
        }
    }

    private fun ByteArray.indexOf(what: ByteArray, from: Int): Int {
        outer@ for (i in from..size - what.size) {
            for (j in what.indices) if (this[i + j] != what[j]) continue@outer
            return i
        }
        return -1
    }

    private fun records(name: String) = read(name).map { it as ObjectNode }

    private fun read(name: String): JsonNode =
        javaClass.getResourceAsStream("$DATA/$name")?.use { mapper.readTree(it) }
            ?: throw IllegalStateException("Missing data file $name")

    /** Every object in the trees, depth first. */
    private fun objects(roots: List<JsonNode>): Sequence<ObjectNode> = sequence {
        val stack = ArrayDeque(roots)
        while (stack.isNotEmpty()) {
            val node = stack.removeLast()
            if (node is ObjectNode) yield(node)
            node.forEach { stack.add(it) }
        }
    }

    private fun ObjectNode.isImage() = has("img") || has("urls")

    private fun ObjectNode.fill(vararg pairs: Any) {
        pairs.toList().chunked(2).forEach { (name, value) ->
            if (!has(name as String)) set<JsonNode>(name, if (value is JsonNode) value.deepCopy() else mapper.valueToTree(value))
        }
    }

    private val JsonNode.id get() = this["id"].asInt()
    private val JsonNode.located get() = has("lat") && has("lng")
    private fun JsonNode.intOrNull(name: String) = this[name]?.takeUnless { it.isNull }?.asInt()
    private fun JsonNode.text(name: String) = this[name]?.takeUnless { it.isNull }?.asText()

    private fun array(items: List<JsonNode>) = mapper.createArrayNode().addAll(items)

    private fun data(r: Request, value: JsonNode) = json(r, 200, mapper.createObjectNode().set<JsonNode>("data", value))

    private fun json(r: Request, status: Int, value: JsonNode) =
        Reply(status, mapper.writeValueAsString(value).replace("{base}", r.base).toByteArray(), JSON)

    /** The error body the app reads as UploadError. */
    private fun error(status: Int, message: String): Reply {
        val body = mapper.createObjectNode()
        body.putObject("error").put("code", status).put("message", message)
        return Reply(status, mapper.writeValueAsBytes(body), JSON)
    }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        return (0 until maxOf(x.size, y.size)).map { (x.getOrNull(it) ?: 0).compareTo(y.getOrNull(it) ?: 0) }.firstOrNull { it != 0 } ?: 0
    }

    /** Great-circle distance in metres (haversine). */
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
        return 2 * EARTH_RADIUS * asin(sqrt(a))
    }

    companion object {
        private const val DATA = "/contentserver/data"
        private const val JSON = "application/json; charset=utf-8"
        private const val NEARBY_LIMIT = 10
        private const val EARTH_RADIUS = 6_371_000.0
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val POI_LISTS = listOf(
            "textContents", "audioContents", "videoContents", "galleryContents",
            "interactiveGalleryContents", "linkContents", "linkListContents"
        )
        private val STEP_LISTS = listOf("textContents", "audioContents", "videoContents", "galleryContents", "quizContents")
        private val TYPES = mapOf(
            "png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "mp3" to "audio/mpeg",
            "mp4" to "video/mp4", "vtt" to "text/vtt; charset=utf-8", "html" to "text/html; charset=utf-8"
        )
    }
}

/** Runs the server on the port given (8080 without one) until the process is stopped. */
fun main(args: Array<String>) {
    val server = ContentServer()
    server.start(args.getOrNull(0)?.toInt() ?: 8080)
    println("Content API: ${server.apiUrl}")
    println("Video API:   ${server.vimeoUrl}")
}
