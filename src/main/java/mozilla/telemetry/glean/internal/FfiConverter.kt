package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

/**
 * Turns a Kotlin value into the form that crosses the FFI boundary (lower/lift) and writes it into,
 * or reads it from, a byte buffer (write/read). allocationSize is the number of bytes write emits.
 */
public interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    fun allocationSize(value: KotlinType): ULong

    fun write(value: KotlinType, buf: ByteBuffer)
}

/**
 * A converter whose FFI form is a whole buffer: lower writes the value into a new buffer of
 * allocationSize bytes, ready to read, and lift reads the value back from it.
 */
public interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, ByteBuffer> {
    override fun lift(value: ByteBuffer): KotlinType = read(value)

    override fun lower(value: KotlinType): ByteBuffer {
        val buf = ByteBuffer.allocate(allocationSize(value).toInt())
        write(value, buf)
        buf.flip()
        return buf
    }
}
