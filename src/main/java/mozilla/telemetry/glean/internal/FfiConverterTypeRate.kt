/*
 * Serializes a Rate as two Ints, the numerator first and then the denominator, with write and read
 * keeping that same order.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeRate: FfiConverterRustBuffer<Rate> {
    override fun read(buf: ByteBuffer): Rate {
        // The first Int read becomes the numerator and the second the denominator, matching the
        // order used by write.
        return Rate(
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
        )
    }

    override fun allocationSize(value: Rate) = (
            FfiConverterInt.allocationSize(value.`numerator`) +
            FfiConverterInt.allocationSize(value.`denominator`)
    )

    override fun write(value: Rate, buf: ByteBuffer) {
        FfiConverterInt.write(value.`numerator`, buf)
        FfiConverterInt.write(value.`denominator`, buf)
    }
}
