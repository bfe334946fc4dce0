/*
 * Plain data classes and sealed hierarchies that carry values between Kotlin and the native core.
 * Their generated equals is what the round-trip tests compare after lifting. Sealed variants cross
 * as a 4-byte tag before their fields.
 */
package mozilla.telemetry.glean.internal

// Fields are declared in the order their converters read and write them.

public data class InternalConfiguration(
    val dataPath: String,
    val applicationId: String,
    val languageBindingName: String,
    val uploadEnabled: Boolean,
    val maxEvents: UInt?,
    val delayPingLifetimeIo: Boolean,
    val appBuild: String,
    val useCoreMps: Boolean,
    val trimDataToRegisteredPings: Boolean,
    val logLevel: LevelFilter?,
    val rateLimit: PingRateLimit?,
    val enableEventTimestamps: Boolean,
    val experimentationId: String?,
    val enableInternalPings: Boolean,
    val pingSchedule: Map<String, List<String>>,
)

/**
 * Crosses as secondsPerInterval in 8 bytes, then pingsPerInterval in 4.
 */
public data class PingRateLimit(val secondsPerInterval: ULong, val pingsPerInterval: UInt)

/**
 * Crosses as two 4-byte ints, so Rate(1, 2) is 0,0,0,1,0,0,0,2.
 */
public data class Rate(val numerator: Int, val denominator: Int)

public data class PingRequest(
    val documentId: String,
    val path: String,
    val body: List<UByte>,
    val headers: Map<String, String>,
    val bodyHasInfoSections: Boolean,
    val pingName: String,
)

public data class CommonMetricData(
    val name: String,
    val category: String,
    val sendInPings: List<String>,
    val lifetime: Lifetime,
    val disabled: Boolean,
)

/**
 * Variants are tagged 1 to 4 in declaration order, from Common to TimingDistribution.
 */
public sealed class LabeledMetricData {
    public data class Common(val cmd: CommonMetricData) : LabeledMetricData()

    public data class CustomDistribution(
        val cmd: CommonMetricData,
        val rangeMin: Long,
        val rangeMax: Long,
        val bucketCount: Long,
        val histogramType: HistogramType,
    ) : LabeledMetricData()

    public data class MemoryDistribution(val cmd: CommonMetricData, val unit: MemoryUnit) : LabeledMetricData()

    public data class TimingDistribution(val cmd: CommonMetricData, val unit: TimeUnit) : LabeledMetricData()
}

public sealed class PingUploadTask {
    public data class Upload(val request: PingRequest) : PingUploadTask()

    /**
     * Tagged 2 and followed by time in 8 bytes, 12 bytes in all.
     */
    public data class Wait(val time: ULong) : PingUploadTask()

    public data class Done(val unused: Byte) : PingUploadTask()
}
