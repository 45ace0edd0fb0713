/*
 * Builds RTSP requests, turns them into text lines, writes them to an output stream and computes
 * Basic or Digest authorization values. p_2 gathers header values in order, and q_2 exposes them
 * read-only through Z3.Q_2. E_2 bundles a uri, a method number, the headers and a body. D_2.f
 * turns an E_2 into lines, and MessageChannel.c joins those lines with \r\n and writes them. o_2
 * holds one client's state: its pending requests by CSeq, its channel and its last error.
 */
package D3

import android.net.Uri
import android.util.SparseArray
import java.io.OutputStream
import java.security.MessageDigest
import java.util.Base64

/**
 * Builds request headers, starting with CSeq, User-Agent and Session (when not null).
 */
class p_2(userAgent: String, sessionId: String?, cSeq: Int, val kind: Int) {
    /**
     * Declared above init so the map exists before init adds to it. Being a LinkedHashMap, it
     * keeps names in first-added order, so CSeq, User-Agent and Session lead every request's
     * header lines.
     */
    val b = LinkedHashMap<String, MutableList<String>>()

    init {
        a("CSeq", cSeq.toString())
        a("User-Agent", userAgent)
        if (sessionId != null) a("Session", sessionId)
    }

    /**
     * Appends rather than replaces, so adding a name twice keeps both values, and D_2.f writes
     * each as its own line. Returns this so calls can chain.
     */
    fun a(name: String, value: String): p_2
    {
        b.getOrPut(name) { ArrayList() }.add(value)
        return this
    }
}

/**
 * The headers of a request; b gives the first value of a name, or null.
 */
class q_2(builder: p_2) {
    /**
     * Lookups go through Z3.Q_2, which answers a missing name with an empty list.
     */
    val a = Z3.Q_2(Z3.T_2(builder.b))

    /**
     * firstOrNull turns that empty list into null.
     */
    fun b(name: String) = a.d(name).firstOrNull() as String?
}

/**
 * A request: a uri, b method, c headers, d body.
 */
class E_2(val a: Uri, val b: Int, val c: q_2, val d: String)

object D_2 {
    /**
     * Method names by number.
     */
    val a = arrayOf("", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY",
        "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN")

    /**
     * The request line, one line per header value, an empty line and the body.
     */
    fun f(request: E_2): List<String>
    {
        // Index 0 of a is an empty name. For example, b = 6 gives a line of the form "PLAY <uri>
        // RTSP/1.0".
        val lines = arrayListOf("${a[request.b]} ${request.a} RTSP/1.0")
        for (name in request.c.a.d.keySet()) {
            for (value in request.c.a.d(name as String)) lines.add("$name: $value")
        }
        // With an empty body, MessageChannel.c joins the lines into text ending in \r\n\r\n, the
        // blank line that closes the headers.
        lines.add("")
        lines.add(request.d)
        return lines
    }
}

/**
 * The client: c user agent, m authentication, j user info (user:password), k session id, f the
 * pending requests by CSeq, i the channel to the server, e the last error reported.
 */
class o_2(val c: String, val m: Authentication?, val j: String, val k: String, output: OutputStream) {
    /**
     * Keyed by each request's CSeq number.
     */
    val f = SparseArray<E_2>()
    val i = MessageChannel(output)
    var e: B0.X_2? = null

    companion object {
        /**
         * Stores error as the client's last error, replacing any earlier one.
         */
        fun c(client: o_2, error: B0.X_2)
        {
            client.e = error
        }
    }
}

/**
 * Writes a message's lines, joined by \r\n.
 */
class MessageChannel(private val output: OutputStream) {
    fun c(lines: List<String>)
    {
        // Kotlin's toByteArray encodes as UTF-8. Flushing after each message sends it without
        // waiting for more output.
        output.write(lines.joinToString("\r\n").toByteArray())
        output.flush()
    }
}

/**
 * Basic or Digest authentication with a realm and nonce.
 */
class Authentication(val scheme: String, val realm: String, val nonce: String) {
    /**
     * The Authorization value for userInfo (user:password), uri and method; U2.i0_2 for any other
     * scheme.
     */
    fun f(userInfo: String, uri: Uri, method: Int): String
    {
        // Basic encodes the whole user:password string in Base64.
        if (scheme == "Basic") return "Basic " + Base64.getEncoder().encodeToString(userInfo.toByteArray())
        if (scheme != "Digest") throw U2.i0_2("Unsupported authentication scheme: $scheme")
        // The limit of 2 keeps any further colons inside the password. userInfo must hold at least
        // one colon, or the destructuring throws.
        val (user, password) = userInfo.split(":", limit = 2)
        // The Digest response is MD5 of HA1:nonce:HA2, where HA1 = MD5(user:realm:password) and
        // HA2 = MD5(method:uri). No qop or cnonce is used.
        val response = md5(md5("$user:$realm:$password") + ":$nonce:" + md5("${D_2.a[method]}:$uri"))
        return "Digest username=\"$user\", realm=\"$realm\", nonce=\"$nonce\", uri=\"$uri\", response=\"$response\""
    }

    /**
     * Each digest byte becomes two lowercase hex digits, 32 characters in all.
     */
    private fun md5(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
