/*
 * Converts LabeledBoolean objects to and from their native pointer, either directly or inside a
 * ByteBuffer, where the pointer is stored as a raw Long.
 */
package mozilla.telemetry.glean.internal

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeLabeledBoolean: FfiConverter<LabeledBoolean, Pointer> {
    override fun lower(value: LabeledBoolean): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): LabeledBoolean {
        return LabeledBoolean(value)
    }

    /**
     * Rebuilds the Pointer from the stored Long and wraps it through lift, which undoes what write
     * does.
     */
    override fun read(buf: ByteBuffer): LabeledBoolean {
        return lift(Pointer(buf.getLong()))
    }

    // The object is written as its native pointer, a single Long.
    override fun allocationSize(value: LabeledBoolean) = 8UL

    override fun write(value: LabeledBoolean, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
