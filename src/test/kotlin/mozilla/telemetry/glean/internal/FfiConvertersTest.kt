/*
 * Round-trip tests for the converters: each value is lowered into a buffer, its size is checked
 * against allocationSize, and it is lifted back and compared with equals, after which the buffer
 * must be fully consumed. Selected byte arrays pin the exact wire layout: big-endian numbers,
 * UTF-8 length prefixes, enum and variant tags of ordinal + 1, and 8-byte handle addresses.
 * Invalid tags are fed through read to check the exact error message.
 */
package mozilla.telemetry.glean.internal

import com.sun.jna.Pointer
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.nio.ByteBuffer

class FfiConvertersTest {
    /** Lowers [value], checks allocationSize against the bytes written, lifts it back and returns the bytes. */
    private fun <T> roundTrip(converter: FfiConverterRustBuffer<T>, value: T): ByteArray {
        val buf = converter.lower(value)
        // Catches allocationSize and write drifting apart, since lower sizes its buffer from
        // allocationSize.
        assertEquals(converter.allocationSize(value).toInt(), buf.remaining())
        // duplicate shares the bytes but has its own position, so copying them out leaves buf
        // ready for lift.
        val bytes = ByteArray(buf.remaining()).also { buf.duplicate().get(it) }
        assertEquals(value, converter.lift(buf))
        // Zero remaining proves that read consumed exactly what write produced.
        assertEquals(0, buf.remaining())
        return bytes
    }

    private fun ints(vararg values: Int): ByteBuffer =
        ByteBuffer.allocate(4 * values.size).apply { values.forEach { putInt(it) }; flip() }

    private fun assertInvalid(converter: FfiConverterRustBuffer<*>, tag: Int) {
        val e = assertThrows<RuntimeException> { converter.read(ints(tag)) }
        assertEquals("invalid enum value, something is very wrong!!", e.message)
    }

    private val cmd = CommonMetricData("clicks", "ui", listOf("metrics", "events"), Lifetime.APPLICATION, false)

    private val request = PingRequest(
        "é-1",
        "/submit/app/metrics/1/é-1",
        (0..255).map { it.toUByte() },
        mapOf("Content-Type" to "application/json", "X-Debug-ID" to "test"),
        true,
        "metrics",
    )

    @Test
    fun `internal configuration round-trips with every optional set and with none`() {
        val full = InternalConfiguration(
            "/data", "org.example.app", "Kotlin", true, 500u, false, "build-7", true, false,
            LevelFilter.DEBUG, PingRateLimit(60uL, 15u), true, "exp-1", false,
            mapOf("baseline" to listOf("metrics", "events"), "empty" to emptyList()),
        )
        roundTrip(FfiConverterTypeInternalConfiguration, full)
        // Covers the absent branch of each nullable field and an empty map.
        val bare = full.copy(maxEvents = null, logLevel = null, rateLimit = null, experimentationId = null, pingSchedule = emptyMap())
        roundTrip(FfiConverterTypeInternalConfiguration, bare)
    }

    @Test
    fun `labeled metric data variants round-trip under tags 1 to 4 and other tags throw`() {
        val variants = listOf(
            LabeledMetricData.Common(cmd),
            LabeledMetricData.CustomDistribution(cmd.copy(disabled = true), -5L, Long.MAX_VALUE, 20L, HistogramType.EXPONENTIAL),
            LabeledMetricData.MemoryDistribution(cmd, MemoryUnit.MEGABYTE),
            LabeledMetricData.TimingDistribution(cmd.copy(lifetime = Lifetime.USER), TimeUnit.DAY),
        )
        variants.forEachIndexed { index, value ->
            assertEquals(index + 1, ByteBuffer.wrap(roundTrip(FfiConverterTypeLabeledMetricData, value)).getInt())
        }
        // Tags just outside 1 to 4, on both sides, must throw.
        assertInvalid(FfiConverterTypeLabeledMetricData, 0)
        assertInvalid(FfiConverterTypeLabeledMetricData, 5)
    }

