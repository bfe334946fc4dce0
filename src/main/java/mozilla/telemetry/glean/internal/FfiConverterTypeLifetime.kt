/*
 * Encodes each Lifetime as a 4-byte Int equal to its ordinal plus one, so the values on the wire
 * start at 1.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeLifetime : FfiConverterRustBuffer<Lifetime> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 1 maps to the first constant. A stored 0 would give index -1 and fail.
        Lifetime.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: Lifetime) = 4UL

    override fun write(value: Lifetime, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
