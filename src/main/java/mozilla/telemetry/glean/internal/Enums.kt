package mozilla.telemetry.glean.internal

// Each constant crosses the FFI boundary as its ordinal + 1, so the declaration order is the wire format.

public enum class LevelFilter { OFF, ERROR, WARN, INFO, DEBUG, TRACE }

public enum class Lifetime { PING, APPLICATION, USER }

public enum class MemoryUnit { BYTE, KILOBYTE, MEGABYTE, GIGABYTE }

public enum class TimeUnit { NANOSECOND, MICROSECOND, MILLISECOND, SECOND, MINUTE, HOUR, DAY }

public enum class HistogramType { LINEAR, EXPONENTIAL }