    @Test
    fun `ping request round-trips its body, headers and strings, prefixed by UTF-8 length`() {
        val bytes = roundTrip(FfiConverterTypePingRequest, request)
        // "é-1" is 4 bytes in UTF-8, though only 3 characters.
        assertArrayEquals(byteArrayOf(0, 0, 0, 4, 0xC3.toByte(), 0xA9.toByte(), '-'.code.toByte(), '1'.code.toByte()), bytes.copyOf(8))
        // Zero-length strings and collections must round-trip too.
        roundTrip(FfiConverterTypePingRequest, PingRequest("", "", emptyList(), emptyMap(), false, ""))
    }

    @Test
    fun `ping upload tasks round-trip, Wait is tag 2 and 8 bytes, unknown tags throw`() {
        roundTrip(FfiConverterTypePingUploadTask, PingUploadTask.Upload(request))
        roundTrip(FfiConverterTypePingUploadTask, PingUploadTask.Done(0))
        val wait = roundTrip(FfiConverterTypePingUploadTask, PingUploadTask.Wait(ULong.MAX_VALUE - 1uL))
        // Tag 2, then ULong.MAX_VALUE - 1 as seven 0xFF bytes and one 0xFE, shown here as signed
        // -1 and -2.
        assertArrayEquals(byteArrayOf(0, 0, 0, 2, -1, -1, -1, -1, -1, -1, -1, -2), wait)
        // Tag 4 is one past the last of the three variants.
        assertInvalid(FfiConverterTypePingUploadTask, 4)
    }

    @Test
    fun `rate and ping rate limit round-trip in field order`() {
        assertArrayEquals(byteArrayOf(0, 0, 0, 1, 0, 0, 0, 2), roundTrip(FfiConverterTypeRate, Rate(1, 2)))
        val limit = roundTrip(FfiConverterTypePingRateLimit, PingRateLimit(3uL, UInt.MAX_VALUE))
        // 3uL fills 8 bytes, then UInt.MAX_VALUE is four 0xFF bytes.
        assertArrayEquals(byteArrayOf(0, 0, 0, 0, 0, 0, 0, 3, -1, -1, -1, -1), limit)
    }

    private fun <E : Enum<E>> checkEnum(converter: FfiConverterRustBuffer<E>, constants: Array<E>) {
        constants.forEach { assertEquals(it.ordinal + 1, ByteBuffer.wrap(roundTrip(converter, it)).getInt()) }
        assertInvalid(converter, 0)
        // 0 and size + 1 are the nearest tags on each side of the valid range 1..size.
        assertInvalid(converter, constants.size + 1)
    }

    @Test
    fun `enums cross as ordinal plus one and out-of-range values throw`() {
        checkEnum(FfiConverterTypeLevelFilter, LevelFilter.values())
        checkEnum(FfiConverterTypeLifetime, Lifetime.values())
        checkEnum(FfiConverterTypeMemoryUnit, MemoryUnit.values())
    }

    private fun <T> checkHandle(converter: FfiConverter<T, Pointer>, make: (Pointer) -> T) {
        val address = 0x0123456789ABCDEFL
        // Two handles are made from the same address, one to size the buffer and one to write.
        val buf = ByteBuffer.allocate(converter.allocationSize(make(Pointer(address))).toInt())
        converter.write(make(Pointer(address)), buf)
        assertEquals(0, buf.remaining())
        // getLong(0) reads at an absolute index, leaving the position at the end until flip
        // rewinds it for read.
        assertEquals(address, buf.getLong(0))
        buf.flip()
        // read rebuilds a handle from the address and lower hands back its pointer, so the address
        // must survive both steps.
        assertEquals(address, Pointer.nativeValue(converter.lower(converter.read(buf))))
    }

    @Test
    fun `handles are written as their 8-byte address and read back to it`() {
        checkHandle(FfiConverterTypeLabeledBoolean, ::LabeledBoolean)
        checkHandle(FfiConverterTypeLabeledCounter, ::LabeledCounter)
        checkHandle(FfiConverterTypeLabeledString, ::LabeledString)
        checkHandle(FfiConverterTypeMemoryDistributionMetric, ::MemoryDistributionMetric)
        checkHandle(FfiConverterTypeNumeratorMetric, ::NumeratorMetric)
        checkHandle(FfiConverterTypeObjectMetric, ::ObjectMetric)
        checkHandle(FfiConverterTypePingType, ::PingType)
        checkHandle(FfiConverterTypeQuantityMetric, ::QuantityMetric)
    }
}
