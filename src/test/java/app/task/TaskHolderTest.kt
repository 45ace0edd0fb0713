/*
 * Tests `TaskHolder`, one class whose constructors each set it up for a different job, under
 * Robolectric so that Android views, resources and threads are real. Each test builds the holder
 * with one constructor and checks only the methods that fit that job: splitting text, seeking a
 * transport stream by PCR, running work on a handler thread, applying image attributes and tint,
 * building a map, looking up positioned values, building and resending RTSP requests, delivering
 * permission results and printing a status line. The tests share only `uri`, so they can run in
 * any order.
 */
package app.task

import android.app.Application
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.HandlerThread
import android.util.SparseArray
import android.widget.ImageView
import java.io.ByteArrayOutputStream
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Protocol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskHolderTest {
    /**
     * Request target for the RTSP tests; `request()` spells out the same text, so a change here
     * needs a matching change there.
     */
    private val uri = Uri.parse("rtsp://host/a")

    @Test
    fun splitsTextAtACharacterUpToTheLimit()
    {
        // With the default limit, every comma splits and empty pieces are kept, so ",," gives an
        // empty string.
        val splitter = TaskHolder.fromChar(',')
        assertEquals(listOf("a", "b", "", "c"), splitter.splitSequence("a,b,,c"))
        // Setting index to 2 caps the result at two pieces, and the rest stays unsplit in the last
        // one: "a,b,,c" gives "a" and "b,,c".
        splitter.index = 2
        assertEquals(listOf("a", "b,,c"), splitter.splitSequence("a,b,,c"))
    }

    @Test
    fun seeksInATransportStreamByPcrTime()
    {
        // PID 0x100 has PCRs of 1 s, 2 s and 3 s; the PCR on PID 0x101 is not the one sought.
        val stream = packet(0x100, 90000) + packet(0x101, 181800) + packet(0x100, null) +
            packet(0x100, 180000) + packet(0x100, 270000)
        // Packets are 188 bytes, so the five-packet stream starts its packets at 0, 188, 376, 564
        // and 752. `input` always serves the whole array from position 0.
        fun seek(data: ByteArray, targetUs: Long, pid: Int = 0x100): Z2.c_2
        {
            val holder = TaskHolder(pid, U3.z_2())
            val input = object : Z2.j_2 {
                override val position = 0L
                override fun getLength() = data.size.toLong()
                override fun k(offset: Int, buffer: ByteArray, length: Int) = data.copyInto(buffer, offset, 0, length).let {}
            }
            // Besides the seek result, the helper requires that after `a()` the secondary's `a()`
            // reports 0.
            return holder.m(input, targetUs).also { holder.a(); assertEquals(0, (holder.secondary as U3.t_2).a()) }
        }
        fun assertResult(type: Int, timeUs: Long, position: Long, result: Z2.c_2)
        {
            assertEquals(listOf(type, timeUs, position), listOf(result.type, result.timeUs, result.bytePosition))
        }
        // At 90 kHz, 180000 is 2 s. Targets of 2.05 s and 2.5 s both land on the 2 s packet at 564
        // = 3 × 188. The 2.02 s PCR on PID 0x101 is ignored.
        assertResult(0, -9223372036854775807L, 564, seek(stream, 2050000))
        assertResult(0, -9223372036854775807L, 564, seek(stream, 2500000))
        // A target before the first PCR gives type -1, with that PCR's time of 1 s and its offset
        // of 0.
        assertResult(-1, 1000000, 0, seek(stream, 500000))
        // A target past the last PCR gives type -2, with 3 s and the stream end 940 = 5 × 188.
        assertResult(-2, 3000000, 940, seek(stream, 10000000))
        // When no packet carries the PID, the shared constant `d` comes back instead of a new
        // result.
        assertSame(Z2.c_2.d, seek(stream, 2050000, 0x200))
        // Three leading bytes before the first 0x47 sync byte push every packet, and so the
        // answer, 3 bytes later, to 567.
        assertResult(0, -9223372036854775807L, 567, seek(byteArrayOf(1, 2, 3) + stream, 2050000))
    }

    /**
     * Builds one TS packet: sync byte 0x47, then the PID in bytes 1–2. Byte 3 is 0x30, which flags
     * an adaptation field plus payload. The adaptation field is 7 bytes long, and its flag 0x10
     * marks a PCR.
     */
    private fun packet(pid: Int, pcr: Long?): ByteArray
    {
        val p = ByteArray(188)
        p[0] = 0x47
        p[1] = (pid shr 8).toByte()
        p[2] = pid.toByte()
        p[3] = 0x30
        p[4] = 7
        if (pcr != null) {
            p[5] = 0x10
            // Puts the 33-bit PCR base in big-endian order: bytes 6–9 take bits 32 down to 1, and
            // byte 10 takes bit 0 in its top bit. The PCR extension stays zero.
            for (n in 0..3) p[6 + n] = (pcr shr 25 - 8 * n).toByte()
            p[10] = (pcr shl 7).toByte()
        }
        return p
    }

    @Test
    fun runsWorkOnTheSqfliteThread()
    {
        val worker = TaskHolder(10, 3)
        worker.start()
        val names = ArrayBlockingQueue<String>(1)
        // `c` runs the task on the worker thread, so the name recorded must be that thread's.
        worker.c(O4.f_2 { names.add(Thread.currentThread().name) })
        assertEquals("Sqflite", names.poll(5, TimeUnit.SECONDS))
        val thread = worker.primary as HandlerThread
        // `b()` stops the thread, and the join waits up to 5 s for it to end. A second `b()` after
        // it has ended must not throw.
        worker.b()
        thread.join(5000)
        assertFalse(thread.isAlive)
        worker.b()
    }

    @Test
    fun readsImageAttributesUnlessTheViewHasADrawable()
    {
        val context = RuntimeEnvironment.getApplication()
        // In Android's tint-mode enum, 5 means SRC_IN.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.srcCompat, "@android:drawable/star_on")
            .addAttribute(R.attr.tint, "#ff0000")
            .addAttribute(R.attr.tintMode, "5")
            .build()
        val view = ImageView(context)
        TaskHolder(view).applyImageAttributes(attrs, 0)
        assertEquals(android.R.drawable.star_on, shadowOf(view.drawable).createdFromResId)
        assertEquals(Color.RED, view.imageTintList!!.defaultColor)
        assertEquals(PorterDuff.Mode.SRC_IN, view.imageTintMode)

        // A view that already has a drawable keeps that same instance; srcCompat does not replace
        // it.
        val drawable = ColorDrawable(Color.GREEN)
        val drawn = ImageView(context).apply { setImageDrawable(drawable) }
        TaskHolder(drawn).applyImageAttributes(attrs, 0)
        assertSame(drawable, drawn.drawable)
    }

    @Test
    fun tintsTheImageOnlyWithATint()
    {
        val view = ImageView(RuntimeEnvironment.getApplication()).apply { setImageDrawable(ColorDrawable(Color.WHITE)) }
        val holder = TaskHolder(view)
        // With no tint set, `applyTint` leaves the drawable without a color filter.
        holder.applyTint()
        assertNull(view.drawable.colorFilter)
        holder.secondary = R5.h_2(ColorStateList.valueOf(Color.BLUE), PorterDuff.Mode.SRC_IN)
        holder.applyTint()
        assertEquals(PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), view.drawable.colorFilter)
    }

    @Test
    fun buildsAMapAndRefusesRepeatedKeysAndNulls()
    {
        // Keys keep the order they were added in. A duplicate key fails at `build()`, while a null
        // value fails at once in `addPair`.
        val map = TaskHolder(2, 9).addPair("a", 1).addPair("b", 2).addPair("c", 3).build()
        assertEquals(2, map.get("b"))
        assertEquals(listOf("a", "b", "c"), map.keySet().toList())
        try {
            TaskHolder(2, 9).addPair("a", 1).addPair("a", 2).build()
            fail()
        } catch (e: IllegalArgumentException) {
            assertEquals("Multiple entries with same key: a=1 and a=2", e.message)
        }
        try {
            TaskHolder(2, 9).addPair("a", null)
            fail()
        } catch (e: NullPointerException) {
        }
    }

    @Test
    fun findsTheValueInForceAtAPosition()
    {
        // `getValueAt` returns the value at the greatest key at or below the position, or the
        // first value when the position is below every key. For example, 15 gives ten and -3 gives
        // zero.
        val holder = TaskHolder(object : B0.c_2 {})
        val values = holder.primary as SparseArray<String>
        values.put(0, "zero")
        values.put(10, "ten")
        values.put(20, "twenty")
        assertEquals(listOf("ten", "zero", "zero", "twenty"), listOf(15, 5, -3, 25).map { holder.getValueAt(it) })
    }

    @Test
    fun buildsSendsAndResendsRtspRequests()
    {
        val out = ByteArrayOutputStream()
        val client = D3.o_2("ua", D3.Authentication("Basic", "", ""), "u:p", "s1", out)
        val holder = TaskHolder(0, 2, null, client)
        // `handleResponse` sends the request with CSeq 0, and `sendRequest` resends it with CSeq
        // 1. Both sequence numbers end up as keys in `client.f`.
        holder.handleResponse(holder.buildDescribeRequest(2, "s1", mutableMapOf("Accept" to "application/sdp"), uri))
        holder.sendRequest()
        assertEquals(request(0) + request(1), out.toString())
        assertEquals(listOf(0, 1), listOf(client.f.keyAt(0), client.f.keyAt(1)))
    }

    @Test
    fun buildsSendsAndResendsLegacyRtspRequests()
    {
        val out = ByteArrayOutputStream()
        val client = x0.k("ua", x0.Authentication(D3.Authentication("Basic", "", "")), "u:p", "s1", out)
        val holder = TaskHolder(0, 3, null, client)
        // The older client follows the same send-then-resend path and also records two entries.
        holder.handleRtspResponse(holder.buildRtspRequest(2, "s1", mutableMapOf("Accept" to "application/sdp"), uri))
        holder.sendRequest()
        assertEquals(request(0) + request(1), out.toString())
        assertEquals(2, client.f.size())
    }

    /**
     * Header order matters: CSeq, User-Agent, Session, Authorization, then the caller's headers,
     * with a blank line at the end.
     */
    private fun request(cSeq: Int) = "DESCRIBE rtsp://host/a RTSP/1.0\r\nCSeq: $cSeq\r\nUser-Agent: ua\r\n" +
        "Session: s1\r\nAuthorization: Basic dTpw\r\nAccept: application/sdp\r\n\r\n"

    @Test
    fun signsWithDigestAndReportsAnUnknownScheme()
    {
        val digest = D3.o_2("ua", D3.Authentication("Digest", "r", "n"), "u:p", "s1", ByteArrayOutputStream())
        val request = TaskHolder(0, 2, null, digest).buildDescribeRequest(2, "s1", mutableMapOf(), uri)
        // Only the end of the header is checked; it must hold the digest response for realm "r",
        // nonce "n" and credentials "u:p".
        assertTrue(request.c.b("Authorization")!!.endsWith("response=\"cf83177cb9059e2db3bebd6b9de25061\""))

        val out = ByteArrayOutputStream()
        val unknown = D3.o_2("ua", D3.Authentication("Bearer", "", ""), "u:p", "s1", out)
        val holder = TaskHolder(0, 2, null, unknown)
        // With an unknown scheme, the request still goes out without an Authorization header, and
        // the error is stored in `e` with cause `U2.i0_2`.
        holder.handleResponse(holder.buildDescribeRequest(2, "s1", mutableMapOf(), uri))
        assertEquals("DESCRIBE rtsp://host/a RTSP/1.0\r\nCSeq: 0\r\nUser-Agent: ua\r\nSession: s1\r\n\r\n", out.toString())
        assertTrue(unknown.e!!.cause is U2.i0_2)
    }

    @Test
    fun deliversAPermissionResult()
    {
        val results = ArrayList<Any?>()
        val manager = object : H2.a_2 {
            // The manager tags each result with its request type, so the output shows that 7 was
            // passed through.
            override fun d(application: Application, requestType: Int) = D2.c_2("granted:$requestType")
        }
        val handler = object : K2.e_2 {
            override fun a(result: Any?)
            {
                results.add(result)
            }
        }
        val holder = TaskHolder(handler, C2.k(o.y1_2(RuntimeEnvironment.getApplication(), manager)), 7, false)
        // Both `j` and `o` must deliver a result to the handler, and each one carries request type
        // 7.
        holder.j(mutableListOf("CAMERA"))
        holder.o(mutableListOf(), mutableListOf("CAMERA"), mutableListOf("CAMERA"))
        assertEquals(listOf("granted:7", "granted:7"), results)
    }

    @Test
    fun printsAnHttpStatusLine()
    {
        // `toString` joins the protocol, code and message with single spaces.
        assertEquals("HTTP/1.0 404 Not Found", TaskHolder(Protocol.HTTP_1_0, 404, "Not Found", 6).toString())
        assertEquals("HTTP/1.1 200 OK", TaskHolder(Protocol.HTTP_1_1, 200, "OK", 6).toString())
    }
}
