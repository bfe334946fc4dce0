/*
 * Converts a MemoryDistributionMetric to and from the native pointer behind it, either directly
 * through lift and lower or as an 8-byte long in a ByteBuffer. Write stores the pointer's raw
 * address and read rebuilds the Pointer from it.
 */
package mozilla.telemetry.glean.internal

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeMemoryDistributionMetric : FfiConverter<MemoryDistributionMetric, Pointer> {
    override fun lower(value: MemoryDistributionMetric): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): MemoryDistributionMetric {
        return MemoryDistributionMetric(value)
    }

    override fun read(buf: ByteBuffer): MemoryDistributionMetric {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: MemoryDistributionMetric) = 8UL

    override fun write(value: MemoryDistributionMetric, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
