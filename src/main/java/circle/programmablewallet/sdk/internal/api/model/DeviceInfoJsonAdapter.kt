/*
 * Converts DeviceInfo to and from a JSON object with three keys, os, device and sdk, each holding
 * a DeviceDetailInfo that one shared nested adapter reads and writes. fromJson takes the keys in
 * any order, drops unknown ones, and builds the object only after the closing brace once all three
 * are known. toJson writes all three keys in a fixed order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DeviceInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceInfo>() {
    /**
     * selectName returns the index in this list, so 0 is os, 1 is device and 2 is sdk; the when
     * branches below depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("os", "device", "sdk")
    /**
     * All three fields have the same type, so this one adapter serves os, device and sdk.
     */
    private val deviceDetailInfoAdapter: JsonAdapter<DeviceDetailInfo> =
        moshi.adapter(
            DeviceDetailInfo::class.java,
            emptySet(),
            "os"
        )

    override fun fromJson(reader: JsonReader): DeviceInfo {
        reader.beginObject()
        var os: DeviceDetailInfo? = null
        var device: DeviceDetailInfo? = null
        var sdk: DeviceDetailInfo? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of the three keys throws at once; a repeated key overwrites
                // the earlier value.
                0 -> os = deviceDetailInfoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("os", "os", reader)
                1 -> device = deviceDetailInfoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("device", "device", reader)
                2 -> sdk = deviceDetailInfoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sdk", "sdk", reader)
                -1 -> {
                    // Both the name and its value must be skipped so the reader sits at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared throws missingProperty; for example {"os":{…},"device":{…}}
        // fails on sdk.
        return DeviceInfo(
            os = os ?: throw Util.missingProperty("os", "os", reader),
            device = device ?: throw Util.missingProperty("device", "device", reader),
            sdk = sdk ?: throw Util.missingProperty("sdk", "sdk", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceInfo?) {
        // A null top-level value is rejected; a nullable value needs the nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("os")
        deviceDetailInfoAdapter.toJson(writer, value.os)
        writer.name("device")
        deviceDetailInfoAdapter.toJson(writer, value.device)
        writer.name("sdk")
        deviceDetailInfoAdapter.toJson(writer, value.sdk)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceInfo)"
}
