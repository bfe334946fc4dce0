/*
 * Writes a HistogramType as a 4-byte ordinal + 1, so EXPONENTIAL is 2. Reading 0 or 3 indexes
 * outside values(), and the index exception is rethrown as RuntimeException.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeHistogramType: FfiConverterRustBuffer<HistogramType> {
    override fun read(buf: ByteBuffer): HistogramType {
        return try {
            HistogramType.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: HistogramType): ULong = 4UL

    override fun write(value: HistogramType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
