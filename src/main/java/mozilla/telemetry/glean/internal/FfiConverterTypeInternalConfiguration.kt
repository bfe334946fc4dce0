/*
 * Serializes an InternalConfiguration to and from a ByteBuffer by handing each field, in a fixed
 * order, to the converter for that field's type. Records carry no field tags or lengths, so read,
 * allocationSize and write must all walk the same sequence of fields; that shared order is the
 * only thing that defines the byte layout.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeInternalConfiguration: FfiConverterRustBuffer<InternalConfiguration> {
    /**
     * Arguments are passed by position, so each read must match the constructor parameter in the
     * same place. Swapping two String reads, for example, would quietly exchange dataPath and
     * applicationId instead of raising an error.
     */
    override fun read(buf: ByteBuffer): InternalConfiguration {
        return InternalConfiguration(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalUInt.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalTypeLevelFilter.read(buf),
            FfiConverterOptionalTypePingRateLimit.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterMapStringSequenceString.read(buf),
            )
    }

    /**
     * The size is the plain sum of each field's own size. It therefore has to cover exactly the
     * fields that write emits, or the buffer sized from it would be too small or too large.
     */
    override fun allocationSize(value: InternalConfiguration) = (
            FfiConverterString.allocationSize(value.dataPath) +
            FfiConverterString.allocationSize(value.applicationId) +
            FfiConverterString.allocationSize(value.languageBindingName) +
            FfiConverterBoolean.allocationSize(value.uploadEnabled) +
            FfiConverterOptionalUInt.allocationSize(value.maxEvents) +
            FfiConverterBoolean.allocationSize(value.delayPingLifetimeIo) +
            FfiConverterString.allocationSize(value.appBuild) +
            FfiConverterBoolean.allocationSize(value.useCoreMps) +
            FfiConverterBoolean.allocationSize(value.trimDataToRegisteredPings) +
            FfiConverterOptionalTypeLevelFilter.allocationSize(value.logLevel) +
            FfiConverterOptionalTypePingRateLimit.allocationSize(value.rateLimit) +
            FfiConverterBoolean.allocationSize(value.enableEventTimestamps) +
            FfiConverterOptionalString.allocationSize(value.experimentationId) +
            FfiConverterBoolean.allocationSize(value.enableInternalPings) +
            FfiConverterMapStringSequenceString.allocationSize(value.pingSchedule)
    )

    /**
     * Fields are written one after another from the buffer's current position, in the order read
     * consumes them. Adding a field means inserting it at the same spot in read, allocationSize
     * and write.
     */
    override fun write(value: InternalConfiguration, buf: ByteBuffer) {
        FfiConverterString.write(value.dataPath, buf)
        FfiConverterString.write(value.applicationId, buf)
        FfiConverterString.write(value.languageBindingName, buf)
        FfiConverterBoolean.write(value.uploadEnabled, buf)
        FfiConverterOptionalUInt.write(value.maxEvents, buf)
        FfiConverterBoolean.write(value.delayPingLifetimeIo, buf)
        FfiConverterString.write(value.appBuild, buf)
        FfiConverterBoolean.write(value.useCoreMps, buf)
        FfiConverterBoolean.write(value.trimDataToRegisteredPings, buf)
        FfiConverterOptionalTypeLevelFilter.write(value.logLevel, buf)
        FfiConverterOptionalTypePingRateLimit.write(value.rateLimit, buf)
        FfiConverterBoolean.write(value.enableEventTimestamps, buf)
        FfiConverterOptionalString.write(value.experimentationId, buf)
        FfiConverterBoolean.write(value.enableInternalPings, buf)
        FfiConverterMapStringSequenceString.write(value.pingSchedule, buf)
    }
}
