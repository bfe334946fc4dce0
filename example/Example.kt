import mozilla.telemetry.glean.internal.FfiConverterTypePingUploadTask
import mozilla.telemetry.glean.internal.PingRequest
import mozilla.telemetry.glean.internal.PingUploadTask

/**
 * A caller's part: turns a ping into an upload task, lowers it into the bytes that cross the FFI
 * boundary and lifts them back.
 *
 * Arguments: PING_NAME DOCUMENT_ID BODY_TEXT
 */
fun main(args: Array<String>) {
    require(args.size == 3) { "usage: Example PING_NAME DOCUMENT_ID BODY_TEXT" }
    val (pingName, documentId, bodyText) = args
    val task = PingUploadTask.Upload(
        PingRequest(
            documentId,
            "/submit/$pingName/$documentId",
            bodyText.toByteArray(Charsets.UTF_8).map { it.toUByte() },
            mapOf("Content-Type" to "application/json; charset=utf-8"),
            false,
            pingName,
        ),
    )
    val buf = FfiConverterTypePingUploadTask.lower(task)
    val bytes = ByteArray(buf.remaining()).also { buf.duplicate().get(it) }
    println("${bytes.size} bytes")
    println(bytes.joinToString("") { "%02x".format(it) })
    println(FfiConverterTypePingUploadTask.lift(buf))
}
