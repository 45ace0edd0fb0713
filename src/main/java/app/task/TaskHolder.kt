/*
 * TaskHolder is a single class that does many unrelated jobs: the constructor used picks a kind
 * and fills index, primary and secondary, and each method then casts those fields to the types it
 * expects. Its uses include a worker thread with a Handler (start, c, b), ImageView drawable and
 * tint setup, a cached-cursor lookup in a SparseArray, a key/value array builder (addPair, build),
 * a timestamp search over 188-byte packets (m), and building, registering and resending requests
 * numbered by CSeq. Calling a method on an instance built for another use fails at its cast.
 */
package app.task

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.ImageView
import java.io.Closeable
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Protocol
import o.y1_2

class TaskHolder: H2.b_2 ,O4.h_2, Z2.d_2 {
    /**
     * Only getValueAt, sendRequest and toString read kind. The other methods rely on which
     * constructor filled the fields.
     */
    @JvmField var kind: Int = 0
    @JvmField var index: Int = 0
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null


    companion object {
        @JvmStatic
        fun fromChar(c: Char): TaskHolder {
            // Builds the kind-8 holder from the U.a_2 value made by U.a_2(11, Y3.b_2(c)), so index
            // starts at Int.MAX_VALUE.
            val d = Y3.b_2(c)
            return TaskHolder(U.a_2(11,d))
        }
    }

    override fun a()
    {
        // secondary is a U3.t_2 only when the holder was made by the kind-10 constructor, which
        // creates that object itself.
        val packetBuffer: U3.t_2 = secondary as U3.t_2
        packetBuffer.y(U3.A_2.f, U3.A_2.f.size)
    }

    override fun b()
    {
        // Clearing both fields makes a second call do nothing. c() must not be called afterwards,
        // because secondary is then null.
        val thread = primary as HandlerThread?
        if (thread != null)
        {
            thread.quit()
            primary = null
            secondary = null
        }
    }

    /**
     * Needs start() to have run first, since that is where secondary gets its Handler. The task's
     * b runs on the "Sqflite" thread.
     */
    override fun c(task: O4.f_2)
    {
        (secondary as Handler).post(task.b)
    }

    fun applyTint()
    {
        // Meant for the kind-13 ImageView holder. No constructor sets secondary there, so the tint
        // step below runs only if a caller assigns secondary.
        val imageView = primary as ImageView
        val drawable = imageView.drawable
        if (drawable != null) {
            o.r0_2.a(drawable)
        }
        if (drawable != null) {
            val colorStateList = secondary as R5.h_2?
            if (colorStateList != null) {
                // The view's current drawable state is passed so the tint can resolve its colour
                // for that state.
                o.u_2.d(drawable, colorStateList, imageView.drawableState)
            }
        }
    }

    /**
     * primary holds the pairs written by addPair and index holds the pair count. secondary is
     * checked before and after Z3.q0_2.i because that call receives this holder. A non-null value
     * in either check is turned into an exception through its a().
     */
    fun build(): Z3.T_2
    {
        val duplicateKey = (secondary as Z3.S_2?) ; if (duplicateKey != null) throw duplicateKey.a()
        val map: Z3.T_2 = Z3.q0_2.i(index, primary as Array<Any?>, this)
        val duplicateKeyInMap = (secondary as Z3.S_2?)
        if (duplicateKeyInMap != null) throw duplicateKeyInMap.a() else return map;
    }

