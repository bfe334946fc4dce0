package mozilla.telemetry.glean.internal

import com.sun.jna.Pointer

// Handles to objects that live in the native core: each holds the pointer it was made from and
// hands it back whenever it is lowered.

public class LabeledBoolean(private val pointer: Pointer) {
    fun uniffiClonePointer(): Pointer = pointer
}

public class LabeledCounter(private val pointer: Pointer) {
    fun uniffiClonePointer(): Pointer = pointer
}

public class LabeledString(private val pointer: Pointer) {
    fun uniffiClonePointer(): Pointer = pointer
}

public class MemoryDistributionMetric(private val pointer: Pointer) {
    fun uniffiClonePointer(): Pointer = pointer
}

public class NumeratorMetric(private val pointer: Pointer) {
    fun uniffiClonePointer(): Pointer = pointer
}

public class ObjectMetric(private val pointer: Pointer) {
    fun uniffiClonePointer(): Pointer = pointer
}

public class PingType(private val pointer: Pointer) {
    fun uniffiClonePointer(): Pointer = pointer
}

public class QuantityMetric(private val pointer: Pointer) {
    fun uniffiClonePointer(): Pointer = pointer
}
