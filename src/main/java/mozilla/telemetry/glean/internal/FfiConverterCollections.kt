/*
 * Composes converters for nullable values, lists and maps from a converter for their items. Each
 * write emits a small prefix and then defers to the inner converters, and allocationSize adds that
 * prefix to their sizes. Reads consume bytes in the same order the writes produced them, so a
 * buffer must be read back through the same composition that wrote it.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

/** An optional value is one byte, 0 when absent, or 1 followed by the value. */
public open class FfiConverterOptional<T>(private val inner: FfiConverter<T, *>) : FfiConverterRustBuffer<T?> {
    override fun read(buf: ByteBuffer): T? {
        // Any nonzero flag byte counts as present, not just 1.
        if (buf.get().toInt() == 0) {
            return null
        }
        return inner.read(buf)
    }

    override fun allocationSize(value: T?): ULong {
        if (value == null) {
            return 1UL
        }
        // One flag byte plus the value, so an optional UInt takes 1 + 4 = 5 bytes.
        return 1UL + inner.allocationSize(value)
    }

    override fun write(value: T?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            inner.write(value, buf)
        }
    }
}

/** A sequence is its 4-byte item count, then the items. */
public open class FfiConverterSequence<T>(private val inner: FfiConverter<T, *>) : FfiConverterRustBuffer<List<T>> {
    override fun read(buf: ByteBuffer): List<T> {
        val len = buf.getInt()
        // Items are read one after another in index order, and a negative count makes List throw
        // IllegalArgumentException.
        return List<T>(len) { inner.read(buf) }
    }

    override fun allocationSize(value: List<T>): ULong {
        // Example: listOf("metrics", "events") takes 4 + (4 + 7) + (4 + 6) = 25 bytes.
        return 4UL + value.sumOf { inner.allocationSize(it) }
    }

    override fun write(value: List<T>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { inner.write(it, buf) }
    }
}

/** A map is its 4-byte entry count, then each key followed by its value. */
public open class FfiConverterMap<K, V>(
    private val keyConverter: FfiConverter<K, *>,
    private val valueConverter: FfiConverter<V, *>,
) : FfiConverterRustBuffer<Map<K, V>> {
    override fun read(buf: ByteBuffer): Map<K, V> {
        val len = buf.getInt()
        // If the bytes hold a key twice, the later value replaces the earlier one, so the map ends
        // with fewer entries than the count.
        return buildMap(len) {
            repeat(len) {
                val k = keyConverter.read(buf)
                val v = valueConverter.read(buf)
                this[k] = v
            }
        }
    }

    override fun allocationSize(value: Map<K, V>): ULong {
        return 4UL + value.entries.sumOf { (k, v) -> keyConverter.allocationSize(k) + valueConverter.allocationSize(v) }
    }

    override fun write(value: Map<K, V>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // Entries go out in the map's iteration order, which for mapOf is insertion order.
        value.forEach { (k, v) ->
            keyConverter.write(k, buf)
            valueConverter.write(v, buf)
        }
    }
}

public object FfiConverterOptionalUInt : FfiConverterOptional<UInt>(FfiConverterUInt)

public object FfiConverterOptionalString : FfiConverterOptional<String>(FfiConverterString)

public object FfiConverterOptionalTypeLevelFilter : FfiConverterOptional<LevelFilter>(FfiConverterTypeLevelFilter)

public object FfiConverterOptionalTypePingRateLimit : FfiConverterOptional<PingRateLimit>(FfiConverterTypePingRateLimit)

public object FfiConverterSequenceUByte : FfiConverterSequence<UByte>(FfiConverterUByte)

public object FfiConverterSequenceString : FfiConverterSequence<String>(FfiConverterString)

public object FfiConverterMapStringString : FfiConverterMap<String, String>(FfiConverterString, FfiConverterString)

public object FfiConverterMapStringSequenceString :
    FfiConverterMap<String, List<String>>(FfiConverterString, FfiConverterSequenceString)
