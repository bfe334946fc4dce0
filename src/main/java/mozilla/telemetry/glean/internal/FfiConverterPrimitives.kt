/*
 * Converters for fixed-width numbers, Boolean and String. Numbers pass through lift and lower
 * either unchanged or reinterpreted as their signed counterpart. read and write use the buffer's
 * byte order, which for a ByteBuffer from allocate or wrap is big-endian, as the test byte arrays
 * show. String is the one variable-size type here and the only one whose FFI form is a whole
 * buffer.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterByte : FfiConverter<Byte, Byte> {
    override fun lift(value: Byte): Byte = value

    override fun lower(value: Byte): Byte = value

    override fun read(buf: ByteBuffer): Byte = buf.get()

    override fun allocationSize(value: Byte) = 1UL

    override fun write(value: Byte, buf: ByteBuffer) {
        buf.put(value)
    }
}

public object FfiConverterUByte : FfiConverter<UByte, Byte> {
    override fun lift(value: Byte): UByte = value.toUByte()

    /**
     * Keeps the bit pattern: 200u becomes -56, and lift turns it back into 200u.
     */
    override fun lower(value: UByte): Byte = value.toByte()

    override fun read(buf: ByteBuffer): UByte = lift(buf.get())

    override fun allocationSize(value: UByte) = 1UL

    override fun write(value: UByte, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}

/** A Boolean crosses as one byte, 1 for true and 0 for false. */
public object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    /**
     * Any nonzero byte lifts to true, so only 0 reads as false.
     */
    override fun lift(value: Byte): Boolean = value.toInt() != 0

    override fun lower(value: Boolean): Byte = if (value) 1.toByte() else 0.toByte()

    override fun read(buf: ByteBuffer): Boolean = lift(buf.get())

    override fun allocationSize(value: Boolean) = 1UL

    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}

public object FfiConverterInt : FfiConverter<Int, Int> {
    override fun lift(value: Int): Int = value

    override fun lower(value: Int): Int = value

    override fun read(buf: ByteBuffer): Int = buf.getInt()

    override fun allocationSize(value: Int) = 4UL

    override fun write(value: Int, buf: ByteBuffer) {
        buf.putInt(value)
    }
}

public object FfiConverterUInt : FfiConverter<UInt, Int> {
    override fun lift(value: Int): UInt = value.toUInt()

    /**
     * Bit-preserving: UInt.MAX_VALUE crosses as -1, and lift maps -1 back to UInt.MAX_VALUE.
     */
    override fun lower(value: UInt): Int = value.toInt()

    override fun read(buf: ByteBuffer): UInt = lift(buf.getInt())

    override fun allocationSize(value: UInt) = 4UL

    override fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(lower(value))
    }
}

public object FfiConverterLong : FfiConverter<Long, Long> {
    override fun lift(value: Long): Long = value

    override fun lower(value: Long): Long = value

    override fun read(buf: ByteBuffer): Long = buf.getLong()

    override fun allocationSize(value: Long) = 8UL

    override fun write(value: Long, buf: ByteBuffer) {
        buf.putLong(value)
    }
}

public object FfiConverterULong : FfiConverter<ULong, Long> {
    override fun lift(value: Long): ULong = value.toULong()

    /**
     * Values above Long.MAX_VALUE cross as negative Longs, so ULong.MAX_VALUE - 1 is written as
     * seven 0xFF bytes followed by 0xFE.
     */
    override fun lower(value: ULong): Long = value.toLong()

    override fun read(buf: ByteBuffer): ULong = lift(buf.getLong())

    override fun allocationSize(value: ULong) = 8UL

    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}

/** A String is written as the 4-byte length of its UTF-8 bytes, then those bytes. */
public object FfiConverterString : FfiConverterRustBuffer<String> {
    override fun read(buf: ByteBuffer): String {
        // A negative length makes ByteArray throw, and having fewer remaining bytes than the
        // length makes get throw BufferUnderflowException.
        val bytes = ByteArray(buf.getInt())
        buf.get(bytes)
        return bytes.toString(Charsets.UTF_8)
    }

    /**
     * Counts UTF-8 bytes, not characters: "é-1" has 3 characters but takes 4 + 4 = 8 bytes.
     */
    override fun allocationSize(value: String) = 4UL + value.toByteArray(Charsets.UTF_8).size.toULong()

    override fun write(value: String, buf: ByteBuffer) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        buf.putInt(bytes.size)
        buf.put(bytes)
    }
}
