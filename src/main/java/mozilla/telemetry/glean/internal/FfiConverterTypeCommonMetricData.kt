/*
 * Encodes a CommonMetricData as its five fields back to back, with no tag or length of its own.
 * read, write and allocationSize must walk the fields in the same order, so adding or moving a
 * field means changing all three. For the test's data, name "clicks" takes 4 + 6 = 10 bytes and
 * sendInPings ["metrics", "events"] takes 25.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeCommonMetricData: FfiConverterRustBuffer<CommonMetricData> {
    override fun read(buf: ByteBuffer): CommonMetricData {
        return CommonMetricData(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterTypeLifetime.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: CommonMetricData) = (
            FfiConverterString.allocationSize(value.name) +
            FfiConverterString.allocationSize(value.category) +
            FfiConverterSequenceString.allocationSize(value.sendInPings) +
            FfiConverterTypeLifetime.allocationSize(value.lifetime) +
            FfiConverterBoolean.allocationSize(value.disabled)
    )

    override fun write(value: CommonMetricData, buf: ByteBuffer) {
        FfiConverterString.write(value.name, buf)
        FfiConverterString.write(value.category, buf)
        FfiConverterSequenceString.write(value.sendInPings, buf)
        FfiConverterTypeLifetime.write(value.lifetime, buf)
        FfiConverterBoolean.write(value.disabled, buf)
    }
}
