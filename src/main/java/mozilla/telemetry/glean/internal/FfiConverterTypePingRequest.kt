/*
 * Serializes a PingRequest into a ByteBuffer as six fields, one after another: documentId, path,
 * the body bytes, the string header map, the bodyHasInfoSections flag and pingName. Each field is
 * handled by its own converter. allocationSize adds up the same six sizes so the buffer can be
 * sized before write fills it.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypePingRequest: FfiConverterRustBuffer<PingRequest> {
    override fun read(buf: ByteBuffer): PingRequest {
        // Fields carry no tags, so reading one out of turn would shift every field after it, and
        // this order must mirror write exactly.
        return PingRequest(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceUByte.read(buf),
            FfiConverterMapStringString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: PingRequest) = (
            FfiConverterString.allocationSize(value.`documentId`) +
            FfiConverterString.allocationSize(value.`path`) +
            FfiConverterSequenceUByte.allocationSize(value.`body`) +
            FfiConverterMapStringString.allocationSize(value.`headers`) +
            FfiConverterBoolean.allocationSize(value.`bodyHasInfoSections`) +
            FfiConverterString.allocationSize(value.`pingName`)
    )

    override fun write(value: PingRequest, buf: ByteBuffer) {
        FfiConverterString.write(value.`documentId`, buf)
        FfiConverterString.write(value.`path`, buf)
        FfiConverterSequenceUByte.write(value.`body`, buf)
        FfiConverterMapStringString.write(value.`headers`, buf)
        FfiConverterBoolean.write(value.`bodyHasInfoSections`, buf)
        FfiConverterString.write(value.`pingName`, buf)
    }
}
