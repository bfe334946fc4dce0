/*
 * Gathers several unrelated roles in one class, with the role chosen by the classId byte that each
 * constructor passes to the primary constructor: 18 for the notification stream, and 12, 16 and 13
 * for the other constructors. Only the registry constructor fills notifications, by turning the
 * registry's entries into a set of their values. provideSummary formats a date or a time
 * preference depending on classId. invoke builds a localized authentication error notification,
 * while metadataOrNull and sink wrap file access for a kotlinx.io Path. The companion holds
 * helpers for skipping whitespace in a CharArrayBuffer.
 */
package com.jcraft.jzlib

import android.text.format.DateFormat

import androidx.compose.material3.FabPlacement
import androidx.preference.Preference
import androidx.preference.Preference.SummaryProvider

import com.fsck.k9.mailstore.LocalStoreProvider
import com.takisoft.datetimepicker.widget.DatePicker.ValidationCallback
import com.takisoft.preferencex.DatePickerPreference
import com.takisoft.preferencex.TimePickerPreference

import java.io.FileNotFoundException
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.io.OutputStreamSink
import kotlinx.io.files.FileMetadata
import kotlinx.io.files.Path

import net.thunderbird.android.beta.R
import net.thunderbird.components.core.logging.Logger
import net.thunderbird.feature.account.AccountId
import net.thunderbird.feature.account.AccountRepository
import net.thunderbird.feature.account.usecase.DeleteAccount
import net.thunderbird.feature.mail.message.domain.MessageQueryRepository
import net.thunderbird.feature.navigation.drawer.api.NavigationDrawerExternalContract
import net.thunderbird.feature.navigation.drawer.dropdown.domain.DomainContract
import net.thunderbird.feature.notification.api.NotificationChannel
import net.thunderbird.feature.notification.api.content.AuthenticationErrorNotification
import net.thunderbird.feature.notification.api.content.Notification
import net.thunderbird.feature.notification.api.receiver.SystemNotificationStream
import net.thunderbird.feature.notification.impl.DefaultNotificationRegistry
import net.thunderbird.feature.notification.resources.api.Res
import net.thunderbird.feature.notification.resources.api.notification_authentication_error_title
import net.thunderbird.feature.notification.resources.api.notification_authentication_incoming_server_error_text
import net.thunderbird.feature.notification.resources.api.notification_authentication_outgoing_server_error_text

import org.apache.hc.core5.util.CharArrayBuffer
import org.jetbrains.compose.resources.getString

/**
 * Shared implementation class; [classId] selects which role an instance plays.
 */
class Adler32(val classId: Byte) : ValidationCallback, SummaryProvider<Preference>, DeleteAccount, MessageQueryRepository, DomainContract.UseCase.SaveDrawerConfig, SystemNotificationStream {

    /**
     * Only the registry constructor sets this, so reading it on an instance built by any other
     * constructor throws, because the lateinit property is still uninitialized.
     */
    override lateinit var notifications: StateFlow<Set<Notification>>
        private set

    /**
     * SharingStarted.Eagerly starts collecting at once on the main dispatcher, so the flow holds
     * emptySet() until the registrar first emits. After that it holds the values of each emission
     * as a set, and duplicate values collapse into one entry.
     */
    constructor(registry: DefaultNotificationRegistry) : this(18) {
        notifications = registry.registrar
            .map { it.values.toSet() }
            .stateIn(CoroutineScope(Dispatchers.Main), SharingStarted.Eagerly, emptySet())
    }

    /**
     * This constructor and the next two do not store their parameters; they only fix classId.
     */
    constructor(repository: AccountRepository) : this(12)

    constructor(writer: NavigationDrawerExternalContract.DrawerConfigWriter) : this(16)

    constructor(provider: LocalStoreProvider, logger: Logger) : this(13)

    /**
     * Summary for the date picker preference (id 6) or the time picker preference (otherwise).
     */
    override fun provideSummary(preference: Preference): CharSequence? {
        // Any classId other than 6, including the 18, 12, 16 and 13 set by the secondary
        // constructors, takes the time branch. The preference must then be a TimePickerPreference,
        // or the cast throws ClassCastException.
        return when (classId) {
            6.toByte() -> {
                val datePref = preference as DatePickerPreference
                // A null date falls through the elvis to the not_set string; otherwise the date is
                // formatted in the long date format of the preference's context.
                datePref.date?.let {
                    DateFormat.getLongDateFormat(datePref.context)
                            .format(datePref.date!!)
                } ?: datePref.context.getString(R.string.not_set)
            }
            else -> {
                val timePref = preference as TimePickerPreference
                timePref.time?.let {
                    DateFormat.getTimeFormat(timePref.context)
                            .format(timePref.time!!)
                } ?: timePref.context.getString(R.string.not_set)
            }
        }
    }

    companion object {

        @JvmField
        var instance: Adler32? = null

        @JvmField
        var instance1: Adler32? = null

        @JvmStatic
        fun isWhitespace(chr: Char): Boolean {
            // Only space, tab, carriage return and line feed count as whitespace here; other
            // Unicode whitespace does not.
            return chr == ' ' || chr == '\t' || chr == '\r' || chr == '\n'
        }

        @JvmStatic
        fun skipWhiteSpace(buf: CharArrayBuffer, cursor: FabPlacement) {
            // The scan starts at the cursor's height and stops before its left value. For example,
            // with buffer "a  \tb", height 1 and left 5, indices 1 to 3 are skipped and the
            // position becomes 4; if height is not below left, the position stays the same.
            val pos = cursor.height
            val indexTo = cursor.left
            var i = pos
            while (i < indexTo && isWhitespace(buf.array[i])) i++
            cursor.updatePos(i)
        }
    }

    /**
     * Builds the authentication error notification with a localized title and text.
     */
    suspend fun invoke(
        accountId: AccountId,
        userName: String,
        port: Int,
        isIncomingServer: Boolean,
    ): AuthenticationErrorNotification {
        val title = getString(Res.string.notification_authentication_error_title)
        // isIncomingServer chooses between the incoming and outgoing text, and the user name fills
        // the format argument.
        val text = getString(
            if (isIncomingServer) {
                Res.string.notification_authentication_incoming_server_error_text
            } else {
                Res.string.notification_authentication_outgoing_server_error_text
            },
            userName,
        )
        // The notification is sent on the Miscellaneous channel of the same account.
        return AuthenticationErrorNotification(
            isIncomingServer,
            accountId,
            port,
            title,
            text,
            NotificationChannel.Miscellaneous(accountId),
        )
    }

    fun metadataOrNull(path: Path): FileMetadata? {
        val file = path.file
        // A path that does not exist yields null instead of throwing.
        if (!file.exists()) return null
        val isDirectory = file.isDirectory
        val isFile = file.isFile
        // Length is read only for regular files, so directories and other entries report size 0.
        val size = if (isFile) {
            file.length()
        } else {
            0L
        }
        return FileMetadata(isFile, isDirectory, size)
    }

    @Throws(FileNotFoundException::class)
    fun sink(path: Path, append: Boolean): OutputStreamSink {
        // With append true, writes go to the end of an existing file; with false, the file is
        // truncated. FileOutputStream throws FileNotFoundException when the file cannot be opened.
        val outputStream = FileOutputStream(path.file, append)
        return OutputStreamSink(outputStream)
    }
}
