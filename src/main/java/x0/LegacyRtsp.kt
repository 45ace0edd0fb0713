/*
 * Gives the D3 RTSP classes legacy names. w_2 and l_2 alias the request and header types, and
 * v_2.g formats a request through D3.D_2.f. k repeats o_2's client state, and Authentication
 * delegates to a D3.Authentication, so both name forms share one implementation.
 */
package x0

import android.net.Uri
import android.util.SparseArray
import java.io.OutputStream

typealias w_2 = D3.E_2
typealias l_2 = D3.q_2

object v_2 {
    fun g(request: w_2) = D3.D_2.f(request)
}

/**
 * The legacy client: the fields of D3.o_2, with the authentication in n.
 */
class k(val c: String, val n: Authentication?, val j: String, val k: String, output: OutputStream) {
    /**
     * Pending requests, keyed by CSeq as in D3.o_2.
     */
    val f = SparseArray<w_2>()
    val i = D3.MessageChannel(output)
    var e: B0.X_2? = null

    companion object {
        /**
         * Stores error as the client's last error, replacing any earlier one.
         */
        fun a(client: k, error: B0.X_2)
        {
            client.e = error
        }
    }
}

/**
 * The legacy authentication; d throws d0.H_2 for an unknown scheme.
 */
class Authentication(private val authentication: D3.Authentication) {
    fun d(userInfo: String, uri: Uri, method: Int) = authentication.f(userInfo, uri, method)
}
