/*
 * Converts LabeledString objects to and from their native pointer, either directly or inside a
 * ByteBuffer, where the pointer is stored as a raw Long.
 */
package mozilla.telemetry.glean.internal

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeLabeledString: FfiConverter<LabeledString, Pointer> {
    override fun lower(value: LabeledString): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): LabeledString {
        return LabeledString(value)
    }

    /**
     * Rebuilds the Pointer from the stored Long and wraps it through lift, which undoes what write
     * does.
     */
    override fun read(buf: ByteBuffer): LabeledString {
        return lift(Pointer(buf.getLong()))
    }

    // The object is written as its native pointer, a single Long.
    override fun allocationSize(value: LabeledString) = 8UL

    override fun write(value: LabeledString, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