    /**
     * Returns the value of the entry with the greatest key not above i, or the first entry when i
     * is below every key. The array must hold at least one entry. index keeps the last position,
     * so lookups with nearby keys move only a few steps. Example with keys 0, 10, 20 and index 0:
     * i=15 moves up to index 1 and stops because 20 > 15, giving valueAt(1). Then i=5 steps back
     * to index 0 because 5 < 10.
     */
    fun getValueAt(i: Int): Any?
    {
        if (kind == 0) {
            val sparseArray = primary as SparseArray<*>
            // -1 is the value the SparseArray constructors set, meaning no lookup has happened
            // yet.
            if (index == -1) {
                index = 0
            }
            while (true) {
                // First walks down while the key at index is above i.
                if (index <= 0 || i >= sparseArray.keyAt(index)) {
                    break
                } else {
                    index--
                }
            }
            while (true) {
                val current = index
                // Then walks up while the next key is still at or below i, stopping at the last
                // entry.
                if (current >= sparseArray.size() - 1 || i < sparseArray.keyAt(current + 1)) {
                    break
                } else {
                    index = current + 1
                }
            }
            return sparseArray.valueAt(index)
        }
        val sparseArray = primary as SparseArray<*>
        if (index == -1) {
            index = 0
        }
        while (true) {
            if (index <= 0 || i >= sparseArray.keyAt(index)) {
                break
            } else {
                index--
            }
        }
        while (true) {
            val current = index
            if (current >= sparseArray.size() - 1 || i < sparseArray.keyAt(current + 1)) {
                break
            } else {
                index = current + 1
            }
        }
        return sparseArray.valueAt(index)
    }
    fun buildDescribeRequest(method: Int, sessionId: String, headers: MutableMap<String, String>, uri: Uri): D3.E_2 {
        val client = secondary as D3.o_2;
        // index++ gives each request its own sequence number, starting from the holder's index.
        // The last argument 0 differs from the 1 used in buildRtspRequest.
        val builder = D3.p_2(client.c, sessionId, this.index++, 0);
        if (client.m != null) {
            U3.a_2.l(client.j);
            try {
                // If the credential call throws, the wrapped error goes to D3.o_2.c and the
                // request is still built, without an Authorization header.
                builder.a("Authorization", client.m.f(client.j, uri, method));
            } catch (e: U2.i0_2) {
                D3.o_2.c(client, B0.X_2(e));
            }
        }
        // Caller headers are added after Authorization, in map order.
        for (entry in headers.entries ) {
            builder.a(entry.key, entry.value);
        }
        return D3.E_2(uri, method, D3.q_2(builder), "")
    }
    fun buildRtspRequest(method: Int, sessionId: String, headers: MutableMap<String, String>, uri: Uri): x0.w_2 {
        val client = secondary as x0.k
        // Mirrors buildDescribeRequest for x0.k clients, passing 1 instead of 0 and sharing the
        // same index counter.
        val builder = D3.p_2(client.c, sessionId, this.index++, 1);
        if (client.n != null) {
            g0.b_2.o(client.j);
            try {
                builder.a("Authorization", client.n.d(client.j, uri, method));
            } catch (e: d0.H_2) {
                x0.k.a(client, B0.X_2(e));
            }
        }
        for (header in headers) {
            builder.a(header.key, header.value);
        }
        return x0.w_2(uri, method, x0.l_2(builder), "");
    }

    override fun j(needPermissions: MutableList<String>)
    {
        // The permission list is not read. The result comes only from manager.d for the stored
        // request type, and the same steps run in o().
        val resultHandler = primary as K2.e_2
        val holder: y1_2 = (secondary as C2.k).c
        val requestType = index
        val manager = holder.c as H2.a_2
        // The !! throws if holder.b is null, so the application must be set before a callback
        // arrives.
        val application = holder.b as Application?
        resultHandler.a(manager.d(application!!, requestType).a)
    }

