package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeLabeledMetricData : FfiConverterRustBuffer<LabeledMetricData>{
    override fun read(buf: ByteBuffer): LabeledMetricData {
        // A 4-byte tag picks the variant, numbered from 1 in declaration order, and the variant's
        // fields follow with no length prefix. Any other tag, including 0, throws.
        return when(buf.getInt()) {
            1 -> LabeledMetricData.Common(
                FfiConverterTypeCommonMetricData.read(buf),
                )
            // The three Longs are rangeMin, rangeMax and bucketCount, taken positionally in the
            // order write emits them.
            2 -> LabeledMetricData.CustomDistribution(
                FfiConverterTypeCommonMetricData.read(buf),
                FfiConverterLong.read(buf),
                FfiConverterLong.read(buf),
                FfiConverterLong.read(buf),
                FfiConverterTypeHistogramType.read(buf),
                )
            3 -> LabeledMetricData.MemoryDistribution(
                FfiConverterTypeCommonMetricData.read(buf),
                FfiConverterTypeMemoryUnit.read(buf),
                )
            4 -> LabeledMetricData.TimingDistribution(
                FfiConverterTypeCommonMetricData.read(buf),
                FfiConverterTypeTimeUnit.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Must agree byte for byte with write. Each variant needs the 4-byte tag plus its fields; for
     * example, Common needs 4 bytes plus whatever CommonMetricData needs.
     */
    override fun allocationSize(value: LabeledMetricData): ULong {
        return when(value) {
            is LabeledMetricData.Common -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeCommonMetricData.allocationSize(value.cmd)
                )
            }
            is LabeledMetricData.CustomDistribution -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeCommonMetricData.allocationSize(value.cmd)
                    + FfiConverterLong.allocationSize(value.rangeMin)
                    + FfiConverterLong.allocationSize(value.rangeMax)
                    + FfiConverterLong.allocationSize(value.bucketCount)
                    + FfiConverterTypeHistogramType.allocationSize(value.histogramType)
                )
            }
            is LabeledMetricData.MemoryDistribution -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeCommonMetricData.allocationSize(value.cmd)
                    + FfiConverterTypeMemoryUnit.allocationSize(value.unit)
                )
            }
            is LabeledMetricData.TimingDistribution -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeCommonMetricData.allocationSize(value.cmd)
                    + FfiConverterTypeTimeUnit.allocationSize(value.unit)
                )
            }
        }
    }

    override fun write(value: LabeledMetricData, buf: ByteBuffer) {
        when(value) {
            is LabeledMetricData.Common -> {
                // Tags must match the numbers read decodes. Renumbering one side alone makes read
                // pick the wrong variant or throw.
                buf.putInt(1)
                FfiConverterTypeCommonMetricData.write(value.cmd, buf)
                Unit
            }
            is LabeledMetricData.CustomDistribution -> {
                buf.putInt(2)
                FfiConverterTypeCommonMetricData.write(value.cmd, buf)
                // Written in the order read consumes them: rangeMin, rangeMax, bucketCount.
                FfiConverterLong.write(value.rangeMin, buf)
                FfiConverterLong.write(value.rangeMax, buf)
                FfiConverterLong.write(value.bucketCount, buf)
                FfiConverterTypeHistogramType.write(value.histogramType, buf)
                Unit
            }
            is LabeledMetricData.MemoryDistribution -> {
                buf.putInt(3)
                FfiConverterTypeCommonMetricData.write(value.cmd, buf)
                FfiConverterTypeMemoryUnit.write(value.unit, buf)
                Unit
            }
            is LabeledMetricData.TimingDistribution -> {
                buf.putInt(4)
                FfiConverterTypeCommonMetricData.write(value.cmd, buf)
                FfiConverterTypeTimeUnit.write(value.unit, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
