/*
 * Converts LabeledCounter objects to and from their native pointer, either directly or inside a
 * ByteBuffer, where the pointer is stored as a raw Long.
 */
package mozilla.telemetry.glean.internal

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeLabeledCounter: FfiConverter<LabeledCounter, Pointer> {
    override fun lower(value: LabeledCounter): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): LabeledCounter {
        return LabeledCounter(value)
    }

    /**
     * Rebuilds the Pointer from the stored Long and wraps it through lift, which undoes what write
     * does.
     */
    override fun read(buf: ByteBuffer): LabeledCounter {
        return lift(Pointer(buf.getLong()))
    }

    // The object is written as its native pointer, a single Long.
    override fun allocationSize(value: LabeledCounter) = 8UL

    override fun write(value: LabeledCounter, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