    fun applyImageAttributes(attrs: AttributeSet?, defStyleAttr:Int)
    {
        val imageView = primary as ImageView
        val context: Context = imageView.getContext()
        val styleable: IntArray = R.styleable.AppCompatImageView
        // The finally block runs attributes.A() even if reading an attribute throws.
        val attributes = n0.y_2.z(context, attrs, styleable, defStyleAttr)
        // source is the TypedArray read below, and I.T_2.h receives it before any attribute is
        // applied.
        val source = attributes.c
        I.T_2.h(imageView, imageView.getContext(), styleable, attrs, source, defStyleAttr)
        try {
            var drawable: Drawable? = imageView.drawable
            // A drawable from srcCompat is loaded only when the view has none.
            if (drawable == null) {
                val resourceId = source.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1)
                if (resourceId != -1) {
                    drawable = com.bumptech.glide.c_2.y(
                        imageView.context,
                        resourceId
                    )
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable)
                    }
                }
            }
            if (drawable != null) {
                o.r0_2.a(drawable)
            }
            // Tint and tint mode change only when the attribute is present, so the view's existing
            // values stay otherwise.
            if (source.hasValue(R.styleable.AppCompatImageView_tint)) {
                imageView.imageTintList = attributes.r(R.styleable.AppCompatImageView_tint)
            }
            if (source.hasValue(R.styleable.AppCompatImageView_tintMode)) {
                imageView.imageTintMode =
                    o.r0_2.c(source.getInt(R.styleable.AppCompatImageView_tintMode, -1), null)
            }
        }finally {
            attributes.A()
        }
    }

    constructor(d: B0.c_2)
    {
        // kind 0 and kind 15 both set up the SparseArray cursor used by getValueAt.
        this.kind = 0
        this.primary = SparseArray<Any>()
        this.secondary = d
        this.index = -1
    }

    constructor(d: m0.d_2)
    {
        this.kind = 15
        this.primary = SparseArray<Any>()
        this.secondary = d
        this.index = -1
    }

    /**
     * Looks for the packet whose time is nearest the target within one window read from the
     * current position. Example with target 1,000,000: a packet at offset 376 timed 850,000 is
     * recorded. A later packet timed 1,050,000 is past the target, so the result is offset
     * position+376. A packet timed 950,000 instead would be chosen directly, because
     * 950,000+100,000 exceeds the target.
     */
    override fun m(input: Z2.j_2, targetTimeUs: Long): Z2.c_2
    {
        val position = input.position
        // 112800 bytes is 600 packets of 188. Near the end of input the window is smaller.
        val bytesToSearch = Math.min(112800L, input.getLength() - position).toInt()
        val packetBuffer = secondary as U3.t_2
        packetBuffer.x(bytesToSearch)
        input.k(0, packetBuffer.c, bytesToSearch)
        val searchEndIndex = packetBuffer.b
        var lastPacketBelowTarget = -1L
        var endOfLastPacket = -1L
        // -9223372036854775807 marks an unset time
        var lastTimeBelowTarget = -9223372036854775807L
        while (true) {
            // Scanning stops when packetBuffer.a() drops below one packet length, or below where
            // no full packet fits before searchEndIndex.
            if (packetBuffer.a() < 188) {
                break
            }
            // advance to the next sync byte (71)
            val data = packetBuffer.c
            var startOfPacketIndex = packetBuffer.a
            while (startOfPacketIndex < searchEndIndex && data[startOfPacketIndex] != 71.toByte()) {
                startOfPacketIndex++
            }
            val nextPacketIndex = startOfPacketIndex + 188
            // A packet that would run past the bytes read is not parsed.
            if (nextPacketIndex > searchEndIndex) {
                break
            }
            val packetStartIndex = startOfPacketIndex.toLong()
            // index, fixed at construction, is passed to b_2.I along with the packet start. The
            // unset marker means this packet carries no time.
            val pcr = android.support.v4.media.session.b_2.I(packetBuffer, startOfPacketIndex, index)
            if (pcr != -9223372036854775807L) {
                val timestampAdjuster = primary as U3.z_2
                val adjustedTime = timestampAdjuster.b(pcr)
                if (adjustedTime > targetTimeUs) {
                    if (lastTimeBelowTarget == -9223372036854775807L) {
                        // The first timed packet is already past the target. The result carries
                        // -1, that time and the window start.
                        return Z2.c_2(
                            -1,
                            adjustedTime,
                            position
                        )
                    }
                    // lastPacketBelowTarget is the offset of the last packet timed below the
                    // target, so the seek lands just before the target.
                    return Z2.c_2(0, -9223372036854775807L, position + lastPacketBelowTarget)
                } else if (adjustedTime + 100000L > targetTimeUs) {
                    // Within 100000 below the target counts as close enough, so this packet's own
                    // offset is returned.
                    return Z2.c_2(0, -9223372036854775807L, position + packetStartIndex)
                } else {
                    lastTimeBelowTarget = adjustedTime
                    lastPacketBelowTarget = packetStartIndex
                }
            }
            packetBuffer.A(nextPacketIndex)
            endOfLastPacket = nextPacketIndex.toLong()
        }
        val result: Z2.c_2
        if (lastTimeBelowTarget != -9223372036854775807L) {
            // Every timed packet was below the target. The result points just past the last full
            // packet scanned, with -2 and the latest time seen.
            result = Z2.c_2(-2, lastTimeBelowTarget, position + endOfLastPacket)
        } else {
            // No packet in the window had a time.
            result = Z2.c_2.d
        }
        return result
    }

    fun addPair(key: Any?, value: Any?): TaskHolder
    {
        // Pairs are stored flat, with the key at 2n and the value at 2n+1. Example: index 2 and
        // length 4 need 6 slots, so the array grows through Z3.K_2.e, then the key goes to slot 4,
        // the value to slot 5, and index becomes 3.
        val requiredSlots = (this.index + 1) * 2
        val slots = this.primary as Array<Any?>
        val capacity = slots.size
        if (requiredSlots > capacity) {
            this.primary = Arrays.copyOf(slots, Z3.K_2.e(capacity, requiredSlots))
        }
        // Z3.u_2.d runs before anything is stored. If it throws, index is unchanged.
        Z3.u_2.d(key, value)
        val entries = this.primary as Array<Any?>
        val pairCount = this.index
        val keyIndex = pairCount * 2
        entries[keyIndex] = key
        entries[keyIndex + 1] = value
        this.index = pairCount + 1

        return this
    }

    override fun o(deniedPermissions: MutableList<String>, grantedPermissions: MutableList<String>, needPermissions: MutableList<String>)
    {
        val holder: y1_2 = (secondary as C2.k).c
        // Same lookup and delivery as j(). None of the three lists affects the result.
        val requestType = index
        val manager = holder.c as H2.a_2
        val application = holder.b as Application?
        val result: D2.c_2 = manager.d(application!!, requestType)
        (primary as K2.e_2).a(result.a)
    }

    fun sendRequest()
    {
        // kind 2 resends with the D3 types. Every other kind uses the x0 types. Either way primary
        // must already hold a sent request.
        if (kind == 2)
        {
            U3.a_2.l(primary as D3.E_2)
            val lastHeaders: Z3.Q_2 = (primary as D3.E_2).c.a
            val headers: MutableMap<String, String> = HashMap()
            for (headerName in lastHeaders.d.keySet() as Iterable<String>) {
                // CSeq, User-Agent, Session and Authorization are not copied, because the build
                // call supplies a new sequence number, the client's k as session and fresh
                // credentials. The comparison is case-sensitive, so only these exact spellings are
                // skipped.
                if (!headerName.equals("CSeq")) {
                    if (!headerName.equals(
                            "User-Agent"
                        )
                    ) {
                        if (!headerName.equals(
                                "Session"
                            )
                        ) {
                            if (!headerName.equals("Authorization")) {
                                headers[headerName] =
                                    Z3.u_2.l(lastHeaders.d(headerName)) as String
                            }
                        }
                    }
                }
            }
            // The method and uri come from the previous request. The result goes straight to
            // handleResponse, which replaces primary.
            handleResponse(buildDescribeRequest((primary as D3.E_2).b,(secondary as D3.o_2).k,headers, (primary as D3.E_2).a))
        } else {
            g0.b_2.o(primary as x0.w_2)
            val lastHeaders: Z3.Q_2 = (primary as x0.w_2).c.a
            val headers: MutableMap<String, String> = HashMap<String, String>()
            for (headerName in lastHeaders.d.keySet() as Iterable<String>) {
                if (!headerName.equals("CSeq")) {
                    if (!headerName.equals(
                            "User-Agent"
                            )
                    ) {
                        if (!headerName.equals(
                                "Session"
                            )
                        ) {
                            if (!headerName.equals("Authorization")) {
                                headers.set(headerName, Z3.u_2.l(lastHeaders.d(headerName)) as String
                                )
                            }
                        }
                    }
                }
            }
            handleRtspResponse(buildRtspRequest((primary as x0.w_2).b,(secondary as x0.k).k,headers,
                (primary as x0.w_2).a))

        }
    }

    fun handleResponse(request: D3.E_2)
    {
        // The !! throws if CSeq is missing, and toInt throws if it is not a number.
        val sequenceNumber = request.c.b("CSeq")!!.toInt()
        val client = secondary as D3.o_2
        val pending = client.f
        // The value passed to U3.a_2.k is false when a request with this CSeq is already pending
        // in client.f.
        U3.a_2.k(pending.get(sequenceNumber) == null)
        pending.append(sequenceNumber, request)
        val lines = D3.D_2.f(request)
        client.i.c(lines)
        // Storing the request here is what lets sendRequest resend it later.
        primary = request
    }

    fun handleRtspResponse(request: x0.w_2)
    {
        val sequenceNumber = request.c.b("CSeq")!!.toInt()
        val client = secondary as x0.k
        val pending = client.f
        // Same registration as handleResponse, but for x0.k clients.
        g0.b_2.m(pending.get(sequenceNumber) == null)
        pending.append(sequenceNumber, request)
        val lines = x0.v_2.g(request)
        client.i.c(lines)
        this.primary = request
    }

    fun splitSequence(charSequence: CharSequence): MutableList<String>
    {
        // Meant for the kind-8 holder, whose secondary is the U.a_2. Every item the iterator
        // yields is collected, and callers receive a read-only list.
        val iterator = Y3.h_2(this.secondary as U.a_2, this, charSequence)
        val parts = ArrayList<String>()
        while (iterator.hasNext())
        {
            val part = iterator.next()
            parts.add(part)
        }
        return Collections.unmodifiableList(parts)
    }

    override fun start()
    {
        // index is used as the thread priority.
        this.primary = HandlerThread("Sqflite", this.index)
        (primary as HandlerThread).start()

        // getLooper waits until the started thread has a looper, so the Handler is bound to that
        // thread.
        this.secondary = Handler((primary as HandlerThread).looper)
    }

    override fun toString(): String
    {
        when (kind)
        {
            // For kind 6 this builds a status line. Example: HTTP_2, 200 and "OK" give "HTTP/1.1
            // 200 OK", since every protocol except HTTP_1_0 prints HTTP/1.1. A null secondary
            // prints "null".
            6 ->
            {
                val sb =  StringBuilder()
                if ((primary as Protocol?) == Protocol.HTTP_1_0) sb.append("HTTP/1.0 ") else sb.append("HTTP/1.1 ")
                sb.append(index)
                sb.append(' ')
                sb.append(secondary as String?)
                return sb.toString()
            }
        }
        return super.toString()
    }

    constructor(i: Int, k: Int, c: Any?, s: Any?)
    {
        kind = k
        index = i
        primary = c
        secondary = s
    }

    constructor(closeable: Closeable?, k: Int)
    {
        kind = k
        // index stays 0 and primary stays null.
        secondary = closeable
    }

    constructor(c: Any?, i: Int, s: String?, k: Int)
    {
        kind = k;
        primary = c;
        index = i;
        secondary = s;
    }

    constructor(c: ImageView)
    {
        // This is the holder used by applyTint and applyImageAttributes.
        kind = 13
        index = 0
        this.primary = c
    }

    constructor(size: Int, k: Int)
    {
        kind = k
        // kind 9 allocates two slots per expected pair and starts the count at 0 for addPair and
        // build. Other kinds just keep size in index.
        when (k)
        {
            9 ->
            {
                primary = arrayOfNulls<Any>(size * 2)
                index = 0
            }
            else -> index = size
        }
    }

    constructor(i: Int, adjuster: U3.z_2)
    {
        // The kind-10 holder for m(). Its own U3.t_2 is held in secondary and reused on every
        // search.
        kind = 10
        index = i
        primary = adjuster
        secondary = U3.t_2()
    }

    constructor(c: i0.g_2)
    {
        kind = 14;
        secondary = C0.f_2.j
        primary = c
        // kind 14 starts index at 1, with the C0.f_2.j value in secondary.
        index = 1
    }

    constructor(c: U.a_2)
    {
        kind = 8
        secondary = c
        primary = Y3.c_2.a
        // Int.MAX_VALUE here is the starting index for the kind-8 holder.
        index = Int.MAX_VALUE
    }

    constructor(array: CopyOnWriteArrayList<*>,
                i:Int, c: w3.y_2?)
    {

        this.kind = 7
        this.secondary = array
        this.index = i
        this.primary = c
    }

    /**
     * The default holder is kind 7, with an empty list, index 0 and no primary.
     */
    constructor() : this(CopyOnWriteArrayList<Any?>(), 0, null)

    constructor(c: K2.e_2, owner: C2.k, i: Int, s: Boolean)
    {
        // The kind-1 holder for j() and o(). index is the request type passed to manager.d.
        this.kind = 1
        this.primary = c
        this.secondary = owner
        this.index = i
    }

    constructor(c: P1.l_2)
    {
        kind = 5
        // This holder passes itself into A3.u_2 while its own constructor is still running.
        secondary = k2.d_2.a(150, A3.u_2(19, this))
        primary = c
    }


}
