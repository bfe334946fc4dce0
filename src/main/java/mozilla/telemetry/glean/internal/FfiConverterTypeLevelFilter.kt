/*
 * Encodes each LevelFilter as a 4-byte Int equal to its ordinal plus one, so the values on the
 * wire start at 1.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeLevelFilter : FfiConverterRustBuffer<LevelFilter> {
    /**
     * A value of 0, or one past the last constant, falls outside the array and is rethrown as a
     * RuntimeException.
     */
    override fun read(buf: ByteBuffer) = try {
        LevelFilter.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: LevelFilter) = 4UL

    override fun write(value: LevelFilter, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
