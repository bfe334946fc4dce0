package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypePingUploadTask : FfiConverterRustBuffer<PingUploadTask> {
    override fun read(buf: ByteBuffer): PingUploadTask {
        // A 4-byte tag picks the variant: 1 Upload, 2 Wait, 3 Done. Any other tag throws after
        // only the tag has been consumed.
        return when(buf.getInt()) {
            1 -> PingUploadTask.Upload(
                FfiConverterTypePingRequest.read(buf),
                )
            2 -> PingUploadTask.Wait(
                FfiConverterULong.read(buf),
                )
            3 -> PingUploadTask.Done(
                FfiConverterByte.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Example: a Wait task takes the 4-byte tag plus whatever FfiConverterULong reports for time.
     */
    override fun allocationSize(value: PingUploadTask) = when(value) {
        is PingUploadTask.Upload -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL +
                FfiConverterTypePingRequest.allocationSize(value.`request`)
        )
        is PingUploadTask.Wait -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL +
                FfiConverterULong.allocationSize(value.`time`)
        )
        is PingUploadTask.Done -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL +
                FfiConverterByte.allocationSize(value.`unused`)
        )
    }

    override fun write(value: PingUploadTask, buf: ByteBuffer) {
        when(value) {
            is PingUploadTask.Upload -> {
                // These tags must mirror read's cases; changing one side alone decodes the wrong
                // variant.
                buf.putInt(1)
                FfiConverterTypePingRequest.write(value.`request`, buf)
            }
            is PingUploadTask.Wait -> {
                buf.putInt(2)
                FfiConverterULong.write(value.`time`, buf)
            }
            is PingUploadTask.Done -> {
                buf.putInt(3)
                FfiConverterByte.write(value.`unused`, buf)
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
